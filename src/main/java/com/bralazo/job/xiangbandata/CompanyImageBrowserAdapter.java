/*
 * Pager adapter that gives each URL its own page. instantiateItem inflates a zoomable image view
 * with a loading spinner, asks the shared ImageLoader to fill it asynchronously and adds the page
 * to the pager; destroyItem removes it again. The page view itself is the key object, which is why
 * isViewFromObject compares by identity.
 */
package com.bralazo.job.xiangbandata;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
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

public class CompanyImageBrowserAdapter extends PagerAdapter {
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * ImageLoader.getInstance returns one process-wide loader; the constructor initializes it with
	 * a default configuration before any page asks it for an image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CompanyImageBrowserAdapter(Context context,
			ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
		this.context = context;
		inflater = LayoutInflater.from(context);

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The default reports POSITION_UNCHANGED, so replacing the URL list does not rebuild pages
		// that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		// Inflated with attachToRoot false; the page is added to the container explicitly further
		// down.
		View imageLayout = inflater.inflate(R.layout.company_image_view, view,
				false);
		GestureImageView imageView = (GestureImageView) imageLayout
				.findViewById(R.id.img_company);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);

		imageLoader.displayImage(imageUrls.get(position), imageView,
				null, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Maps the failure type to a log message; the spinner is hidden on failure
						// as on success, so it stops once a load ends either way.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Log.e("sssssss", message);

						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

		// Inserts the page at child index 0 and returns it, the same object that destroyItem later
		// removes.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

}
