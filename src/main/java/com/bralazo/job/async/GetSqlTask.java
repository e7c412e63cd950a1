/*
 * Fetches the job configuration from config/jobs on a worker thread and loads it into the bundled
 * SQLite database on the UI thread. The request is signed from the uid in the "isfist"
 * preferences. The response's data object feeds two tables. Job categories and their children go
 * into new_jobs, and each of eight lookup lists goes into food, tagged by a parent string.
 * Everything runs in one transaction that is ended and closed in a finally, and the
 * "normal_is_ready" flag is set only once the transaction is marked successful.
 */
package com.bralazo.job.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.tool.Tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSqlTask extends AsyncTask<Void, Void, byte[]> {

	private Context context; 
	private SQLiteDatabase database = null;
	
	public GetSqlTask(Context context){
        this.context = context;	 
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		// 接口
		String path = Constant.URL.HOST1 + "config/jobs";
		// 参数
    	Map<String, String> map = new HashMap<String, String>();
		// An unset uid yields an empty string; the request is still sent and signed over it.
		map.put("uid",getUid());
		// 签名
		map.put("sign",md5("uid="+getUid()+"|YOUR_SIGN_SECRET"));
				
		byte[] result = null;
		try {
			// 发送数据
			result = Tools.sendHttpGet(path, map);						
		} catch (Exception e) {
			// Any exception is only logged, leaving result null so that onPostExecute skips all
			// database work.
			e.printStackTrace();			
		} 
		
		return result;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		
		super.onPostExecute(result);
				
		// A null result means the request failed, so nothing is copied, parsed or written.
		if (result != null) {
			
			try {
				//复制assets数据库到data/data/包名/database/
				DataBaseUtil dbBase = new DataBaseUtil(context);		
				// Must run before the open below so the database file exists at
				// DATABASE_PATH/DBNAME.
				dbBase.copyPhoneSideOut();
				// 分析JSON
				String json = new String(result,"utf-8");	
				JSONObject root = new JSONObject(json);
				
				// success and data are read before the database is opened. Malformed JSON or a
				// missing key here fails before any transaction begins.
				String success = root.getString("success");
				JSONObject data = root.getJSONObject("data");				
				//打开数据库
				database = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);			
				//使用事务，插入速度快
				database.beginTransaction();	
				try {					
					// 职位分类
					JSONArray jobCategory  = data.getJSONArray("job_category");					
					// Category rows are written whether or not success is "true"; only the food
					// sections below check that flag.
					for(int i=0;i<jobCategory.length();i++){
						
						JSONObject personObject = jobCategory.getJSONObject(i);
						
						// A top-level category's parentid is fixed by its position: indexes 0–6
						// get 1141, 7–14 get 1142, 15–18 get 1143, and 19 gets 1142 again. From
						// index 20 on no category row is written, though that category's children
						// still are. For example, i=16 lands under 1143.
						if(i<7){
							String sql = "REPLACE INTO new_jobs(id,parentid,name) VALUES "
									+ "(?,'1141',?)" ;
							database.execSQL(sql, new Object[]{personObject.getString("id"), personObject.getString("name")});
						}else if(i<15){
							String sql = "REPLACE INTO new_jobs(id,parentid,name) VALUES "
									+ "(?,'1142',?)" ;
							database.execSQL(sql, new Object[]{personObject.getString("id"), personObject.getString("name")});
						}else if(i<19){
							String sql = "REPLACE INTO new_jobs(id,parentid,name) VALUES "
									+ "(?,'1143',?)" ;
							database.execSQL(sql, new Object[]{personObject.getString("id"), personObject.getString("name")});
						}else if(i==19){
							String sql = "REPLACE INTO new_jobs(id,parentid,name) VALUES "
									+ "(?,'1142',?)" ;
							database.execSQL(sql, new Object[]{personObject.getString("id"), personObject.getString("name")});
						}
												
						// 子							
						JSONArray personObjectChild = personObject.getJSONArray("child");
						// Each child row points to its category through the category's own id and
						// takes the child's sort as sort_id. A category without a child array
						// throws JSONException and rolls back every insert.
						for(int j=0;j<personObjectChild.length();j++){							
							JSONObject personObjectChildren = personObjectChild.getJSONObject(j);
							String sql = "REPLACE INTO new_jobs(id,parentid,name,sort_id) VALUES "
									+ "(?,?,?,?)" ;
							database.execSQL(sql, new Object[]{personObjectChildren.getString("id"), personObject.getString("id"), personObjectChildren.getString("name"), personObjectChildren.getString("sort")});
							
						}
					}
					
					
					// 工作经验
					JSONArray job_experience  = data.getJSONArray("job_experience");
					// When success is not "true", the array is still fetched, so a missing key
					// throws, but nothing is inserted.
					if(success.trim().equals("true")){
						for (int i = 0; i < job_experience.length(); i++) {							
							JSONObject personObject = job_experience.getJSONObject(i);
							// Every food section maps id to foodid, name to foodname, the section
							// tag to parent, and sort to sort_id. In this section sort is required
							// on every item.
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "job_experience";
							String sort_id = personObject.getString("sort");				
	
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
										
					
					// 公司性质
					JSONObject data1 = root.getJSONObject("data");
					JSONArray company_nature  = data1.getJSONArray("company_nature");
					if(success.trim().equals("true")){
						for (int i = 0; i < company_nature.length(); i++) {							
							JSONObject personObject = company_nature.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "company_nature";
							String sort_id = personObject.getString("sort");
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
					
							
					
					// 公司规模
					JSONObject data2 = root.getJSONObject("data");
					// REPLACE overwrites a row whose key already exists, so rerunning the task
					// refreshes rows instead of failing on duplicates, provided the table has such
					// a key.
					JSONArray company_scale  = data2.getJSONArray("company_scale");
					if(success.trim().equals("true")){
						for (int i = 0; i < company_scale.length(); i++) {							
							JSONObject personObject = company_scale.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "company_scale";
							String sort_id = personObject.getString("sort");
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
										
					// 标签
					JSONObject data3 = root.getJSONObject("data");
					JSONArray job_tags  = data3.getJSONArray("job_tags");
					if(success.trim().equals("true")){
						for (int i = 0; i < job_tags.length(); i++) {							
							JSONObject personObject = job_tags.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "job_tags";
							String sort_id = personObject.getString("sort");
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
					
					
					// 学历要求
					JSONObject data4 = root.getJSONObject("data");
					JSONArray job_edu  = data4.getJSONArray("job_edu");
					if(success.trim().equals("true")){
						for (int i = 0; i < job_edu.length(); i++) {							
							JSONObject personObject = job_edu.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "job_edu";
							String sort_id = personObject.getString("sort");
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
					
					
					
					
					// 职位类型
					JSONObject data5 = root.getJSONObject("data");
					// As in the preceding sections, a missing id, name or sort throws and undoes
					// every row written so far, new_jobs included.
					JSONArray job_nature  = data5.getJSONArray("job_nature");
					if(success.trim().equals("true")){
						for (int i = 0; i < job_nature.length(); i++) {	
							
							JSONObject personObject = job_nature.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "job_nature";
							String sort_id = personObject.getString("sort");
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
					
					
					// 期望薪资
					JSONObject data6 = root.getJSONObject("data");
					JSONArray expect_money  = data6.getJSONArray("expect_money");
					if(success.trim().equals("true")){
						for (int i = 0; i < expect_money.length(); i++) {															
							JSONObject personObject = expect_money.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "expect_money";
							String sort_id = "0";
							// Unlike the sections above, sort is optional from here on and
							// defaults to "0".
							if(personObject.has("sort")){
								sort_id = personObject.getString("sort");
							}
							
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
					
					
					// 工作经验
					JSONObject data7 = root.getJSONObject("data");
					// The resume_exp array is stored under the parent tag "job_work_time", so
					// reads of this list must use that tag.
					JSONArray job_work_time  = data7.getJSONArray("resume_exp");					
					if(success.trim().equals("true")){
						for (int i = 0; i < job_work_time.length(); i++) {															
							JSONObject personObject = job_work_time.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "job_work_time";
							String sort_id = "0";
							if(personObject.has("sort")){
								sort_id = personObject.getString("sort");
							}
							
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
								
					
					// 学历
					JSONObject data10 = root.getJSONObject("data");
					// Education entries are tagged "resume_edu", separate from the "job_edu" rows
					// written earlier.
					JSONArray resume_edu  = data10.getJSONArray("resume_edu");
					if(success.trim().equals("true")){
						for (int i = 0; i < resume_edu.length(); i++) {															
							JSONObject personObject = resume_edu.getJSONObject(i);
							String foodid = personObject.getString("id");
							String foodname = personObject.getString("name");
							String parent = "resume_edu";
							String sort_id = "0";
							if(personObject.has("sort")){
								sort_id = personObject.getString("sort");
							}
							
							
							//插入语句
							String sql = "REPLACE INTO food(foodid,foodname,parent,sort_id) VALUES "
									+ "(?,?,?,?)";
							database.execSQL(sql, new Object[]{foodid, foodname, parent, sort_id});						
						}
					}
								
					
					
					// Marks the whole batch for commit. The ready flag below is set only when
					// every section above has parsed without throwing.
					database.setTransactionSuccessful();
					SharedPreferences configpreferences_table = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = configpreferences_table.edit();			
					editor.putString("normal_is_ready", "true");			
					// commit writes the flag synchronously, on the UI thread.
					editor.commit();
					
				} finally {
					// Ends the transaction before closing the connection. If anything in the try
					// threw, this rolls back, and the connection is still closed.
					database.endTransaction();
					if(database!=null){
						database.close();	
					}													
				}

				
				
			} catch (JSONException e) {
				// A parse or encoding failure is only logged, and normal_is_ready keeps its
				// previous value.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 

		}
				
		
	}
	
	private String getUid(){		
		SharedPreferences configpreferences_table = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String uid = configpreferences_table.getString("uid", "");			
		return uid;
	}
	
	
	/**
	 * Returns the MD5 digest as 32 lowercase hex digits; a digest byte of 0x05 becomes "05"
	 * through the leading-zero check.
	 */
	private String md5(String string) {
	    byte[] hash;
	    try {
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        if ((b & 0xFF) < 0x10) hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}
}
