/*
 * Turns JSON responses from the server into the app's model objects: user profiles with their
 * recent activity, follow lists with a sort letter, personal details, reply lists, detail records
 * and full job postings. The methods that take a String parse the envelope first. They check that
 * "success" reads "true" and then read the "data" object. Parse errors are caught and printed, so
 * callers get an empty or partly filled result instead of a JSONException. The methods share no
 * state and do not call one another, so they can be used in any order.
 */
package com.bralazo.job.xiangbandata;

import android.util.Log;

import com.bralazo.job.bean.AddressClass;
import com.bralazo.job.bean.Apply;
import com.bralazo.job.bean.Detail;
import com.bralazo.job.bean.Impression;
import com.bralazo.job.bean.Phone_data;
import com.bralazo.job.bean.RecommentJob;
import com.bralazo.job.jpush.Information;
import com.bralazo.job.tools.sortlist.CharacterParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and each call builds fresh objects.
 */
public class JsonUtil {
	/**
	 * Builds a UserInfo in one of four ways, chosen by is_see, is_blacklist and is_info. Visible
	 * and not blacklisted gives the full profile and dynamic list. Visible but blacklisted gives a
	 * placeholder with is_blacklist "true". Hidden with is_info "true" gives the real avatar,
	 * nickname, age and gender with zero counts. Otherwise it gives a placeholder. If success is
	 * not "true", the result is a bare new UserInfo.
	 */
	public static UserInfo jsonUserInfo(String str){
		UserInfo info=new UserInfo();
		try {
			JSONObject json=new JSONObject(str);
			// Trimming lets " true" pass. getString also returns the text of a JSON boolean, so
			// both true and "true" match.
			if (json.getString("success").trim().equals("true")) {
				JSONObject json_data=json.getJSONObject("data");
				// Stored before branching, so every branch keeps the server's is_info.
				info.setIs_info(json_data.getString("is_info"));
				// Exact, case-sensitive comparison with no trim, so "True" goes to the else
				// branches.
				if (json_data.getString("is_see").equals("true")) {
					if (json_data.getString("is_blacklist").equals("false")) {

						// getInt throws if is_focus is missing or not numeric. The outer catch
						// then returns info with only is_info set.
						info.setIs_focuss(json_data.getInt("is_focus"));
						info.setFocus_num(json_data.getString("focus_num"));
						info.setFans_num(json_data.getString("fans_num"));
						info.setReply_num(json_data.getString("reply_num"));
						info.setIs_blacklist(json_data.getString("is_blacklist"));
						info.setIs_reply_new(json_data.getString("is_reply_new"));
						// Only is_focus_new is optional here. A missing key prints a trace and
						// leaves that field unset, while every other key in this branch is
						// required.
						try {
							info.setIs_focus_new(json_data.getString("is_focus_new"));	
						} catch (Exception e) {
							e.printStackTrace();
						}
						info.setIs_gambit_new(json_data.getString("is_gambit_new"));
						info.setGambit_num(json_data.getString("gambit_num"));
						info.setTotal(json_data.getString("total"));
						// Falls back to "ID:" plus the uid when the nickname is the text "null"
						// (how getString renders JSON null) or empty. For example, nike_name ""
						// with uid "1024" gives "ID:1024".
						if (json_data.getJSONObject("user").getString("nike_name")!=null&&!json_data.getJSONObject("user").getString("nike_name").equals("null")&&!json_data.getJSONObject("user").getString("nike_name").equals("")) {
							info.setNike_name(json_data.getJSONObject("user").getString("nike_name"));
						}else{
							info.setNike_name("ID:"+json_data.getJSONObject("user").getString("uid"));
						}
						info.setAge(json_data.getJSONObject("user").getString("age"));
						info.setGender(json_data.getJSONObject("user").getString("gender"));
						info.setIs_see(json_data.getString("is_see"));
						info.setAvatar(json_data.getJSONObject("user").getString("avatar"));
						info.setUid(json_data.getJSONObject("user").getString("uid"));
						// A missing dynamic array throws, so the recent list is never set but the
						// fields above are kept.
						JSONArray dynamic=json_data.getJSONArray("dynamic");

						List<Recent> list_recent=new ArrayList<Recent>();
						// Each entry needs all eleven keys. One missing key jumps to the outer
						// catch, so the whole list is lost, not just that entry.
						for (int i = 0; i < dynamic.length(); i++) {
							Recent recent=new Recent();
							recent.setTheme_id(dynamic.getJSONObject(i).getString("theme_id"));
							recent.setGambit_id(dynamic.getJSONObject(i).getString("gambit_id"));
							recent.setTheme_name(dynamic.getJSONObject(i).getString("theme_name"));
							recent.setType(dynamic.getJSONObject(i).getString("type"));
							recent.setContents(dynamic.getJSONObject(i).getString("contents"));
							recent.setObject_id(dynamic.getJSONObject(i).getString("object_id"));
							recent.setObject_name(dynamic.getJSONObject(i).getString("object_name"));
							recent.setDate(dynamic.getJSONObject(i).getString("date"));
							recent.setUid(dynamic.getJSONObject(i).getString("uid"));
							recent.setPic(dynamic.getJSONObject(i).getString("object_pic"));
							recent.setCtime(dynamic.getJSONObject(i).getString("ctime"));
							list_recent.add(recent);
						}
						info.setRecentList(list_recent);
					}else{
						// Blacklisted profile: only is_focus and the uid come from the server. The
						// rest are fixed placeholders, and the recent list is empty rather than
						// null.
						info.setIs_focuss(json_data.getInt("is_focus"));
						info.setFocus_num("0");
						info.setFans_num("0");
						info.setReply_num("0");
						info.setIs_blacklist("true");
						info.setGambit_num("0");
						info.setNike_name("用户已隐藏个人信息");
						info.setAge("");
						info.setGender("4");
						info.setIs_see("false");
						info.setAvatar("");
						info.setUid(json_data.getJSONObject("user").getString("uid"));
						List<Recent> list_recent=new ArrayList<Recent>();
						info.setTotal("0");
						info.setRecentList(list_recent);
					}
				}else if (json_data.getString("is_info").equals("true")) {
					// Hidden profile with is_info "true": counts are zeroed, but avatar, uid,
					// nickname, age and gender come from "user".
					info.setIs_focuss(json_data.getInt("is_focus"));
					info.setFocus_num("0");
					info.setFans_num("0");
					info.setReply_num("0");
					info.setIs_blacklist("false");
					info.setGambit_num("0");
					info.setAge("");
					info.setIs_see("false");
					info.setAvatar(json_data.getJSONObject("user").getString("avatar"));
					info.setUid(json_data.getJSONObject("user").getString("uid"));
					info.setTotal("0");
					List<Recent> list_recent=new ArrayList<Recent>();
					info.setRecentList(list_recent);
					if (json_data.getJSONObject("user").getString("nike_name")!=null&&!json_data.getJSONObject("user").getString("nike_name").equals("null")&&!json_data.getJSONObject("user").getString("nike_name").equals("")) {
						info.setNike_name(json_data.getJSONObject("user").getString("nike_name"));
					}else{
						info.setNike_name("ID:"+json_data.getJSONObject("user").getString("uid"));
					}
					// Replaces the empty age set a few lines above, so the server's age is what
					// remains.
					info.setAge(json_data.getJSONObject("user").getString("age"));
					info.setGender(json_data.getJSONObject("user").getString("gender"));
				}else{
					// Neither visible nor is_info: the same placeholder as the blacklisted case,
					// except is_blacklist is "false".
					info.setIs_focuss(json_data.getInt("is_focus"));
					info.setFocus_num("0");
					info.setFans_num("0");
					info.setReply_num("0");
					info.setIs_blacklist("false");
					info.setGambit_num("0");
					info.setNike_name("用户已隐藏个人信息");
					info.setAge("");
					info.setGender("4");
					info.setIs_see("false");
					info.setAvatar("");
					info.setUid(json_data.getJSONObject("user").getString("uid"));
					info.setTotal("0");
					List<Recent> list_recent=new ArrayList<Recent>();
					info.setRecentList(list_recent);
					
				}
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// Returned even after a caught exception, holding whatever was set before the failure.
		return info;
		
	}
	/**
	 * Same shape as jsonUserInfo, but the profile is under "list" instead of "user" and there is
	 * no is_info branch. is_focus is forced to 0 when hidden. Dynamic entries carry no gambit_id
	 * or ctime.
	 */
	public static UserInfo jsonUder_occ(String str){
		UserInfo info=new UserInfo();
		try {
			JSONObject json=new JSONObject(str);
			if (json.getString("success").trim().equals("true")) {
				JSONObject json_data=json.getJSONObject("data");

				if (json_data.getString("is_see").equals("true")) {
					if (json_data.getString("is_blacklist").equals("false")) {

						info.setIs_focuss(json_data.getInt("is_focus"));
						info.setFocus_num(json_data.getString("focus_num"));
						info.setFans_num(json_data.getString("fans_num"));
						info.setReply_num(json_data.getString("reply_num"));
						info.setIs_blacklist(json_data.getString("is_blacklist"));
						info.setGambit_num(json_data.getString("gambit_num"));
						info.setTotal(json_data.getString("total"));
						// Unlike jsonUserInfo, an empty nickname is kept as is. Only the "null"
						// text falls back to the uid.
						if (json_data.getJSONObject("list").getString("nike_name")!=null&&!json_data.getJSONObject("list").getString("nike_name").equals("null")) {

							info.setNike_name(json_data.getJSONObject("list").getString("nike_name"));
						}else{
							info.setNike_name("ID:"+json_data.getJSONObject("list").getString("uid"));
						}
						
						info.setAge(json_data.getJSONObject("list").getString("age"));
						info.setGender(json_data.getJSONObject("list").getString("gender"));
						info.setIs_see(json_data.getString("is_see"));
						info.setAvatar(json_data.getJSONObject("list").getString("avatar"));
						info.setUid(json_data.getJSONObject("list").getString("uid"));
						JSONArray dynamic=json_data.getJSONArray("dynamic");

						List<Recent> list_recent=new ArrayList<Recent>();
						for (int i = 0; i < dynamic.length(); i++) {
							Recent recent=new Recent();
							recent.setTheme_id(dynamic.getJSONObject(i).getString("theme_id"));
							recent.setTheme_name(dynamic.getJSONObject(i).getString("theme_name"));
							recent.setType(dynamic.getJSONObject(i).getString("type"));
							recent.setContents(dynamic.getJSONObject(i).getString("contents"));
							recent.setObject_id(dynamic.getJSONObject(i).getString("object_id"));
							recent.setObject_name(dynamic.getJSONObject(i).getString("object_name"));
							recent.setDate(dynamic.getJSONObject(i).getString("date"));
							recent.setUid(dynamic.getJSONObject(i).getString("uid"));
							recent.setPic(dynamic.getJSONObject(i).getString("object_pic"));
							list_recent.add(recent);
						}
						info.setRecentList(list_recent);
					}else{
						// is_focus is not read in this branch, so a missing is_focus cannot fail
						// it. The gender placeholder is "1" here.
						info.setIs_focuss(0);
						info.setFocus_num("0");
						info.setFans_num("0");
						info.setReply_num("0");
						info.setIs_blacklist("true");
						info.setGambit_num("0");
						info.setNike_name("用户已隐藏个人信息");
						info.setAge("");
						info.setGender("1");
						info.setIs_see("false");
						info.setAvatar("");
						// uid is still required from "list". Without it the outer catch leaves the
						// earlier placeholders in place.
						info.setUid(json_data.getJSONObject("list").getString("uid"));
						List<Recent> list_recent=new ArrayList<Recent>();
						info.setTotal("0");
						info.setRecentList(list_recent);
					}
				}else{
					info.setIs_focuss(0);
					info.setFocus_num("0");
					info.setFans_num("0");
					info.setReply_num("0");
					info.setIs_blacklist("false");
					info.setGambit_num("0");
					info.setNike_name("用户已隐藏个人信息");
					info.setAge("");
					info.setGender("1");
					info.setIs_see("false");
					info.setAvatar("");
					// The uid is the only value taken from the response in this hidden case.
					info.setUid(json_data.getJSONObject("list").getString("uid"));
					info.setTotal("0");
					List<Recent> list_recent=new ArrayList<Recent>();
					info.setRecentList(list_recent);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		return info;
		
	}
	/**
	 * Reads a follow list from data.list. The list is empty when success or is_see is not "true".
	 * Because the same list object is returned from the catch path, a failure on entry three
	 * returns entries one and two.
	 */
	public static List<Focus> jsonFocus(String str){
		List<Focus> list=new ArrayList<Focus>();
		try {
			JSONObject json=new JSONObject(str);
			if (json.getString("success").trim().equals("true")) {
				JSONObject data=json.getJSONObject("data");
				if (data.getString("is_see").equals("true")) {
					JSONArray array=data.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						Focus focus=new Focus();
						focus.setUid(array.getJSONObject(i).getString("uid"));
						// Only the text "null" falls back to the uid. An empty nickname is kept as
						// an empty string.
						if (array.getJSONObject(i).getString("nike_name")!=null&&!array.getJSONObject(i).getString("nike_name").equals("null")) {

							focus.setNike_name(array.getJSONObject(i).getString("nike_name"));
						}else{
							focus.setNike_name("ID:"+array.getJSONObject(i).getString("uid"));
						}
						
						focus.setAge(array.getJSONObject(i).getString("age"));
						focus.setAvatar(array.getJSONObject(i).getString("avatar"));
						focus.setGambit_num(array.getJSONObject(i).getString("gambit_num"));
						focus.setGender(array.getJSONObject(i).getString("gender"));
						// is_new is optional; a missing key leaves it unset and parsing goes on.
						try {
							focus.setIs_new(array.getJSONObject(i).getString("is_new"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// These four share one try. If ctime is missing, contents, from_id and
						// to_id are skipped too, even when present.
						try {
							focus.setDate(array.getJSONObject(i).getString("ctime"));
							focus.setContents(array.getJSONObject(i).getString("contents"));
							focus.setFrom_id(array.getJSONObject(i).getString("from_id"));
							focus.setTo_id(array.getJSONObject(i).getString("to_id"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// first pinyin letter of the nickname, used for sorting; "#" otherwise
						CharacterParser characterParser=new CharacterParser();
						// Reads the raw nike_name, not the "ID:" fallback set above.
						String selling=characterParser.getSelling(array.getJSONObject(i).getString("nike_name"));
						// An empty result gives "#". Otherwise the first character is uppercased
						// and kept only if it is A to Z. For example, "zhang" gives "Z", and a
						// result starting with "3" gives "#".
						String pinyin=selling.length()>0?selling.substring(0, 1).toUpperCase():"#";
						if(pinyin.matches("[A-Z]")){
							focus.setPinyin(pinyin.toUpperCase());
						}else{
							focus.setPinyin("#");
						}
						
						list.add(focus);
					}
					// Both this early return and the final one hand back the same list instance.
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
		
	}
	/**
	 * Fills an Information object from data. The profile fields sit directly in data, but the
	 * blacklist flag is read from a nested object data.data. Blacklisted gives blank fields with
	 * is_blacklist "true" and gender "1". A non-true success or a JSONException gives blank fields
	 * with is_blacklist "false".
	 */
	public static Information jsonInformation(String str){
		Information infor=new Information();
		try {
			JSONObject json=new JSONObject(str);
			

			if (json.getString("success").trim().equals("true")) {
				JSONObject data=json.getJSONObject("data");
				
				
				
				// Set before the blacklist check and absent from the blanking code below. It keeps
				// its value even if a later read fails.
				infor.setIs_privacy_gambit(data.getString("is_privacy_gambit"));
				// If the nested data object or its is_blacklist key is missing, this throws and
				// the catch below blanks the profile.
				if (data.getJSONObject("data").getString("is_blacklist").equals("false")) {

					infor.setAge(data.getString("age"));
					infor.setBlood_type(data.getString("blood_type"));
					infor.setConstellation(data.getString("constellation"));
					infor.setGender(data.getString("gender"));
					infor.setNative_city(data.getString("native_city"));
					infor.setNative_provice(data.getString("native_provice"));
					infor.setNike_name(data.getString("nike_name"));
					infor.setSignature(data.getString("signature"));
					infor.setUid(data.getString("uid"));
					infor.setAvatar(data.getString("avatar"));
					infor.setIs_blacklist(data.getJSONObject("data").getString("is_blacklist"));
					infor.setLive_city(data.getString("live_city"));
					infor.setLive_province(data.getString("live_province"));
				}else{
					infor.setAge("");
					infor.setBlood_type("");
					infor.setConstellation("");
					infor.setGender("1");
					infor.setLive_city("");
					infor.setLive_province("");
					infor.setNative_city("");
					infor.setNative_provice("");
					infor.setNike_name("");
					infor.setSignature("");
					infor.setUid("");
					infor.setIs_blacklist("true");
					infor.setAvatar("");
				}
	
			}else{
				infor.setAge("");
				infor.setBlood_type("");
				infor.setConstellation("");
				infor.setGender("1");
				infor.setLive_city("");
				infor.setLive_province("");
				infor.setNative_city("");
				infor.setNative_provice("");
				infor.setNike_name("");
				infor.setSignature("");
				infor.setUid("");
				infor.setIs_blacklist("false");
				infor.setAvatar("");
			}

		} catch (JSONException e) {
			
			// The reset overwrites any fields already filled before the failing key. For example,
			// age is cleared when signature is missing. is_privacy_gambit is left as read.
			e.printStackTrace();
			infor.setAge("");
			infor.setBlood_type("");
			infor.setConstellation("");
			infor.setGender("1");
			infor.setLive_city("");
			infor.setLive_province("");
			infor.setNative_city("");
			infor.setNative_provice("");
			infor.setNike_name("");
			infor.setSignature("");
			infor.setUid("");
			infor.setIs_blacklist("false");
			infor.setAvatar("");
		}
	return infor;
			
	}
	/**
	 * Returns reply entries only when success is exactly "true" (not trimmed), is_see is "true"
	 * and is_blacklist is "false". Otherwise it returns an empty list.
	 */
	public static List<Recent> jsonReply(String str){
		List<Recent> list=new ArrayList<Recent>();
		try {
			JSONObject json=new JSONObject(str);
			if (json.getString("success").equals("true")) {

				JSONObject data=json.getJSONObject("data");
				if (data.getString("is_see").equals("true")&&data.getString("is_blacklist").equals("false")) {

					JSONArray array=data.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						Recent recent=new Recent();
						// All eleven keys from here to ctime are required. A missing one ends the
						// loop, and the list holds only earlier entries.
						recent.setGambit_id(array.getJSONObject(i).getString("gambit_id"));
						recent.setTheme_id(array.getJSONObject(i).getString("theme_id"));
						recent.setTheme_name(array.getJSONObject(i).getString("theme_name"));
						recent.setType(array.getJSONObject(i).getString("type"));
						recent.setContents(array.getJSONObject(i).getString("contents"));
						recent.setObject_id(array.getJSONObject(i).getString("object_id"));
						recent.setObject_name(array.getJSONObject(i).getString("object_name"));
						recent.setDate(array.getJSONObject(i).getString("date"));
						recent.setUid(array.getJSONObject(i).getString("uid"));
						recent.setPic(array.getJSONObject(i).getString("object_pic"));
						
						recent.setCtime(array.getJSONObject(i).getString("ctime"));
						
						// optional fields; missing ones are skipped
						try {
							recent.setId(array.getJSONObject(i).getString("id"));
						} catch (JSONException e) {
						}
						// Both optional pairs feed the same two setters. When both are present,
						// the is_reply_* values win because they are read second. Within a pair, a
						// missing first key also skips the second.
						try {
							recent.setIs_remark_new(array.getJSONObject(i).getString("is_remark_new"));
							recent.setIs_praise_new(array.getJSONObject(i).getString("is_praise_new"));
						} catch (JSONException e) {
						}
						try {
							recent.setIs_remark_new(array.getJSONObject(i).getString("is_reply_new"));
							recent.setIs_praise_new(array.getJSONObject(i).getString("is_reply_praise_new"));
						} catch (JSONException e) {
						}
						
						list.add(recent);
					}
				}

				// Returns the same list as the catch path, so callers cannot tell a short list
				// from a failed parse.
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	/**
	 * Unlike the other list parsers, each entry has its own try. A bad entry is dropped and the
	 * loop goes on. For example, three entries with the second missing "icon" give a list of two.
	 * An item is added only after all seven setters succeed.
	 */
	public static List<Detail> jsonDetail(JSONArray array){
		List<Detail> list=new ArrayList<Detail>();
		for (int i = 0; i < array.length(); i++) {
			Detail item=new Detail();
			try {
				item.setContent(array.getJSONObject(i).getString("content"));
				item.setCtime(array.getJSONObject(i).getString("ctime"));
				item.setIcon(array.getJSONObject(i).getString("icon"));
				item.setJob_id(array.getJSONObject(i).getString("job_id"));
				item.setNike_name(array.getJSONObject(i).getString("nike_name"));
				item.setType(array.getJSONObject(i).getString("type"));
				item.setUid(array.getJSONObject(i).getString("uid"));
				list.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
		
	}
/**
 * Reads one job posting object, despite the parameter name. The scalar fields, the address array
 * and phone_data are required, and the first missing one stops parsing so later fields stay unset.
 * Impressions, photos and comments are each optional, inside their own try.
 */
public static RecommentJob jsonRecommentJob(JSONObject array){
	List<AddressClass> list_add=new ArrayList<AddressClass>();
	List<Detail> list_de=new ArrayList<Detail>();
	RecommentJob recommentJob=new RecommentJob();
	try {
		// Several keys map to setters with different names, such as comment_reply_num, timetable
		// and age_cn. The key read is what matters.
		recommentJob.setComment_remark_num(array.getString("comment_reply_num"));
		recommentJob.setDetail_job_relax(array.getString("timetable"));
		recommentJob.setProbation_salary(array.getString("probation_salary"));
		recommentJob.setProbation(array.getString("probation"));
		recommentJob.setIs_praise(array.getString("is_praise"));
		recommentJob.setConfirm_salary(array.getString("confirm_salary"));
		recommentJob.setAge(array.getString("age_cn"));
		
		recommentJob.setCompany_name(array.getString("company_name"));
		recommentJob.setProfession(array.getString("job_name"));
		recommentJob.setCompany_id(array.getString("company_id"));
		recommentJob.setIs_recommend(array.getString("is_recommend"));
		recommentJob.setDaizhao_id(array.getString("daizhao_id"));
		recommentJob.setDaizhao_name(array.getString("daizhao_name"));
		recommentJob.setId(array.getString("job_id"));
		// JSON null comes back as the text "null" and is stored as "". A missing city key throws
		// instead.
		if (array.getString("city")!=null) {
			if (!array.getString("city").equals("null")) {
				recommentJob.setCity_cn(array.getString("city"));
			}else{
				recommentJob.setCity_cn("");
			}
		}else{
			recommentJob.setCity_cn("");
		}
		
		recommentJob.setSalary_cn(array.getString("salary_cn"));
		recommentJob.setFood_lodge_cn(array.getString("tag_cn"));
		recommentJob.setPost_time(array.getString("addtime"));
		recommentJob.setRefreshtime(array.getString("refreshtime"));
		recommentJob.setSalary_cn(array.getString("salary_cn"));
		recommentJob.setEducation_cn(array.getString("education_cn"));
		recommentJob.setJobtype_cn(array.getString("category_cn"));
		recommentJob.setDeadline(array.getString("endtime"));
		recommentJob.setAmount(array.getString("amount"));
		recommentJob.setSex_cn(array.getString("sex_cn"));	
		recommentJob.setContents(array.getString("contents"));
		recommentJob.setExperience_cn(array.getString("experience_cn"));
		// Literal backslash-n sequences become newlines. Then every semicolon, full- or
		// half-width, becomes a full-width semicolon plus newline, and every full stop gains a
		// space and newline. For example, "a;b.c" becomes "a；\nb. \nc". The full-width replacement
		// runs first so the semicolons added on the next line are not split twice.
		String Responsibility=array.getString("responsibility").replace("\\n", "\n");
		Responsibility=Responsibility.replace("；", "；\n");
		Responsibility=Responsibility.replace(";", "；\n");
		Responsibility=Responsibility.replace("。", "。 \n");
		Responsibility=Responsibility.replace(".", ". \n");
		recommentJob.setResponsibility(Responsibility);
		
		// Here the full-width semicolon itself is replaced, so "A；B" becomes "A\nB".
		recommentJob.setWelfare(array.getString("welfare").replace("；", "\n"));
		recommentJob.setPromotion_chance(array.getString("promotion_chance"));
		recommentJob.setAttention_matters(array.getString("attention_matters"));
		recommentJob.setFoodandsleep(array.getString("other_requirements").replace("\\n", "\n"));
		// Requires the address key. An empty array skips this block, and job_add is never set.
		if (array.getJSONArray("address").length()!=0) {
			JSONArray add=array.getJSONArray("address");
			for (int i = 0; i < add.length(); i++) {
				AddressClass address=new AddressClass();
				JSONObject obj=add.getJSONObject(i);
				address.setAddress(obj.getString("address"));
				// Both the id and the company id of each address take the job's job_id.
				address.setId(array.getString("job_id"));
				address.setSdistrict(obj.getString("province"));
				// lng and lat become text through String.valueOf, so 116.4 is stored as "116.4".
				// getDouble also accepts numeric strings.
				address.setMap_x(new StringBuilder(String.valueOf(obj.getDouble("lng"))).toString());
				address.setMap_y(new StringBuilder(String.valueOf(obj.getDouble("lat"))).toString());
				address.setCompany_id(array.getString("job_id"));
				list_add.add(address);
				
			}
			recommentJob.setJob_add(list_add);
			list_add.clear();
			Log.i("TAG",new StringBuilder(String.valueOf(recommentJob.getJob_add().size())).toString());
		}
		// The counters are kept as the text getString returns; a JSON number 5 is stored as "5".
		recommentJob.setApply_num(new StringBuilder(String.valueOf(array.getString("apply_num"))).toString());
		recommentJob.setReply_num(new StringBuilder(String.valueOf(array.getString("reply_num"))).toString());
		recommentJob.setIs_hot(new StringBuilder(String.valueOf(array.getString("is_hot"))).toString());
		recommentJob.setIs_new(new StringBuilder(String.valueOf(array.getString("is_new"))).toString());
		recommentJob.setIs_good(new StringBuilder(String.valueOf(array.getString("is_good"))).toString());
		recommentJob.setStars(new StringBuilder(String.valueOf(array.getString("stars"))).toString());
		
		recommentJob.setPraise_num(new StringBuilder(String.valueOf(array.getString("praise_num"))).toString());
		recommentJob.setClick(new StringBuilder(String.valueOf(array.getString("click"))).toString());
		// The "comment" key is read here as text and again below as an array. getString on an
		// array returns its JSON text.
		recommentJob.setComment(new StringBuilder(String.valueOf(array.getString("comment"))).toString());
		recommentJob.setJob_nature_cn(array.getString("nature_cn"));
		List<Impression> listIm=new ArrayList<Impression>();
		// A missing impression array or a bad entry stops reading silently. The list keeps the
		// entries parsed so far and the job is still built.
		try {
			JSONArray ima=array.getJSONArray("impression");
			for (int i = 0; i < ima.length(); i++) {
				Impression im=new Impression();
				im.setId(ima.getJSONObject(i).getString("id"));
				im.setCompany_id(ima.getJSONObject(i).getString("company_id"));
				im.setMessage(ima.getJSONObject(i).getString("message"));
				im.setPraise(ima.getJSONObject(i).getString("praise"));
				listIm.add(im);
				
			}
		} catch (Exception e) {
		
		}
		recommentJob.setImpression(listIm);
		List<String> photos=new ArrayList<String>();
		try {
			// Collects each photo's url. A missing photo key leaves the list empty.
			for (int i = 0; i < array.getJSONArray("photo").length(); i++) {
				photos.add(array.getJSONArray("photo").getJSONObject(i).getString("url"));
				
				
			}
		}catch (Exception e) {
			
		}
		
		
		recommentJob.setPhoto(photos);
		List<Apply> listApply=new ArrayList<Apply>();
		try {
			// Comment entries become Apply objects. A failure keeps the earlier entries and does
			// not affect the rest of the job.
			JSONArray commentArray=array.getJSONArray("comment");
			for (int i = 0; i <commentArray.length(); i++) {
				Apply apply=new Apply();
				apply.setCompany_id(commentArray.getJSONObject(i).getString("company_id"));
				apply.setContent(commentArray.getJSONObject(i).getString("content"));
				apply.setIcon(commentArray.getJSONObject(i).getString("icon"));
				apply.setRemark_num(commentArray.getJSONObject(i).getString("remark_num"));
				apply.setReply_num(commentArray.getJSONObject(i).getString("reply_num"));
				listApply.add(apply);
				
			}
		} catch (Exception e) {
		}
		recommentJob.setApply(listApply);
		Phone_data phone_data=new Phone_data();
		// phone_data is required. If it is missing, impressions, photos and comments are already
		// set but phone_data stays unset.
		phone_data.setLicense_status(array.getJSONObject("phone_data").getString("license_status"));
		phone_data.setPhone(array.getJSONObject("phone_data").getString("phone"));
		phone_data.setPhone_show(array.getJSONObject("phone_data").getString("phone_show"));
		phone_data.setTelephone(array.getJSONObject("phone_data").getString("telephone"));
		phone_data.setTelephone_show(array.getJSONObject("phone_data").getString("telephone_show"));
		recommentJob.setPhone_data(phone_data);
	
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	// Returned even after a JSONException, filled up to the first missing required key.
	return recommentJob;
		
	}

}
