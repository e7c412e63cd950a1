/*
 * Adapter over a list of HomeInfo circles. Each row shows the name, the text "今日活跃" followed by
 * sign_num, and the head image, loaded through the Universal Image Loader singleton. That library
 * needs ImageLoader.init to have run before displayImage is called.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 选择圈子的列表行：圈子图标、名称、今日活跃人数。
 */
public class Circle_Adapter extends BaseAdapter {
	private List<HomeInfo> list;
	private LayoutInflater inflater;
	/**
	 * back_pic fills the view while an image loads, when the URL is empty and when loading fails;
	 * images are cached in memory and on disk and drawn with 10-pixel rounded corners.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.back_pic)
			.showImageForEmptyUri(R.drawable.back_pic)
			.showImageOnFail(R.drawable.back_pic).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();

	public Circle_Adapter(List<HomeInfo> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list passed in is used directly, so it must not be null, and changes to it appear
		// after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and every field is set again below, so no text from
		// an earlier item remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_adapter_item, parent, false);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.circle_logo);
		TextView name = (TextView) convertView.findViewById(R.id.circle_name);
		TextView active = (TextView) convertView.findViewById(R.id.circle_active);
		HomeInfo info = list.get(position);
		name.setText(info.getName());
		// sign_num is appended as it is, so a null value shows as "null".
		active.setText("今日活跃" + info.getSign_num());
		ImageLoader.getInstance().displayImage(info.getHead(), logo, options);
		return convertView;
	}
}
