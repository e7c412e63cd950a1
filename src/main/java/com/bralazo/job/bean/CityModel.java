package com.bralazo.job.bean;

import java.io.Serializable;

/**
 * A city, province or district row (also reused for job categories): name, id, parent id and a sort key.
 */
public class CityModel implements Serializable {
	private String cityName;
	private String cityNum;
	private String cItyProNum;
	private String nameSort;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNum() {
		return cityNum;
	}

	public void setCityNum(String cityNum) {
		this.cityNum = cityNum;
	}

	public String getCItyProNum() {
		return cItyProNum;
	}

	public void setCItyProNum(String cItyProNum) {
		this.cItyProNum = cItyProNum;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
}
