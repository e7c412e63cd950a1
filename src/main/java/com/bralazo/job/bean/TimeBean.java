/*
 * Holder of year, month and day as ints, with no range checks.
 */
package com.bralazo.job.bean;

public class TimeBean {

	public int year;
	public int month;
	public int day;

}
