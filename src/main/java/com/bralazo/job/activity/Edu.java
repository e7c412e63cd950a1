/*
 * Education picker that lists options from a local SQLite database and returns the chosen option's
 * name and id to the caller. The "edu_type" extra picks the job education rows when present and
 * the resume education rows otherwise. getEducationData returns the names in sort order and fills
 * EducationData with the matching ids, so a tapped position indexes both. The database is opened
 * in onCreate and closed in onStop.
 */
package com.bralazo.job.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.SpecialList;
import com.bralazo.job.db.DataBaseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 学历选择
 * 
 */
public class Edu extends Activity {

	private ListView listView;
	private String[] strings = null;
	Intent intent;
	Handler handler = null;
	ImageView top_back;
	TextView top_title;
	private int resultCode = 3;
	private SQLiteDatabase database = null;
	/**
	 * Ids in the same order as the names from the last getEducationData call; each call replaces
	 * the array.
	 */
	String EducationData[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appse2);
		database = SQLiteDatabase.openOrCreateDatabase(
				DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
		top_back = (ImageView) findViewById(R.id.ib_back);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		listView = (ListView) findViewById(R.id.apps_list);
		top_title.setText("学历");
		top_back.setVisibility(View.VISIBLE);
		ArrayList<String> data = null;

		// Type 0 reads the rows under 'job_edu'; type 1 reads the rows under 'resume_edu'.
		if (getIntent().getStringExtra("edu_type") != null) {
			data = getEducationData(0);
		} else {
			data = getEducationData(1);
		}

		int nums = data.size();
		// strings keeps the names by position for the click handler.
		strings = data.toArray(new String[nums]);
		for (int i = 0; i < nums; i++) {
			strings[i] = data.get(i);
		}

		// Querying again rebuilds EducationData from the same ordered rows, so the ids still line
		// up with strings.
		if (getIntent().getStringExtra("edu_type") != null) {
			SpecialList list = new SpecialList(Edu.this,
					R.layout.choose_list_item, getEducationData(0));
			listView.setAdapter(list);
		} else {
			SpecialList list = new SpecialList(Edu.this,
					R.layout.choose_list_item, getEducationData(1));
			listView.setAdapter(list);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int postion = arg2;
				// The position indexes both strings and EducationData because both come from the
				// same sort_id-ordered query.
				String name = strings[postion];
				intent = new Intent();
				intent.putExtra("edu_name", name);

				intent.putExtra("edu_id",
						new StringBuilder(String
								.valueOf(EducationData[postion])).toString());
				// -1 is Activity.RESULT_OK; the caller receives edu_name and edu_id.
				setResult(-1, intent);

				Edu.this.finish();
			}
		});


		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Edu.this.finish();
			}
		});
	}

	/**
	 * Type 0 selects parent 'job_edu' and any other value selects 'resume_edu'. It adds each row's
	 * foodname to the returned list and stores its foodid in EducationData at the same index. No
	 * rows give an empty list and a zero-length array.
	 */
	public ArrayList<String> getEducationData(int type) {
		ArrayList<String> string = new ArrayList<String>();
		Cursor cursor = null;

		if (type == 0) {
			String sql = "SELECT * FROM food WHERE parent = 'job_edu' ORDER BY sort_id asc";
			cursor = database.rawQuery(sql, null);
			EducationData = new String[cursor.getCount()];
			for (int j = 0; j < cursor.getCount(); j++) {
				cursor.moveToPosition(j);
				string.add(cursor
						.getString(cursor.getColumnIndex("foodname")));
				EducationData[j] = cursor.getString(cursor
						.getColumnIndex("foodid"));
			}
		} else {
			String sql = "SELECT * FROM food WHERE parent = 'resume_edu' ORDER BY sort_id asc";
			cursor = database.rawQuery(sql, null);
			EducationData = new String[cursor.getCount()];
			for (int j = 0; j < cursor.getCount(); j++) {
				cursor.moveToPosition(j);
				string.add(cursor
						.getString(cursor.getColumnIndex("foodname")));
				EducationData[j] = cursor.getString(cursor
						.getColumnIndex("foodid"));
			}
		}
		cursor.close();
		return string;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(Edu.this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(Edu.this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the database that onCreate opened.
		database.close();
	}
}
