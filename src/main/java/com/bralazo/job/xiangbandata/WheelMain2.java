/*
 * Drives three linked date wheels found in the given view: initDateTimePicker gives them ranges
 * and start positions and attaches listeners, and the getters turn positions back into numbers
 * (year position plus 1950, month and day positions plus one). The day wheel's range is rebuilt
 * whenever year or month changes, and the callback, read at change time, is told after each
 * change. setEND_YEAR must come before initDateTimePicker.
 */
package com.bralazo.job.xiangbandata;

import android.view.View;

import com.bralazo.job.wheelview.NumericWheelAdapter;
import com.bralazo.job.wheelview.OnWheelChangedListener;
import com.bralazo.job.wheelview.WheelView;
import com.example.job_search_scd.R;

import java.util.Calendar;

/**
 * 出生日期的年、月、日三个滚轮（在 timePicker 视图里：wheel_year、wheel_month、wheel_day）。
 * 转动时通过 callBack 报告：年变了报年，月或日变了报月和日。
 */
public class WheelMain2 {
	private static final int START_YEAR = 1950;

	private final View view;
	private final WheelView wv_year, wv_month, wv_day;
	private int endYear = Calendar.getInstance().get(Calendar.YEAR);
	private callBack callback;

	public WheelMain2(View view) {
		this.view = view;
		// TEXT_SIZE is static, so this sets the text size of every WheelView to 18 dp in pixels,
		// e.g. 36 at density 2.0.
		WheelView.TEXT_SIZE = (int) (18 * view.getResources().getDisplayMetrics().density);
		wv_year = (WheelView) view.findViewById(R.id.wheel_year);
		wv_month = (WheelView) view.findViewById(R.id.wheel_month);
		wv_day = (WheelView) view.findViewById(R.id.wheel_day);
	}

	public View getView() {
		return view;
	}

	public void setCallback(callBack callback) {
		this.callback = callback;
	}

	/** 可选的最后一年（须在 initDateTimePicker 之前设） */
	public void setEND_YEAR(int endYear) {
		// Clamped so the year range never ends before 1950, where it starts; the adapter built
		// later uses this value.
		this.endYear = Math.max(START_YEAR, endYear);
	}

	/** month 从 0 开始 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
		wv_year.setLabel("年");
		// Clamps the year into 1950..endYear before turning it into a position: 1994 gives 44,
		// 1940 gives 0.
		wv_year.setCurrentItem(Math.max(0, Math.min(endYear, year) - START_YEAR));

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(Math.max(0, Math.min(11, month)));

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day adapter must exist before setCurrentItem, and its size depends on the year and
		// month set above.
		updateDays();
		wv_day.setCurrentItem(Math.max(1, day) - 1);

		wv_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year change can alter February's length, so days are recomputed before the
				// callback reads month and day.
				updateDays();
				if (callback != null) {
					callback.call(year());
					callback.call2(month(), day());
				}
			}
		});
		OnWheelChangedListener monthDay = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wv_month) {
					updateDays();
				}
				if (callback != null) {
					callback.call2(month(), day());
				}
			}
		};
		wv_month.addChangingListener(monthDay);
		wv_day.addChangingListener(monthDay);
	}

	/** 日滚轮的天数跟着年月变（闰年二月 29 天），当前日超出时落到月末 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so only the given year, month and day 1 decide the
		// maximum; Calendar months are zero-based, hence month() - 1.
		c.clear();
		c.set(year(), month() - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getAdapter() == null ? 0 : wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, max));
		// Example: day 31 selected (position 30), switching to April gives max 30, so the position
		// drops to 29.
		if (current > max - 1) {
			wv_day.setCurrentItem(max - 1);
		}
	}

	private int year() {
		return wv_year.getCurrentItem() + START_YEAR;
	}

	private int month() {
		return wv_month.getCurrentItem() + 1;
	}

	private int day() {
		return wv_day.getCurrentItem() + 1;
	}

	/** "yyyy-M-d"，如 "1994-9-9" */
	public String getTime() {
		return year() + "-" + month() + "-" + day();
	}

	public String getYear() {
		return String.valueOf(year());
	}

	/** 从 1 开始 */
	public String getMonth() {
		return String.valueOf(month());
	}

	public String getDay() {
		return String.valueOf(day());
	}

	public interface callBack {
		/** 年滚轮变了 */
		public void call(int year);

		/** 月或日变了，月从 1 开始 */
		public void call2(int month, int day);
	}
}
