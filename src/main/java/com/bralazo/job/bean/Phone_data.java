/*
 * Pairs each contact number with its own *_show string and adds license_status, all kept as text
 * and set one field at a time. Being Serializable lets it go into an Intent or Bundle.
 */
package com.bralazo.job.bean;

import java.io.Serializable;

/**
 * The HR contact numbers of a job and whether each is shown.
 */
public class Phone_data implements Serializable {
	private String license_status;
	private String phone;
	private String phone_show;
	private String telephone;
	private String telephone_show;

	public void setLicense_status(String license_status) {
		this.license_status = license_status;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhone_show(String phone_show) {
		this.phone_show = phone_show;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTelephone_show(String telephone_show) {
		this.telephone_show = telephone_show;
	}
}
