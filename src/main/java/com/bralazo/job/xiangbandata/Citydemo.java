/*
 * Serializable holder for one city row: its display name, the id string returned with it and its
 * city_pinyin letter, filled from CityList_Xiangban's parallel arrays.
 */
package com.bralazo.job.xiangbandata;

import java.io.Serializable;

public class Citydemo implements Serializable{
	
	private String city_list_id;
	
	private String city_list;
	private String city_pinyin;
	
	public String getCity_list_id() {
		return city_list_id;
	}
	public void setCity_list_id(String city_list_id) {
		this.city_list_id = city_list_id;
	}
	public String getCity_list() {
		return city_list;
	}
	public void setCity_list(String city_list) {
		this.city_list = city_list;
	}
	public String getCity_pinyin() {
		return city_pinyin;
	}
	public void setCity_pinyin(String city_pinyin) {
		this.city_pinyin = city_pinyin;
	}

}
