/*
 * Serializable holder of four public string fields, with no behavior or checks.
 */
package com.bralazo.job.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	public String uid;
	public String remark_num;
	public String content;
	public String icon;
}
