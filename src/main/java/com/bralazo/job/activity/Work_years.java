/*
 * Offers a pick list of work-year options read from the local SQLite table food, rows with parent
 * 'job_work_time' in sort_id order. The display names go to the ListView, and the parallel foodid
 * values fill work_year as a side effect of each query. A tap returns the trimmed name and
 * matching id through setResult(RESULT_OK) and finishes. The database is opened in onCreate and
 * closed in onStop.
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

public class Work_years extends Activity 

{
	ImageView top_back;
	TextView top_title;
	Intent intent;
	private ListView listView;
	ArrayList<String> arrayList;
	private String[] strings = null;
	String[] work_year;
	private int resultCode=100;
	 Handler handler =null;
	 private SQLiteDatabase database = null;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.appse2);
		 // Opens the database file at DATABASE_PATH/DBNAME. Every query below uses this handle, so
		 // it must be opened before getJobNames or getJobNames2 runs.
		 database = SQLiteDatabase.openOrCreateDatabase(
				 DataBaseUtil.DATABASE_PATH +"/"+DataBaseUtil.DBNAME,
					null);

		 top_back = (ImageView) findViewById(R.id.ib_back);
			top_title = (TextView) findViewById(R.id.tv_title_bar);
			top_back.setVisibility(View.VISIBLE);
			top_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 finish();
				}
			});
			top_title.setText("工作年限");
		 listView = (ListView) findViewById(R.id.apps_list);  
		 // Both helpers run the same query, so the "mark_choose" extra does not change which rows
		 // appear.
		 if(getIntent().getStringExtra("mark_choose")!=null){
			 arrayList=getJobNames2();
		 }else{
			 arrayList=getJobNames();
		 }
	    
	   
		 
	 if(getIntent().getStringExtra("mark_choose")!=null){
		  // This second query reassigns work_year, so it stays position-aligned with arrayList
		  // only because both calls return the same rows in the same sort_id order.
		  listView.setAdapter(new SpecialList(Work_years.this,
					R.layout.choose_list_item,getJobNames2()));
		}else{
		  listView.setAdapter(new SpecialList(Work_years.this,
					R.layout.choose_list_item,getJobNames()));
		}
	   
	    // strings mirrors arrayList by position, so a clicked position indexes both the display
	    // names and the work_year ids.
	    int size = arrayList.size();
		strings = arrayList.toArray(new String[size]);
		for(int i=0;i<size;i++){
		 strings[i] = arrayList.get(i);
		}
		 
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					int id = position;
					// The position is used directly as an index. trim() removes the two leading
					// spaces added for display, so an entry shown as "  X" is returned as "X". The
					// name goes into both jobtype_name2 and name2.
					String name = strings[id].trim();
					intent = new Intent();
					intent.putExtra("jobtype_name2", name);
					intent.putExtra("name2", name);

					if(getIntent().getStringExtra("mark_choose")!=null){
						// jobtype_id2 carries the foodid of the same row in both branches.
						intent.putExtra("jobtype_id2", work_year[id]+"");
					}else{
						intent.putExtra("jobtype_id2", work_year[id]+"");

						

					}
						
					
					
					// The caller gets the extras in onActivityResult with RESULT_OK, and finish()
					// closes the picker straight away.
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		 
		 
	 }
	
	
	/**
	 * Each row adds "  " + foodname to the list and stores its foodid in work_year at the same
	 * index. An empty result gives an empty list and a zero-length work_year. The cursor is closed
	 * before returning.
	 */
	private ArrayList<String> getJobNames() {
	
		
		ArrayList<String> arrayList = new ArrayList<String>();
		 Cursor c = database.rawQuery(
		 		"SELECT * FROM food WHERE parent = 'job_work_time' ORDER BY sort_id asc", null);
		 work_year =new String[c.getCount()];
		 for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				arrayList.add("  " + c.getString(c.getColumnIndex("foodname")));
				work_year[i]=c.getString(c.getColumnIndex("foodid"));
			}
		 c.close();
		 return  arrayList;	
	}
	/**
	 * Same query and the same side effect on work_year as getJobNames.
	 */
	private ArrayList<String> getJobNames2() {
		
		
		ArrayList<String> arrayList = new ArrayList<String>();
		 Cursor c = database.rawQuery(
		 		"SELECT * FROM food WHERE parent = 'job_work_time' ORDER BY sort_id asc", null);
		 work_year =new String[c.getCount()];
		 for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				arrayList.add("  " + c.getString(c.getColumnIndex("foodname")));
				work_year[i]=c.getString(c.getColumnIndex("foodid"));
			}
		 c.close();
		 return  arrayList;	
	}
	@Override
	protected void onStop() {

		super.onStop();
		// Closes the handle that onCreate opened.
		database.close();
	}
	
	@Override
	public void onResume() {
		// onPageStart here pairs with onPageEnd in onPause, so each visit counts as one
		// "OthersScreen" page session.
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen"); // 结束统计页面
		MobclickAgent.onPause(this);
	}
}
