// Replaces the chat SDK: reads a picked picture and makes a small JPEG of it.
package com.taldelor.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriImage {
	private final Context context;
	private final Uri uri;

	public UriImage(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
	}

	/**
	 * JPEG bytes of the picture, scaled to fit maxW x maxH, at the best quality that keeps them
	 * within maxBytes (smaller still if even the lowest quality is too big); null if it cannot be read.
	 */
	public byte[] getResizedImage(int maxW, int maxH, int maxBytes) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			decode(o);
			if (o.outWidth <= 0 || o.outHeight <= 0) return null;
			int sample = 1;
			while ((maxW > 0 && o.outWidth / sample > maxW) || (maxH > 0 && o.outHeight / sample > maxH)) sample *= 2;
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			Bitmap b = decode(o);
			while (b != null) {
				for (int q = 90; q >= 10; q -= 20) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.JPEG, q, out);
					if (out.size() <= maxBytes) return out.toByteArray();
				}
				if (b.getWidth() < 32 || b.getHeight() < 32) return null;
				b = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, true);
			}
			return null;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options o) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("cannot open " + uri);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}
}
