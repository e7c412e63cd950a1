package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): init and stop do
 * nothing; getPlatform hands back a Platform that shares nowhere.
 */
public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform();
	}
}
