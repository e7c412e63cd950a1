/*
 * Serializable job listing holder whose public fields mix text, int counters, lists of string maps
 * and a list of CommentBean.
 */
package com.bralazo.job.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JobPositionBean implements Serializable {
	public String job_id;
	public String job_name;
	public String salary;
	public int amount;
	public String salary_type;
	public String daizhao_id;
	public String work_time;
	public String refreshtime;
	public String settlement_type;
	public String is_recommend;
	public String is_emergency;
	public List<Map<String, String>> photo;
	public String is_good;
	public String is_hot;
	public String is_new;
	public String company_type;
	public String salary_cn;
	public int view_num;
	public int reply_num;
	public int praise_num;
	public String audit;
	public String distance;
	public String company_name;
	public List<Map<String, String>> yx;
	public String alias_name;

	/**
	 * Defaults to the text "false", not a boolean, so callers compare strings to test it.
	 */
	public String is_praise = "false";// 是否点赞

	public int city_id;
	public int company_id;
	/**
	 * Serializing the bean also serializes whatever object tag holds, so it needs a serializable
	 * runtime value.
	 */
	public Object tag;

	public List<CommentBean> comment;
}
