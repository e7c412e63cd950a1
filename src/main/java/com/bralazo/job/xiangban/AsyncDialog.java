/*
 * Shows a progress dialog that cannot be cancelled, runs the task on a new thread, then posts
 * onDone to the main thread through a main-looper Handler. The dialog stays up until dismissDialog
 * is called.
 */
package com.bralazo.job.xiangban;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 显示一个等待框，同时在后台线程执行任务。等待框由调用者在结果到达时用 dismissDialog 关掉。
 */
public class AsyncDialog {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public AsyncDialog(Context context) {
		this.context = context;
	}

	/**
	 * @param task 在后台线程执行
	 * @param onDone task 结束后在主线程执行，可为 null
	 * @param titleResId 等待框标题的字符串资源
	 */
	public void runAsync(final Runnable task, final Runnable onDone, int titleResId) {
		dialog = new ProgressDialog(context);
		dialog.setTitle(titleResId);
		dialog.setMessage("请稍候…");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The finally block posts onDone even if the task throws, so the caller still gets
				// to dismiss the dialog; the exception still leaves the thread after the post.
				try {
					task.run();
				} finally {
					if (onDone != null) {
						handler.post(onDone);
					}
				}
			}
		}).start();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
