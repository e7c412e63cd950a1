/*
 * Thin wrappers over Util: a network check that logs when offline, and a tag or alias validity
 * check that is passed straight through.
 */
package com.bralazo.job.jpush;

import android.content.Context;
import android.util.Log;

import com.bralazo.job.util.Util;

/**
 * 推送辅助：网络检查和标签/别名校验。
 */
public class Push_Util {

	private static final String TAG = "JPush";

	/** 是否联网；设置别名超时（6002）后调用，无网络时记日志，等网络恢复后重新设置 */
	public static boolean isConnected(Context context) {
		boolean connected = Util.hasNetWork(context);
		if (!connected) {
			Log.i(TAG, "No network, alias and tags will be set again later");
		}
		return connected;
	}

	/** 标签、别名是否合法（规则见 Util.hasValidTagAndAlias） */
	public static boolean isValidTagAndAlias(String s) {
		return Util.hasValidTagAndAlias(s);
	}
}
