/*
 * Lets the user pick a city and returns it to the caller as result code 5 with "city_name" and
 * "city_id" extras. A fixed table of 31 cities is sorted with Pinyin and shown below a header that
 * holds four hot-city shortcuts and the current location. A tap on any of these sets the result
 * and finishes. The relabelled button and the back button finish without a result.
 */
package com.bralazo.job.xiangbandata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.activity.HotRecommendActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityList_Xiangban extends BaseActivity implements View.OnClickListener {
	TextView top_title;
	JobType_List_Xiangban job_adapter; // 适配器
	TextView name, name2, name3, name4, total;
	TextView livecity;
	LinearLayout keyword_search;
	ListView job_type_list; // 无序列表
	LinearLayout namenew2;
	private ImageButton top_back;
	private View view;
	private Button done,clean;
	int search_type = 1;
	List<Citydemo> list = new ArrayList<Citydemo>();
	Double map_x = 0.0;
	Double map_y = 0.0;
	/**
	 * city_list, city_list_id and city_pinyin are parallel: index i of each describes one city.
	 * init reads all three up to city_list.length, so the other two must be at least as long.
	 */
	String city_list[] = { "北京", "上海", "广州", "深圳", "重庆", "成都", "武汉", "西安",
			"长沙", "南宁", "杭州","厦门","郑州","昆明","苏州","南京","天津","石家庄","合肥","南昌",	"无锡","常州","青岛","济南","东莞","大连","佛山","宁波","泉州","福州","珠海"
	};

	String city_list_id[] = { "32", "34", "289", "291", "35", "385", "258", "438",
			 "275", "310", "175","204","240","415","166","162","33","73","186","212","163","165","224","223","305","108","294","176","207","203","292"};
	
	String city_pinyin[] ={"B","S","G","S","C","C","W","X","C","N","H","X","Z","K","S","N","T","S","H","N","W","C","Q","J","D","D","F","N","Q","F","Z"};
	private Pinyin pinyinComparator ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_jobtypesecond);
		// init looks up the views, builds the header and list and sets the listeners; the title
		// and button label can only be set after it.
		init();
		top_title.setText("切换城市");
		done.setText("取消");
	}

	public void init() {
		total = (TextView) findViewById(R.id.total);
		livecity = (TextView) findViewById(R.id.livecity);
		top_title = (TextView) findViewById(R.id.tv_title_bar); // titlebar的textview
		job_type_list = (ListView) findViewById(R.id.job_type_list); // 无序列表
		view = getLayoutInflater().inflate(R.layout.list_head, null);
		// Added before setAdapter; it shifts every list position by one. Not selectable: a tap on
		// it (outside its hot cities) picks no row.
		job_type_list.addHeaderView(view, null, false);
		done = (Button) findViewById(R.id.btn_content); 
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_back.setVisibility(View.VISIBLE);
		// The location text is set only when a value exists and is not the string "null";
		// otherwise the layout's own text stays.
		if (DirectActionActivity.local != null&&!DirectActionActivity.local.equals("null")) {
			livecity.setText(DirectActionActivity.local);
		}
		name = (TextView) view.findViewById(R.id.name);
		name2 = (TextView) view.findViewById(R.id.name2);
		name3 = (TextView) view.findViewById(R.id.name3);
		name4 = (TextView) view.findViewById(R.id.name4);
		
        namenew2=(LinearLayout) view.findViewById(R.id.namenew2);
        namenew2.setVisibility(View.GONE);

		name.setOnClickListener(this);
		name2.setOnClickListener(this);
		name3.setOnClickListener(this);
		name4.setOnClickListener(this);

		livecity.setOnClickListener(this);

		String[] list1 = new String[] { "city_list", "city_list_id" };

		int[] list2 = new int[] { R.id.job_type, R.id.job_size };
		
		for (int i = 0; i < city_list.length; i++) {
			Citydemo job_demo = new Citydemo();
			job_demo.setCity_list(city_list[i]);
			job_demo.setCity_list_id(city_list_id[i]);
			job_demo.setCity_pinyin(city_pinyin[i]);
			list.add(job_demo);

		}
		pinyinComparator =new Pinyin();

		// Sorting happens before the adapter is built, so list order and row order match, which
		// the item click handler relies on.
		Collections.sort(list, pinyinComparator);
		
		job_adapter = new JobType_List_Xiangban(this, list);

		job_type_list.setAdapter(job_adapter);
		job_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(CityList_Xiangban.this, HotRecommendActivity.class);
				// Subtracts one for the header row: a tap on the first city row arrives as
				// position 1 and reads list.get(0).
				intent.putExtra("city_name", list.get(position - 1)
						.getCity_list().toString());
				intent.putExtra("city_id",
						list.get(position - 1).getCity_list_id().toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setResult does not start HotRecommendActivity; the intent only carries the
				// extras back to the activity that started this one for a result.
				setResult(5, intent);
				finish();
			}

		});
		done.setOnClickListener(this);
		top_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each hot-city id must match the one for the same name in city_list_id, here 32, 34, 289
		// and 291.
		case R.id.name:
			Intent intent = new Intent();
			intent.setClass(CityList_Xiangban.this, HotRecommendActivity.class);
			intent.putExtra("city_name", "北京");
			intent.putExtra("city_id", "32");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(5, intent);
			finish();

			break;
		case R.id.name2:
			Intent intent2 = new Intent();
			intent2.setClass(CityList_Xiangban.this, HotRecommendActivity.class);
			intent2.putExtra("city_name", "上海");
			intent2.putExtra("city_id", "34");
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(5, intent2);
			finish();

			break;
		case R.id.name3:
			Intent intent3 = new Intent();
			intent3.setClass(CityList_Xiangban.this, HotRecommendActivity.class);
			intent3.putExtra("city_name", "广州");
			intent3.putExtra("city_id", "289");
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(5, intent3);
			finish();
			break;
		case R.id.name4:
			Intent intent4 = new Intent();
			intent4.setClass(CityList_Xiangban.this, HotRecommendActivity.class);
			intent4.putExtra("city_name", "深圳");
			intent4.putExtra("city_id", "291");
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(5, intent4);
			finish();

			break;
			
		case R.id.livecity:
			Intent intent5 = new Intent();
			intent5.setClass(CityList_Xiangban.this, HotRecommendActivity.class);
			// Returns DirectActionActivity.local and localId as they are at the moment of the tap.
			intent5.putExtra("city_name", DirectActionActivity.local);
			intent5.putExtra("city_id", DirectActionActivity.localId);
			intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(5, intent5);
			finish();
			break;
       
		// done was relabelled in onCreate; like the back button it finishes without setResult, so
		// the caller gets RESULT_CANCELED and no extras.
		case R.id.btn_content:
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

}
