/*
 * Serializable holder of string fields plus an int count and a list of images. Every field has a
 * getter and a setter except commpany_id and job_id, which can only be set, and hSource, which can
 * only be read.
 */
package com.bralazo.job.xiangban;

import java.io.Serializable;
import java.util.List;

/**
 * 相伴里的一条数据：话题（帖子）、圈子或评论共用。
 * 话题：Id/Acceptor_id=作者uid，Praise=评论数(remark_num)，Count=点赞数，From=时间文字，Origtext=内容，
 * ImageList=图片地址。圈子：Id=圈子id，Head=logo，Name=名称。评论：Comment_id=评论id，
 * Type "1" 直接评论 / "2" 回复某条评论（Remark_uid、Remark_nike_name 为被回复人），Praise=评论的赞数。
 * 放在 Topic_Info 里经 Bundle 传递，所以要可序列化。
 */
public class HomeInfo implements Serializable {
	/**
	 * Serialization checks this id when reading. Keeping it fixed lets compatible field changes
	 * still read data written earlier, while changing it makes that data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Circle_Adapter passes this straight to the image loader as the circle's logo address.
	 */
	private String head;
	private String name;
	/**
	 * Kept as text; Circle_Adapter appends it after "今日活跃" without parsing it.
	 */
	private String sign_num;
	private String user_sign;
	private String background_pic;
	private String gambit_id;
	private String origtext;
	private String theme_name;
	private String theme_id;
	private String logo;
	private String distance;
	private String is_focus;
	private String is_praise;
	private String acceptor_id;
	private String gender;
	private String from;
	private String age;
	private String praise;
	private String type;
	private String remark_uid;
	private String remark_nike_name;
	private String comment_id;
	private String commpany_id;
	private String job_id;
	/**
	 * The only primitive field: a new object holds 0 here and null in every other field.
	 */
	private int count;
	/**
	 * Stored and returned as the same list object, not a copy, so changes made through
	 * getImageList show up here. Serializing needs the list and its entries to be serializable,
	 * such as an ArrayList of String; a SpannableString entry would make writing fail.
	 */
	private List<CharSequence> imageList;
	private String hSource;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign_num() {
		return sign_num;
	}

	public void setSign_num(String sign_num) {
		this.sign_num = sign_num;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getBackground_pic() {
		return background_pic;
	}

	public void setBackground_pic(String background_pic) {
		this.background_pic = background_pic;
	}

	public String getGambit_id() {
		return gambit_id;
	}

	public void setGambit_id(String gambit_id) {
		this.gambit_id = gambit_id;
	}

	public String getOrigtext() {
		return origtext;
	}

	public void setOrigtext(String origtext) {
		this.origtext = origtext;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public String getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getAcceptor_id() {
		return acceptor_id;
	}

	public void setAcceptor_id(String acceptor_id) {
		this.acceptor_id = acceptor_id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark_uid() {
		return remark_uid;
	}

	public void setRemark_uid(String remark_uid) {
		this.remark_uid = remark_uid;
	}

	public String getRemark_nike_name() {
		return remark_nike_name;
	}

	public void setRemark_nike_name(String remark_nike_name) {
		this.remark_nike_name = remark_nike_name;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setCommpany_id(String commpany_id) {
		this.commpany_id = commpany_id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * May be null when no images were set; HomeImage_GridView_Adapter accepts null.
	 */
	public List<CharSequence> getImageList() {
		return imageList;
	}

	public void setImageList(List<CharSequence> imageList) {
		this.imageList = imageList;
	}

	/** 转发来源（转发的话题才有，否则为 null） */
	public String gethSource() {
		return hSource;
	}
}
