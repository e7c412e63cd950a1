/*
 * Holds one interview invitation's company name, id, job name, status, time and type as plain
 * strings. Getters return what the setters stored, or null if a field was never set.
 */
package com.bralazo.job.bean;

/**
 * One interview invitation.
 */
public class InviteItemData {
	private String companyName;
	private String id;
	private String jobName;
	private String status;
	/**
	 * The time stays a string, so ordering or formatting it is left to the caller.
	 */
	private String time;
	private String type;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
