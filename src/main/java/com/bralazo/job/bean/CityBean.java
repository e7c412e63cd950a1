/*
 * Mutable pair of public id and name strings with no behavior.
 */
package com.bralazo.job.bean;

public class CityBean {
	public String id;
	public String name;
}
