package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the app update SDK (update check; not rebuilt): no check is made, so no update is
 * ever offered.
 */
public class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
