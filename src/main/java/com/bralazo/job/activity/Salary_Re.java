/*
 * Lets the user pick a salary range from a local SQLite database and returns the choice to the
 * calling activity. With a mark_choose extra the list comes from the food table's expect_money
 * rows, otherwise from salary_detail. Each loader fills the shown names and the parallel salary_id
 * array together, and a click reads both at the same position, puts them in the result intent and
 * finishes.
 */
package com.bralazo.job.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.SpecialList;
import com.bralazo.job.db.DataBaseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Salary_Re extends Activity {
	private ListView listView;
	private String[] strings = null;
	private int resultCode = 1;
	ArrayList<String> arrayList;
	Intent intent;
	String[] salary_id;
	ImageView top_back;
	TextView top_title;
	Handler handler = null;
	private SQLiteDatabase database = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appse2);
		top_back = (ImageView) this.findViewById(R.id.ib_back);
		top_title = (TextView) this.findViewById(R.id.tv_title_bar);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_title.setText("薪资范围");
		String databasePath = DataBaseUtil.DATABASE_PATH + "/"
				+ DataBaseUtil.DBNAME;
		// Opened once at DataBaseUtil's path and name, then shared by both loaders through the
		// database field.
		database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

		listView = (ListView) findViewById(R.id.apps_list);
		if (getIntent().getStringExtra("mark_choose") != null) {
			arrayList = getJobNames2();
			listView.setAdapter(new SpecialList(this, R.layout.choose_list_item, getJobNames2()));
		} else {
			arrayList = getJobNames();
			listView.setAdapter(new SpecialList(this, R.layout.choose_list_item, getJobNames()));
		}
		int size = arrayList.size();
		// strings mirrors arrayList so the click handler can look up the name by list position.
		strings = arrayList.toArray(new String[size]);
		for (int i = 0; i < size; i++) {
			strings[i] = arrayList.get(i);
		}
		// 为ListView设置事件监听器
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes both strings and salary_id, which the chosen loader built
				// together; name and salary_name carry the same text.
				String s = strings[position];
				intent = new Intent();
				intent.putExtra("salary_name", s);
				intent.putExtra("name", s);
				if (getIntent().getStringExtra("mark_choose") != null) {
					intent.putExtra("salary_id", salary_id[position] + "");
				} else {
					intent.putExtra("salary_id", salary_id[position] + "");
					
				}
				// salary_type is the position as text, so the first entry, 不限, gives "0".
				intent.putExtra("salary_type", position+"");
				setResult(resultCode, intent);
				finish();
			}
		});
	}

	public ArrayList<String> getJobNames() {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "SELECT * FROM salary_detail";
		Cursor cursor = database.rawQuery(sql, null);
		// Sized to the row count with slot 0 written before the loop, so the query must return at
		// least one row. Index 0 is always 不限 with id "0", and each later index i takes cursor row
		// i: with 5 rows, ids 1 to 4 come from rows 1 to 4.
		salary_id = new String[cursor.getCount()];
		list.add("  不限");
		salary_id[0] = 0 + "";
		for (int i = 1; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			list.add("  "
					+ cursor.getString(cursor.getColumnIndex("salaryname")));
			salary_id[i] = (cursor.getString(cursor.getColumnIndex("salaryid")));
		}
		cursor.close();
		return list;
	}

	public ArrayList<String> getJobNames2() {
		ArrayList<String> list = new ArrayList<String>();
		// Same scheme as getJobNames, ordered by foodid ascending so row i and list index i follow
		// that order.
		String sql = "SELECT * FROM food WHERE parent = 'expect_money' ORDER BY foodid asc";
		Cursor cursor = database.rawQuery(sql, null);
		salary_id = new String[cursor.getCount()];
		list.add("  不限");
		salary_id[0] = 0 + "";
		for (int i = 1; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			list.add("  "
					+ cursor.getString(cursor.getColumnIndex("foodname")));
			salary_id[i] = (cursor.getString(cursor.getColumnIndex("foodid")));
		}
		cursor.close();
		return list;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		database.close();
	}
	/**
	 * 友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPageEnd, and each onResume call here is matched by
		// onPause.
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}
