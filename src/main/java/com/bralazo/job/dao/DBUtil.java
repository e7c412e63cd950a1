/*
 * Inserts one row into a named table of the shared helper database, pairing each key with the
 * value at the same index, then closes the connection whether or not the insert worked.
 */
package com.bralazo.job.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bralazo.job.db.DBHelper;

public class DBUtil {
	 private static SQLiteDatabase db;
	 
	 public static void insertData(Context context, String key[], String value[], String table){
			    try{
			 		db = DBHelper.getInstance(context).getWritableDatabase();
			 		ContentValues values = new ContentValues();
			 		// The loop is bounded by value.length, so key needs at least as many entries
			 		// as value.
			 		for (int i = 0; i < value.length; i++) {
						values.put(key[i], value[i]);
					}
			 		long id = db.insert(table, null, values);
			 		Log.i("TAG", String.valueOf(id));
			 	}catch(Exception e){
			 		e.printStackTrace();
			 	}finally{   		
			 		closeDB();
			 	}
	 }  
	 private static void closeDB() {
			if (db != null) {
				db.close();
                db = null;
			}
	 }
	 
}
