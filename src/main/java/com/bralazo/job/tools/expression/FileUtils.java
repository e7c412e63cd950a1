/*
 * Two static helpers: one downsamples an image by powers of two until both sides are at most 1024
 * px and saves it as JPEG; the other deletes a single file by path.
 */
package com.bralazo.job.tools.expression;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：上传前压缩，删除临时文件。
 */
public class FileUtils {

	/** 压缩后长边不超过的像素数 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 把图片 src 缩小并以 JPEG（质量 80）写到 dest。
	 * 
	 * @return 写好的文件；源图读不出或写失败时为 null
	 */
	public static File compressFile(String src, String dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels; an unreadable source
		// makes the full decode below return null.
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		// Example: 3000 x 2000 doubles the sample from 1 to 2 and then to 4, giving 750 x 500, and
		// stops.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return null;
		}
		File file = new File(dest);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A false result from compress is treated as failure; the partly written file stays at
			// dest.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled on every path once it has been decoded.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 删除文件；路径为空或文件不存在时什么也不做 */
	public static void delFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		// Directories are never deleted, and the delete result is not checked.
		if (file.isFile()) {
			file.delete();
		}
	}
}
