/*
 * Shows a list of Focus items in two row styles: rows whose is_see equals "10000" show list1 with
 * the text and date, and the rest show list2 with the text only. For head_bg, each bound row first
 * tries an image file at the external storage root named from uid plus "2.jpg", decoded at half
 * size. When that file does not decode, it falls back to the item's avatar, loaded by ImageLoader
 * with rounded corners. updateListView swaps in a new backing list and refreshes the view.
 */
package com.bralazo.job.xiangban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.xiangbandata.Focus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class F_Adapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Replaced wholesale by updateListView; getCount reads it directly, so it must not be null
	 * once the adapter is attached.
	 */
	private List<Focus> list = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Used only to build the local image file name.
	 */
	String uid;

	public F_Adapter(Context mContext, List<Focus> list, String uid) {
		this.mContext = mContext;
		this.list = list;
		this.uid=uid;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list 新的数据列表
	 */
	public void updateListView(List<Focus> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder vh;
		Focus mContent = list.get(position);
		if (view == null) {
			vh = new ViewHolder();
			// With a null parent, the layout params declared on the XML root are not applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.upper_fadapter, null);
			vh.sys_msg = (TextView) view.findViewById(R.id.sys_msg);
			vh.time = (TextView) view.findViewById(R.id.time);
			vh.text_detail = (TextView) view.findViewById(R.id.text_detail);
			vh.head_bg = (ImageView) view.findViewById(R.id.head_bg);
			vh.list2 = (RelativeLayout) view.findViewById(R.id.list2);
			vh.list1 = (LinearLayout) view.findViewById(R.id.list1);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// Uses the myphoto placeholder for loading, an empty URI and failure, caches in memory and
		// on disk, decodes as RGB_565 and rounds corners with radius 20.
		options = new DisplayImageOptions.Builder()
				// 显示图片设为加载中状态
				.showStubImage(R.drawable.myphoto)
				// uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.myphoto)
				// 加载失败时显示的图片
				.showImageOnFail(R.drawable.myphoto)
				// 缓存在内存中
				.cacheInMemory(true)
				// 缓存在SD卡
				.cacheOnDisc(true)
				// 解码方式
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		
		// getIs_see must be non-null or equals throws; exactly "10000" selects the dated message
		// style.
		if(list.get(position).getIs_see().equals("10000")){
			vh.list1.setVisibility(View.VISIBLE);
			vh.list2.setVisibility(View.GONE);
			vh.sys_msg.setText(list.get(position).getContents());
			vh.time.setText(list.get(position).getDate());
			
			
		}else{
			vh.list1.setVisibility(View.GONE);
			vh.list2.setVisibility(View.VISIBLE);
			vh.text_detail.setText(list.get(position).getContents());
			
		}
		// For uid "42" the file is "422.jpg" directly under external storage.
		String IMAGE_FILE_NAME_SCD = uid+ "2.jpg";		
		String img = Environment.getExternalStorageDirectory() + "/"					+ IMAGE_FILE_NAME_SCD;
		BitmapFactory.Options options_my = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension, so a 400x400 file decodes to 200x200, a
		// quarter of the pixels.
		options_my.inSampleSize = 2;
		// decodeFile returns null when the file is absent or cannot be decoded, which selects the
		// avatar branch.
		Bitmap bm = BitmapFactory.decodeFile(img,
				options_my);
		// When the local file decodes, it is shown in head_bg instead of the avatar, and any
		// pending avatar load for head_bg is cancelled. The decode runs on every bound row.
		if (bm != null) {
			imageLoader.cancelDisplayTask(vh.head_bg);
			vh.head_bg.setImageBitmap(bm);
		} else
			imageLoader.displayImage(mContent.getAvatar(), vh.head_bg,options);
		
		
		return view;
	}

	static final class ViewHolder {
		ImageView head_bg;
		TextView sys_msg;
		LinearLayout list1;
		RelativeLayout list2;
		TextView text_detail;
		TextView time;

	}

}
