/*
 * Job detail holder with public fields and no behavior; unlike JobPositionBean it is not
 * Serializable, and counts such as amount, reply_num and praise_num are strings here.
 */
package com.bralazo.job.bean;

import java.util.List;
import java.util.Map;

public class JobPositionDetailBean {

	public String id;
	public String job_name;
	public String nature;
	public String salary;
	/**
	 * amount is text here but an int in JobPositionBean, so moving a value between the two needs
	 * parsing.
	 */
	public String amount;
	public String sex;
	public String salary_type;
	public String daizhao_id;
	public String daizhao_name;
	public String age;
	public String refreshtime;
	public String exp;
	public String promote;
	public String settlement_type;
	public String is_recommend;
	public String renzhi;
	public String zhize;
	public String welfare;
	public String timetable;
	public String tel;
	public String is_new;
	public String is_hot;
	public String is_open;
	public String company_type;
	public String salary_cn;
	public String is_good;
	public String click;
	public String reply_num;
	public String praise_num;
	public String is_apply;
	public String is_enjoy;
	public String stars;
	public String work_time;
	public String alias_name;
	public String city;
	public String emergency;
	public String stick;
	public String company_id;
	public String company_name;
	public String edu;
	public String contents;
	public String is_hot_handed;
	public String highlight;
	public String apply_num;
	public String company_alias_name;

	/** 标签 */
	public List<String> tag;

	/** 点赞头像，* */
	public List<CommentBean> comment;
	/** 上班地址，* */
	public List<JobAddressBean> address;
	/**
	 * photo and yx are lists of string maps, each entry a set of named text values, and both start
	 * null.
	 */
	public List<Map<String, String>> photo;
	public List<Map<String, String>> yx;

}
