/*
 * Shows a grid of image URLs, loading each into a recycled cell with the shared image loader and a
 * fallback picture for loading and failure. Tapping a cell opens CompanyImageActivity with every
 * URL of the separate full list and the tapped position as the starting index. The shown list and
 * the full list are therefore expected to share order from the start.
 */
package com.bralazo.job.xiangbandata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<String> urlList;
	/**
	 * Passed whole to the viewer; only urlList decides how many cells appear.
	 */
	private List<String> urlList_total;
	DisplayImageOptions options;
	

	public GridViewAdapter(Context context, List<String> urlList,List<String> urlList_total) {
		this.context = context;
		this.urlList = urlList;
		this.urlList_total = urlList_total;
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.images, null);
			vh.imageView = (ImageView) convertView.findViewById(R.id.gridview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String url = urlList.get(position);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.back_pic).showImageOnFail(R.drawable.back_pic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(url, vh.imageView, options);
		// The listener is set on every bind so a recycled cell opens the position it now shows
		// rather than the one it was created for.
		vh.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CompanyImageActivity.class);
				Bundle bundle = new Bundle();
				// Copied into an ArrayList because Bundle.putStringArrayList accepts only that
				// type.
				ArrayList<String> url = new ArrayList<String>();
				for (int i = 0; i < urlList_total.size(); i++) {
					url.add(urlList_total.get(i));
				}
				bundle.putStringArrayList("largeImageUrl", url);
				// imageId is the grid position, used as an index into the full list; e.g. tapping
				// the third cell passes 2.
				bundle.putInt("imageId", position);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;

	}
}
