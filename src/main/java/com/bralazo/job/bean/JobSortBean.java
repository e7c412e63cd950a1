/*
 * Holder of four public strings; parentId and sortId are text, not numbers.
 */
package com.bralazo.job.bean;

public class JobSortBean {
	public String id;
	public String name;
	public String parentId;
	public String sortId;
}
