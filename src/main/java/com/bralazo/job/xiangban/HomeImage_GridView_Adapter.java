/*
 * Factory for a grid adapter in which each cell shows one image URL from a list of CharSequence,
 * loaded by the Universal Image Loader.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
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
 * 话题行里的图片九宫格：每格一张缩略图（按地址异步加载）。
 */
public class HomeImage_GridView_Adapter {

	/**
	 * Shared by every adapter instance: pic_miss shows while an image loads, when the URL is empty
	 * and when loading fails, with memory and disk caching.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.pic_miss)
			.showImageForEmptyUri(R.drawable.pic_miss)
			.showImageOnFail(R.drawable.pic_miss).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static BaseAdapter getAdapter(List<CharSequence> urls, Context context) {
		return new ImageAdapter(urls, context);
	}

	private static class ImageAdapter extends BaseAdapter {
		private List<CharSequence> urls;
		private LayoutInflater inflater;

		ImageAdapter(List<CharSequence> urls, Context context) {
			this.urls = urls;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as zero cells, so a topic without images can pass null.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell keeps its view, and only the image is set again.
				convertView = inflater.inflate(R.layout.upper_homeimage_gridview_item,
						parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.h_wb_pic);
			// String.valueOf turns each CharSequence into the String the loader takes; a null
			// entry becomes the text "null".
			ImageLoader.getInstance().displayImage(String.valueOf(urls.get(position)),
					image, options);
			return convertView;
		}
	}
}
