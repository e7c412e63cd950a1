/*
 * Reacts only to the notification-opened broadcast. It reads a type from the JSON extra, tells
 * registered pages through two static callbacks, then starts the matching activity in a new task.
 * Pages register through the static setters, and each setter replaces the previous listener. A
 * callback that was never set is skipped, so a notification still opens a page when no screen is
 * listening.
 */
package com.bralazo.job.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralazo.job.activity.ApplyRecordActivity;
import com.bralazo.job.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收。用户点开通知时，按附加字段 type 打开对应页面：
 * "apply"（申请状态变化）关掉已打开的申请记录页、主页切到个人中心，再打开新的申请记录页；
 * 其它类型回到主页首页。
 */
public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	/** 推送 SDK 的广播动作和附加字段名 */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/**
	 * One listener per slot, held statically across broadcasts; this file never clears them, so a
	 * registered page stays referenced until something else replaces it.
	 */
	private static ApplyRecordActivityBack applyRecordActivityBack;
	private static TabHomeBack tabHomeBack;

	/** 申请记录页注册：收到申请相关推送时关闭自己 */
	public interface ApplyRecordActivityBack {
		void callback();
	}

	/** 主页注册：status 为 0 切到首页，否则切到个人中心 */
	public interface TabHomeBack {
		void callback(int status);
	}

	public static void setApplyRecordActivityBack(ApplyRecordActivityBack back) {
		applyRecordActivityBack = back;
	}

	public static void setTabHomeBack(TabHomeBack back) {
		tabHomeBack = back;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive " + intent.getAction());
		// Every other action from the push service is logged above and otherwise ignored.
		if (!ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		// Defaults to "", so a missing, empty or malformed extra takes the main-page branch.
		String type = "";
		String extra = bundle == null ? null : bundle.getString(EXTRA_EXTRA);
		if (!TextUtils.isEmpty(extra)) {
			try {
				// optString yields "" when the JSON has no "type" key, which again leads to the
				// main page.
				type = new JSONObject(extra).optString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent open;
		if ("apply".equals(type)) {
			// The old apply-record page is closed before the new one starts, so only one stays
			// open.
			if (applyRecordActivityBack != null) {
				applyRecordActivityBack.callback();
			}
			if (tabHomeBack != null) {
				tabHomeBack.callback(1);
			}
			open = new Intent(context, ApplyRecordActivity.class);
		} else {
			if (tabHomeBack != null) {
				tabHomeBack.callback(0);
			}
			open = new Intent(context, MainActivity.class);
		}
		// NEW_TASK is required because a receiver context is not an activity. CLEAR_TOP removes
		// any activities stacked above an existing instance of the target.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(open);
	}
}
