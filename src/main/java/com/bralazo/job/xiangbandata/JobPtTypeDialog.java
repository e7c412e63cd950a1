/*
 * Shows a one-level list of job categories read from a local SQLite database and reports the
 * tapped category through a static callback. onCreate opens the database file under DataBaseUtil's
 * path and fills listView1 from getJobType_FatherName. Row 0 is a 全部 entry that only records the
 * selection. Any other row dismisses the dialog and passes that row's id and name to typeBack.
 * onStop closes the database.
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

/**
 * 兼职-职位类别
 */
public class JobPtTypeDialog extends Dialog {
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
	 * Static, so it is shared by every instance and set through setPtTypeBack; a tap on any row
	 * other than 0 calls it, so it must be assigned before the dialog is shown.
	 */
	public static jobPtTypeBack typeBack;

	/** 父类名称 **/
	private String job_big_id, job_big_name;

	public JobPtTypeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JobPtTypeDialog(Context context, int theme, int big_type) {
		super(context, theme);
		this.context = context;
		this.big_type = big_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_choose_view_test3);
		listView1 = (ListView) findViewById(R.id.listView1);
		// Opened each time onCreate runs and closed in onStop; the list is read once, here, before
		// the adapter is built.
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
				// Being static, list_pos keeps the last tapped position after this dialog instance
				// is gone.
				list_pos = position;
				adapter.notifyDataSetChanged();
				// Index 0 is the 全部 entry that getJobType_FatherName always adds first, so it maps
				// to no category and leaves the dialog open.
				if (position == 0) {// when select the 全部
				} else {
					CityModel jobModel = (CityModel) adapter.getItem(position);
					// getCityNum and getCityName hold the row's id and name columns, as set in
					// getJobType_FatherName.
					job_big_id = jobModel.getCityNum();
					job_big_name = jobModel.getCityName();
					dismiss();
					typeBack.callback(job_big_id, job_big_name);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		jobDetailDatabase.close();
	}

	/**
	 * get father job type name from database
	 */
	private ArrayList<CityModel> getJobType_FatherName() {
		// Builds the list in a fixed order: 全部, rows with parentid 1141, rows with parentid 1142
		// except 其他, rows with parentid 1143, then one hard-coded 其他. For example, 3 rows under
		// 1141, 2 under 1142 (one named 其他) and 1 under 1143 give 1 + 3 + 1 + 1 + 1 = 7 entries,
		// with 其他 at index 6.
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
		// Uses id "0" and an empty nameSort; its index of 0 is what the click handler tests.
		CityModel allModel = new CityModel();// add 全部 model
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
			// The database's own 其他 row is skipped here because a fixed 其他 entry is appended after
			// all three groups, which keeps it last and listed once.
			if (!cursorSecond.getString(cursorSecond
					.getColumnIndex("name")).equals("其他")) {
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
		// All three cursors stay open until every loop has finished reading.
		cursor.close();
		cursorSecond.close();
		cursorThird.close();
		// add qita
		CityModel cityModel = new CityModel();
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
		// Returns the rows whose parentid equals id, holding back the row named 其他 so it can be
		// appended after the others.
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		Cursor cursor = jobDetailDatabase.rawQuery(
				"SELECT * FROM new_jobs WHERE parentid =" + id, null);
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
				// Remembers the cursor position of 其他 so that row can be read again once the loop
				// ends.
				other = i;
			}
		}
		// add other job type name
		cursor.moveToPosition(other);
		CityModel cityModel = new CityModel();
		cityModel.setCityName(cursor.getString(cursor
				.getColumnIndex("name")));
		cityModel.setNameSort(cursor.getString(cursor
				.getColumnIndex("parentid")));
		cityModel.setCityNum(cursor.getString(cursor
				.getColumnIndex("id")));
		names.add(cityModel);
		return names;
	}

	/**
	 * Replaces the static callback shared by all instances.
	 */
	public static void setPtTypeBack(jobPtTypeBack jobTypeBack) {
		typeBack = jobTypeBack;

	}

	/**
	 * Receives the id and name of the tapped category.
	 */
	public interface jobPtTypeBack {
		public void callback(String job_big_id, String job_big_name);
	}
}
