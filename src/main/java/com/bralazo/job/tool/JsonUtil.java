/*
 * Turns server JSON into bean objects: an array of detail records into a list, and a user profile
 * reply into one Information object. jsonDetail keeps only the elements that carry every key it
 * reads. jsonInformation always returns an object, and fills placeholder values when the reply is
 * not a success, when the user is flagged as blacklisted, or when the JSON cannot be read.
 */
package com.bralazo.job.tool;

import com.bralazo.job.bean.Detail;
import com.bralazo.job.jpush.Information;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static List<Detail> jsonDetail(JSONArray jsondata) {
		List<Detail> listData = new ArrayList<Detail>();

		// Each element is parsed on its own. An element missing any of the seven keys throws
		// before listData.add, so it is skipped and the list can be shorter than the array.
		for (int i = 0; i < jsondata.length(); i++) {
			Detail detail = new Detail();
			try {
				detail.setContent(jsondata.getJSONObject(i).getString("content"));
				detail.setCtime(jsondata.getJSONObject(i).getString("ctime"));
				detail.setIcon(jsondata.getJSONObject(i).getString("icon"));						
				detail.setJob_id(jsondata.getJSONObject(i).getString("job_id"));
				detail.setNike_name(jsondata.getJSONObject(i).getString("nike_name"));
				detail.setType(jsondata.getJSONObject(i).getString("type"));
				detail.setUid(jsondata.getJSONObject(i).getString("uid"));
				listData.add(detail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listData;
	}
	
	public static Information jsonInformation(String jsondata){
		Information information = new Information();
		try {
			// Expects {"success": ..., "data": {...}}. A string that is not a JSON object throws
			// here and falls through to the catch defaults.
			JSONObject json_jobinfo =new JSONObject(jsondata);
			String success=json_jobinfo.getString("success");
			if(success.trim().equals("true")){
				JSONObject data_jobinfo=json_jobinfo.getJSONObject("data");
				// Set before the blacklist check, so it keeps the server's value in both branches
				// below.
				information.setIs_privacy_gambit(data_jobinfo.getString("is_privacy_gambit"));
				// The blacklist flag is read from an object nested one level deeper
				// (data.data.is_blacklist), while the profile fields come from data itself. Only
				// the exact string "false" fills in the profile.
				if(data_jobinfo.getJSONObject("data").getString("is_blacklist").equals("false")){
					information.setAge(data_jobinfo.getString("age"));
					information.setBlood_type(data_jobinfo.getString("blood_type"));
					information.setConstellation(data_jobinfo.getString("constellation"));
					information.setGender(data_jobinfo.getString("gender"));
					information.setNative_city(data_jobinfo.getString("native_city"));
					information.setNative_provice(data_jobinfo.getString("native_provice"));
					information.setNike_name(data_jobinfo.getString("nike_name"));
					information.setSignature(data_jobinfo.getString("signature"));
					information.setUid(data_jobinfo.getString("uid"));
					information.setAvatar(data_jobinfo.getString("avatar"));
					information.setIs_blacklist(data_jobinfo.getJSONObject("data").getString("is_blacklist"));
					information.setLive_city(data_jobinfo.getString("live_city"));
					information.setLive_province(data_jobinfo.getString("live_province"));
				}
				else{
					// A blacklisted user gets blank fields with gender "1" and is_blacklist
					// "true".
					information.setAge("");
					information.setBlood_type("");
					information.setConstellation("");
					information.setGender("1");
					information.setLive_city("");
					information.setLive_province("");
					information.setNative_city("");
					information.setNative_provice("");
					information.setNike_name("");
					information.setSignature("");
					information.setUid("");
					information.setIs_blacklist("true");
					information.setAvatar("");
				}
			}
			else{
				// A non-success reply gets the same blanks as the catch below: is_blacklist is
				// "false" and is_privacy_gambit is never set.
				information.setAge("");
				information.setBlood_type("");
				information.setConstellation("");
				information.setGender("1");
				information.setLive_city("");
				information.setLive_province("");
				information.setNative_city("");
				information.setNative_provice("");
				information.setNike_name("");
				information.setSignature("");
				information.setUid("");
				information.setIs_blacklist("false");
				information.setAvatar("");
			}
		}catch (JSONException e) {
			// A missing key in the success path also lands here. It overwrites every field except
			// is_privacy_gambit, which may already hold the server's value.
			e.printStackTrace();
			information.setAge("");
			information.setBlood_type("");
			information.setConstellation("");
			information.setGender("1");
			information.setLive_city("");
			information.setLive_province("");
			information.setNative_city("");
			information.setNative_provice("");
			information.setNike_name("");
			information.setSignature("");
			information.setUid("");
			information.setIs_blacklist("false");
			information.setAvatar("");
		}
		
		return information;
	}
}
