package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for a utility library's logger (library not rebuilt): writes to android.util.Log.
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	private LogUtils() {
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
