/*
 * Wraps a WheelMain with a start year of 1960 and an end year that defaults to the current year.
 * initDateTimePicker selects the current year and month, holding the year at endYear when that
 * year is earlier.
 */
package com.bralazo.job.wheelview;

import android.view.View;

import com.bralazo.job.bean.WheelMain;

import java.util.Calendar;

/**
 * 工作经历用的年月滚轮：与 WheelMain 相同，初始选中当前年月（不超过 END_YEAR）。
 */
public class WheelManager {

	private WheelMain wheelMain;
	private int endYear = Calendar.getInstance().get(Calendar.YEAR);

	public WheelManager(View timePicker) {
		wheelMain = new WheelMain(timePicker);
		wheelMain.setSTART_YEAR(1960);
	}

	public void setEND_YEAR(int endYear) {
		this.endYear = endYear;
		wheelMain.setEND_YEAR(endYear);
	}

	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		// Call setEND_YEAR before this method, because the year is clamped with the endYear in
		// effect at that moment; Calendar.MONTH is 0-based.
		int year = Math.min(calendar.get(Calendar.YEAR), endYear);
		wheelMain.initDateTimePicker(year, calendar.get(Calendar.MONTH));
	}

	public String getYear() {
		return wheelMain.getYear();
	}

	public String getMonth() {
		return wheelMain.getMonth();
	}

	public String getTime() {
		return wheelMain.getTime();
	}
}
