/*
 * Lets the user pick a job category from a three-level tree stored in the local SQLite table
 * new_jobs, and returns the choice to the calling activity. onCreate opens the database and fills
 * three fixed button arrays with the children of three root parent ids. Tapping a button opens a
 * popup grid of that button's own children. Choosing a grid entry packs the chosen id, display
 * name and parent id into an intent, sets it as the result and finishes. While a popup is open,
 * in_out and the in_or_out spacer rows track which row is expanded, and dismissing the popup
 * resets both.
 */
package com.bralazo.job.db;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.JobShowActivity;
import com.bralazo.job.bean.CityModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class JobType_hope extends Activity {
	private BaseAdapter adapter;
	private PopupWindow popupWindow;
	public static int self_settings = 1;
	TextView top_title;
	Button[] type = null;
	Button[] job_type2 = null;
	Button[] job_type3 = null;
	/**
	 * Eight spacer rows, one under each row of three buttons: indices 0-2 belong to the first
	 * group, 3-5 to the second and 6-7 to the third.
	 */
	LinearLayout[] in_or_out = null;
	/**
	 * Set to 0 when no spacer is expanded. showPopUp sets it to 1 at the first match, so only one
	 * spacer opens per popup, and onDismiss sets it back to 0.
	 */
	int in_out = 0;
	ArrayList<CityModel> jobarrayList = null;
	ArrayList<CityModel> jobarrayList2 = null;
	ArrayList<CityModel> jobarrayList3 = null;
	ArrayList<CityModel> jobarrayIdList = null;
	ArrayList<String> jobarrayList4 = null;
	Button self_setting;
	ImageButton top_back; // 返回按钮
	Handler handler = null;
	/**
	 * Id and name of the last grid entry chosen. Both are overwritten on every click, just before
	 * the result intent is built.
	 */
	public String jobtype_c = "0";
	public String jobtype_n = "职位";
	private ScrollView scrolls;
	int totalid1;
	int totalid2;
	TextView company_top_text;

	String friend_id = "";
	String friend_name = "";

	private SQLiteDatabase database = null;
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job_type);

		top_title = (TextView) findViewById(R.id.tv_title_bar);
		top_title.setText("工作职位");

		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_back.setVisibility(ImageButton.VISIBLE);
		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		scrolls = (ScrollView) findViewById(R.id.apply_top);

		friend_id = getIntent().getStringExtra("friend_id");

		friend_name = getIntent().getStringExtra("friend_name");

		// The database must be opened before init and getJobTypeNames run, because every query
		// below goes through this handle.
		database = SQLiteDatabase.openOrCreateDatabase(
				DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
		// init fills the button arrays that the loops below index, so it has to run first.
		init();
		jobarrayList = getJobTypeNames(1141);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// This group has nine buttons, so parent 1141 must have at most nine children. Each button
		// is one third of the screen wide. Its tag keeps the child id as a string, which the click
		// handler parses back to an int for showPopUp.
		for (int i = 0; i < jobarrayList.size(); i++) {
			type[i].setWidth(width / 3);

			type[i].setText(jobarrayList.get(i).getCityName());
			type[i].setTag(jobarrayList.get(i).getCityNum());
			type[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int m = Integer.parseInt((String) v.getTag());
					showPopUp(v, m);
				}
			});

		}

		// Second group, also nine buttons wide: parent 1142 may have at most nine children.
		jobarrayList2 = getJobTypeNames(1142);
		for (int i = 0; i < jobarrayList2.size(); i++) {
			job_type2[i].setWidth(width / 3);
			job_type2[i].setText(jobarrayList2.get(i).getCityName());
			job_type2[i].setTag(jobarrayList2.get(i).getCityNum());
			job_type2[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int m = Integer.parseInt((String) v.getTag());
					showPopUp(v, m);
				}
			});

		}

		// Third group has only six buttons, so parent 1143 may have at most six children.
		jobarrayList3 = getJobTypeNames(1143);
		for (int i = 0; i < jobarrayList3.size(); i++) {
			job_type3[i].setWidth(width / 3);
			job_type3[i].setText(jobarrayList3.get(i).getCityName());
			job_type3[i].setTag(jobarrayList3.get(i).getCityNum());
			job_type3[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Scrolls the view down by its own height (clamped at the end of the content)
					// before the popup opens under these lowest rows.
					scrolls.scrollTo(0, scrolls.getHeight());
					int m = Integer.parseInt((String) v.getTag());
					showPopUp(v, m);
				}
			});

		}

	}

	/**
	 * Binds the views by fixed ids. The array sizes of 8, 9, 9 and 6 cap how many spacer rows and
	 * children each group can show.
	 */
	private void init() {
		in_or_out = new LinearLayout[8];
		in_or_out[0] = (LinearLayout) findViewById(R.id.in_or_out);
		in_or_out[1] = (LinearLayout) findViewById(R.id.in_or_out2);
		in_or_out[2] = (LinearLayout) findViewById(R.id.in_or_out3);
		in_or_out[3] = (LinearLayout) findViewById(R.id.in_or_out4);
		in_or_out[4] = (LinearLayout) findViewById(R.id.in_or_out5);
		in_or_out[5] = (LinearLayout) findViewById(R.id.in_or_out6);
		in_or_out[6] = (LinearLayout) findViewById(R.id.in_or_out7);
		in_or_out[7] = (LinearLayout) findViewById(R.id.in_or_out8);
		type = new Button[9];
		type[0] = (Button) findViewById(R.id.ids);
		type[1] = (Button) findViewById(R.id.ids2);
		type[2] = (Button) findViewById(R.id.ids3);
		type[3] = (Button) findViewById(R.id.ids4);
		type[4] = (Button) findViewById(R.id.ids5);
		type[5] = (Button) findViewById(R.id.ids6);
		type[6] = (Button) findViewById(R.id.ids7);
		type[7] = (Button) findViewById(R.id.ids8);
		type[8] = (Button) findViewById(R.id.ids9);

		job_type2 = new Button[9];
		job_type2[0] = (Button) findViewById(R.id.id2s);
		job_type2[1] = (Button) findViewById(R.id.id2s2);
		job_type2[2] = (Button) findViewById(R.id.id2s3);
		job_type2[3] = (Button) findViewById(R.id.id2s4);
		job_type2[4] = (Button) findViewById(R.id.id2s5);
		job_type2[5] = (Button) findViewById(R.id.id2s6);
		job_type2[6] = (Button) findViewById(R.id.id2s7);
		job_type2[7] = (Button) findViewById(R.id.id2s8);
		job_type2[8] = (Button) findViewById(R.id.id2s9);

		job_type3 = new Button[6];
		job_type3[0] = (Button) findViewById(R.id.id3s);
		job_type3[1] = (Button) findViewById(R.id.id3s2);
		job_type3[2] = (Button) findViewById(R.id.id3s3);
		job_type3[3] = (Button) findViewById(R.id.id3s4);
		job_type3[4] = (Button) findViewById(R.id.id3s5);
		job_type3[5] = (Button) findViewById(R.id.id3s6);

	}

	/**
	 * Any touch that no child view consumes closes the picker without setting a result.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(JobType_hope.this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen"); // 保证 onPageEnd 在onPause
		MobclickAgent.onPause(JobType_hope.this);
	}

	@Override
	protected void onDestroy() {
		// Closes the shared handle; no query may run after this point.
		database.close();
		super.onDestroy();
	}

	private void showPopUp(View v, int id_now) {
		int id = id_now;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast truncates the density, so a density of 2.75 becomes 2 and falls to the default
		// case of the switch below.
		int density = (int) dm.density;
		Log.e("xiaomi", density + "");
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Expand the spacer row below the tapped button so the popup has room
		for (int i = 0; i < jobarrayList.size(); i++) {
			// Matching the tapped id against each group tells which row it sits in. For example, i
			// = 4 in the second group gives row 4/3 = 1, so in_or_out[4] grows to (width -
			// 46*density) by 340 px.
			if (in_out == 0 && id == Integer.parseInt(jobarrayList.get(i).getCityNum())) {
				in_or_out[i / 3].setLayoutParams(new LinearLayout.LayoutParams((width - 46 * density), 340));
				in_out = 1;
				if (i / 3 == 0) {
				} else if (i / 3 == 1) {
				} else if (i / 3 == 2) {
				}
			}
		}
		for (int i = 0; i < jobarrayList2.size(); i++) {
			if (in_out == 0 && id == Integer.parseInt(jobarrayList2.get(i).getCityNum())) {
				in_or_out[i / 3 + 3].setLayoutParams(new LinearLayout.LayoutParams((width - 46 * density), 340));
				in_out = 1;
				if (i / 3 == 0) {
				} else if (i / 3 == 1) {
				} else if (i / 3 == 2) {
				}
			}
		}
		for (int i = 0; i < jobarrayList3.size(); i++) {
			if (in_out == 0 && id == Integer.parseInt(jobarrayList3.get(i).getCityNum())) {
				in_or_out[i / 3 + 6].setLayoutParams(new LinearLayout.LayoutParams((width - 46 * density), 340));
				in_out = 1;
				if (i / 3 == 0) {
				} else if (i / 3 == 1) {
				} else if (i / 3 == 2) {
				}
			}
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.GRAY);
		GridView gr = new GridView(this);
		gr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gr.setNumColumns(3);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		ArrayList<CityModel> List_Type = new ArrayList<CityModel>();
		List_Type.clear();
		List_Type = getJobTypeNames(id);
		lstImageItem.clear();
		// Runs size+1 times. Entry 0 is the "全部" item and carries the tapped parent's own id;
		// entry i maps child i-1. With no children, the grid shows only that first entry.
		for (int i = 0; i < List_Type.size() + 1; i++) {
			if (i == 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", "全部");
				map.put("ItemId", id + "");
				lstImageItem.add(map);
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", List_Type.get(i - 1).getCityName());
				map.put("ItemId", List_Type.get(i - 1).getCityNum());
				lstImageItem.add(map);
			}

		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.job_item, new String[] { "ItemText" }, new int[] { R.id.job_secret });
		gr.setAdapter(saImageItems);
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The item is the HashMap built above, so ItemId is always a String id.
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				jobtype_c = (String) item.get("ItemId");
				jobtype_n = (String) item.get("ItemText");
				intent = new Intent();
				intent.setClass(JobType_hope.this, JobShowActivity.class);
				// For the first entry, the name is read from the parent's own row. getJobTypeId
				// must therefore find that id, or get(0) throws.
				if (arg2 == 0) {
					intent.putExtra("jobtype_name", getJobTypeId(Integer.parseInt(jobtype_c)).get(0).getCityName());
				} else {
					// For an entry named "其他", the label becomes the parent's name plus "/其他": the
					// item's parentid comes from its own row, and the name comes from the parent's
					// row.
					if (jobtype_n.equals("其他")) {
						intent.putExtra("jobtype_name", getJobTypeId(Integer.parseInt(getJobTypeId(Integer.parseInt(jobtype_c)).get(0).getNameSort())).get(0).getCityName() + "/其他");
					} else {
						intent.putExtra("jobtype_name", jobtype_n);
					}
				}
				// Without mark_choose, the id is parsed and reformatted. This drops leading zeros
				// (for example "007" becomes "7") and throws on a non-numeric id.
				if (getIntent().getStringExtra("mark_choose") != null) {
					intent.putExtra("jobtype_id", jobtype_c + "");

				} else {
					int i = Integer.parseInt(jobtype_c);
					intent.putExtra("jobtype_id", i + "");
				}
				// The first entry reports itself as the parent with job id "0". A real child
				// reports its parentid and its own id.
				if (arg2 == 0) {
					intent.putExtra("parent_id_hotjob", jobtype_c + "");
					intent.putExtra("job_id_hotjob", "0");
				} else {
					intent.putExtra("parent_id_hotjob", getJobTypeId(Integer.parseInt(jobtype_c)).get(0).getNameSort() + "");
					intent.putExtra("job_id_hotjob", jobtype_c + "");
				}
				// Hands the intent back to the caller under result code 0 and closes the picker.
				setResult(0, intent);
				finish();
			}
		});

		layout.addView(gr);
		// Density 1 gets a popup of width-80 by 300 px; every other density gets width-54*density
		// by 340. For example, 1080 px at density 3 gives 918 by 340.
		switch (density) {
		case 1:
			popupWindow = new PopupWindow(layout, (width - 80 * density), 300);
			break;
		case 3:
			popupWindow = new PopupWindow(layout, (width - 54 * density), 340);
			break;
		default:
			popupWindow = new PopupWindow(layout, (width - 54 * density), 340);
		}
		// Focusable plus outside-touchable lets Back or a tap outside close the popup. The
		// non-null background set below is what makes outside taps dismiss it on older platform
		// versions.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Collapses all eight spacers to 0x0 and clears in_out, so the next tap can expand a row
		// again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				in_or_out[0].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[1].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[2].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[3].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[4].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[5].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[6].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				in_or_out[7].setLayoutParams(new LinearLayout.LayoutParams(0, 0));

				in_out = 0;
			}
		});
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Widths are set again to one third of the screen after the layout change above.
		for (int i = 0; i < jobarrayList.size(); i++) {
			type[i].setWidth(width / 3);
		}
		for (int i = 0; i < jobarrayList2.size(); i++) {
			job_type2[i].setWidth(width / 3);
		}
		for (int i = 0; i < jobarrayList3.size(); i++) {
			job_type3[i].setWidth(width / 3);
		}

		// The popup hangs under the first button of the tapped button's row. For example, i = 5 is
		// row 1, so it is anchored under ids4.
		for (int i = 0; i < jobarrayList.size(); i++) {
			if (id == Integer.parseInt(jobarrayList.get(i).getCityNum())) {
				if (i / 3 == 0) {
					popupWindow.showAsDropDown(findViewById(R.id.ids));
				} else if (i / 3 == 1) {
					popupWindow.showAsDropDown(findViewById(R.id.ids4));
				} else {
					popupWindow.showAsDropDown(findViewById(R.id.ids7));
				}
			}
		}

		for (int i = 0; i < jobarrayList2.size(); i++) {
			if (id == Integer.parseInt(jobarrayList2.get(i).getCityNum())) {
				if (i / 3 == 0) {
					popupWindow.showAsDropDown(findViewById(R.id.id2s));
				} else if (i / 3 == 1) {
					popupWindow.showAsDropDown(findViewById(R.id.id2s4));
				} else {
					popupWindow.showAsDropDown(findViewById(R.id.id2s7));
				}
			}
		}

		// The third group has only two rows, so only row 0 and row 1 get an anchor.
		for (int i = 0; i < jobarrayList3.size(); i++) {
			if (id == Integer.parseInt(jobarrayList3.get(i).getCityNum())) {
				if (i / 3 == 0) {
					popupWindow.showAsDropDown(findViewById(R.id.id3s));
				} else if (i / 3 == 1) {
					popupWindow.showAsDropDown(findViewById(R.id.id3s4));
				}
			}
		}
	}

	/**
	 * Returns the children of a parent id ordered by id, leaving out rows named "全部". Columns map
	 * as name to cityName, parentid to nameSort and id to cityNum. With no match the list is
	 * empty. Since id is an int, the concatenated SQL holds only digits there.
	 */
	private ArrayList<CityModel> getJobTypeNames(int id) {
		ArrayList<CityModel> arrayList = new ArrayList<CityModel>();
		String sql = "SELECT * FROM new_jobs WHERE parentid=" + id + " AND name!='全部' order by id";
		Cursor cursor = database.rawQuery(sql, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
			cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			arrayList.add(cityModel);
		}
		cursor.close();

		return arrayList;
	}

	/**
	 * Returns the rows whose id equals the given value, mapped the same way as in getJobTypeNames.
	 * Every caller takes get(0), so the id must exist in new_jobs.
	 */
	private ArrayList<CityModel> getJobTypeId(int id) {
		ArrayList<CityModel> arrayList = new ArrayList<CityModel>();
		String sql = "SELECT * FROM new_jobs WHERE id=" + id + " ORDER BY parentid";
		Cursor cursor = database.rawQuery(sql, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
			cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			arrayList.add(cityModel);
		}
		cursor.close();

		return arrayList;
	}
}
