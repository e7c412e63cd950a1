/*
 * Checks whether external storage is currently mounted with read and write access.
 */
package com.bralazo.job.tool;

import android.os.Environment;

/**
 * 判断是否支持SDcard
 */
public class Tools_pic {

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
