/*
 * Shows one picture in an untitled, transparent dialog with a 300 by 280 dp image, which closes on
 * a tap inside or outside. A caller can first show a thumbnail with setThumbData and then start
 * the full download with setDownloadUrl, which registers this dialog as the progress listener.
 * Each progress chunk is appended to bout, and when the download is reported done, the collected
 * bytes are decoded on the view's thread. Dismissing cancels the request and drops any pending
 * redraw.
 */
package com.bralazo.job.xiangban;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorProgressListener;
import com.taldelor.api.net.TaldelorRequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShowPicDialog extends Dialog implements TaldelorProgressListener{
	
	private ImageView imageView;  
	private String url;
	/**
	 * Null until setDownloadUrl gets a request back; dismiss cancels only a non-null one.
	 */
	private TaldelorRequestFuture fu;
	private ByteArrayOutputStream bout = new ByteArrayOutputStream(); 
	
	/**
	 * Posted from onDownloadRes so decoding and setImageBitmap run on the view's UI thread.
	 */
	private Runnable refreshRunnable = new Runnable(){
		@Override
		public void run() {
			setImageData(bout.toByteArray());
		}
	};
	
	public ShowPicDialog(Context context){
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		this.setContentView(content, new LinearLayout.LayoutParams(GraphicsUtil.dipToPixel(300), GraphicsUtil.dipToPixel(280)));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(GraphicsUtil.dipToPixel(300), GraphicsUtil.dipToPixel(280));
		imageView = new ImageView(context);
		content.addView(imageView, p);
		content.setGravity(Gravity.CENTER);
		imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}});
		// ARGB 0 is fully transparent, which removes the default dialog background behind the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(fu != null){
					fu.cancel(true);
				}
				imageView.removeCallbacks(refreshRunnable);
			}
		});
	}
	
	public void setThumbData(byte[] thumbData){
		if(thumbData != null){
			Bitmap thumb = BitmapFactory.decodeByteArray(thumbData,0,thumbData.length);
			if(thumb != null){
				imageView.setImageBitmap(thumb);
			}
		}
	}
	
	public void setDownloadUrl(TaldelorAPI api, String url){
		this.url = url;
		// If downloadRes throws IOException, the error is only printed, fu is not assigned and the
		// thumbnail stays.
		try {
			fu = api.downloadRes(url, null, this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setImageData(byte[] data){
		if(data != null){
			// decodeByteArray returns null for bytes that don't form an image, and then the
			// current image is kept.
			Bitmap thumb = BitmapFactory.decodeByteArray(data,0,data.length);
			if(thumb != null){
				imageView.setImageBitmap(thumb);
			}			
		}
	}

	@Override
	public void onDownloadRes(String appKey, String username, String downloadUrl, String path, int code) {
		 // The result code isn't checked; whatever bytes bout holds are decoded.
		 imageView.post(refreshRunnable);
	}

	@Override
	public void onProgressUpdate(String appKey, String username, String resID, String path, long totalByte, long downloadByte, byte[] data, int offset, int len) {
		// Chunks are appended in the order they arrive and become an image only when onDownloadRes
		// fires.
		bout.write(data, offset, len);
	}
}
