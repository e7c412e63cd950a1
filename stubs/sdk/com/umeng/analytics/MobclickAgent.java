package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

/**
 * Stand-in for the usage statistics SDK (analytics; not rebuilt): every call does nothing.
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
}
