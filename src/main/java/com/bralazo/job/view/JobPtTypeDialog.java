/*
 * Shows one list of part-time job categories read from the local SQLite database and reports the
 * chosen category through a static callback. onCreate opens the database, builds the list with
 * getJobType_FatherName and attaches a click handler. Tapping any row except the first dismisses
 * the dialog and passes that row's id and name to typeBack. The database is closed in onStop.
 * typeBack must be set through setPtTypeBack before a row is tapped, and both it and list_pos are
 * static, so every instance shares them.
 */
package com.bralazo.job.view;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobTypeDetailAdapter;
import com.bralazo.job.adapter.JobTypeDetailAdapter2;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.db.DataBaseUtil;

import java.util.ArrayList;

public class JobPtTypeDialog  extends Dialog {

	private ListView listView1;// 大类
	private ListView listView2; // 小类
	private int big_type;
	private int smail_type;
	private final Context context;
	private SQLiteDatabase jobDetailDatabase = null;
	private JobTypeDetailAdapter2 adapterjobsecond;
	
	private String job_big_id;
	private String job_big_name;
	private int other;
	private View beforeview;
	private int pos;
	/**
	 * Updated on each tap, row 0 included; it holds 999 until the first tap.
	 */
	public static int list_pos = 999;

	public JobPtTypeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JobPtTypeDialog(Context context,int theme, int big_type) {
		super(context, theme);
		this.context = context;
		this.big_type = big_type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_choose_view_test3);
		listView1 = (ListView) findViewById(R.id.listView1);
		jobDetailDatabase = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
	
		//获取兼职FatherName
		ArrayList<CityModel> job_big_city = getJobType_FatherName();
		final JobTypeDetailAdapter adapter = new JobTypeDetailAdapter(context, job_big_city,0);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				
				list_pos = position;
				adapter.notifyDataSetChanged();//刷新适配器

				// Row 0 is the "全部" entry; tapping it only refreshes the list and leaves the
				// dialog open.
				if(position!=0)
				{
					CityModel jobModel = (CityModel) adapter.getItem(position);
					job_big_id = jobModel.getCityNum();
					job_big_name = jobModel.getCityName();				
					// The dialog closes before the callback runs; tapping the last row passes
					// "238" and "其他".
					dismiss();
					typeBack.callback(job_big_id, job_big_name);
				} 
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		jobDetailDatabase.close(); // 关闭database
	}


	//获取兼职FatherName
	private ArrayList<CityModel> getJobType_FatherName()
	{
		// Builds the list in this order: "全部" with id "0", every row under parent 1141, rows under
		// 1142 except any named "其他", every row under 1143, then a fixed "其他" with id "238" and
		// sort key "1142". With 2, 3 (one named 其他) and 1 matching rows, the result holds
		// 1+2+2+1+1 = 7 entries.
		ArrayList<CityModel> job_type = new ArrayList<CityModel>();
		Cursor cursor_one = jobDetailDatabase.rawQuery("SELECT * FROM new_jobs WHERE parentid = 1141", null);
		Cursor cursor_two = jobDetailDatabase.rawQuery("SELECT * FROM new_jobs WHERE parentid = 1142", null);
		Cursor cursor_three = jobDetailDatabase.rawQuery("SELECT * FROM new_jobs WHERE parentid = 1143", null);

		int count_one = cursor_one.getCount();
		int count_two = cursor_two.getCount();
		int count_three = cursor_three.getCount();
 
		CityModel cityModelone = new CityModel();
		cityModelone.setCityName("全部");
		cityModelone.setCityNum("0");
		cityModelone.setNameSort("");

		job_type.add(cityModelone);
		
		for (int i = 0; i < count_one; i++) {
			cursor_one.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor_one.getString(cursor_one.getColumnIndex("name")));
			// The sort key holds the row's parentid, not a name.
			cityModel.setNameSort(cursor_one.getString(cursor_one.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor_one.getString(cursor_one.getColumnIndex("id")));
			job_type.add(cityModel);
		}
		
		for (int i = 0; i < count_two; i++) {
			cursor_two.moveToPosition(i);
			String jobpositionname = cursor_two.getString(cursor_two.getColumnIndex("name"));
			// Skipping the database's "其他" row keeps it from appearing twice, since a fixed one is
			// appended at the end.
			if(!jobpositionname.equals("其他")){
				CityModel cityModel = new CityModel();
				cityModel.setCityName(cursor_two.getString(cursor_two.getColumnIndex("name")));
				cityModel.setNameSort(cursor_two.getString(cursor_two.getColumnIndex("parentid")));
				cityModel.setCityNum(cursor_two.getString(cursor_two.getColumnIndex("id")));
				job_type.add(cityModel);
			}

			
		}
		
		for (int i = 0; i < count_three; i++) {
			cursor_three.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor_three.getString(cursor_three.getColumnIndex("name")));
			cityModel.setNameSort(cursor_three.getString(cursor_three.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor_three.getString(cursor_three.getColumnIndex("id")));
			job_type.add(cityModel);
		}
		
		// Each cursor is closed only after all three loops have read their rows.
		cursor_one.close();
		cursor_two.close();
		cursor_three.close();

		CityModel cityModel1 = new CityModel();
		cityModel1.setCityName("其他");
		cityModel1.setNameSort("1142");;
		cityModel1.setCityNum("238");

		job_type.add(cityModel1);
		
		return job_type;
	}
	
	
	
	
	
	//获取兼职类型
		private ArrayList<CityModel> getJobType_Fatherid(String id)
		{
			// Returns the rows whose parentid equals id, with a "其他" row moved after all the
			// others.
			ArrayList<CityModel> job_type = new ArrayList<CityModel>();
			Cursor cursor = jobDetailDatabase.rawQuery("SELECT * FROM new_jobs WHERE parentid =" + id, null);
			
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				 cursor.moveToPosition(i);
				 String jobpositionname = cursor.getString(cursor.getColumnIndex("name"));
				 if(!jobpositionname.equals("其他")){
					CityModel jobModel = new CityModel();
					jobModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
					jobModel.setNameSort(cursor.getString(cursor.getColumnIndex("parentid")));
					jobModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
					job_type.add(jobModel);
				 }else{
					 // Only the index is kept; if several rows are named "其他", the last one is the
					 // one appended.
					 other = i;
				 }
					
		}
			// “其他”项放在最后
			cursor.moveToPosition(other);
			CityModel jobModel1 = new CityModel();
			jobModel1.setCityName(cursor.getString(cursor.getColumnIndex("name")));
			jobModel1.setNameSort(cursor.getString(cursor.getColumnIndex("parentid")));
			jobModel1.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			job_type.add(jobModel1);
			return job_type;
		}

	// 写接口
	public interface jobPtTypeBack {
		public void callback(String job_big_id, String job_big_name);
	}

	/**
	 * One listener serves all instances; each setPtTypeBack call replaces it.
	 */
	public static jobPtTypeBack typeBack;

	public static void setPtTypeBack(jobPtTypeBack typeBack1) {
		typeBack = typeBack1;
	}
}
