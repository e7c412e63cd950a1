/*
 * Ships a prebuilt chat database as a raw resource and copies it into the app's data directory the
 * first time it is opened. The SQLiteDatabase opened there is kept in a field, so openDatabase()
 * has to run before closeDatabase has anything to close.
 */
package com.bralazo.job.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.example.job_search_scd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBChatManager {
	private Context mContext;
	private SQLiteDatabase database;
	public static final String DB_CHAT="chat_history_new.db";
	private final int BUFFER_SIZE = 400000;
	private static final String PACKAGE_NAME = "com.example.job_search_scd";
	public static final String DB_PATH = "/data"+ Environment.getDataDirectory().getAbsolutePath()+"/"+PACKAGE_NAME;
	
	public DBChatManager(Context context){
		this.mContext = context;
	}
	
	public void openDatabase()   {
		this.database = this.openDatabase((DB_PATH + "/" + DB_CHAT));

	}
	
	/*
	 * 该函数是在第一次创建的时候执行，实际上是对导入数据库的一个复制 
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		File file = new File(dbfile);
		// The copy and open happen only when the file is missing; if it already exists, the
		// current field value is returned unchanged.
		if (!file.exists()) {
			//导入应用中已有的数据库
			InputStream is = this.mContext.getResources().openRawResource(R.raw.chat_new);
			//数据库的目的地
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop, and each write covers
				// only the count bytes actually read into the buffer.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
				return database;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return database;
	}

    //关闭数据库
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
