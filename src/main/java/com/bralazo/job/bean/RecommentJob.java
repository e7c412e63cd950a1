/*
 * Mutable, serializable record of one job posting, with package-private fields behind getters and
 * setters that pass values through unchanged, except setJob_add. Most values are kept as text,
 * including counts, flags, coded options and times, so callers parse or compare strings
 * themselves. The applicant, photo and impression lists hold whatever reference their setter
 * receives, while the work-address list is created once with the object and only refilled in
 * place. No method derives one field from another, so a coded value and its display text must be
 * set together.
 */
package com.bralazo.job.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also writes the apply, impression, job_add and phone_data
 * objects, so it only succeeds when those runtime values are serializable too.
 */
public class RecommentJob implements Serializable{
	
	/**
	 * Fields carry no access modifier, so classes in this package can read and write them
	 * directly, skipping the accessors.
	 */
	String daizhao_id;//待招id，
	String daizhao_name;//待招名称，
	String company_id;//企业id，
	String company_name;//公司名称，
	String city_id;//id，
	String city_cn;//中文城市名，
	String job_nature;//工作性质代号，
	String job_nature_cn;//工作性质中文，
	String jobtype;//工作类型代号，
	String jobtype_cn;//工作类型中文，
	/**
	 * salary holds a code and salary_cn its text; nature, type, experience, education, food and
	 * lodging and sex follow the same code-and-text pattern, and each of the two values is stored
	 * on its own.
	 */
	String salary;//工作薪资代号，
	String salary_cn;//工作薪资中文，
	String refreshtime;//刷新时间，
	String apply_num;//报名人数，
	String amount;//招聘人次，
	String experience;//工作经验代号，
	String experience_cn;//工作经验中文，
	String education;//学历要求，
	String education_cn;//学历要求中文，
	String food_lodge;//包吃或包住代号，
	String food_lodge_cn;//包吃或包住中文，
	String sex;//性别要求，
	String sex_cn;
	String click;//点击量，
	String comment;//评论量，
	String stars;//点赞数量，
	String is_hot;//是否是热门职位，0没有，1有，
	String is_good;//是否是优选职位，0没有1有，
	String is_new;//是否是最新职位，0没有1有，
	String is_praise;//是否已被该用户点赞(true/false)，
	String is_recommend;//是否推荐，
	String post_time;//发布时间(时间戳)，
	String deadline;
	String confirm_salary;//保底工资，
	String probation;//试用期，
	String probation_salary;//试用期工资，
	String uid;
	String time;//多久之前，
	String isone;//是否被申请后面，
	String id;
	String contents;//岗位概述，
	/**
	 * total, confirm_salary and probation_salary are separate text values; nothing here adds them
	 * up or checks one against another.
	 */
	String total;//保底工资和奖金,
	String salary_struct;//薪酬结构
	
	String welfare;//`工作福利：节日福利`,,
	String age;//年龄,
	String detail_job_relax;//`工作松紧：详细工作松紧`,,
	String responsibility;//`工作职责：描述是工作职责`,,
	String foodandsleep;//福利待遇：食宿情况,,
	String attention_matters;//注意事项：求职注意事项说明,,
	String promotion_chance;//晋升机会：晋升机会说明,,
	String profession;//从事行业
	/**
	 * Kept apart from comment with its own accessors, so updating one count leaves the other as it
	 * was.
	 */
	String comment_remark_num;//职位评论条数
	String reply_num;
	String praise_num;


	/**
	 * These three lists start null, unlike job_add, so readers check for null before iterating;
	 * photo holds plain strings here, not the string maps of JobPositionBean.
	 */
	List<Apply> apply;//申请人的头像的数组，
	List<String> photo;//待招环境图片数组，
	List<Impression> impression;//印象标签，
	/**
	 * Accessors do no trimming, parsing or defaulting, so a getter returns exactly what was last
	 * set, null included.
	 */
	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getDaizhao_id() {
		return daizhao_id;
	}

	public void setDaizhao_id(String daizhao_id) {
		this.daizhao_id = daizhao_id;
	}

	public String getDaizhao_name() {
		return daizhao_name;
	}

	public void setDaizhao_name(String daizhao_name) {
		this.daizhao_name = daizhao_name;
	}

	

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsone() {
		return isone;
	}

