/*
 * Shows one zoomable image page per URL in a pager, loading each image asynchronously through the
 * shared Universal Image Loader singleton. The constructor initialises that singleton with a
 * default configuration, so it must run before any page is built. instantiateItem inflates a page
 * and starts its load, and the loader callbacks show or hide that page's spinner. destroyItem
 * removes the same root view that instantiateItem added and returned.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

public class SeeBigImageAdapter extends PagerAdapter {
	// 引入ImageLoader
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * The loader is a process-wide singleton, so the configuration given in the constructor also
	 * affects any other code that uses getInstance.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;

	// 构造器传入Context和图片地址列表
	public SeeBigImageAdapter(Context context, ArrayList<String> imageUrls) {
		// The caller's list is kept by reference, and getCount and instantiateItem read it
		// directly.
		this.imageUrls = imageUrls;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Default settings built from this context; displayImage in instantiateItem relies on the
		// loader having been configured.
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		// 将config配置到ImageLoader中
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its own root view, because instantiateItem returns the
		// inflated layout itself as the key object.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default answers POSITION_UNCHANGED, so existing pages are kept rather
		// than rebuilt on notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the layout that instantiateItem returned, so this undoes its addView.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// It is not attached while inflating because it is added to the container explicitly
		// below.
		View companyImageLayout = inflater.inflate(
				R.layout.adapter_see_big_image, container, false);
		final GestureImageView companyImageView = (GestureImageView) companyImageLayout
				.findViewById(R.id.img_company);
		final ProgressBar spinner = (ProgressBar) companyImageLayout
				.findViewById(R.id.loading);
		// Failure and completion both hide the spinner, so it never stays visible once a load ends
		// either way.
		imageLoader.displayImage(imageUrls.get(position), companyImageView,
				null, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

		// Child order does not matter here, because the pager finds pages through
		// isViewFromObject.
		container.addView(companyImageLayout, 0);
		return companyImageLayout;
	}

}
