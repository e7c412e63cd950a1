package com.bralazo.job.tools.downloadpic;

import android.content.Context;

/**
 * Holds the one download manager of the app.
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}
}
