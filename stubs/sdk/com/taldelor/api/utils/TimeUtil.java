// Replaces the chat SDK: time helpers. Chat times are in seconds.
package com.taldelor.api.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/** Now, in seconds. */
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}

	/** Formats a time in seconds with a SimpleDateFormat pattern, in the device's time zone. */
	public static String secondsToStringFromServer(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
	}
}
