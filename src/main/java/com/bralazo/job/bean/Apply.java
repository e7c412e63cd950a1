/*
 * Holds one question on a job as strings: company id, content, icon, and remark and reply counts.
 * The counts stay text, and being Serializable lets the object go into an Intent or Bundle.
 */
package com.bralazo.job.bean;

import java.io.Serializable;

/**
 * A question asked about a job.
 */
public class Apply implements Serializable {
	private String company_id;
	private String content;
	private String icon;
	private String remark_num;
	private String reply_num;

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setRemark_num(String remark_num) {
		this.remark_num = remark_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}
}
