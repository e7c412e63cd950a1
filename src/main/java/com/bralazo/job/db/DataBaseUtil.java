package com.bralazo.job.db;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The dictionary database (tables province, province_city, new_jobs, food) shipped in assets.
 * copyPhoneSideOut() copies it into the app's databases folder once; later runs keep the copy and
 * the rows the dictionary tasks wrote into it.
 */
public class DataBaseUtil {

	public static final String DBNAME = "job_dictionary.db";
	public static String DATABASE_PATH = "/data/data/com.example.job_search_scd/databases";

	private Context context;

	public DataBaseUtil(Context context) {
		this.context = context;
		DATABASE_PATH = context.getDatabasePath(DBNAME).getParent();
	}

	public void copyPhoneSideOut() {
		File file = new File(DATABASE_PATH, DBNAME);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(DBNAME);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			in.close();
			in = null;
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(out);
			out = null;
			file.delete();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
