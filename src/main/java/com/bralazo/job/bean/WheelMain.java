/*
 * Builds a year and month picker from two wheels inside the given layout. The constructor only
 * keeps the view, and the optional setters change the year range. initDateTimePicker must run
 * before any getter, because it looks up and fills both wheels. Wheel positions are offsets, so
 * the getters add START_YEAR or 1 back to turn them into a year or month.
 */
package com.bralazo.job.bean;

import android.view.View;

import com.example.job_search_scd.R;
import com.bralazo.job.wheelview.NumericWheelAdapter;
import com.bralazo.job.wheelview.WheelView;

import java.util.Calendar;

/**
 * 年、月两个滚轮的日期选择器。timePicker 为包含 R.id.year 和 R.id.month 两个 WheelView 的布局。
 * getTime() 返回 "年-月"，如 "1994-6"。
 */
public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	/**
	 * Lowest year the wheel offers; wheel index 0 stands for this year.
	 */
	private int START_YEAR = 1950;
	/**
	 * Set to the current calendar year when the object is created.
	 */
	private int END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	public WheelMain(View timePicker) {
		this.view = timePicker;
	}

	public void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	/**
	 * @param year  初始年
	 * @param month 初始月，从 0 开始
	 */
	public void initDateTimePicker(int year, int month) {
		// An inverted range is reduced to a single year, so the year adapter always has at least
		// one item.
		if (END_YEAR < START_YEAR) {
			END_YEAR = START_YEAR;
		}
		WheelView.TEXT_SIZE = (int) (18 * view.getResources().getDisplayMetrics().density);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		// The index is the offset from START_YEAR; for example, 1994 with START_YEAR 1950 selects
		// item 44.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// month is 0-based and item 0 shows 1, so 5 selects the wheel entry 6.
		wv_month.setCurrentItem(month);
	}

	public String getYear() {
		return String.valueOf(wv_year.getCurrentItem() + START_YEAR);
	}

	/** 月份，从 1 开始 */
	public String getMonth() {
		return String.valueOf(wv_month.getCurrentItem() + 1);
	}

	public String getTime() {
		return getYear() + "-" + getMonth();
	}
}
