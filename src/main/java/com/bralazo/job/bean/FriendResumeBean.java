/*
 * Holder of four public string fields with no behavior or defaults.
 */
package com.bralazo.job.bean;

public class FriendResumeBean {
	
	public String type;
	public String rid;
	public String title;
	public String fullname;

}
