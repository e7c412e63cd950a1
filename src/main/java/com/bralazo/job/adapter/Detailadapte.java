/*
 * Renders a private-message conversation, one Detail per row, in a layout with two halves: r1
 * holds time, name, content and face, and r2 holds their counterparts ending in 1. getView picks a
 * half and fills it. The choice depends first on whether the row's sender uid equals the uid given
 * to the constructor, then on whether the nickname is blank, then on the message type "1", "2" or
 * "3", which sets the label and bubble background. Avatars come from ImageLoader with one of three
 * option sets, and one case may instead decode a local JPEG from external storage.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.Detail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;

/**
 * 私信界面聊天适配器
 */
public class Detailadapte extends BaseAdapter {
	private List<Detail> detailList;
	private Context context;
	/**
	 * Compared with each row's sender uid; it also names the local avatar file read in the "1111"
	 * icon case.
	 */
	private String uid;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions options2;
	DisplayImageOptions options3;
	public Detailadapte(Context context, List<Detail> detailList, String uid) {
		this.context = context;
		this.detailList = detailList;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fields each branch compares are called with equals without null checks, so a Detail
		// must carry non-null uid, nickname, type and, where reached, icon.
		Detail detail = detailList.get(position);
		Log.i("URL", detail.getUid() + "++++++" + uid);
		ViewHolder vh;
		// Child views are looked up once per new row and kept in the tag; because rows are
		// recycled, every branch below sets the visibility of both r1 and r2.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detailed_item_left, null);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			vh.face = (ImageView) convertView.findViewById(R.id.face);
			vh.time1 = (TextView) convertView.findViewById(R.id.time1);
			vh.name1 = (TextView) convertView.findViewById(R.id.name1);
			vh.content1 = (TextView) convertView.findViewById(R.id.content1);
			vh.face1 = (ImageView) convertView.findViewById(R.id.face1);
			vh.r1 = (RelativeLayout) convertView.findViewById(R.id.r1);
			vh.r2 = (RelativeLayout) convertView.findViewById(R.id.r2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The three option sets are rebuilt on every bind and overwrite these fields. All use
		// RGB_565, 20-pixel rounded corners and memory and disc caching, and they differ only in
		// the placeholder shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.hr_mo)
				.showImageForEmptyUri(R.drawable.hr_mo)
				.showImageOnFail(R.drawable.hr_mo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		 
		 options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.myphotodetal)
				.showImageForEmptyUri(R.drawable.myphotodetal)
				.showImageOnFail(R.drawable.myphotodetal)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		 options3 = new DisplayImageOptions.Builder()
		 		.showStubImage(R.drawable.company_head_portrait)
				.showImageForEmptyUri(R.drawable.company_head_portrait)
				.showImageOnFail(R.drawable.company_head_portrait)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
			
		// Rows sent under the constructor's uid take this branch; the nickname test inside then
		// decides which half is used.
		if (detail.getUid().equals(uid)) {
			// Blank here means the literal text "null" or an empty string; such rows show the uid
			// with the message_m bubble and the company placeholder avatar, then the type checks
			// below replace name and bubble.
			if (detail.getNike_name().equals("null")
					|| detail.getNike_name().equals("")) {
				vh.name.setText(detail.getUid());
				vh.content.setBackgroundResource(R.drawable.message_m);
				vh.content.setText(detail.getContent());
				imageLoader.displayImage(detail.getIcon(), vh.face, options3);
				// Every type in this branch uses the left half, r1.
				vh.r1.setVisibility(View.VISIBLE);
				vh.r2.setVisibility(View.GONE);
				vh.time.setText(detail.getCtime());
				// Type "1" repeats the layout settings already made and relabels the sender as HR
				// with the HR bubble.
				if (detail.getType().equals("1")) {
					vh.r1.setVisibility(View.VISIBLE);
					vh.r2.setVisibility(View.GONE);
					vh.time.setText(detail.getCtime());
					vh.content.setText(detail.getContent());
					vh.name.setText("HR");
					vh.content.setBackgroundResource(R.drawable.message_hr);
				}
				if (detail.getType().equals("2")) {
					vh.name.setText("客服");
					vh.content.setBackgroundResource(R.drawable.message_service);
				}
				if (detail.getType().equals("3")) {
					vh.name.setText(detail.getUid());
					vh.content.setBackgroundResource(R.drawable.message_o);
				}
			} else {
				// With a real nickname the row starts in the right half showing the uid rather
				// than the nickname; type "1" below moves it back to the left.
				vh.r1.setVisibility(View.GONE);
				vh.r2.setVisibility(View.VISIBLE);
				vh.time1.setText(detail.getCtime());
				vh.content1.setText(detail.getContent());
				vh.name1.setText(detail.getUid());
				vh.content1.setBackgroundResource(R.drawable.message_m);
				// Type "1" switches to the left half, filling its fields afresh and loading the
				// avatar into face with the company placeholder.
				if (detail.getType().equals("1")) {
					vh.r1.setVisibility(View.VISIBLE);
					vh.r2.setVisibility(View.GONE);
					vh.time.setText(detail.getCtime());
					vh.content.setText(detail.getContent());
					vh.name.setText(detail.getUid());
					vh.content.setBackgroundResource(R.drawable.message_hr);
					imageLoader.displayImage(detail.getIcon(), vh.face, options3);
				}
				if (detail.getType().equals("2")) {
					vh.name.setText(detail.getUid());
					vh.content.setBackgroundResource(R.drawable.message_service);
				}
				// Type "3" keeps the right half; the icon block below then sends another request
				// for face1 with the myphotodetal options.
				if (detail.getType().equals("3")) {
					vh.r1.setVisibility(View.GONE);
					vh.r2.setVisibility(View.VISIBLE);
					vh.name1.setText(detail.getUid());
					vh.content1.setBackgroundResource(R.drawable.message_m);
					imageLoader.displayImage(detail.getIcon(), vh.face1, options3);
				}
				// An icon value of "1111" makes the row try a local file at the external storage
				// root named uid + "2.jpg" before using the loader; e.g. uid "42" looks for
				// 422.jpg.
				if (detail.getIcon().equals("1111")) {
					String IMAGE_FILE_NAME_SCD = uid + "2" + ".jpg";
					String img = Environment.getExternalStorageDirectory() + "/"
							+ IMAGE_FILE_NAME_SCD;
					File file = new File(img);
					if (file.exists()) {
						BitmapFactory.Options option = new BitmapFactory.Options();
						// inSampleSize 2 decodes at half width and half height, so a 1000×800 file
						// becomes a 500×400 bitmap, a quarter of the pixels.
						option.inSampleSize = 2;
						Bitmap bm = BitmapFactory.decodeFile(img, option);
						vh.face1.setImageBitmap(bm);
					} else {
						// When the file is absent, the icon value still goes to the loader with
						// the myphotodetal options.
						imageLoader.displayImage(detail.getIcon(), vh.face1, options2);
					}
				} else {
					imageLoader.displayImage(detail.getIcon(), vh.face1, options2);
				}
			}
		} else {
			// Rows from any other sender always use the left half, whatever their type.
			vh.r2.setVisibility(View.GONE);
			vh.r1.setVisibility(View.VISIBLE);
			vh.time.setText(detail.getCtime());
			vh.content.setText(detail.getContent());
			// Types "1" and "2" both show the uid and load the avatar with the company
			// placeholder; they differ only in bubble background.
			if(detail.getType().equals("1")){
				vh.name.setText(detail.getUid());
				vh.content.setBackgroundResource(R.drawable.message_hr);
				imageLoader.displayImage(detail.getIcon(), vh.face, options3);
			} 
			if(detail.getType().equals("2")){
				vh.name.setText(detail.getUid());
				vh.content.setBackgroundResource(R.drawable.message_service);
				imageLoader.displayImage(detail.getIcon(), vh.face, options3);
			} 
			if(detail.getType().equals("3")){
				// Type "3" prefers the nickname unless it is the text "null" or empty, and loads
				// the avatar with the hr_mo placeholder set.
				if(!detail.getNike_name().equals("null")&!detail.getNike_name().equals("")){
					vh.name.setText(detail.getNike_name());
				}else{
					vh.name.setText(detail.getUid());
				}
				vh.content.setBackgroundResource(R.drawable.message_o);
				imageLoader.displayImage(detail.getIcon(), vh.face, options);
			} 
		}
		return convertView;
	}

	/**
	 * Holds the views of both halves: the plain set is filled when r1 is shown and the set ending
	 * in 1 when r2 is shown.
	 */
	class ViewHolder {
		TextView time;
		TextView name;
		TextView content;
		ImageView face;
		TextView time1;
		TextView name1;
		TextView content1;
		ImageView face1;
		RelativeLayout r1;
		RelativeLayout r2;
	}

}
