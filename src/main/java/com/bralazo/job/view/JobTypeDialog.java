/*
 * Two-level job category picker backed by the local SQLite database. onCreate fills the first list
 * with top-level categories. Tapping any row but the first loads that category's children into the
 * second list, and tapping a child dismisses the dialog and reports both levels through the static
 * typeBack. Tapping the first row reports "0" and "全部" for both levels instead. The id and name
 * from the last top-level tap are kept in fields for the child handler, and the database handle is
 * closed in onStop and reopened in onStart. typeBack must be set through setTypeBack before any
 * tap.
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

public class JobTypeDialog  extends Dialog {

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
	 * Static and updated on each top-level tap, row 0 included; it holds 999 until then.
	 */
	public static int list_pos = 999;

	public JobTypeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JobTypeDialog(Context context,int theme, int big_type, int smail_type) {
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
		listView2 = (ListView) findViewById(R.id.listView2);
		// This handle is closed in onStop and reopened in onStart.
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

				if(position!=0)
				{
					//获取兼职Fatherid
					CityModel jobModel = (CityModel) adapter.getItem(position);
					job_big_id = jobModel.getCityNum();
					job_big_name = jobModel.getCityName();
					
					// Children are queried by the tapped id, so the fixed "其他" entry lists the
					// rows whose parentid is 238.
					ArrayList<CityModel> jobModelss = getJobType_Fatherid(job_big_id);
					listView2.setVisibility(View.VISIBLE);
					// Each tap builds a new adapter; the child handler reads adapterjobsecond, so
					// a child can only be picked after a top-level tap has set it.
					adapterjobsecond = new JobTypeDetailAdapter2(context, jobModelss,1);
					listView2.setAdapter(adapterjobsecond);
				} 
				else
				{
					//选择固定项或列表项关闭dialog
					typeBack.callback("0", "全部", "0","全部");
					// Here the callback runs before dismiss, the reverse of the order in the child
					// handler.
					dismiss();
				}
				
			}
		});
		
			// Uses job_big_id and job_big_name from the most recent top-level tap, so the report
			// pairs the child with the category it was listed under.
			listView2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//获取兼职小类型job_smail_id，job_smail_name
					CityModel jobModel = (CityModel) adapterjobsecond.getItem(position);
					String job_smail_id = jobModel.getCityNum();
					String job_smail_name = jobModel.getCityName();

					dismiss();
					typeBack.callback(job_big_id, job_big_name, job_smail_id,job_smail_name);
				}
			});
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStop closes the handle, so a dialog shown again reopens it here and the click queries
		// find it open.
		if (!jobDetailDatabase.isOpen()) {
			jobDetailDatabase = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		jobDetailDatabase.close(); // 关闭database
	}


	//获取兼职FatherName
	private ArrayList<CityModel> getJobType_FatherName()
	{
		// Builds the same order as the single-level part-time dialog: "全部" ("0"), rows under 1141,
		// rows under 1142 without "其他", rows under 1143, then a fixed "其他" ("238"). For example,
		// 4, 2 and 0 matching rows with none named 其他 give 1+4+2+0+1 = 8 entries.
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
			cityModel.setNameSort(cursor_one.getString(cursor_one.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor_one.getString(cursor_one.getColumnIndex("id")));
			job_type.add(cityModel);
		}
		
		for (int i = 0; i < count_two; i++) {
			cursor_two.moveToPosition(i);
			String jobpositionname = cursor_two.getString(cursor_two.getColumnIndex("name"));
			// The database's own "其他" row is dropped so only the fixed one at the end shows.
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
		
		cursor_one.close();
		cursor_two.close();
		cursor_three.close();
		CityModel cityModel1 = new CityModel();
		cityModel1.setCityName("其他");
		// The fixed entry's sort key is "1142", the same parent as the rows filtered above.
		cityModel1.setNameSort("1142");;
		cityModel1.setCityNum("238");

		job_type.add(cityModel1);
		
		return job_type;
	}
	
	
	
	
	
	//获取兼职类型
		private ArrayList<CityModel> getJobType_Fatherid(String id)
		{
			// Returns the rows whose parentid equals id: the non-"其他" rows in cursor order,
			// followed by the "其他" row if one exists.
			ArrayList<CityModel> job_type = new ArrayList<CityModel>();
			Cursor cursor = jobDetailDatabase.rawQuery("SELECT * FROM new_jobs WHERE parentid =" + id, null);
			
			int count = cursor.getCount();
			// Reset on each call; -1 means no "其他" row was seen, so nothing is appended.
			other = -1;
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
					 other = i;
				 }
					
		}
			// “其他”项放在最后
			if (other >= 0) {
				// When several rows are named "其他", only the last one's index was kept, so only
				// that row is appended.
				cursor.moveToPosition(other);
				CityModel jobModel1 = new CityModel();
				jobModel1.setCityName(cursor.getString(cursor.getColumnIndex("name")));
				jobModel1.setNameSort(cursor.getString(cursor.getColumnIndex("parentid")));
				jobModel1.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
				job_type.add(jobModel1);
			}
			// Closed only after the saved row has been read back.
			cursor.close();
			return job_type;
		}

	// 写接口
	public interface jobTypeBack {
		public void callback(String job_big_id, String job_big_name,String job_smail_id, String job_smail_name);
	}

	/**
	 * One listener serves every instance; each setTypeBack call replaces it.
	 */
	public static jobTypeBack typeBack;

	public static void setTypeBack(jobTypeBack typeBack1) {
		typeBack = typeBack1;
	}
}
