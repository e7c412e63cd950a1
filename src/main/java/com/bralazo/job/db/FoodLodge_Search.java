/*
 * Lets the user tick welfare tags, listed from the food table rows whose parent is 'job_tags', and
 * returns the choice to the caller. onCreate opens the database and loads names through
 * getJobNames, which also fills half_fst with the matching foodid values. It then marks rows
 * preselected by the "tags" extra and feeds the list to ExpectWelfareAdapter. The OK button reads
 * the adapter's static selection flags, builds name and id strings, and finishes with result code
 * 7; onDestroy closes the database.
 */
package com.bralazo.job.db;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.ExpectWelfareAdapter;
import com.bralazo.job.adapter.SpecialList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FoodLodge_Search extends Activity{
	private ListView listView;
     private String[] strings = null;	
     ArrayList<String> arrayList;
     ArrayList<String> jobarrayList;
     /**
      * Result code the caller receives together with the food_lodge_name and food_lodge_id extras.
      */
     private int resultCode = 7;
     Handler handler = null;
     public static String food_n = "其它";
     /**
      * Static, so the last confirmed id string stays readable after the activity finishes; it
      * starts as "0", the same value used when nothing is chosen.
      */
     public static String food_c ="0";
     //搜好友的id及昵称
     String friend_id = "";
     String friend_name = "";
     private Button ready_Btn;
     ExpectWelfareAdapter adapter ;
     CheckBox checkBox_selector_business;
     TextView tv_business;
	 private SQLiteDatabase database = null;
     SpecialList scdAdapter;
		// 标题名，按钮，适配器，listView，数据库
		TextView top_title;
		ImageButton top_back;
		String[] half_fst = null;
		String[] half_scd = null;
		String[] tags = null;
		String[] log_tag = null;
		int w = 0;
	    Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);    
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.setContentView(R.layout.appse4_new);
		
		// 得到数据库操作对象
		database = SQLiteDatabase.openOrCreateDatabase(
				DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
        
	   // This must run before the tag loop, because it fills half_fst, whose entries are compared
	   // with the incoming tags.
	   arrayList = getJobNames();
	   log_tag = new String[arrayList.size()];
	   if(getIntent().getStringArrayExtra("tags") != null){
		   tags = getIntent().getStringArrayExtra("tags");
		   for(int i = 0; i < arrayList.size(); i++){
			   log_tag[i] = "0";
			   for(int x = 0; x < tags.length; x++){
				   // A row is flagged "1" when its foodid equals any passed tag and "0" otherwise;
				   // for rows with ids 2, 4, 6 and tags {"4"} the flags are 0, 1, 0.
				   if(half_fst[i].equals(tags[x])){
					   log_tag[i] = "1";
				   }
			   }
			Log.e("tag", log_tag[i]);
		   }
	   // getJobNames runs again here, re-querying and rebuilding half_fst in the same order, so
	   // row indexes and log_tag still line up.
	   adapter =  new ExpectWelfareAdapter(this,getJobNames(), log_tag);
	   }else{
	   adapter =  new ExpectWelfareAdapter(this,getJobNames(), null);
	   }
	   friend_id = getIntent().getStringExtra("friend_id");
	   friend_name = getIntent().getStringExtra("friend_name");
       listView = (ListView) findViewById(R.id.apps_list);
       listView.setAdapter(adapter);
     
       //页头
	   top_title = (TextView) findViewById(R.id.tv_title_bar);
	   top_title.setText("期望福利");
	   top_back = (ImageButton) findViewById(R.id.ib_back);
	   top_back.setVisibility(View.VISIBLE);
	   top_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		   }
       });
       int i = 0;  
       int len = arrayList.size();
       strings = arrayList.toArray(new String[len]);
       for (i = 0; i < len; i++) {
          strings[i] = arrayList.get(i);
         }
       ready_Btn = (Button) findViewById(R.id.btn_ok);
   ready_Btn.setOnClickListener(new View.OnClickListener() {

	@Override public void onClick(View arg0) {
		String foods_name = "";
		String foods  = "";
		  int m = 0;
	        // Positions in the selection list match rows of getJobNames, so position i maps to
	        // half_fst[i]. For ids 1, 3, 5 named A, B, C with rows 0 and 2 ticked, the result is
	        // names "A,C" and ids "1|5".
	        for(int i = 0; i < ExpectWelfareAdapter.isSelected_type_job.size(); i++){
			     if( ExpectWelfareAdapter.isSelected_type_job.get(i)){
					 if(foods_name.trim().equals("")) {
						 foods_name = getJobNames().get(i);
						 Log.e("name", foods_name);
						 foods = half_fst[i];
					 }else{
						 foods_name = foods_name +"," + getJobNames().get(i);
						 foods = foods +"|" + half_fst[i];
					 }
			     }
		        }
		        // With nothing ticked, the id string becomes "0" while the name string stays
		        // empty.
		        if(foods == ""){
			    	   foods = "0";
			        }
	            if (m<=1)
	            {
	                Log.e("选中的值是：",foods);
	                intent = new Intent();
	                food_c = foods;
				    intent.putExtra("food_lodge_name", foods_name);
	                // Both branches put the same food_lodge_id extra.
	                if(getIntent().getStringExtra("mark_choose") != null){
	                	intent.putExtra("food_lodge_id", food_c+"");
	                }else{
	                	Log.i("TAG", food_c+"");
	                	intent.putExtra("food_lodge_id", food_c+"");
	                }
	                setResult(resultCode, intent);
	            }else{
	           	
	            	Toast.makeText(FoodLodge_Search.this, "只能够选择一个", Toast.LENGTH_SHORT).show();

	            }
	            finish();
				}
			});
	}
	
	 /**
	  * Returning true consumes every touch event that reaches the activity without being handled
	  * by a child view.
	  */
	 @Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	public ArrayList<String> getJobNames(){
		ArrayList<String> arrayList = new ArrayList<String>();
		ArrayList<String> arrayList_main = new ArrayList<String>();
		String sql = "SELECT * FROM food WHERE parent = 'job_tags' ORDER BY foodid asc";
		Cursor cursor = database.rawQuery(sql, null);
		half_fst = new String[cursor.getCount()];
		for(int i = 0; i < cursor.getCount();i++){
			cursor.moveToPosition(i);
			arrayList.add(cursor.getString(cursor.getColumnIndex("foodname")));
	    	Log.i("TAG", cursor.getString(cursor.getColumnIndex("foodname")));
			half_fst[i] = cursor.getString(cursor.getColumnIndex("foodid"));
		}
		cursor.close();
		return arrayList;
	}
	
    /**
     * Returns the first half of the tag rows and writes their ids into half_fst; with an odd count
     * the middle row goes here, so 5 rows give indexes 0 to 2.
     */
    public ArrayList<String> getJobNames2(){
	   ArrayList<String> arrayList = new ArrayList<String>();
	   String sql = "SELECT * FROM food WHERE parent = 'job_tags' ORDER BY foodid asc";
		Cursor cursor = database.rawQuery(sql, null);

	half_fst = new String[cursor.getCount()];
	if(cursor.getCount()%2 == 0){
		for(int i = 0; i < cursor.getCount()/2;i++){
			cursor.moveToPosition(i);
			arrayList.add(cursor.getString(cursor.getColumnIndex("foodname")));
			half_fst[i] = cursor.getString(cursor.getColumnIndex("foodid"));
		}
	}else{
		for(int i = 0; i <= cursor.getCount()/2;i++){
			cursor.moveToPosition(i);
			arrayList.add(cursor.getString(cursor.getColumnIndex("foodname")));
			half_fst[i] = cursor.getString(cursor.getColumnIndex("foodid"));
		}
		}
		cursor.close();
    	return arrayList;
    }
	/**
	 * Returns the rows after the first half and stores their ids from half_scd[0] on; 5 rows give
	 * indexes 3 and 4, and 4 rows give 2 and 3.
	 */
	public ArrayList<String> getJobNamesHalf2(){
		ArrayList<String> arrayList = new ArrayList<String>();
		   String sql = "SELECT * FROM food WHERE parent = 'job_tags' ORDER BY foodid asc";
			Cursor cursor = database.rawQuery(sql, null);
			half_scd = new String[cursor.getCount()];
			if(cursor.getCount()%2 == 0){
			for(int i = cursor.getCount()/2; i < cursor.getCount();i++){
				cursor.moveToPosition(i);
				arrayList.add(cursor.getString(cursor.getColumnIndex("foodname")));
				half_scd[i-(cursor.getCount()/2)] = cursor.getString(cursor.getColumnIndex("foodid"));
			}
			}else{
			for(int i = (cursor.getCount()/2) +1; i < cursor.getCount();i++){
				cursor.moveToPosition(i);
				arrayList.add(cursor.getString(cursor.getColumnIndex("foodname")));
				half_scd[i-(cursor.getCount()/2)-1] = cursor.getString(cursor.getColumnIndex("foodid"));
				}
				
			}
			return arrayList;
	    }

	/**
	 * Closes the database opened in onCreate, after which none of the query methods can run.
	 */
	@Override    protected void onDestroy() {

		super.onDestroy();

		// 在activity结束的时候关闭数据库

		database.close();

		}
	/**
	 * Page tracking under the name "OthersScreen" starts here and ends in onPause, so each pair
	 * brackets one visible period.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

}
