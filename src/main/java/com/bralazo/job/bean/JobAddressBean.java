/*
 * Address holder whose lat and lng are stored as text, so callers parse them.
 */
package com.bralazo.job.bean;

public class JobAddressBean {
	public String province;
	public String city;
	public String area;
	public String address;
	public String lat;
	public String lng;
}
