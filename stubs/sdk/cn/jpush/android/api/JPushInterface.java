package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the push SDK (push service; not rebuilt): no connection is made and no push
 * arrives. setAlias/setTags answer their callback with code 0 on the main thread.
 */
public class JPushInterface {

	private JPushInterface() {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		answer(callback, alias, null);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		answer(callback, null, tags);
	}

	private static void answer(final TagAliasCallback callback, final String alias,
			final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
