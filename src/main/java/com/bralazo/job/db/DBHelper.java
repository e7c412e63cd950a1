/*
 * Defines the app's own SQLite database at version 1 through one lazily created SQLiteOpenHelper
 * per process. getInstance hands out that single instance, so callers such as DBUtil share one
 * helper.
 */
package com.bralazo.job.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	 private static final String DATABASE_NAME = "happyjob.db";
	 private static final int DATABASE_VERSION = 1;
     
	 private static DBHelper helper;  
	 
	  /**
	   * 构造方法,使用默认的数据库名称,和默认的db版本
	   */
	 public DBHelper(Context context) {  
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);  
	 }  
	 
	
	 @Override 
	 public void onCreate(SQLiteDatabase db) {  
		  // SQLiteOpenHelper runs this only when the database file is first created, and IF NOT
		  // EXISTS keeps a repeated run from failing. Every column is text, so ids and coordinates
		  // are stored as strings.
		  String sql="CREATE TABLE IF NOT EXISTS province(id varchar(20) PRIMARY KEY, parentid VARCHAR(20), name varchar(20), pinyin varchar(20), lat varchar(20), lng varchar(20))";
	 	  db.execSQL(sql);
	 	  sql="CREATE TABLE IF NOT EXISTS province_city(id varchar(20) PRIMARY KEY, parentid VARCHAR(20), name varchar(20), pinyin varchar(20), lat varchar(20), lng varchar(20))";
	 	  db.execSQL(sql);
	 	  sql="CREATE TABLE IF NOT EXISTS new_jobs(id varchar(20) PRIMARY KEY, parentid VARCHAR(20), name varchar(20), sort_id varchar(20))";
	 	  db.execSQL(sql);
	 	  sql = "CREATE TABLE IF NOT EXISTS food(foodid varchar(20) PRIMARY KEY, foodname VARCHAR(20), parent varchar(20), sort_id varchar(20))";
	 	  db.execSQL(sql);
	 	}

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	 }

	  /**
	   * 获得一个全局唯一的db管理类实例
	   */
	  public  static synchronized DBHelper getInstance(Context context) { 
		  // synchronized makes the null check and construction atomic, so concurrent first calls
		  // still create one helper; later calls ignore their context.
		  if (helper == null) {
			helper = new DBHelper(context);
		 }
		return helper;
	  }
}