	public void setIsone(String isone) {
		this.isone = isone;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getRefreshtime() {
		return refreshtime;
	}

	public void setRefreshtime(String refreshtime) {
		this.refreshtime = refreshtime;
	}

	/**
	 * Declared among the methods but still initialized with the other fields on construction; it
	 * stays null until setPhone_data runs.
	 */
	Phone_data phone_data;//联系人，电话，
	
	

	public Phone_data getPhone_data() {
		return phone_data;
	}

	public void setPhone_data(Phone_data phone_data) {
		this.phone_data = phone_data;
	}

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this bean.
	 */
	public List<Apply> getApply() {
		return apply;
	}

	/**
	 * Keeps the caller's reference rather than copying, so later edits to that list show up here;
	 * setJob_add copies instead.
	 */
	public void setApply(List<Apply> apply) {
		this.apply = apply;
	}

	public List<String> getPhoto() {
		return photo;
	}

	public void setPhoto(List<String> photo) {
		this.photo = photo;
	}

	public List<Impression> getImpression() {
		return impression;
	}

	public void setImpression(List<Impression> impression) {
		this.impression = impression;
	}

	public String getComment_remark_num() {
		return comment_remark_num;
	}

	public void setComment_remark_num(String comment_remark_num) {
		this.comment_remark_num = comment_remark_num;
	}

	/**
	 * Within this class the field is assigned only here, so the list made with the object stays
	 * the one getJob_add returns.
	 */
	List<AddressClass> job_add=new ArrayList<AddressClass>();//工作地址
	
	/**
	 * Returns the live internal list: adding or removing through it changes this bean's addresses
	 * directly, and a reference kept from an earlier call sees later setJob_add results.
	 */
	public List<AddressClass> getJob_add() {
		return job_add;
	}

	/**
	 * Replaces the current entries with those of the given list, and a null argument
	 * throws NullPointerException from addAll.
	 */
	public void setJob_add(List<AddressClass> job_add) {
		// Skips the copy when the caller passes this bean's own list, as obtained from getJob_add;
		// otherwise clear() would empty the source before addAll reads it. Example: with [A, B]
		// stored, setJob_add(getJob_add()) would end as [] without this check and stays [A, B]
		// with it.
		if (job_add != this.job_add) {
			// Clearing before adding makes this a replace, not an append: with [A, B] stored,
			// setJob_add([C]) leaves [C].
			this.job_add.clear();
			this.job_add.addAll(job_add);
		}
	}

	public String getApply_num() {
		return apply_num;
	}

	public void setApply_num(String apply_num) {
		this.apply_num = apply_num;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getIs_good() {
		return is_good;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getPromotion_chance() {
		return promotion_chance;
	}

	public void setPromotion_chance(String promotion_chance) {
		this.promotion_chance = promotion_chance;
	}

	public String getAttention_matters() {
		return attention_matters;
	}

	public void setAttention_matters(String attention_matters) {
		this.attention_matters = attention_matters;
	}

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

	public String getFoodandsleep() {
		return foodandsleep;
	}

	public void setFoodandsleep(String foodandsleep) {
		this.foodandsleep = foodandsleep;
	}

	public String getResponsibility() {
		return responsibility;
	}

	public void setResponsibility(String responsibility) {
		this.responsibility = responsibility;
	}

	public String getDetail_job_relax() {
		return detail_job_relax;
	}

	public void setDetail_job_relax(String detail_job_relax) {
		this.detail_job_relax = detail_job_relax;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConfirm_salary() {
		return confirm_salary;
	}

	public void setConfirm_salary(String confirm_salary) {
		this.confirm_salary = confirm_salary;
	}

	public String getSalary_struct() {
		return salary_struct;
	}

	public void setSalary_struct(String salary_struct) {
		this.salary_struct = salary_struct;
	}

	public String getProbation_salary() {
		return probation_salary;
	}

	public void setProbation_salary(String probation_salary) {
		this.probation_salary = probation_salary;
	}

	public String getProbation() {
		return probation;
	}

	public void setProbation(String probation) {
		this.probation = probation;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getSalary_cn() {
		return salary_cn;
	}

	public void setSalary_cn(String salary_cn) {
		this.salary_cn = salary_cn;
	}

	public String getCity_cn() {
		return city_cn;
	}

	public void setCity_cn(String city_cn) {
		this.city_cn = city_cn;
	}

	public String getFood_lodge() {
		return food_lodge;
	}

	public void setFood_lodge(String food_lodge) {
		this.food_lodge = food_lodge;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getSalary() {
		return salary;
	}

	/**
	 * Stores only the code; salary_cn keeps its old text until setSalary_cn is called.
	 */
	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducation_cn() {
		return education_cn;
	}

	public void setEducation_cn(String education_cn) {
		this.education_cn = education_cn;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getExperience_cn() {
		return experience_cn;
	}

	public void setExperience_cn(String experience_cn) {
		this.experience_cn = experience_cn;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getJobtype() {
		return jobtype;
	}

	public void setJobtype(String jobtype) {
		this.jobtype = jobtype;
	}

	public String getJobtype_cn() {
		return jobtype_cn;
	}

	public void setJobtype_cn(String jobtype_cn) {
		this.jobtype_cn = jobtype_cn;
	}

	public String getJob_nature() {
		return job_nature;
	}

	public void setJob_nature(String job_nature) {
		this.job_nature = job_nature;
	}

	public String getJob_nature_cn() {
		return job_nature_cn;
	}

	public void setJob_nature_cn(String job_nature_cn) {
		this.job_nature_cn = job_nature_cn;
	}

	public String getFood_lodge_cn() {
		return food_lodge_cn;
	}

	public void setFood_lodge_cn(String food_lodge_cn) {
		this.food_lodge_cn = food_lodge_cn;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * amount, like apply_num, click and stars, is stored as text, so any count arithmetic needs
	 * parsing first.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex_cn() {
		return sex_cn;
	}

	public void setSex_cn(String sex_cn) {
		this.sex_cn = sex_cn;
	}

}
