/*
 * Shows a two-level job category picker backed by a local SQLite database and reports the choice
 * through a static callback. listView1 holds the top-level categories from getJobType_FatherName.
 * Tapping 全部 reports "0" and "全部" for both levels and dismisses. Tapping another row fills and
 * shows listView2 with that category's children from getJobType_Fatherid. Tapping a child
 * dismisses and reports both levels. The fields job_big_id and job_big_name carry the first-level
 * choice over to the second list's handler. The database is opened in onCreate, reopened in
 * onStart if it was closed, and closed in onStop.
 */
package com.bralazo.job.xiangbandata;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobTypeDetailAdapter;
import com.bralazo.job.adapter.JobTypeDetailAdapter2;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.db.DataBaseUtil;

import java.io.File;
import java.util.ArrayList;

public class JobTypeDialog extends Dialog {
	private ListView listView1, listView2;
	/** 数据库操作 **/
	private SQLiteDatabase jobDetailDatabase = null;
	private final Context context;
	private int big_type, smail_type;

	/** 列表选中 **/
	public static int list_pos = 999;
	private View beforeview;
	private int pos;
	private JobTypeDetailAdapter2 adapterjobsecond;

	/**
	 * Static and shared by every instance; setTypeBack assigns it, and both list handlers call it,
	 * so it must be set before the dialog is shown.
	 */
	public static jobTypeBack typeBack;

	/** 父类名称 **/
	private String job_big_id, job_big_name;

