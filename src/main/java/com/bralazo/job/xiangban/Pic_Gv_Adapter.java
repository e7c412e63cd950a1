/*
 * Adapter for a grid of picked pictures when posting a topic. Each item's getHead() is an uploaded
 * image URL loaded through Universal Image Loader; an item with a null or empty URL is drawn as
 * the "add picture" cell.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发话题时已选图片的小图（getHead() 是上传后的地址）；地址为空的一项是“添加图片”格，放在最后。
 */
public class Pic_Gv_Adapter extends BaseAdapter {
	private final List<HomeInfo> list;
	private final Context context;
	/**
	 * Uses the same placeholder while loading, for a missing URI and on failure; RGB_565 keeps
	 * bitmap memory low.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.back_pic).showImageForEmptyUri(R.drawable.back_pic)
			.showImageOnFail(R.drawable.back_pic).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public Pic_Gv_Adapter(List<HomeInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are recycled, and nothing is cached beyond the ImageView lookup.
			convertView = LayoutInflater.from(context).inflate(R.layout.pic_gv_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.pic_gv_image);
		String url = list.get(position).getHead();
		// Cancels any load still pending on a recycled cell before showing the add icon; otherwise
		// a late image could cover the icon.
		if (url == null || url.length() == 0) {
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			ImageLoader.getInstance().displayImage(url, image, options);
		}
		return convertView;
	}
}
