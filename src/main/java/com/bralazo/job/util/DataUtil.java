/*
 * Static helpers for a job-listing client. They build a 42-cell, Monday-first month grid of
 * TimeBean days, queue image downloads while flagging each target path in SharedPreferences, and
 * read lookup tables (province_city, new_jobs, food) from one SQLite file into beans or id/name
 * maps. Each database method opens the file at DataBaseUtil.DATABASE_PATH/DBNAME itself and closes
 * its cursor and the database before returning, so no connection is shared between calls. getData
 * takes current_week in Calendar.DAY_OF_WEEK form, which getDateWeek returns, and relies on
 * monthTotal and isRunNian for month lengths. Some option lists are fixed in code, and the job and
 * position lists move a row named 其他 to the end.
 */
package com.bralazo.job.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.bean.PositionBean;
import com.bralazo.job.bean.TimeBean;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.tools.downloadpic.DownloadManager;
import com.bralazo.job.tools.downloadpic.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every member is static and the class keeps no fields, so each call works only from its
 * arguments, the database file and the preferences it is handed.
 */
public class DataUtil {

	/**
	 * 得到周几
	 */
	public static int getDateWeek(String eData) {
		// The pattern puts the month first, so a day-first string gives a different day or fails.
		// SimpleDateFormat is lenient by default, so a month of 13 rolls into the following year
		// instead of failing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date date = null;
		try {
			date = dateFormat.parse(eData);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. getData expects current_week in
		// this form.
		int week = cal.get(Calendar.DAY_OF_WEEK);
		return week;
	}

	 /**
	  * Builds the calendar page for the given day as one flat list, in grid order. It starts with
	  * the days before it in its Monday-first week, which may come from the previous month or
	  * year. Then come the day itself, the rest of its month, and leading days of the next month
	  * or two until there are 42 entries.
	  */
	 public static List<TimeBean> getData(int current_year, int current_month, int current_day, int current_week) {
	        // data1 holds the days before the given day plus the day itself, data2 the rest of its
	        // month, data3 the next month's days and data4 any days of the month after that.
	        List<TimeBean> data1 = new ArrayList<TimeBean>();
	        List<TimeBean> data2 = new ArrayList<TimeBean>();
	        List<TimeBean> data3 = new ArrayList<TimeBean>();
	        List<TimeBean> data4 = new ArrayList<TimeBean>();
	        
	        //计算当前天数之前有几天
	        int num = current_week == 1 ? 6 : current_week - 2;
	        //计算当前天数之前有几天是否跨月
	        if(current_month == 1){
	        	// num is the number of cells before the given day in its Monday-first row: week 4
	        	// (Wednesday) gives 2, week 2 (Monday) gives 0 and week 1 (Sunday) gives 6. If at
	        	// least num earlier days of this month exist, they fill those cells; otherwise the
	        	// previous month is borrowed from.
	        	if(current_day - 1 >= num){
	        		for(int i = num; i >= 1; i--){
	        			TimeBean temp = new TimeBean();
	        			temp.year=current_year;
	        			temp.month=current_month;
	        			temp.day = current_day - i;
	        			data1.add(temp);
	        		}
	        	}else{
	        		//计算出上个月差几天
	        		int x = num - (current_day - 1);
	        		// In January the missing x cells come from December of the previous year. For
	        		// day 2 on a Sunday, num is 6, x is 5, and December days 27 to 31 are added
	        		// before January 1.
	        		for(int f = x - 1; f >= 0; f--){
	        			TimeBean temp = new TimeBean();
	        			temp.year=current_year - 1;
	        			temp.month=12;
	        			temp.day = 31 - f;
	        			data1.add(temp);
	        		}
	        		//上月补了，本月补
	        		for(int i = current_day - 1; i >= 1; i--){
	        			TimeBean temp = new TimeBean();
	        			temp.year=current_year;
	        			temp.month=current_month;
	        			temp.day = current_day - i;
	        			data1.add(temp);
	        		}
	        	}
	        }else{
	        	// temp_month is the previous month. It is February only when the current month is
	        	// March, and then its length depends on the leap-year rule.
	        	int temp_month = current_month - 1;
	        	if(temp_month == 2){
	        		if(current_day-1 >= num){
	        			for(int i = num; i >= 1; i--){
		        			TimeBean temp = new TimeBean();
		        			temp.year=current_year;
		        			temp.month=current_month;
		        			temp.day = current_day - i;
		        			data1.add(temp);
		        		}
	        		}else{
		        		int f_num = 0;
		        		// February belongs to current_year here, because the current month is
		        		// March of that same year.
		        		if(isRunNian(current_year)){
		        			f_num = 29;
		        		}else{
		        			f_num = 28;
		        		}
		        		//计算出上个月差几天
		        		int x = num - (current_day - 1);
		        		for(int f = x - 1; f >= 0; f--){
		        			TimeBean temp = new TimeBean();
		        			temp.year=current_year;
		        			temp.month=2;
		        			temp.day = f_num - f;
		        			data1.add(temp);
		        		}
		        		//上月补了，本月补
		        		for(int i = current_day - 1; i >= 1; i--){
		        			TimeBean temp = new TimeBean();
		        			temp.year=current_year;
		        			temp.month=current_month;
		        			temp.day = current_day - i;
		        			data1.add(temp);
		        		}
	        		}
	        	}else{
	        		if(current_day-1 >= num){
	        			for(int i = num; i >= 1; i--){
		        			TimeBean temp = new TimeBean();
		        			temp.year=current_year;
		        			temp.month=current_month;
		        			temp.day = current_day - i;
		        			data1.add(temp);
		        		}
	        		}else{
	        			// Other previous months take their length from monthTotal. For month 5,
	        			// day 2, Sunday: x is 5 and tempx is 30, giving month 4 days 26 to 30,
	        			// then month 5 day 1.
	        			int tempx = monthTotal(current_month-1);
	        			int x = num - (current_day - 1);
	            		for(int f = x - 1; f >= 0; f--){
	            			TimeBean temp = new TimeBean();
	            			temp.year=current_year;
	            			temp.month=temp_month;
	            			temp.day = tempx - f;
	            			data1.add(temp);
	            		}
	            		//上月补了，本月补
	            		for(int i = current_day - 1; i >= 1; i--){
	            			TimeBean temp = new TimeBean();
	            			temp.year=current_year;
	            			temp.month=current_month;
	            			temp.day = current_day - i;
	            			data1.add(temp);
	            		}
	        		}
	        	}
	        }
	        //自己加上
	        TimeBean current_time = new TimeBean();
	        current_time.year=current_year;
	        current_time.month=current_month;
	        current_time.day= current_day;
	        // data1 now holds num + 1 entries, so the given day sits in column num of the first
	        // row.
	        data1.add(current_time);
	        //计算之后有几条
	        //---先算出本月是几月,2月的话考虑润年
	        int temp_num = 0;
	        // temp_num is the length of the current month, so data2 covers current_day + 1 through
	        // its last day and is empty on the last day.
	        if(current_month == 2){
	        	if(isRunNian(current_year)){
	        		temp_num = 29;
	        	}else{
	        		temp_num = 28;
	        	}
	        }else{
	        	temp_num = monthTotal(current_month);
	        }
	        //之后的天数是
	        for(int i = current_day + 1; i <= temp_num; i++){
	        	TimeBean temp = new TimeBean();
	        	temp.year=current_year;
	        	temp.month=current_month;
	        	temp.day= i;
	        	data2.add(temp);
	        }
	        //查看是否满数，不满数应该下月补齐
	        //预先计算下月是否正常,2月
	        int addx = 0;
	        // The next month is February only when the current month is January. addx is the
	        // number of cells already used. If the rest fits in February it is filled from
	        // February 1; otherwise all of February is added and March covers the remainder.
	        // January 31 on a Sunday uses 7 cells, leaving 35, which is more than 28, so March 1
	        // to 7 end the grid.
	        if(current_month + 1 == 2){
	        	int  month_total;
	        	if(isRunNian(current_year)){
	        		month_total = 29;
	        	}else{
	        		month_total = 28;
	        	}
	        	addx = data1.size() + data2.size();
	        	if(42 - addx<= month_total){
	    	        for(int i = 1; i <= 42 - addx; i++){
	    	        	TimeBean temp = new TimeBean();
	    	        	temp.year=current_year;
	    	        	temp.month=2;
	    	        	temp.day= i;
	    	        	data3.add(temp);
	    	        }
	        	}else{
	        		 for(int i = 1; i <= month_total; i++){
	    	        	TimeBean temp = new TimeBean();
	    	        	temp.year=current_year;
	    	        	temp.month=2;
	    	        	temp.day= i;
	    	        	data3.add(temp);
	    	        }
	        		 addx += data3.size();
	        		 for(int i = 1; i <= 42 - addx; i++){
	        			 TimeBean temp = new TimeBean();
	        			 temp.year=current_year;
	 	        		 temp.month=3;
	 	        		 temp.day= i;
	 	        		 data4.add(temp);
	 	        	}
	        	 }
	        }else if(current_month + 1 == 13){
	        	int temp_tep = 31;
	        	addx = data1.size() + data2.size();
	        	if((42 - addx) > temp_tep){
	        		for(int i = 1; i <= temp_tep; i++){
	        			TimeBean temp = new TimeBean();
	        			temp.year=current_year + 1;
	        			temp.month=1;
	        			temp.day= i;
	        			data3.add(temp);
	        		}
	        		addx += data3.size();
	        		for(int i = 1; i <= 42 - addx; i++){
	        			TimeBean temp = new TimeBean();
	        			temp.year=current_year + 1;
	        			temp.month=2;
	        			temp.day= i;
	        			data4.add(temp);
	        		}
	        	}else{
		        	for(int i = 1; i <= 42 - addx; i++){
		        		TimeBean temp = new TimeBean();
		        		temp.year=current_year + 1;
		        		temp.month=1;
		        		temp.day= i;
		        		data3.add(temp);
		        	}
	        	}
	        }else{
	        	//计算下月的天数
	        	int temp_tep = monthTotal(current_month+1);
	        	// Worked case for month 3, day 15, week 4: data1 is 13, 14, 15 (3 cells) and data2
	        	// is 16 to 31 (16 cells), so addx is 19. The remaining 23 cells fit in month 4's
	        	// 30 days, so data3 is days 1 to 23 of month 4.
	        	addx = data1.size() + data2.size();
	        	if((42 - addx) > temp_tep){
	        		//下月补不齐，还需再下一个月
	        		for(int i = 1; i <= temp_tep; i++){
	        			TimeBean temp = new TimeBean();
	        			temp.year=current_year;
	        			temp.month=current_month + 1;
	        			temp.day= i;
	        			data3.add(temp);
	        		}
	        		//第三月如果是1月了，数据应该更着改为下一年的
	        		addx += data3.size();
	        		// The month after next is January of the next year only when the current month
	        		// is 11.
	        		if(current_month+2 == 13){
	        			for(int i = 1; i <= 42 - addx; i++){
	        	        	TimeBean temp = new TimeBean();
	        	        	temp.year=current_year + 1;
	        	        	temp.month=1;
	        	        	temp.day= i;
	        	        	data4.add(temp);
	        	        }	
	        		}else{
	        			for(int i = 1; i <= 42 - addx; i++){
	        	        	TimeBean temp = new TimeBean();
	        	        	temp.year=current_year;
	        	        	temp.month=current_month + 2;
	        	        	temp.day= i;
	        	        	data4.add(temp);
	        	        }
	        		}
	        	}else{
	        		//下月即可补齐
	        		for(int i = 1; i <= 42 - addx; i++){
		        		TimeBean temp = new TimeBean();
		        		temp.year=current_year;
		        		temp.month=current_month + 1;
		        		temp.day= i;
		        		data3.add(temp);
		        	}
	        	}
	        }
	        // The four parts are joined in order, so the list reads row by row, seven entries per
	        // row.
	        List<TimeBean> allData = new ArrayList<TimeBean>();
	        for(TimeBean bean : data1){
	        	allData.add(bean);
	        }
	        for(TimeBean bean : data2){
	        	allData.add(bean);
	        }
	        for(TimeBean bean : data3){
	        	allData.add(bean);
	        }
	        for(TimeBean bean : data4){
	        	allData.add(bean);
	        }
	        return allData;
	    }

	    /**
	     * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for any other value, including 2
	     * and out-of-range numbers. getData routes February through isRunNian instead.
	     */
	    public static int monthTotal(int num){
	    	if(num == 1 || num == 3 || num == 5 || num == 7 || num == 8 || num == 10 || num == 12){
	    		return 31;
	    	}else{
	    		return 30;
	    	}
	    }

	    /**
	     * Gregorian leap-year rule: 8 gives true, 100 gives false (divisible by 100 but not by
	     * 400) and 400 gives true.
	     */
	    public static boolean isRunNian(int y){
	    	return ((y%4==0 && y%100!=0) || (y%100==0 && y%400==0));
	    }

	    
	    /**
	     * 下载图片
	     */
	    public static void downLoadPic(Context context,JSONArray bnt,JSONArray mid,JSONArray fmid,JSONArray foot,String target,SharedPreferences.Editor editorAll) throws JSONException{
	    	// For each of the four arrays, entry i has its "pic" URL queued for download to
	    	// target/<prefix>i, where the prefix is bnt, mid, fmid or foot for that array. A
	    	// missing "pic" raises JSONException and ends the method, and the entries before it
	    	// stay queued. A DbException from the queue is only logged, and the loop goes on.
	    	DownloadManager downloadManager = DownloadService.getDownloadManager(context);
	    	for(int i = 0; i < bnt.length(); i++){
	    		File file = new File(target+"/bnt"+i);
				// The old file is deleted first because resume is enabled below. A leftover file
				// at this path would otherwise be treated as a partial download and continued.
				file.delete();
				// The preference key is the full file path, so each file has its own "true" flag.
				// commit() writes it at once, entry by entry.
				editorAll.putString(target+"/bnt"+i, "true").commit();
				try {
					downloadManager.addNewDownload(bnt.getJSONObject(i).getString("pic"),
							"示例文件",
							target+ "/bnt"+i, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
							null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
	    	}
	    	// The same delete, flag and queue steps for the mid array, with files target/mid0,
	    	// target/mid1 and so on.
	    	for(int i = 0; i < mid.length(); i++){
	    		File file = new File(target+"/mid"+i);
				file.delete();
				editorAll.putString(target+"/mid"+i, "true").commit();
				try {
					downloadManager.addNewDownload(mid.getJSONObject(i).getString("pic"),
							"示例文件",
							target+ "/mid"+i, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
							null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
	    	}
	    	
	    	// The same steps for the fmid array, writing to target/fmid<i>.
	    	for(int i = 0; i < fmid.length(); i++){
	    		File file = new File(target+"/fmid"+i);
				file.delete();
				editorAll.putString(target+"/fmid"+i, "true").commit();
				try {
					downloadManager.addNewDownload(fmid.getJSONObject(i).getString("pic"),
							"示例文件",
							target+ "/fmid"+i, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
							null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
	    	}
	    	
	    	// The same steps for the foot array, writing to target/foot<i>.
	    	for(int i = 0; i < foot.length(); i++){
	    		File file = new File(target+"/foot"+i);
				file.delete();
				editorAll.putString(target+"/foot"+i, "true").commit();
				try {
					downloadManager.addNewDownload(foot.getJSONObject(i).getString("pic"),
							"示例文件",
							target+ "/foot"+i, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
							null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
	    	}
	    }
	    
	    
	    
		/**
		 * Replaces the area list kept in the city_areas preferences with the child rows of cityId
		 * from province_city, leaving out rows named 不限. The list is stored as city_areas_size
		 * plus indexed id_<n> and name_<n> pairs.
		 */
		public static void getDowntown(Context mContext, String cityId) {
			// 加载基础地址
			/** 获取得到当前数据库 **/
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
			Cursor cr = null;
			database.beginTransaction();
			try {
				String sql = "select * from province_city where parentid =? and name != '不限'";
				cr = database.rawQuery(sql, new String[] { cityId });
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			SharedPreferences sp = mContext.getSharedPreferences("city_areas",
					Context.MODE_PRIVATE);
			int size = sp.getInt("city_areas_size", 0);
			SharedPreferences.Editor editor = sp.edit();
			// The old pairs are removed first, using the old size. When the new list is shorter,
			// this leaves no stale id_<n>/name_<n> entries past the new city_areas_size.
			for (int i = 0; i < size; i++) {
				editor.remove("id_" + i);
				editor.remove("name_" + i);
			}
			// The count is taken from the cursor before reading, so readers can loop from 0 to
			// city_areas_size - 1 over the pairs written below.
			editor.putInt("city_areas_size", cr.getCount());
			int j = 0;
			while (cr.moveToNext()) {
				editor.putString("id_" + j, cr.getString(cr.getColumnIndex("id")));
				editor.putString("name_" + j,
						cr.getString(cr.getColumnIndex("name")));
				j++;
			}
			if (cr != null) {
				cr.close();
			}
			// All removals and new pairs are written in this one commit, after the cursor is
			// closed.
			editor.commit();
			database.close();
		}
		
		/**
		 * Returns a CityModel for the province_city row with this id. Each matching row is copied
		 * into the same object, so with several matches the last one wins. With no match, an
		 * unfilled CityModel is returned rather than null.
		 */
		public static CityModel getSingleCity(int id) {
			CityModel city=new CityModel();
			SQLiteDatabase database_city = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
			String sql = "select * from province_city where id =?";
			Cursor cursor = null;
			try {
				cursor = database_city.rawQuery(sql, new String[]{String.valueOf(id)});
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);//定位到cursor的第i条记录
					city.setCityName(cursor.getString(cursor.getColumnIndex("name")));
					city.setCItyProNum(cursor.getString(cursor.getColumnIndex("parentid")));
					city.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
				}
			} finally {
				if (cursor!=null) {
					cursor.close();
				}
			}
			if (database_city!=null) {
				database_city.close();
			}
			return city;
		}
		
		
		/**
		 * Lists the children of the parent id, skipping rows named 不限. The query has no ORDER BY,
		 * so the order is whatever SQLite returns.
		 */
		public static ArrayList<CityModel> getCity(String id) {
			SQLiteDatabase database_city = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
			String sql = "select * from province_city where parentid=? and name != '不限'";
			ArrayList<CityModel> names = new ArrayList<CityModel>();
			Cursor cursor = null;
			try {
				cursor = database_city.rawQuery(sql, new String[]{id});
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					CityModel cityModel = new CityModel();
					cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
					cityModel.setCItyProNum(cursor.getString(cursor.getColumnIndex("parentid")));
					cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
					names.add(cityModel);
				}
			} finally {
				if (cursor!=null) {
					cursor.close();
				}
			}
			if (database_city!=null) {
				database_city.close();
			}
			return names;
		}
		
		/**
		 * Top-level rows are those with parentid 0. Each becomes a CityModel with name, parent
		 * number and its own id.
		 */
		public static ArrayList<CityModel> getProvinces() {
			SQLiteDatabase database_city = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	String sql = "SELECT * FROM province_city WHERE parentid=0";
		   	ArrayList<CityModel> names = new ArrayList<CityModel>();
		   	Cursor cursor = null;
		   	try {
		   		cursor = database_city.rawQuery(sql, null);
			   	for(int i=0;i<cursor.getCount();i++){     
			   		cursor.moveToPosition(i);//定位到cursor的第i条记录
			   		CityModel cityModel = new CityModel();
			   		cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
			   		cityModel.setCItyProNum(cursor.getString(cursor.getColumnIndex("parentid")));
			   		cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			   		 names.add(cityModel);
			   	}
			} finally {
				if (cursor!=null) {
					cursor.close();
				}
			}
			
			if (database_city!=null) {
				database_city.close();
			}
			return names;
		  }
		
		/**
		 * 根据id获取job名字
		 */
		public static JobSortBean getSingleJob(int id){
			// Reads the first new_jobs row with this id straight after moveToNext. The id must
			// match a row for the column reads to succeed.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	Cursor c = null;
		   	JobSortBean job = new JobSortBean();
		   	try {
		   		c = db.rawQuery("select * from new_jobs where id=?", new String[]{String.valueOf(id)});
		   		c.moveToNext();
		   		job.id = c.getString(c.getColumnIndex("id"));
		   		job.name =  c.getString(c.getColumnIndex("name"));
		   		job.parentId=c.getString(c.getColumnIndex("parentid"));
		   	}finally{
		   		if(c != null){
		   			c.close();
		   		}
		   		// The database is closed in finally, so it is released even when reading the row
		   		// throws.
		   		db.close();
		   	}
		   	return job;
		}
		
		/**
		 * 获取项目分类
		 */
		public static List<JobSortBean> getJobSortData(int id){
			// Children of the given parent in new_jobs, in ascending sort_id order, leaving out
			// rows named 全部.
			List<JobSortBean> data = new ArrayList<JobSortBean>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	Cursor c = null;
		   	try {
		   		String sql = "select * from new_jobs where parentid=? and name != '全部' order by sort_id asc";
		   		c = db.rawQuery(sql, new String[]{String.valueOf(id)});
		   		while(c.moveToNext()){
		   			JobSortBean bean = new JobSortBean();
		   			bean.id = c.getString(c.getColumnIndex("id"));
		   			bean.name =  c.getString(c.getColumnIndex("name"));
		   			bean.parentId=c.getString(c.getColumnIndex("parentid"));
				   		data.add(bean);
		   		}
		   	} finally{
		   		if(c != null){
		   			c.close();
		   		}
			   	db.close();
		   	}
		   	return data;
	  }
		
		/**
		 * 获取项目分类
		 */
		public static List<JobSortBean> getJobSortData(){
			// Gathers the rows under three fixed parent ids. A row named 其他 is held aside instead
			// of added, and each later one replaces the earlier. After the loop, the one held is
			// appended as the final entry.
			List<JobSortBean> data = new ArrayList<JobSortBean>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	Cursor c = null;
		   	JobSortBean jobSortBean = null;
		   	try {
		   		String sql = "select * from new_jobs where parentid=? or parentid=? or parentid=?";
		   		c = db.rawQuery(sql, new String[]{"1141","1142","1143"});
		   		while(c.moveToNext()){
		   			if(c.getString(c.getColumnIndex("name")).equals("其他")){
		   				jobSortBean = new JobSortBean();
		   				jobSortBean.id = c.getString(c.getColumnIndex("id"));
		   				jobSortBean.name =  c.getString(c.getColumnIndex("name"));
		   				jobSortBean.parentId=c.getString(c.getColumnIndex("parentid"));
		   			}else{
		   				JobSortBean bean = new JobSortBean();
		   				bean.id = c.getString(c.getColumnIndex("id"));
		   				bean.name =  c.getString(c.getColumnIndex("name"));
		   				bean.parentId=c.getString(c.getColumnIndex("parentid"));
		   				data.add(bean);
		   			}
		   		}
		   	}finally{
		   		if(c != null){
		   			c.close();
		   		}
			   	db.close();
		   	}
		   	// Added only after the loop, so the 其他 entry ends the list no matter where the query
		   	// returned it.
		   	if (jobSortBean!=null) {
		   		data.add(jobSortBean);
			}
		   	return data;
	  }
		
		/**
		 * 根据id返回一条标签
		 */
		public static Map<String, String> getSingleTag(int id){
			// Looks up one food row by foodid and returns it under the keys id and name.
			// getSingleSalary and getSingleEdu run the same query. Only the first row is read, so
			// the id is expected to exist.
			Map<String, String> map = new HashMap<String,String>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
			Cursor c = null;
			try {
				c = db.rawQuery("select * from food where foodid=?", new String[]{String.valueOf(id)});
				c.moveToNext();
				map.put("id", c.getString(c.getColumnIndex("foodid")));
				map.put("name", c.getString(c.getColumnIndex("foodname")));
			} finally {
				if (c!=null) {
					c.close();
				}
				db.close();
			}
			return map;
		}
		
		/**
		 * 根据id返回一条薪资
		 */
		public static Map<String, String> getSingleSalary(int id){
			// The map keys are id and name, the same shape as the entries of getSalaryData, so a
			// result can be matched against that list by id.
			Map<String, String> map = new HashMap<String,String>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
			Cursor c = null;
			try {
				c = db.rawQuery("select * from food where foodid=? ", new String[]{String.valueOf(id)});
				c.moveToNext();
				map.put("id", c.getString(c.getColumnIndex("foodid")));
				map.put("name", c.getString(c.getColumnIndex("foodname")));
			} finally {
				if (c!=null) {
					c.close();
				}
				db.close();
			}
			return map;
		}

		/**
		 * Built in code, not read from the database. Each call returns a new list of new maps. The
		 * first entry, id "0", is the no-filter choice, and the rest follow in insertion order.
		 */
		public static List<Map<String, String>> getSalaryData(){
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String,String>();
			map.put("id", "0");
	   		map.put("name", "不限");
	   		data.add(map);
			Map<String, String> map1 = new HashMap<String,String>();
			map1.put("id", "61");
			map1.put("name", "面议");
			data.add(map1);
			Map<String, String> map2 = new HashMap<String,String>();
			map2.put("id", "62");
			map2.put("name", "2000以下");
			data.add(map2);
			Map<String, String> map3 = new HashMap<String,String>();
			map3.put("id", "63");
			map3.put("name", "2000-4000");
			data.add(map3);
			Map<String, String> map4 = new HashMap<String,String>();
			map4.put("id", "64");
			map4.put("name", "4000-6000");
			data.add(map4);
			Map<String, String> map5 = new HashMap<String,String>();
			map5.put("id", "65");
			map5.put("name", "6000-8000");
			data.add(map5);
			Map<String, String> map6 = new HashMap<String,String>();
			map6.put("id", "66");
			map6.put("name", "8000-10000");
			data.add(map6);
			Map<String, String> map7 = new HashMap<String,String>();
			map7.put("id", "67");
			map7.put("name", "10000以上");
			data.add(map7);
			return data;
		}
		
		/**
		 * Lists the new_jobs rows under one parent as PositionBeans. A row named 其他 is held back,
		 * and the last one held goes to the end of the list after the database is closed.
		 */
		public static ArrayList<PositionBean> getPositionData(String id) {
			SQLiteDatabase database_city = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
			String sql = "SELECT * FROM new_jobs WHERE parentid =?";
			ArrayList<PositionBean> names = new ArrayList<PositionBean>();
			Cursor cursor = database_city.rawQuery(sql, new String[]{String.valueOf(id)});
			PositionBean positionBean = null;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);// 定位到cursor的第i条记录
				if (cursor.getString(cursor.getColumnIndex("name")).equals("其他")) {
					positionBean = new PositionBean();
					positionBean.name = cursor.getString(cursor.getColumnIndex("name"));
					positionBean.parentId = cursor.getString(cursor.getColumnIndex("parentid"));
					positionBean.id = cursor.getString(cursor.getColumnIndex("id"));
				} else {
					PositionBean bean = new PositionBean();
					bean.name = cursor.getString(cursor.getColumnIndex("name"));
					bean.parentId = cursor.getString(cursor.getColumnIndex("parentid"));
					bean.id = cursor.getString(cursor.getColumnIndex("id"));
					names.add(bean);
				}
			}
			if (cursor!=null) {
				cursor.close();
			}
			database_city.close();
			if (positionBean != null) {
				names.add(positionBean);
			}
			return names;
		}
		
		/**
		 * Rows of food whose parent is job_tags, in ascending sort_id order, mapped from foodid
		 * and foodname to the keys id and name.
		 */
		public static List<Map<String, String>> getWealData(){
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	Cursor cursor = db.rawQuery("SELECT * FROM food WHERE parent = 'job_tags' ORDER BY sort_id asc", null);
		   	for(int i = 0; i < cursor.getCount(); i++){
		   		Map<String, String> map = new HashMap<String,String>();
		   		cursor.moveToPosition(i);
		   		map.put("id", cursor.getString(cursor.getColumnIndex("foodid")));
		   		map.put("name", cursor.getString(cursor.getColumnIndex("foodname")));
		   		data.add(map);
		   	}
			if (cursor!=null) {
				cursor.close();
			}
		   	db.close();
		   	return data;
		}
		
		/**
		 * The same mapping for food rows whose parent is job_experience, in ascending sort_id
		 * order.
		 */
		public static List<Map<String, String>> getExData(){
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	Cursor cursor = db.rawQuery("SELECT * FROM food WHERE parent = 'job_experience' ORDER BY sort_id asc", null);
		   	for(int i = 0; i < cursor.getCount(); i++){
		   		Map<String, String> map = new HashMap<String,String>();
		   		cursor.moveToPosition(i);
		   		map.put("id", cursor.getString(cursor.getColumnIndex("foodid")));
		   		map.put("name", cursor.getString(cursor.getColumnIndex("foodname")));
		   		data.add(map);
		   	}
		   	if (cursor!=null) {
				cursor.close();
			}
		   	db.close();
		   	return data;
		}
		/**获取一条学历**/
		public static Map<String, String> getSingleEdu(int id){
			// The query does not filter on parent, so whichever food row has this foodid is
			// returned, whatever category it belongs to.
			Map<String, String> map = new HashMap<String,String>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
			Cursor c = null;
			try {
				c = db.rawQuery("select * from food where foodid=? ", new String[]{String.valueOf(id)});
				c.moveToNext();
				map.put("id", c.getString(c.getColumnIndex("foodid")));
				map.put("name", c.getString(c.getColumnIndex("foodname")));
			} finally {
				if (c!=null) {
					c.close();
				}
				db.close();
			}
			return map;
		}
		
		/**
		 * The same mapping for food rows whose parent is job_edu, in ascending sort_id order.
		 */
		public static List<Map<String, String>> getEduData(){
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,null);
		   	Cursor cursor = db.rawQuery("SELECT * FROM food WHERE parent = 'job_edu' ORDER BY sort_id asc", null);
		   	for(int i = 0; i < cursor.getCount(); i++){
		   		Map<String, String> map = new HashMap<String,String>();
		   		cursor.moveToPosition(i);
		   		map.put("id", cursor.getString(cursor.getColumnIndex("foodid")));
		   		map.put("name", cursor.getString(cursor.getColumnIndex("foodname")));
		   		data.add(map);
		   	}
		   	if (cursor!=null) {
				cursor.close();
			}
		   	db.close();
		   	return data;
		}
		
		/**
		 * 获取性别
		 */
		public static List<String> getSexData(){
			// A fixed list of three choices, with the no-filter choice 不限 first. Each call builds
			// a new list.
			List<String> data = new ArrayList<String>();
			data.add("不限");
			data.add("男");
			data.add("女");
			return data;
		}
}
