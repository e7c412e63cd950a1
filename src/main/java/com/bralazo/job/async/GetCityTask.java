/*
 * Downloads the area list from the config/area endpoint on a worker thread, then writes it into
 * the bundled SQLite database on the UI thread. The request is signed with md5 over the uid read
 * from the "isfist" preferences. A failed request leaves the result null, and onPostExecute then
 * does nothing. All inserts run in one transaction, and the "city_is_ready" flag in the same
 * preferences is set only after that transaction is marked successful.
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

public class GetCityTask extends AsyncTask<Void, Void, byte[]> {    

	private Context context; 
	private SQLiteDatabase database = null;
    
	public GetCityTask(Context context){
        this.context = context;	 
	}
	
	@Override
	protected byte[] doInBackground(Void... params) {	
		// 接口
		String path = Constant.URL.HOST1 + "config/area";
		// 参数
    	Map<String, String> map = new HashMap<String, String>();
		// getUid returns an empty string when no uid is stored, so the request is still sent, and
		// it is signed over text starting "uid=|".
		map.put("uid",getUid());
		// 签名
		map.put("sign",md5("uid="+getUid()+"|YOUR_SIGN_SECRET"));
		
		byte[] result = null;
    	try {			
			// 发送数据
    		result = Tools.sendHttpGet(path, map);						
		} catch (Exception e) {
			// Any failure is only logged and leaves result null, which onPostExecute treats as
			// nothing to store.
			e.printStackTrace();			
		} 
		
		return result;
	}

	@Override
	protected void onPostExecute(byte[] result) {

		super.onPostExecute(result);		
		if (result != null) {			
			try {
				//复制assets数据库到data/data/包名/database/
				DataBaseUtil dbBase = new DataBaseUtil(context);		
				// Runs before the open so the database file is already in place; if no file
				// existed there, openOrCreateDatabase would create an empty one.
				dbBase.copyPhoneSideOut();
				//打开数据库
				database = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);			
				//使用事务，插入速度快
				database.beginTransaction();		
				try {
					
					
					String json = new String(result,"utf-8");	
					JSONObject root = new JSONObject(json);
					
					// getString and getJSONArray throw JSONException when a key is missing. The
					// inner finally then ends the transaction without success, which rolls back
					// every row, and the catch below logs it.
					String success = root.getString("success");
					JSONArray dataArray  = root.getJSONArray("data");
											
					if(success.trim().equals("true")){
						// 省份
						for (int i = 0; i < dataArray.length(); i++) {							
							JSONObject personObject = dataArray.getJSONObject(i);
							String id = personObject.getString("id");
							String name = personObject.getString("name");
							String parentid = personObject.getString("parentid");
							String pinyin = personObject.getString("pinyin");
							// Only top-level entries become provinces. For example,
							// {id:"1",parentid:"0"} goes into province, while
							// {id:"35",parentid:"1"} is skipped in this pass.
							if(parentid.equals("0")){															
								//插入语句
								String sql = "REPLACE INTO province(id,parentid,name,pinyin) VALUES (?,?,?,?)";
								database.execSQL(sql, new Object[]{id, parentid, name, pinyin});
							}							
						}
					
						// 城市
						for (int i = 0; i < dataArray.length(); i++) {							
							// The second pass writes every entry, provinces included, to
							// province_city with its parentid, so that table holds the whole tree.
							JSONObject personObject = dataArray.getJSONObject(i);
							String id = personObject.getString("id");
							String name = personObject.getString("name");
							String parentid = personObject.getString("parentid");
							// The value is unused, but every entry must still carry a pinyin key;
							// a missing one throws and rolls back all rows.
							personObject.getString("pinyin");
								
							//插入语句
							String sql = "REPLACE INTO province_city(id,parentid,name) VALUES (?,?,?)";
							database.execSQL(sql, new Object[]{id, parentid, name});
										
						}
					}
					// Without this call, endTransaction in the finally rolls back. The ready flag
					// below is written only on this path.
					database.setTransactionSuccessful();
					SharedPreferences configPreferences_table = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = configPreferences_table.edit();
					editor.putString("city_is_ready", "true");
					editor.commit();
				} finally {
					database.endTransaction();							
				}
				database.close();
			} catch (JSONException e) {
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
	 * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex digits, padding each byte to
	 * two. A byte 0x0A gives "0a" because toHexString alone would give "a", and byte -1 masks to
	 * 255, giving "ff".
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
