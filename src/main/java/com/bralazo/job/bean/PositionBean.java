/*
 * Holder of four public strings with no behavior; ids stay as text.
 */
package com.bralazo.job.bean;

public class PositionBean {
	public String id;
	public String sort;
	public String parentId;
	public String name;
}
