/*
 * Binds a list of HomeInfo circles to grid cells; each cell shows a name, today's active count, an
 * optional sign-in streak line and a logo loaded asynchronously by ImageLoader. The constructor
 * builds one DisplayImageOptions that every cell shares: back_pic while loading, for an empty URI
 * and on failure, and disk caching only. getView reuses cells through a holder kept in the view's
 * tag, so every field is set again on each bind.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Circle_GV_Adapter extends BaseAdapter {
	
	private List<HomeInfo> list;
	LayoutInflater mLayoutInflater;
	int selectedPosition = 1000;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Chooses the cell style: 1 shows the streak line, and any other value hides it.
	 */
	int type;
	/**
	 * The list is kept by reference, so items the caller adds appear after notifyDataSetChanged.
	 */
	public Circle_GV_Adapter(List<HomeInfo> lists, Context context, int type) {
		this.list = lists;
		this.type=type;
		this.mLayoutInflater = LayoutInflater.from(context);
		 options = new DisplayImageOptions.Builder()
				// 加载中显示的图片
				.showStubImage(R.drawable.back_pic)
				// uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.back_pic)
				// 加载失败时显示的图片
				.showImageOnFail(R.drawable.back_pic)
				// 不缓存在内存中
				.cacheInMemory(false)
				// 缓存在SD卡
				.cacheOnDisc(true)
				// 解码方式
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		 imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	public void clearSelection(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int rightPosition, View convertView, ViewGroup parent) {
		final MyGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			// Inflating with the parent but without attaching lets the grid's layout params apply
			// to the root view.
			convertView = mLayoutInflater.inflate(
					R.layout.upper_myinfo_gridview_item, parent,false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.circle_imageview);
			viewHolder.circle_text = (TextView) convertView
					.findViewById(R.id.circle_text);
			viewHolder.title_detail = (TextView) convertView
					.findViewById(R.id.title_detail);
			viewHolder.my_detail = (TextView) convertView
					.findViewById(R.id.my_detail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		viewHolder.circle_text.setText(list.get(rightPosition).getName());
		viewHolder.title_detail.setText("今日活跃"+list.get(rightPosition).getSign_num());
		// Both branches set visibility because a recycled cell may still show my_detail from its
		// previous row; with type 1 and user_sign "5" the text becomes "连签5日".
		if(type==1){
			viewHolder.my_detail.setVisibility(View.VISIBLE);
			viewHolder.my_detail.setText("连签"+list.get(rightPosition).getUser_sign()+"日");
		}else{
			viewHolder.my_detail.setVisibility(View.GONE);
		}
		// The head URL is loaded into the cell's image with the shared options.
		imageLoader.displayImage(list.get(rightPosition).getHead(), viewHolder.imageView,options);		
		return convertView;
	}

	private class MyGridViewHolder {
		ImageView imageView;
		TextView circle_text;
		TextView title_detail;
		TextView my_detail;
	}
}
