// Replaces the chat SDK: image helpers for camera photos.
package com.taldelor.api.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {
	/** The rotation, in degrees, that the photo's EXIF orientation asks for; 0 if none or unreadable. */
	public static int getBitmapOritation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** A copy turned clockwise by degrees; the bitmap itself when there is nothing to turn. */
	public static Bitmap ratoteBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) return bitmap;
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
