/*
 * Drives four WheelViews for month, day, hour and minute inside a given view. The constructor
 * copies RecruitWebViewActivity's static year and registers itself as its timeback, so year
 * changes reach timeCallback. initDateTimePicker finds and fills the wheels and must run before
 * getTime. A month or year change reruns updateDays to fit the day wheel to that month.
 */
package com.bralazo.job.bean;

import android.view.View;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.RecruitWebViewActivity;
import com.bralazo.job.wheelview.NumericWheelAdapter;
import com.bralazo.job.wheelview.OnWheelChangedListener;
import com.bralazo.job.wheelview.WheelView;

import java.util.Calendar;

/**
 * 月-日 时:分 滚轮（RecruitWebViewActivity 的时间选择对话框，R.id.timePicker2 里的四个滚轮）。
 * 年份由对话框上的年份按钮决定：本类登记为 RecruitWebViewActivity 的 timeback，年份变化时重算二月天数。
 */
public class TimeWheel implements RecruitWebViewActivity.timeback {

	private View view;
	private WheelView wv_month, wv_day, wv_hour, wv_min;
	private int year;

	public TimeWheel(View view) {
		this.view = view;
		this.year = RecruitWebViewActivity.year;
		RecruitWebViewActivity.setTimeback(this);
	}

	/**
	 * @param month 1-12
	 * @param day 1-31
	 * @param hour 0-23
	 * @param min 0-59
	 */
	public void initDateTimePicker(int month, int day, int hour, int min) {
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hour = (WheelView) view.findViewById(R.id.hour);
		wv_min = (WheelView) view.findViewById(R.id.mins);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// This is set before updateDays, so the day count is computed for the chosen month.
		wv_month.setCurrentItem(month - 1);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		wv_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hour.setCyclic(true);
		wv_hour.setLabel("时");
		wv_hour.setCurrentItem(hour);

		wv_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_min.setCyclic(true);
		wv_min.setLabel("分");
		wv_min.setCurrentItem(min);

		// The listener is added last, so the setCurrentItem calls above do not trigger it.
		wv_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		});
	}

	/** 选中的时间，如 "06-18 09:30"（调用方在前面加上年份） */
	public String getTime() {
		// Month and day indexes start at 0, so indexes 5 and 17 print as 06 and 18; hour and
		// minute indexes are the values themselves.
		return String.format("%02d-%02d %02d:%02d", wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1, wv_hour.getCurrentItem(), wv_min.getCurrentItem());
	}

	/** 对话框上的年份按钮回调（参数是年份） */
	@Override
	public void timeCallback(int year) {
		this.year = year;
		// The constructor registers this callback before the wheels are found, so a year change in
		// between only stores the year.
		if (wv_day != null) {
			updateDays();
		}
	}

	// 按当前年、月设置日滚轮的天数，超出的选中项退到月末
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day set next decide
		// the month length.
		calendar.clear();
		calendar.set(year, wv_month.getCurrentItem(), 1);
		// The month index 0 to 11 matches Calendar's zero-based months, so index 1 (February)
		// yields 29 in a leap year and 28 otherwise.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		// For example, with day index 30 (the 31st) and April chosen, 30 >= 30, so the selection
		// moves to index 29, the 30th.
		if (current >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}
}