	public JobTypeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JobTypeDialog(Context context, int theme, int big_type,
			int smail_type) {
		super(context, theme);
		this.context = context;
		this.big_type = big_type;
		this.smail_type = smail_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_choose_view_test2);
		listView1 = (ListView) findViewById(R.id.listView1);
		// Made visible only after a first-level row other than 全部 is tapped.
		listView2 = (ListView) findViewById(R.id.listView2);
		jobDetailDatabase = SQLiteDatabase.openOrCreateDatabase(
				DataBaseUtil.DATABASE_PATH + File.separator
						+ DataBaseUtil.DBNAME, null);
		ArrayList<CityModel> jobModels = getJobType_FatherName();
		final JobTypeDetailAdapter adapter = new JobTypeDetailAdapter(context,
				jobModels, 0);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				list_pos = position;
				adapter.notifyDataSetChanged();
				if (position == 0) {// when select the 全部
					// Both levels are reported as "0" and "全部" without opening the second list.
					typeBack.callback("0", "全部", "0", "全部");
					dismiss();
				} else {
					CityModel jobModel = (CityModel) adapter.getItem(position);
					// Kept in fields because listView2's handler reads them later to report the
					// first level next to the child.
					job_big_id = jobModel.getCityNum();
					job_big_name = jobModel.getCityName();
					// The query runs on each tap, so it needs the database open, which onStart
					// guarantees after the dialog is shown again.
					ArrayList<CityModel> jobSecond = getJobType_Fatherid(job_big_id);
					listView2.setVisibility(View.VISIBLE);
					// A new adapter replaces the previous one on each tap, and the second handler
					// reads items through this field.
					adapterjobsecond = new JobTypeDetailAdapter2(context,
							jobSecond, 1);
					listView2.setAdapter(adapterjobsecond);
				}
			}
		});
		
		// listView2 has items only after a first-level tap has set adapterjobsecond, so this
		// handler never runs before that.
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityModel jobModel = (CityModel) adapterjobsecond.getItem(position);
				String job_smail_id = jobModel.getCityNum();
				String job_smail_name = jobModel.getCityName();
				dismiss();
				typeBack.callback(job_big_id, job_big_name, job_smail_id,
						job_smail_name);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A dialog runs onCreate once, but onStart each time it is shown. For example, after show,
		// dismiss and show again, onStop has closed the database, and this reopens it before any
		// row can be tapped.
		if (!jobDetailDatabase.isOpen()) {
			jobDetailDatabase = SQLiteDatabase.openOrCreateDatabase(
					DataBaseUtil.DATABASE_PATH + File.separator
							+ DataBaseUtil.DBNAME, null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the open in onCreate and onStart. Both lists are queried only while the dialog is shown.
		jobDetailDatabase.close();
	}

	/**
	 * get father job type name from database
	 */
	private ArrayList<CityModel> getJobType_FatherName() {
		// Builds the first-level list: 全部 at index 0, rows under parentid 1141, rows under 1142
		// except 其他, rows under 1143, then a fixed 其他. For example, 2, 3 (one of them 其他) and 1
		// rows give 1 + 2 + 2 + 1 + 1 = 7 entries.
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		Cursor cursor = jobDetailDatabase
				.rawQuery(
						"SELECT * FROM new_jobs WHERE parentid = 1141", null);
		Cursor cursorSecond = jobDetailDatabase
				.rawQuery(
						"SELECT * FROM new_jobs WHERE parentid = 1142", null);
		Cursor cursorThird = jobDetailDatabase
				.rawQuery(
						"SELECT * FROM new_jobs WHERE parentid = 1143", null);
		int cnt = cursor.getCount();
		int cntSecond = cursorSecond.getCount();
		int cntThird = cursorThird.getCount();
		int i;
		// Its id "0" matches what the position-0 branch reports.
		CityModel allModel = new CityModel();//add 全部 model
		allModel.setCityName("全部");
		allModel.setCityNum("0");
		allModel.setNameSort("");
		names.add(allModel);
		for (i = 0; i < cnt; i++) {
			cursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor
					.getColumnIndex("name")));
			cityModel.setNameSort(cursor.getString(cursor
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor
					.getColumnIndex("id")));
			names.add(cityModel);
		}
		for (i = 0; i < cntSecond; i++) {
			cursorSecond.moveToPosition(i);
			// Skipped so that the single 其他 entry appended at the end is the only one shown.
			if(!cursorSecond.getString(cursorSecond.getColumnIndex("name")).equals("其他")){
				CityModel cityModel = new CityModel();
				cityModel.setCityName(cursorSecond.getString(cursorSecond
						.getColumnIndex("name")));
				cityModel.setNameSort(cursorSecond.getString(cursorSecond
						.getColumnIndex("parentid")));
				cityModel.setCityNum(cursorSecond.getString(cursorSecond
						.getColumnIndex("id")));
				names.add(cityModel);
			}
		}
		for (i = 0; i < cntThird; i++) {
			cursorThird.moveToPosition(i);
			
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursorThird.getString(cursorThird
					.getColumnIndex("name")));
			cityModel.setNameSort(cursorThird.getString(cursorThird
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cursorThird.getString(cursorThird
					.getColumnIndex("id")));
			names.add(cityModel);
		}
		cursor.close();
		cursorSecond.close();
		cursorThird.close();
		//add qita
		CityModel cityModel=new CityModel();
		cityModel.setCityName("其他");
		cityModel.setNameSort("1142");
		cityModel.setCityNum("238");
		names.add(cityModel);
		return names;
	}

	/** row index of the 其他 entry **/
	private int other;

	/**
	 * 
	 * get job type name from father id
	 */
	private ArrayList<CityModel> getJobType_Fatherid(String id) {
		// Returns the children of id with the 其他 row moved to the end. For example, rows A, 其他, B
		// come back as A, B, 其他.
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		Cursor cursor = jobDetailDatabase.rawQuery(
				"SELECT * FROM new_jobs WHERE parentid =" + id, null);
		// Reset on every call so that an index left over from an earlier parent is never reused;
		// it stays -1 when no child is named 其他.
		other = -1;
		int cnt = cursor.getCount();
		for (int i = 0; i < cnt; i++) {
			cursor.moveToPosition(i);
			if (!cursor.getString(cursor.getColumnIndex("name")).equals(
					"其他")) {
				CityModel cityModel = new CityModel();
				cityModel.setCityName(cursor.getString(cursor
						.getColumnIndex("name")));
				cityModel.setNameSort(cursor.getString(cursor
						.getColumnIndex("parentid")));
				cityModel.setCityNum(cursor.getString(cursor
						.getColumnIndex("id")));
				names.add(cityModel);
			} else {
				other = i;
			}
		}
		// add other job type name
		if (other >= 0) {
			cursor.moveToPosition(other);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor
					.getColumnIndex("name")));
			cityModel.setNameSort(cursor.getString(cursor
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor
					.getColumnIndex("id")));
			names.add(cityModel);
		}
		// Closed after the 其他 row is read again, since that read needs the cursor.
		cursor.close();
		return names;
	}

	/**
	 * Replaces the static callback shared by all instances.
	 */
	public static void setTypeBack(jobTypeBack jobTypeBack) {
		typeBack = jobTypeBack;

	}

	/**
	 * Receives the first-level and second-level ids and names; with 全部 both levels are "0" and
	 * "全部".
	 */
	public interface jobTypeBack {
		public void callback(String big_type_id, String big_type_name,
				String smail_type_id, String smail_type_name);
	}
}
