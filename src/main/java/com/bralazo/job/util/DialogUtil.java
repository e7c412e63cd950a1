/*
 * Builds and shows a two-button alert straight away and returns without waiting for a choice; the
 * positive button closes it and finishes the context when that context is an Activity.
 */
package com.bralazo.job.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用对话框。
 */
public class DialogUtil {

	/**
	 * 两个按钮的确认框：取消按钮只关闭对话框，确定按钮关闭对话框并结束当前页面（在主页上即退出应用）。
	 *
	 * @param title      标题
	 * @param message    提示内容
	 * @param cancelText 取消按钮文字
	 * @param okText     确定按钮文字
	 */
	public static void DialogStyleTwo(final Context context, String title, String message,
			String cancelText, String okText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// When the context is not an Activity, the OK button only closes the
						// dialog, the same as cancel.
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}).show();
	}
}
