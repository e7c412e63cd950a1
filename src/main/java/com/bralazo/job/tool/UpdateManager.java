/*
 * Shows an update prompt. On confirmation it opens a progress dialog while a background thread
 * streams the apk into app storage, then hands the file to the package installer. The worker
 * thread and the UI share the cancelled flag and progressDialog. Every dialog change from the
 * worker is posted to a main-looper handler. checkUpdateInfo is called on the UI thread with a
 * context that can show dialogs.
 */
package com.bralazo.job.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：弹框显示更新说明，用户确认后下载 apk（带进度框），下载完交给系统安装器。
 */
public class UpdateManager {

	private Context context;
	private String apkUrl;
	private String version;
	/** "1"：强制更新，不显示“以后再说” */
	private String force;
	private String size;
	private String note;
	private ProgressDialog progressDialog;
	/**
	 * volatile so the cancel button's write on the UI thread is seen by the download loop on the
	 * worker thread.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Bound to the main looper, so runnables posted from the download thread touch views on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param apkUrl  apk 下载地址
	 * @param version 新版本名（可空）
	 * @param force   "1" 为强制更新，其它为可选更新
	 * @param size    apk 大小说明（可空）
	 * @param note    更新说明
	 */
	public UpdateManager(Context context, String apkUrl, String version, String force,
			String size, String note) {
		this.context = context;
		this.apkUrl = apkUrl;
		this.version = version;
		this.force = force;
		this.size = size;
		this.note = note;
	}

	/** 弹出更新提示 */
	public void checkUpdateInfo() {
		StringBuilder msg = new StringBuilder();
		if (!TextUtils.isEmpty(version)) {
			msg.append("新版本：").append(version).append("\n");
		}
		if (!TextUtils.isEmpty(size)) {
			msg.append("大小：").append(size).append("\n");
		}
		// A literal "null" note counts as empty and falls back to the default question.
		msg.append(TextUtils.isEmpty(note) || "null".equals(note) ? "有新的版本，是否更新？" : note);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(msg.toString());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// Forced updates get no later button and, with setCancelable below, cannot be dismissed
		// with back, so only the update button closes the prompt.
		if (!"1".equals(force)) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setCancelable(!"1".equals(force));
		builder.create().show();
	}

	private void showDownloadDialog() {
		// Reset so that a cancel from an earlier attempt does not stop this download.
		cancelled = false;
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载更新");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so the only way out is the cancel button, which also sets the flag that
		// stops the loop.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
						dialog.dismiss();
					}
				});
		progressDialog.show();
		// The network transfer runs off the UI thread; its results come back through handler
		// posts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private File apkFile() {
		// App-specific external downloads folder, which is null when external storage is
		// unavailable; the internal files folder is the fallback. The fixed name means each
		// download overwrites the previous apk.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "update.apk");
	}

	private void download() {
		File file = apkFile();
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// The content length is -1 when the server does not send one; then no progress is
			// posted and the bar stays at 0.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			long done = 0;
			// Cancellation is checked between reads, so the transfer stops after the current 8 KB
			// read at most.
			while (!cancelled && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// The long arithmetic avoids int overflow; for example, 4,194,304 of 8,388,608
					// bytes gives 50.
					final int percent = (int) (done * 100 / total);
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.setProgress(percent);
						}
					});
				}
			}
			out.close();
			in.close();
			// A cancelled transfer leaves a partial file, which is deleted; the cancel button has
			// already dismissed the dialog.
			if (cancelled) {
				file.delete();
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					installApk();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad URL or timeout, removes the partial file and reports
			// through a toast on the UI thread.
			file.delete();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 交给系统安装器 */
	private void installApk() {
		// Rebuilds the same path that download wrote to, so both must keep using apkFile.
		File file = apkFile();
		if (!file.exists()) {
			return;
		}
		// Readable by all, so the installer running in another process can open the file.
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no activity handles the install intent, the failure becomes a toast instead of a
		// crash.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法打开安装程序", Toast.LENGTH_SHORT).show();
		}
	}
}
