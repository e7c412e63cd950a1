/*
 * Converts Unix timestamps, given as decimal strings of seconds, into local date strings, either
 * day only or to the minute. Both methods parse to milliseconds, format with a new
 * SimpleDateFormat, and return whatever string they reached.
 */
package com.bralazo.job.tool;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class GetTime {
	@SuppressWarnings("finally")
	@SuppressLint("SimpleDateFormat")
	public String getDate(String UnixDate) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		// If parsing fails, lcc_time stays 0, so the epoch date in the device time zone is
		// formatted. For example, "1291778220" becomes 1291778220000 ms.
		long lcc_time = 0;
		String StrDate = "";
		try {
			lcc_time = Long.parseLong(UnixDate) * 1000;
		} catch (Exception e) {
			System.out.println("String转换Long错误，请确认数据可以转换！");
		}
		try {
			StrDate = formatter.format(lcc_time);
		} catch (Exception e) {
			System.out.println("String转换Date错误，请确认数据可以转换！");
		} finally {
			return StrDate;
		}
	}
	
	@SuppressWarnings("finally")
	@SuppressLint("SimpleDateFormat")
	public String getDate_min(String UnixDate) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long lcc_time = 0;
		String StrDate = "";
		try {
			lcc_time = Long.parseLong(UnixDate) * 1000;
		} catch (Exception e) {
			System.out.println("String转换Long错误，请确认数据可以转换！");
		}
		try {
			StrDate = formatter.format(lcc_time);
		} catch (Exception e) {
			System.out.println("String转换Date错误，请确认数据可以转换！");
		} finally {
			return StrDate;
		}
	}
}
