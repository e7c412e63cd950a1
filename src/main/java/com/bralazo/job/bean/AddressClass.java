/*
 * Holds one job address as strings (text, district, map x and y, ids), filled in through setters.
 * Because it is Serializable, it can travel inside an Intent or Bundle.
 */
package com.bralazo.job.bean;

import java.io.Serializable;

/**
 * A work address of a job.
 */
public class AddressClass implements Serializable {
	private String address;
	private String id;
	private String sdistrict;
	private String map_x;
	private String map_y;
	private String company_id;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSdistrict(String sdistrict) {
		this.sdistrict = sdistrict;
	}

	public void setMap_x(String map_x) {
		this.map_x = map_x;
	}

	public void setMap_y(String map_y) {
		this.map_y = map_y;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
}
