/*
 * Keeps the logged-in chat API in a static field and the last username and password in private
 * preferences. login must run before api is used anywhere; logout clears it.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;

/**
 * 聊天服务的入口：保存当前登录的 TaldelorAPI，记住上次登录的用户。
 */
public class TaldelorService {
	/** 当前会话；未登录为 null */
	public static TaldelorAPI api;

	/**
	 * Name of the preferences file holding the "username" and "password" keys.
	 */
	private static final String PREFS = "taldelor_user";

	/** 应用启动时调用；登录由进入聊天的页面发起，这里不用做什么 */
	public static void appStart(Context context) {
	}

	/**
	 * 记住用户，取得该用户的 API，交给 OffLine（收到的语音要用它下载），然后异步登录；
	 * 结果通过 TaldelorLoginListener.onLogin 回调，调用者在返回后再加监听。
	 */
	public static TaldelorAPI login(Context context, String username, String password) {
		// Credentials are written synchronously with commit, before the API is fetched.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("username", username).putString("password", password).commit();
		api = Taldelor.getInstance().getAPI(username);
		// OffLine gets the new API before login starts, so received voice messages can be fetched
		// with it.
		OffLine.getInstance(context).setApi(api);
		// Returns at once; the login result arrives later through the listener, which callers
		// attach to the returned API.
		api.login(password);
		return api;
	}

	public static void logout(Context context) {
		if (api != null) {
			api.logout();
			// Cleared so later callers see a null api as logged out.
			api = null;
		}
	}

	/** 上次登录的 {用户名, 密码}，总是两个元素（没有时为 null） */
	public static String[] getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing key gives a null in that slot; the array always has two elements.
		return new String[] { sp.getString("username", null), sp.getString("password", null) };
	}
}
