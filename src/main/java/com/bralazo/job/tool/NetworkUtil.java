/*
 * Reports the device's current connection type as one of the three int constants, checking mobile
 * data before Wi-Fi.
 */
package com.bralazo.job.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * 查看网络连接情况
 */
public class NetworkUtil {
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/**
	 * @param ctx
	 * @return 0代表无网络连接 1代表连接WIFI 2代表连接移动网络
	 */
	public static int getNetworkState(Context ctx) {
		int result = NONE;
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State gprs = mobileInfo == null ? null : mobileInfo.getState();
		// A network that is CONNECTING counts as connected. Mobile wins when both are up, so WIFI
		// is returned only when mobile is neither connecting nor connected.
		if (gprs == State.CONNECTING || gprs == State.CONNECTED)
			result = MOBILE;
		else {
			State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (wifi == State.CONNECTING || wifi == State.CONNECTED)
				result = WIFI;
		}
		return result;
	}
}
