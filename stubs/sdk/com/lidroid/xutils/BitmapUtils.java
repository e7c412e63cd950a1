package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Stand-in for a utility library's image loader (library not rebuilt): hands the work on to
 * universal-image-loader. A plain file path is shown as "file://" + path; web images are also
 * kept in the disk cache, local files only in memory.
 */
public class BitmapUtils {

	private final DisplayImageOptions webOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	private final DisplayImageOptions fileOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false).build();

	public BitmapUtils(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(ImageView view, String uri) {
		String loaderUri = toLoaderUri(uri);
		ImageLoader.getInstance().displayImage(loaderUri, view,
				loaderUri != null && loaderUri.startsWith("file://") ? fileOptions : webOptions);
	}

	/** Forgets the cached copies of the image, so the next display reads it again. */
	public void clearCache(String uri) {
		String loaderUri = toLoaderUri(uri);
		if (loaderUri == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(loaderUri, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(loaderUri, loader.getDiskCache());
	}

	private static String toLoaderUri(String uri) {
		if (uri != null && uri.startsWith("/")) {
			return "file://" + uri;
		}
		return uri;
	}
}
