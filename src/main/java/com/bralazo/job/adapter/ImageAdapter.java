/*
 * Backs a Gallery of a job's photos. Each entry of bean.photo is a map whose "url" Universal Image
 * Loader loads into a fixed-size, center-cropped ImageView, with one placeholder for loading, an
 * empty url and failure.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.JobPositionDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 职位详情的图片画廊，显示 bean.photo 中每张图片的 url。
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private JobPositionDetailBean bean;
	private DisplayImageOptions options;

	public ImageAdapter(Context context, JobPositionDetailBean bean) {
		this.context = context;
		this.bean = bean;
		// Images are cached in memory and on disk, so scrolling back shows them without fetching
		// them again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.showImageOnFail(R.drawable.gallery_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// No photo list means zero items.
		return bean.photo == null ? 0 : bean.photo.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.photo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// Only an ImageView can be reused; anything else, including null, gets a new one.
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			// Sizes are 160x120 dp turned into pixels by the screen density, so at density 2.0
			// that is 320x240 px. Gallery.LayoutParams is used because the parent is a Gallery.
			float density = context.getResources().getDisplayMetrics().density;
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new Gallery.LayoutParams((int) (160 * density),
					(int) (120 * density)));
		}
		ImageLoader.getInstance().displayImage(bean.photo.get(position).get("url"), image, options);
		return image;
	}
}
