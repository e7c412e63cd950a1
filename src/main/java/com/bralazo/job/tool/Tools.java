/*
 * Static networking and parsing helpers. sendHttpGet and the two POST senders return the whole
 * response body as bytes, or null when the status is not accepted, and release the connection in
 * finally. read drains a stream into memory. getRecommentJobs chains a GET with
 * parseRecommentJobs, which builds JobPositionBean objects using getArray, getComment and getPhoto
 * for nested arrays. The class also formats Unix-second timestamps and computes lowercase hex MD5
 * digests.
 */
package com.bralazo.job.tool;

import android.util.Log;

import com.bralazo.job.bean.CommentBean;
import com.bralazo.job.bean.JobPositionBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	public static byte[] sendHttpGet(String path, Map<String, String> map)
			throws Exception {
		StringBuffer stringBuffer = new StringBuffer(path);
		if (map != null) {
			stringBuffer.append("?");
			for (Map.Entry<String, String> param : map.entrySet()) {
				stringBuffer.append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append("=");
				stringBuffer.append(
						URLEncoder.encode(param.getValue(), "UTF-8")).append(
						"&");
			}
			// Removes the trailing '&', so {a=1} gives "path?a=1". With an empty non-null map this
			// removes the lone '?' instead, leaving the bare path.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		Log.i("GET请求的路径是：", "" + stringBuffer);
		URL url = new URL(stringBuffer.toString()); // 拼URL地址
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
		// Only a 50-second read timeout is set. A status other than 200 returns null rather than
		// throwing.
		conn.setReadTimeout(50 * 1000);
		conn.setRequestMethod("GET");
		byte[] data = null;
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			data = read(inputStream);
		}
		return data;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream inputStream) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1 KB chunks until read returns -1 at end of stream, then closes the input
		// stream itself, so callers need not close it.
		while ((len = inputStream.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
		inputStream.close();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
		output.close();
		return output.toByteArray();
	}

	public static byte[] sendHttpPost(String path, Map<String, String> map)
			throws Exception {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A null or empty map posts an empty form body.
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		Log.i("工作", "" + map);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		HttpPost httpost = new HttpPost(path);
		httpost.setEntity(entity);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
		Log.i("post请求", path + "");
		HttpResponse response = client.execute(httpost);
		Log.i("返回码是", "=========" + response.getStatusLine().getStatusCode());
		Log.i("状态", response.getStatusLine().getReasonPhrase());
		byte[] data = null;
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream inputStream = response.getEntity().getContent();
			data = read(inputStream);
		}
		return data;
		} finally {
			// Each call builds its own client, and shutting down its connection manager releases
			// its connections, so nothing is reused across calls.
			client.getConnectionManager().shutdown();
		}
	}

	public static byte[] sendHttpPost2(String path, Map<String, String> map)
			throws Exception {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		HttpPost httpost = new HttpPost(path);
		httpost.setEntity(entity);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
		Log.i("post请求", path + "");
		HttpResponse response = client.execute(httpost);
		Log.i("返回码是", "=========" + response.getStatusLine().getStatusCode());
		byte[] data = null;
		// Unlike sendHttpPost, this also returns a 403 body so callers can read the server's error
		// payload. The return value alone does not tell 200 from 403.
		if(response.getStatusLine().getStatusCode() == 200){
			InputStream inputStream = response.getEntity().getContent();
			data = read(inputStream);
		}else if(response.getStatusLine().getStatusCode() == 403){
			InputStream inputStream = response.getEntity().getContent();
			data = read(inputStream);
		}
		return data;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		// 例如：cc_time=1291778220

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
		// 这个是你要转成后的时间的格式
		if (cc_time != null) {
			// Throws NumberFormatException for non-numeric input. Seconds are scaled to
			// milliseconds and formatted as yyyy-MM-dd-HH in the device time zone; null input
			// returns null.
			long lcc_time = Long.valueOf(cc_time);
			re_StrTime = sdf.format(new Date(lcc_time * 1000L));
			// 此处若要时分秒的话需要乘以1000
		}
		return re_StrTime;
	}

	public static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        digest.update(s.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(
	                messageDigest.length*2);
	        for (byte b : messageDigest) {
	            // b&0xFF turns a signed byte such as -1 into 255 ("ff"). Values below 0x10 get a
	            // leading zero, so every byte yields two digits and the digest is always 32
	            // characters.
	            if((b&0xFF)<0x10) {
	                hexString.append("0");
	            }
	            hexString.append(Integer.toHexString(b&0xFF));
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        // Both checked exceptions are rethrown unchecked; every Java platform is required to
	        // support MD5 and UTF-8.
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}
	
	/**
	 * 请求推荐工作
	 * @param path
	 * @param map
	 * @param type 当type=3时需要解析  daizhao_id
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getRecommentJobs(String path,Map<String,String> map, int type)throws Exception{
		// A null body from a non-200 reply becomes an empty job list rather than an error. JSON
		// errors propagate to the caller.
		byte[] b = Tools.sendHttpGet(path,map);
		return parseRecommentJobs(b, type);
	}
	
	public static List<String> getArray(JSONArray array){
		List<String> list = new ArrayList<String>();
		try {
			// One try wraps the whole loop, so a bad element stops the copy and returns only the
			// strings read before it.
			for(int i=0;i<array.length();i++){
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Map<String,String>> getPhoto(JSONArray array){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(int i=0;i<array.length();i++){
			// The try is per element, so an element lacking "url" or "title" is skipped and later
			// elements are still read.
			try {
				JSONObject object = array.getJSONObject(i);
				Map<String,String> map = new HashMap<String,String>();
				map.put("url", object.getString("url"));
				map.put("title", object.getString("title"));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static List<CommentBean> getComment(JSONArray array){
		List<CommentBean> list = new ArrayList<CommentBean>();
		for(int i=0;i<array.length();i++){
			try {
				JSONObject object = array.getJSONObject(i);
				CommentBean comment = new CommentBean();
				comment.uid = object.getString("uid");
				comment.icon = object.getString("icon");
				comment.content = object.getString("content");
				// remark_num is read as an int and kept as a string, as in "" + 5 giving "5".
				comment.remark_num = "" + object.getInt("remark_num");
				list.add(comment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	private static Map<String,Object> parseRecommentJobs(byte[] b, int type)throws Exception{
		Map<String,Object> map = new HashMap<String, Object>();
		List<JobPositionBean> jobList = new ArrayList<JobPositionBean>();
		// Every path puts "jobposition", so callers can always read it as a List<JobPositionBean>.
		// The list is empty when the body is null or success is not "true".
		if(b != null){
			String str = new String(b,"UTF-8");
			JSONObject json = new JSONObject(str);
			String code = json.getString("success");
			if(code.trim().equals("true")){
				JSONArray jsona = json.getJSONArray("data");
				// There is no per-element catch here: a missing key in any job aborts the whole
				// parse and throws to the caller.
				for(int i=0; i<jsona.length(); i++){
					JSONObject object = jsona.getJSONObject(i);
					JobPositionBean jp = new JobPositionBean();
					// daizhao_id is required only when type is 3; other types leave it unset.
					if(type == 3){
						jp.daizhao_id = object.getString("daizhao_id");
					}
					jp.job_id = ""+object.getInt("job_id");
					jp.job_name = object.getString("job_name");
					jp.company_id = object.getInt("company_id");
					jp.company_name = object.getString("company_name");
					jp.alias_name = object.getString("alias_name");
					jp.salary = object.getString("salary");
					jp.tag = getArray(object.getJSONArray("tag"));
					jp.view_num = object.getInt("view_num");
					jp.is_recommend = object.getString("is_recommend");
					jp.is_emergency = object.getString("is_emergency");
					jp.is_new = object.getString("is_new");
					jp.is_hot = object.getString("is_hot");
					jp.is_good = object.getString("is_good");
					jp.praise_num = object.getInt("praise_num");
					jp.reply_num = object.getInt("reply_num");
					jp.refreshtime = object.getString("refreshtime");
					jp.city_id = object.getInt("city_id");
					jp.comment = getComment(object.getJSONArray("comment"));
					jp.audit = ""+object.getInt("audit");
					// Each yx element becomes a map holding its "message" and "praise" strings.
					JSONArray yx_array = object.getJSONArray("yx");
					List<Map<String,String>> yx_list = new ArrayList<Map<String,String>>();
					for(int j=0;j<yx_array.length();j++){
						JSONObject yx_object = yx_array.getJSONObject(j);
						Map<String,String> yx_map = new HashMap<String, String>();
						yx_map.put("message", yx_object.getString("message"));
						yx_map.put("praise", yx_object.getString("praise"));
						yx_list.add(yx_map);
					}
					jp.yx =  yx_list;
					jp.photo = getPhoto(object.getJSONArray("photo"));
					jobList.add(jp);
				}
				map.put("jobposition", jobList);
			}else{
				map.put("jobposition", jobList);
			}
		}else{
			map.put("jobposition", jobList);
		}
		return map;
	}
}
