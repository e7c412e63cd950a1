package com.bralazo.job.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.regex.Pattern;

/**
 * Network checks, the push tag rule and the button pulse animation.
 */
public class Util {

	// 推送的标签和别名：字母、数字、下划线、汉字及 @!#$&*+=.|
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean hasNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when a network is present; otherwise shows a dialog saying so and returns false.
	 */
	public static boolean checkNetWorkDialog(Context context) {
		if (hasNetWork(context)) {
			return true;
		}
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("网络连接不可用，请检查网络设置")
				.setPositiveButton("确定", null).show();
		return false;
	}

	public static boolean hasValidTagAndAlias(String s) {
		return !TextUtils.isEmpty(s) && TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * A pulse for a pressed button: fades to half and back, repeating.
	 */
	public static Animation gradientAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}
}
