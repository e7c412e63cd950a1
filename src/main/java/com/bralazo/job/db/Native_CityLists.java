/*
 * Shows provinces from a local SQLite database, sorted by pinyin, under a header of hot cities.
 * Tapping a province opens a grid of its cities under that row. Tapping a city or a hot city
 * returns its name and id to the caller with result code 20 and finishes the activity.
 * CityListOnItemClick records the clicked row in posi and detail, loads posi2 and citys through
 * getCityNames2, and asks the adapter to redraw. ListAdapter.getView reads that shared state to
 * decide which row shows the grid and what its buttons hold.
 */
package com.bralazo.job.db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.activity.JobShowActivity;
import com.bralazo.job.bean.CityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Native_CityLists extends Activity {
	private ListView mCityLit;

	/**
	 * Static, so other classes can read the last hot-city choice. Only the hot-city click handler
	 * writes it; until then it holds "0" and "区域".
	 */
	public static String city_c = "0";
	public static String city_n = "区域";
	private BaseAdapter adapter;
	private TextView overlay;
	private MyLetterListView letterListView;
	/**
	 * Filled by the ListAdapter constructor and keyed by the full pinyin value, not by its first
	 * letter.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private ArrayList<CityModel> mCityNames;
	private SQLiteDatabase database;
	Intent intent;
	/**
	 * Province id of the last clicked row, parsed from province.id. It is used as parentid in
	 * every province_city query.
	 */
	int posi2;
	/**
	 * City names of province posi2, in query order. Button i shows citys[i], and its tag i is
	 * reused as a cursor position when the button is clicked.
	 */
	String[] citys;
	String[] citysId;
	String friend_id = "";
	String friend_name = "";
	private View view;
	WindowManager windowManager;
	/**
	 * Adapter position of the last clicked province; 100 means no row has been clicked yet, and
	 * getCityNames2 checks for that value.
	 */
	int posi = 100;
	/**
	 * 1 when the row at posi is expanded, 0 when it is collapsed.
	 */
	int detail = 0;
	int deatil2 = 0;
	public int total_detail;
	int total;
	/**
	 * Paired by index with City_Names: tag 1 gives id 34 and name 上海.
	 */
	int[] cities = { 32, 34, 289, 291, 33 };
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;
	ImageButton top_back;

	TextView top_title;
	private TextView livecity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_prodetail3);
		// The header is inflated without a parent so it can be added to the ListView as its
		// header; its height is also used in the last-row scroll math.
		view = getLayoutInflater().inflate(R.layout.list_head, null);
		livecity = (TextView) findViewById(R.id.livecity);
		// Shows DirectActionActivity.local unless it is null or the literal text "null"; in those
		// cases it shows "不限".
		if (DirectActionActivity.local != null && !DirectActionActivity.local.equals("null"))
			livecity.setText(DirectActionActivity.local + "");
		else {
			livecity.setText("不限");
		}
		livecity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		hot_city[0] = (TextView) view.findViewById(R.id.name);
		hot_city[1] = (TextView) view.findViewById(R.id.name2);
		hot_city[2] = (TextView) view.findViewById(R.id.name3);
		hot_city[3] = (TextView) view.findViewById(R.id.name4);
		hot_city[4] = (TextView) view.findViewById(R.id.name5);
		hot_city[5] = (TextView) view.findViewById(R.id.name6);
		hot_city[6] = (TextView) view.findViewById(R.id.name7);
		hot_city[7] = (TextView) view.findViewById(R.id.name8);

		// Only the first five hot-city views get handlers, one for each entry of cities and
		// City_Names; the tag holds the shared index.
		for (int i = 0; i < 5; i++) {
			hot_city[i].setTag(i);
			hot_city[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ids = (Integer) v.getTag();
					city_c = String.valueOf(cities[ids]);
					city_n = String.valueOf(City_Names[ids]);
					intent = new Intent();
					intent.setClass(Native_CityLists.this, JobShowActivity.class);
					intent.putExtra("city_name", City_Names[ids]);
					intent.putExtra("city_id", cities[ids] + "");
					// friend_id and friend_name are assigned only after these handlers exist, but
					// they are read when the click happens, so the values from the intent are the
					// ones sent.
					intent.putExtra("friend_id", friend_id);
					intent.putExtra("friend_name", friend_name);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(20, intent);
					finish();
				}
			});
		}
		friend_id = getIntent().getStringExtra("friend_id");
		friend_name = getIntent().getStringExtra("friend_name");
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Native_CityLists.this.finish();
			}
		});
		top_title.setText("按照城市筛选");
		mCityLit = (ListView) findViewById(R.id.city_list);
		mCityLit.addHeaderView(view);
		// DBManager is opened and closed first. The file at DataBaseUtil.DATABASE_PATH/DBNAME is
		// then opened directly and stays open until onDestroy.
		DBManager dbManager = new DBManager(Native_CityLists.this);
		dbManager.openDatabase();
		dbManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
		// Adapter positions equal indices in this list, and the click handler assumes a fresh
		// getCityNames() returns the same order.
		mCityNames = getCityNames();

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		setAdapter(mCityNames);
		mCityLit.setOnItemClickListener(new CityListOnItemClick());
	}

	TextView hot_city[] = new TextView[8];
	String[] City_Names = { "北京", "上海", "广州", "深圳", "天津" };

	/**
	 * Queries province without four excluded names, ordered by pinyin. Each row becomes a
	 * CityModel with name, pinyin as nameSort and id as cityNum; an empty table gives an empty
	 * list.
	 */
	private ArrayList<CityModel> getCityNames() {
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		Cursor cursor = database.rawQuery("SELECT * FROM province WHERE name!='澳门' AND name!='台湾省' AND name!='海外' AND name!='香港' ORDER BY pinyin",
				null);

		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
			cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("pinyin")));
			cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			names.add(cityModel);
		}
		cursor.close();
		return names;
	}

	private void setAdapter(List<CityModel> list) {
		// A null list leaves the ListView with no adapter.
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	/**
	 * Adds a translucent TextView as its own application window. It takes no focus or touches and
	 * starts invisible.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay,
				null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Reads overlay, so it must only run after initOverlay has created it.
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the uppercased first character of the trimmed string when it is an ASCII letter, and
	 * "#" otherwise; null or blank input also gives "#". For example, " beijing" gives "B" and
	 * "重庆" gives "#".
	 */
	private String getAlpha(String str) {
		String ss = null;
		if (str == null) {
			ss = "#";
		} else if (str.trim().length() == 0) {
			ss = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				ss = (c + "").toUpperCase();
			} else {
				ss = "#";
			}
		}
		return ss;
	}

	@Override
	protected void onDestroy() {
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event that reaches the activity itself is reported as consumed.
		return true;
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityModel> list;

		/**
		 * Records the first index of each run of equal nameSort values. For pinyin [anhui, anhui,
		 * beijing], alphaIndexer becomes {anhui:0, beijing:2} and sections becomes [anhui, null,
		 * beijing]. Because index 0 is compared with " ", the first entry is normally recorded.
		 */
		public ListAdapter(Context context, List<CityModel> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).getNameSort();
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so every button and line is reset first. Only the row at posi with
		 * detail 1 then gets its city grid filled, and the section letter is shown where it
		 * differs from the previous row's letter.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.line[0] = (LinearLayout) convertView.findViewById(R.id.line111);
				holder.line[1] = (LinearLayout) convertView.findViewById(R.id.line112);
				holder.line[2] = (LinearLayout) convertView.findViewById(R.id.line113);
				holder.line[3] = (LinearLayout) convertView.findViewById(R.id.line114);
				holder.line[4] = (LinearLayout) convertView.findViewById(R.id.line115);
				holder.line[5] = (LinearLayout) convertView.findViewById(R.id.line116);
				holder.line[6] = (LinearLayout) convertView.findViewById(R.id.line117);
				holder.line[7] = (LinearLayout) convertView.findViewById(R.id.line118);
				holder.line[8] = (LinearLayout) convertView.findViewById(R.id.line119);
				holder.line[9] = (LinearLayout) convertView.findViewById(R.id.line120);
				holder.line[10] = (LinearLayout) convertView.findViewById(R.id.line121);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.s = (ScrollView) convertView.findViewById(R.id.citys_detail);
				holder.btngroup[0] = (Button) convertView.findViewById(R.id.city_btn1);
				holder.btngroup[1] = (Button) convertView.findViewById(R.id.city_btn2);
				holder.btngroup[2] = (Button) convertView.findViewById(R.id.city_btn3);
				holder.btngroup[3] = (Button) convertView.findViewById(R.id.city_btn4);
				holder.btngroup[4] = (Button) convertView.findViewById(R.id.city_btn5);
				holder.btngroup[5] = (Button) convertView.findViewById(R.id.city_btn6);
				holder.btngroup[6] = (Button) convertView.findViewById(R.id.city_btn7);
				holder.btngroup[7] = (Button) convertView.findViewById(R.id.city_btn8);
				holder.btngroup[8] = (Button) convertView.findViewById(R.id.city_btn9);
				holder.btngroup[9] = (Button) convertView.findViewById(R.id.city_btn10);
				holder.btngroup[10] = (Button) convertView.findViewById(R.id.city_btn11);
				holder.btngroup[11] = (Button) convertView.findViewById(R.id.city_btn12);
				holder.btngroup[12] = (Button) convertView.findViewById(R.id.city_btn13);
				holder.btngroup[13] = (Button) convertView.findViewById(R.id.city_btn14);
				holder.btngroup[14] = (Button) convertView.findViewById(R.id.city_btn15);
				holder.btngroup[15] = (Button) convertView.findViewById(R.id.city_btn16);
				holder.btngroup[16] = (Button) convertView.findViewById(R.id.city_btn17);
				holder.btngroup[17] = (Button) convertView.findViewById(R.id.city_btn18);
				holder.btngroup[18] = (Button) convertView.findViewById(R.id.city_btn19);
				holder.btngroup[19] = (Button) convertView.findViewById(R.id.city_btn20);
				holder.btngroup[20] = (Button) convertView.findViewById(R.id.city_btn21);
				holder.btngroup[21] = (Button) convertView.findViewById(R.id.city_btn22);
				holder.btngroup[22] = (Button) convertView.findViewById(R.id.city_btn23);
				holder.btngroup[23] = (Button) convertView.findViewById(R.id.city_btn24);
				holder.btngroup[24] = (Button) convertView.findViewById(R.id.city_btn25);
				holder.btngroup[25] = (Button) convertView.findViewById(R.id.city_btn26);
				holder.btngroup[26] = (Button) convertView.findViewById(R.id.city_btn27);
				holder.btngroup[27] = (Button) convertView.findViewById(R.id.city_btn28);
				holder.btngroup[28] = (Button) convertView.findViewById(R.id.city_btn29);
				holder.btngroup[29] = (Button) convertView.findViewById(R.id.city_btn30);
				holder.btngroup[30] = (Button) convertView.findViewById(R.id.city_btn31);
				holder.btngroup[31] = (Button) convertView.findViewById(R.id.city_btn32);
				holder.btngroup[32] = (Button) convertView.findViewById(R.id.city_btn33);
				holder.btngroup[33] = (Button) convertView.findViewById(R.id.city_btn34);
				holder.btngroup[34] = (Button) convertView.findViewById(R.id.city_btn35);
				holder.btngroup[35] = (Button) convertView.findViewById(R.id.city_btn36);
				holder.btngroup[36] = (Button) convertView.findViewById(R.id.city_btn37);
				holder.btngroup[37] = (Button) convertView.findViewById(R.id.city_btn38);
				holder.btngroup[38] = (Button) convertView.findViewById(R.id.city_btn39);
				holder.btngroup[39] = (Button) convertView.findViewById(R.id.city_btn40);
				holder.btngroup[40] = (Button) convertView.findViewById(R.id.city_btn41);
				holder.btngroup[41] = (Button) convertView.findViewById(R.id.city_btn42);
				holder.btngroup[42] = (Button) convertView.findViewById(R.id.city_btn43);
				holder.btngroup[43] = (Button) convertView.findViewById(R.id.city_btn44);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every button becomes visible and blank. The first button of each group of four
			// (indices 0, 4, 8, …, since (i+1)%4 == 1) gets the left-edge background.
			for (int i = 0; i < 44; i++) {
				holder.btngroup[i].setVisibility(View.VISIBLE);
				holder.btngroup[i].setText("");
				if ((i + 1) % 4 == 1) {
					holder.btngroup[i].setBackgroundResource(R.drawable.btn_detail_cityleft);
				} else {
					holder.btngroup[i].setBackgroundResource(R.drawable.btn_detail_city);
				}
			}
			// All lines are made visible again; the expanded branch below hides the ones it does
			// not need.
			for (int i = 0; i < 11; i++) {
				holder.line[i].setVisibility(View.VISIBLE);
			}

			// A row expands only when it is the last clicked row and detail is 1. detail flips when
			// the open row is clicked again; clicking another row sets it to 1.
			if (posi == position && detail == 1) {
				Log.i("列表1111111111111111111111111111111111", posi + "==============" + position);
				holder.s.setVisibility(View.VISIBLE);
				deatil2 = position;
				int x;
				int sssss;

				for (int i = 0; i < citys.length; i++) {
					// With exactly one city, buttons 1 to 3 also get tag 0, so a tap anywhere in
					// the first row picks that single city.
					if (citys.length == 1) {
						for (sssss = 1; sssss < 4; sssss++) {
							database.beginTransaction();
							try {
								holder.btngroup[sssss].setTag(i);
								holder.btngroup[sssss].setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										int ids = (Integer) v.getTag();
										// Runs the same query as getCityNames2 again and moves to
										// the tapped index. This relies on the rows coming back in
										// the same order, and it reads posi2 at click time.
										Cursor cursor = database.rawQuery("SELECT * FROM province_city WHERE province_city.parentid=" + posi2 + " AND name!='不限' ", null);
										cursor.moveToPosition(ids);
										String name = cursor.getString(cursor.getColumnIndex("name"));
										String id = cursor.getString(cursor.getColumnIndex("id"));
										cursor.close();
										Log.i("列表!!!!!!!!!!", name + "===================" + id);
										intent = new Intent();
										intent.putExtra("city_name", name);
										intent.putExtra("city_id", id);
										// Result code 20 carries only city_name and city_id; this
										// path adds no friend extras and no intent flags.
										setResult(20, intent);
										finish();
									}
								});

								database.setTransactionSuccessful();
							} finally {
								database.endTransaction();
							}

						}
					}

					// Sets the text, tag and listener of the button for city i.
					database.beginTransaction();
					try {
						holder.btngroup[i].setText(citys[i]);
						holder.btngroup[i].setTag(i);
						holder.btngroup[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int ids = (Integer) v.getTag();
								Cursor cursor = database.rawQuery("SELECT * FROM province_city WHERE province_city.parentid=" + posi2 + " AND name!='不限' ", null);
								cursor.moveToPosition(ids);
								String name = cursor.getString(cursor.getColumnIndex("name"));
								String id = cursor.getString(cursor.getColumnIndex("id"));
								cursor.close();
								Log.i("列表!!!!!!!!!!", name + "===================" + id);
								intent = new Intent();
								intent.putExtra("city_name", name);
								intent.putExtra("city_id", id);
								setResult(20, intent);
								finish();
							}
						});
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
				// hide the unused rows of four buttons
				if (citys.length % 4 == 0) {
					x = (citys.length - citys.length % 4) / 4;
					for (int i = x; i < 11; i++) {
						holder.line[i].setVisibility(View.GONE);
					}

				} else {
					x = (citys.length + 4 - citys.length % 4) / 4;
					for (int i = x; i < 11; i++) {
						holder.line[i].setVisibility(View.GONE);
					}
				}
				// Buttons from n + 4 - n%4 onward are hidden. With n = 9 that is 12, so buttons
				// 9–11 stay visible with blank text and get the bg_selectz_city background in the
				// next loop.
				x = citys.length + 4 - citys.length % 4;
				for (int i = x; i < 44; i++) {
					holder.btngroup[i].setVisibility(View.GONE);
				}
				for (int i = citys.length; i < citys.length + 4 - citys.length % 4; i++) {
					holder.btngroup[i].setBackgroundResource(R.drawable.bg_selectz_city);
				}
			} else {
				holder.s.setVisibility(View.GONE);
			}
			holder.name.setText(this.list.get(position).getCityName());

			// Compares first letters, not full pinyin, so only the first row of each letter shows
			// the header. The "#" group is labelled "热门城市".
			String currentStr = getAlpha(this.list.get(position).getNameSort());
			String previewStr = (position - 1) >= 0 ? getAlpha(this.list.get(position - 1).getNameSort()) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				if (currentStr.equals("#")) {
					currentStr = "热门城市";
				}
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			int colorPos = position % 2;

			// The selected row gets the orange background; every other row, even or odd, gets the
			// same list background.
			if (selectedPosition == position) {
				convertView.setBackgroundResource(R.drawable.bk_orange);
			} else if (colorPos == 0) {
				convertView.setBackgroundResource(R.drawable.city_total_list);
			} else {
				convertView.setBackgroundResource(R.drawable.city_total_list);
			}
			return convertView;
		}

		/**
		 * The array sizes match the 44 button ids and 11 line ids looked up in getView.
		 */
		private class ViewHolder {
			TextView alpha;
			TextView name;
			ScrollView s;
			Button[] btngroup = new Button[44];
			LinearLayout[] line = new LinearLayout[11];
		}

		/**
		 * Only stores the position; the click handler calls notifyDataSetChanged afterwards so the
		 * change is drawn.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Position 0 is the hot-city header, so adapter positions are pos - 1.
			if (pos != 0) {
				int position = pos - 1;
				((ListAdapter) adapter).setSelectedPosition(position);
				CityModel city = (CityModel) mCityLit.getAdapter().getItem(
						position);
				int lastPosi = posi;
				posi = position;

				// Toggles the row. Clicking row 3 first sets detail to 1 (open); clicking row 3
				// again sets 0 (closed); clicking row 5 next sets 1 again.
				if (detail == 0 || lastPosi != position) {
					detail = 1;
				} else {
					detail = 0;
				}
				intent = new Intent();

				// The redraw requested here runs after this handler returns, so getView sees the
				// posi2 and citys set below.
				adapter.notifyDataSetChanged();

				// Takes the province id from a fresh province query, which assumes the same order
				// as mCityNames.
				String pro = getCityNames().get(position).getCityNum();
				posi2 = Integer.parseInt(pro);
				// Every call to getCityNames2 runs a new query. posi is already set above, so
				// these calls never take the null branch.
				total = getCityNames2().size();
				citys = new String[getCityNames2().size()];
				for (int i = 0; i < getCityNames2().size(); i++) {
					citys[i] = getCityNames2().get(i).getCityName();
				}
				// scroll so the expanded last entry is visible
				if (mCityNames.size() == position + 1) {
					// to_top = (position − first visible position, or −(−1) when the first visible
					// is 0) × (header height + divider) − divider. For position 30, first visible
					// 25, height 100 and divider 2, that is 5 × 102 − 2 = 508. The list item
					// position+1 (shifted past the header) is then placed at −508.
					int to_top = ((position
							- (mCityLit.getFirstVisiblePosition() == 0 ? -1
									: mCityLit.getFirstVisiblePosition()))
							* (view.getHeight() + mCityLit.getDividerHeight()) - mCityLit
							.getDividerHeight());
					mCityLit.setSelectionFromTop(position + 1, -to_top);
				}

			}
		}
	}

	/**
	 * Returns null when no province has been clicked (posi 100). Otherwise it returns the cities
	 * whose parentid is posi2, skipping '不限', each with name, parentid and id.
	 */
	private ArrayList<CityModel> getCityNames2() {
		if (posi != 100) {
			ArrayList<CityModel> names = new ArrayList<CityModel>();
			Cursor cursor = database.rawQuery("SELECT * FROM province_city WHERE province_city.parentid=" + posi2 + " AND name!='不限' ", null);

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				CityModel cityModel = new CityModel();
				cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
				cityModel.setCItyProNum(cursor.getString(cursor.getColumnIndex("parentid")));
				cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
				names.add(cityModel);

			}
			cursor.close();
			return names;
		} else {
			return null;
		}
	}

}
