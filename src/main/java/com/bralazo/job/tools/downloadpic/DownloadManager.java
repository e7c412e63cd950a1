package com.bralazo.job.tools.downloadpic;

import android.util.Log;

import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another on a background thread.
 */
public class DownloadManager {

	/** Told when a download has ended, with the file or null on failure. */
	public interface Callback {
		void onDownloaded(File file);
	}

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Queues url to be saved at target. With autoResume a partly written target is continued
	 * (a server that ignores the range sends it whole again); fileName only names the download
	 * in the log, and autoRename is not supported.
	 */
	public void addNewDownload(final String url, final String fileName, final String target,
			final boolean autoResume, boolean autoRename, final Callback callback) throws DbException {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					long done = autoResume && file.exists() ? file.length() : 0;
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					InputStream in = conn.getInputStream();
					try {
						FileOutputStream out = new FileOutputStream(file, append);
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) > 0) {
								out.write(buffer, 0, len);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					Log.i("DownloadManager", fileName + " -> " + target);
					if (callback != null) {
						callback.onDownloaded(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onDownloaded(null);
					}
				}
			}
		});
	}
}
