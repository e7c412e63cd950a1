/*
 * Holder of seven public string fields, all starting null, with no behavior.
 */
package com.bralazo.job.bean;

public class CompanyBean {
	public String name;
	public String contents;
	public String address;
	public String scale;
	public String nature;
	public String alias_name;
	public String audit;
}
