/*
 * Holds one entry of the user's application record, with every field kept as a raw string,
 * including times, salary and status. Getters hand back exactly what the setters stored, with no
 * parsing or formatting, and a field never set reads as null. The class does not implement
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.bralazo.job.bean;

/**
 * One job application of the user, as the application record lists it.
 */
public class ApplyItemData {
	private String apply_id;
	/**
	 * The apply time is kept as text, so any date handling is up to the caller.
	 */
	private String applyTime;
	private String category;
	private String company_id;
	private String company_name;
	private String id;
	private String isUrge;
	private String jobId;
	private String jobName;
	private String phone;
	private String read_time;
	private String refreshtime;
	private String rid;
	/**
	 * The salary is text as received, and no numeric range is checked.
	 */
	private String salary;
	private String status;
	private String subclass;
	private String tag_cn;
	private String telephone;
	private String to_urged;
	private String uid;

	public String getApply_id() {
		return apply_id;
	}

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsUrge() {
		return isUrge;
	}

	public void setIsUrge(String isUrge) {
		this.isUrge = isUrge;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRead_time(String read_time) {
		this.read_time = read_time;
	}

	public String getRefreshtime() {
		return refreshtime;
	}

	public void setRefreshtime(String refreshtime) {
		this.refreshtime = refreshtime;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubclass(String subclass) {
		this.subclass = subclass;
	}

	public String getTag_cn() {
		return tag_cn;
	}

	public void setTag_cn(String tag_cn) {
		this.tag_cn = tag_cn;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTo_urged() {
		return to_urged;
	}

	public void setTo_urged(String to_urged) {
		this.to_urged = to_urged;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
