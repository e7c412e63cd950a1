/*
 * Holds one company impression (id, company id, message and praise count) as strings set through
 * setters. It is Serializable, so it can ride in an Intent.
 */
package com.bralazo.job.bean;

import java.io.Serializable;

/**
 * An impression of a company and its likes.
 */
public class Impression implements Serializable {
	private String id;
	private String company_id;
	private String message;
	private String praise;

	public void setId(String id) {
		this.id = id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
}
