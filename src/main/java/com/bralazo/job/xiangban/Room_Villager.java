/*
 * Shows one discussion room as three switchable, paged topic lists, each backed by its own
 * endpoint ("get-gambit", "get-hot-gambit", "get-my-gambit", or "love-city" with type 1, 3 or 2),
 * plus sign-in, a hall button and a new-message indicator. onCreate reads room details from intent
 * extras and the city from shared preferences, seeds the first list from a cached JSON response,
 * wires adapters and listeners, and then starts the first CHANGE_USER_MAP request. Each list task
 * builds a query map with an md5 "sign", fetches it on a worker thread through Tools.sendHttpGet,
 * and in onPostExecute turns the JSON into HomeInfo rows, maintains an optional pinned header and
 * decides whether another page exists. All three list tasks share one page counter,
 * page_conversation, which every tab switch or pull-to-refresh resets to 1 together with that
 * list's own refresh flag. Three draggable buttons open New_Topic only when a touch moved less
 * than 5 pixels in total on each axis.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.activity.WebViews;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangbandata.CityList_Xiangban;
import com.bralazo.job.xiangbandata.GetTime_FromNow;
import com.bralazo.job.xiangbandata.New_Topic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and touch listener: onClick routes the tab, sign-in, back and
 * message buttons by view id, and onTouch moves the three reply buttons and detects taps on them.
 */
public class Room_Villager extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	Button reply, new_reply, people_ready, back, btn_reply, btn_reply2,
			btn_reply3, chang_city;
	LinearLayout btn_city, btn_nearby, new_topic;
	private AnimationDrawable animationDrawable;

	TextView how_many, people_detail, people_key, user_name,
			top_title;
	Button all_stars, all_detail, all_useful, all_myword;

	/**
	 * Custom list views that supply header and footer control, refresh callbacks and load-more
	 * callbacks; each one is paired with one backing list and one adapter below.
	 */
	private My_ListView reply_lv, reply_lv_best, reply_lv_mine;
	RelativeLayout reply_lv_parent, reply_lv_best_parent, reply_lv_mine_parent;
	LinearLayout search_type_two;
	ImageView people_pic, people_pic_scd, people_pic_thr, room_pic_detail,
			room_background, imgNearby, imgAllcity;
	TextView tvNearby, tvAllcity;
	RadioButton tab_hot, tab_near;
	String head, theme_id, name, background_pic, user_sign, sign_num;
	View view;
	View view_best;
	/**
	 * These adapters are bound to reply_lv, reply_lv_best and reply_lv_mine in onCreate; their
	 * final constructor argument is 100 only when theme_id is "11", otherwise 0.
	 */
	HomeInfo_GridView_Adapter.MyAdapter reply_lv_adapter, reply_lv_adapter_best,
			reply_lv_adapter_name;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options, options_background, options_logo;
	String city = "";
	/**
	 * Backing lists for the three views. Tasks append parsed rows here, and they clear a list only
	 * when page 1 arrives while that list's refresh flag is 0.
	 */
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>(),
			reply_lv_list_best = new ArrayList<HomeInfo>();
	List<HomeInfo> reply_lv_list_name = new ArrayList<HomeInfo>();
	/**
	 * Every pinned "top" entry parsed by any list task is appended here, and the pinned header
	 * click always opens NearByList at index 0 of this list.
	 */
	List<HomeInfo> sticks = new ArrayList<HomeInfo>();
	/**
	 * A single page counter shared by all three list tasks. A task advances it only while more
	 * rows remain, and every tab switch, refresh or city change sets it back to 1.
	 */
	public int page_conversation = 1;
	/**
	 * total keeps the last response's "total" as a string and is parsed with Integer.parseInt to
	 * decide paging. city_id is sent only on the "love-city" requests.
	 */
	String total = "0", city_id = "", live_city_name;
	/**
	 * Set to false at the start of each list task's background work and back to true in its
	 * onPostExecute.
	 */
	boolean flags = true;
	/**
	 * Per-list refresh flags. A value of 0 together with page 1 makes the next response replace
	 * that list instead of appending to it; onPostExecute sets the flag back to 1.
	 */
	int page_refresh_mine = 1, page_refresh = 1, page_refresh_best = 1;
	/**
	 * True only when theme_id is "13". It switches all three list tasks to the "xtheme/love-city"
	 * endpoint and enables the city picker button.
	 */
	boolean love_story = false;
	/**
	 * City ids accepted from preferences. Any stored id not found here is replaced by "34"
	 * together with the name "上海".
	 */
	String city_list_id[] = { "32", "34", "289", "291", "35", "385", "258",
			"438", "275", "310", "175", "204", "240", "415", "166", "162", "33",
			"73", "186", "212", "163", "165", "224", "223", "305", "108",
			"294", "176", "207", "203", "240", "292" };
	boolean city_choice = false;
	/**
	 * The two *_have flags record whether the pinned header view has already been added to
	 * reply_lv or reply_lv_best. This keeps it from being added twice, and it shifts click
	 * positions by one more row.
	 */
	boolean is_stick = false, is_stick_have = false, is_top_stick_have = false;
	/**
	 * Drag state shared by all three reply buttons. lastX/lastY hold the previous raw pointer
	 * position, dx/dy the latest step, and zx/zy the absolute distance summed since ACTION_DOWN.
	 */
	int dx, dy, lastX, lastY,zx = 0,zy = 0;
	/**
	 * True while an XGAMBIT_SUPERMAN request is in flight, so repeated taps on all_stars start no
	 * second request.
	 */
	boolean superman_getin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_villager);
		// init must run first, because every later step dereferences the views it looks up.
		init();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels - 50;
		ScaleAnimation anim = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(300);

		// The new-message check runs independently of the list loading and only toggles the
		// reply/new_reply buttons when it returns.
		new is_has_news_chat().execute();
		// The stick layout is inflated twice because a header view can be attached to only one
		// list: view goes to reply_lv and view_best goes to reply_lv_best.
		view = LayoutInflater.from(this).inflate(R.layout.stick, null);
		view_best = LayoutInflater.from(this).inflate(R.layout.stick, null);
		// Closes any NearByList instance still registered through its static field before this
		// room is shown.
		if (NearByList.instance != null) {
			NearByList.instance.finish();
		}
		// City resolution: a stored "0" becomes "34". Then, for example, a stored "99" is not in
		// city_list_id, so city_choice stays false and both the id and the name fall back to "34"
		// and "上海".
		SharedPreferences cityName = getSharedPreferences("citydetailname", Context.MODE_PRIVATE);
		city_id = cityName.getString("citydetailname", "34");
		if(city_id.equals("0"))
		{
			city_id = "34";
		}
		SharedPreferences cityNames =getSharedPreferences("detail_city_name", Context.MODE_PRIVATE);
		live_city_name = cityNames.getString("city_name", "上海");
		for (int i = 0; i < city_list_id.length; i++) {
			if (city_list_id[i].equals(city_id)) {
				city_choice = true;
			}
		}
		if (!city_choice) {
			city_id = "34";
			live_city_name = "上海";
		}
		chang_city.setText(live_city_name);
		// Intent extras are applied after the whitelist check, so a city_id passed in the intent
		// is used without being compared against city_list_id.
		if (getIntent().getStringExtra("city_id") != null) {
			city_id = getIntent().getStringExtra("city_id");
			chang_city.setText(getIntent().getStringExtra("city_name"));
		}
		if (city_id.equals("")) {
		}

		new_reply.setOnClickListener(this);
		reply.setOnClickListener(this);
		// Three image option sets, all cached on disk and not in memory: rounded corners with
		// radius 18 for the room picture, plain for the badge icons, and a separate placeholder
		// for the room background.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.back_pic)
				.showImageForEmptyUri(R.drawable.back_pic)
				.showImageOnFail(R.drawable.back_pic).cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(18)).build();
		options_logo = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.back_pic)
				.showImageForEmptyUri(R.drawable.back_pic)
				.showImageOnFail(R.drawable.back_pic).cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		options_background = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.theme_background_pic)
				.showImageForEmptyUri(R.drawable.theme_background_pic)
				.showImageOnFail(R.drawable.theme_background_pic)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// onCreate requires the theme_id extra, because the equals calls below dereference it. The
		// name extra is likewise dereferenced by later click handlers.
		theme_id = getIntent().getStringExtra("theme_id");
		head = getIntent().getStringExtra("head");
		background_pic = getIntent().getStringExtra("background_pic");
		name = getIntent().getStringExtra("name");
		Log.i("URL", background_pic + "");
		imageLoader.displayImage(background_pic, room_background,
				options_background);

		// The streak text is shown from extras only when "user_sign" is present. Each list
		// response overwrites it later with "member_num".
		if (getIntent().getStringExtra("user_sign") != null) {
			user_sign = getIntent().getStringExtra("user_sign");
			sign_num = getIntent().getStringExtra("sign_num");
			how_many.setText("连签" + user_sign + "天");
		}
		people_ready.setOnClickListener(this);
		user_name.setText(name);
		all_stars.setOnClickListener(this);
		all_myword.setOnClickListener(this);
		all_useful.setOnClickListener(this);
		all_detail.setOnClickListener(this);
		// Theme "13" makes the city button open CityList_Xiangban. onActivityResult picks up the
		// chosen city by resultCode 5.
		if (theme_id.equals("13"))// 说明是情感故事
		{
			love_story = true;
			chang_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Room_Villager.this,
							CityList_Xiangban.class);
					intent.putExtra("city_title", "1");
					startActivityForResult(intent, 5);
				}
			});
		}
		// Theme "11" relabels all_stars and builds all three adapters with the final argument 100
		// instead of 0.
		if (theme_id.equals("11")) {
			all_stars.setText("朋友圈");
			reply_lv_adapter = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list, this, imageLoader, 2, 100);
			reply_lv_adapter_best = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list_best, this,
					imageLoader,2, 100);
			reply_lv_adapter_name = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list_name, this,
					imageLoader,2, 100);
		} else {
			reply_lv_adapter = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list, this, imageLoader, 2,0);
			reply_lv_adapter_best = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list_best, this,
					imageLoader, 2,0);
			reply_lv_adapter_name = new HomeInfo_GridView_Adapter.MyAdapter(reply_lv_list_name, this,
					imageLoader, 2,0);
		}
		reply_lv.setAdapter(reply_lv_adapter);
		reply_lv_best.setAdapter(reply_lv_adapter_best);
		reply_lv_mine.setAdapter(reply_lv_adapter_name);
		reply_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 counts header rows. With the pinned header added, tapping the first topic
				// gives arg2 = 2 and index 0. Without it, arg2 = 1 also maps to index 0.
				int positions = 0;
				if (is_stick_have) {
					positions = arg2 - 2;
					Log.i("TAG", positions + "");
				}else
				{
					positions = arg2 - 1;
					Log.i("TAG", positions + "");
				}

				Intent intent = new Intent(Room_Villager.this,
						NearByList.class);
				Bundle bundle = new Bundle();
				// NearByList receives the whole backing list plus the tapped index through the
				// serializable Topic_Info.
				Topic_Info to_info = new Topic_Info(reply_lv_list, positions);

				bundle.putSerializable("topic_info", to_info);
				intent.putExtras(bundle);
				// This list chooses room_types "100" by theme_id "11", whereas the other two lists
				// choose it by the room name "职场秘密".
				if (theme_id.equals("11")) {
					intent.putExtra("room_types", "100");
					startActivity(intent);
				} else {
					intent.putExtra("room_types", "");
					startActivity(intent);
				}
			}
		});
		reply_lv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Room_Villager.this,
						NearByList.class);
				Bundle bundle = new Bundle();
				// The own-topics list always subtracts exactly one row, independent of either
				// pinned-header flag.
				Topic_Info to_info = new Topic_Info(reply_lv_list_name,
						arg2 - 1);
				bundle.putSerializable("topic_info", to_info);
				intent.putExtras(bundle);
				if (name.equals("职场秘密")) {
					intent.putExtra("room_types", "100");
					startActivity(intent);
				} else {
					intent.putExtra("room_types", "");
					startActivity(intent);
				}
			}
		});
		reply_lv_best.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i("TAG", arg2+"");
				int positions = 0;
				if (is_top_stick_have) {
					positions = arg2 - 2;
				}
				else
				{
					positions = arg2 - 1;
				}
				Intent intent = new Intent(Room_Villager.this,
						NearByList.class);
				Bundle bundle = new Bundle();
				Topic_Info to_info = new Topic_Info(reply_lv_list_best,
						positions);
				bundle.putSerializable("topic_info", to_info);
				intent.putExtras(bundle);
				if (name.equals("职场秘密")) {
					intent.putExtra("room_types", "100");
					startActivity(intent);
				} else {
					intent.putExtra("room_types", "");
					startActivity(intent);
				}
			}
		});

		// Load-more requests the next page using the current shared page_conversation and leaves
		// the refresh flag alone, so the results are appended.
		reply_lv_best.setonLoadListener(new My_ListView.OnLoadListener() {

			@Override
			public void onLoad() {
				new XGAMBIT_GET_HOT_GAMBIT().execute();
			}
		});

		reply_lv_mine.setonLoadListener(new My_ListView.OnLoadListener() {

			@Override
			public void onLoad() {
				new XGAMBIT_GET_MY_GAMBIT().execute();
			}
		});
		reply_lv.setonLoadListener(new My_ListView.OnLoadListener() {

			@Override
			public void onLoad() {
				new CHANGE_USER_MAP().execute();
			}
		});
		// imageLoader is reassigned to the ImageLoader singleton before the room picture is loaded
		// with the rounded options.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(head, room_pic_detail, options);

		// Seeds reply_lv_list from the last cached "donload_circle" JSON so rows can appear before
		// the network answers. If the text is not valid JSON, or a required key is missing, the
		// outer catch ends the seeding: rows added before the failure stay in the list, but the
		// adapter is not notified.
		SharedPreferences mySharedPreferences_apps = Room_Villager.this
				.getSharedPreferences("donload_circle", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
		try {
			String donload_circle = mySharedPreferences_apps.getString(
					"donload_circle", "");
			JSONObject json = new JSONObject(donload_circle);
			String success = json.getString("success");
			reply_lv_list.clear();
			if (success.equals("true")) {
				JSONObject jsons = json.getJSONObject("data");

				total = jsons.getString("total");
				JSONArray data = jsons.getJSONArray("list");

				for (int i = 0; i < data.length(); i++) {
					HomeInfo list_info = new HomeInfo();
					list_info.setName(data.getJSONObject(i).getString(
							"nike_name"));
					list_info.setId(data.getJSONObject(i).getString("uid"));
					// The topic text is prefixed with two tab characters, the same as in every
					// list task below.
					list_info.setOrigtext("\t\t"
							+ data.getJSONObject(i).getString("contents"));
					list_info.setIs_praise(data.getJSONObject(i).getString(
							"is_praise"));
					list_info.setIs_focus(data.getJSONObject(i).getString(
							"is_focus"));
					list_info.setLogo(data.getJSONObject(i).getString("logo"));
					list_info.setAge(data.getJSONObject(i).getString("age"));
					list_info.setFrom(new GetTime_FromNow().getDate(data
							.getJSONObject(i).getString("ctime")));
					// "pic" is split on commas into the image list. String.split turns an empty
					// pic value into a single empty entry, not an empty list.
					String[] pics = data.getJSONObject(i).getString("pic")
							.split(",");
					List<CharSequence> imageList = new ArrayList<CharSequence>();
					for (int x = 0; x < pics.length; x++) {
						CharSequence pic_de = pics[x];
						imageList.add(pic_de);

					}
					list_info.setAcceptor_id(data.getJSONObject(i).getString(
							"uid"));
					list_info.setImageList(imageList);
					list_info.setTheme_id(data.getJSONObject(i).getString(
							"theme_id"));
					list_info.setHead(data.getJSONObject(i).getString("avatar"));
					list_info.setTheme_name(data.getJSONObject(i).getString(
							"theme_name"));
					list_info.setGender(data.getJSONObject(i)
							.getString("gender"));
					list_info.setGambit_id(data.getJSONObject(i).getString(
							"gambit_id"));
					list_info.setPraise(data.getJSONObject(i).getString(
							"remark_num"));
					list_info.setCount(data.getJSONObject(i).getInt("praise"));
					// comment_id, commpany_id and job_id are optional: a missing key is caught
					// here and the row is still added.
					try {
						list_info.setComment_id(data.getJSONObject(i)
								.getString("comment_id"));
						list_info.setCommpany_id(data.getJSONObject(i)
								.getString("commpany_id"));
						list_info.setJob_id(data.getJSONObject(i).getString(
								"job_id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					reply_lv_list.add(list_info);
				}
				// Footer example: if total is 25 and the cache held 10 rows, 25 > 10 shows the
				// load-more footer. If total is 10, it is hidden.
				if (Integer.parseInt(total) <= data.length()) {
					reply_lv.hideFootView();
				} else {
					reply_lv.showFootView();
				}
				reply_lv_adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pull-to-refresh resets the shared page to 1 and sets this list's flag to 0, so the
		// response replaces the rows instead of appending to them.
		reply_lv.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page_conversation = 1;
				page_refresh = 0;
				new CHANGE_USER_MAP().execute();
			}
		});

		reply_lv_mine.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page_conversation = 1;
				page_refresh_mine = 0;
				new XGAMBIT_GET_MY_GAMBIT().execute();
			}
		});

		reply_lv_best.setonRefreshListener(new My_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page_conversation = 1;
				page_refresh_best = 0;
				new XGAMBIT_GET_HOT_GAMBIT().execute();
			}
		});
		top_title.setText(name);
		back.setOnClickListener(this);
		// The room opens on reply_lv at page 1 with page_refresh 0, so the first live response
		// clears any rows seeded from the cache.
		reply_lv.changeHeaderViewByState_new();
		page_conversation = 1;
		page_refresh = 0;
		reply_lv_mine.setVisibility(View.GONE);
		reply_lv.setVisibility(View.VISIBLE);
		reply_lv_best.setVisibility(View.GONE);
		new CHANGE_USER_MAP().execute();
		// These click listeners are empty; the real action runs in onTouch on ACTION_UP. Because
		// onTouch returns false, the buttons' own click handling still proceeds.
		btn_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		btn_reply.setOnTouchListener(this);
		btn_reply2.setOnTouchListener(this);
		btn_reply3.setOnTouchListener(this);
		btn_reply2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		btn_reply3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reply:
			Intent intent = new Intent();
			intent.setClass(Room_Villager.this, Personal_Letter.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing Personal_Letter further down the task and
			// removes the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关闭以上所有activity
			startActivity(intent);
			break;
		case R.id.new_reply:
			Intent intents = new Intent();

			intents.setClass(Room_Villager.this, Personal_Letter.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关闭以上所有activity
			startActivity(intents);
			// After opening messages from the animated button, the plain reply button is shown
			// again in its place.
			new_reply.setVisibility(View.GONE);
			reply.setVisibility(View.VISIBLE);
			break;
		case R.id.top_back:
			finish();
			break;
		// Each tab case follows the same order: highlight the chosen button with #cccccc and the
		// others with #ffffff, reset the shared page counter and that list's refresh flag, show
		// only that list and its parent, then fetch page 1.
		case R.id.all_useful:
			all_myword.setBackgroundColor(Color.parseColor("#ffffff"));
			all_detail.setBackgroundColor(Color.parseColor("#ffffff"));
			all_useful.setBackgroundColor(Color.parseColor("#cccccc"));
			page_conversation = 1;
			page_refresh_best = 0;
			reply_lv_best.changeHeaderViewByState_new();
			reply_lv_mine.setVisibility(View.GONE);
			reply_lv_mine_parent.setVisibility(View.GONE);
			reply_lv.setVisibility(View.GONE);
			reply_lv_parent.setVisibility(View.GONE);
			reply_lv_best.setVisibility(View.VISIBLE);
			reply_lv_best_parent.setVisibility(View.VISIBLE);
			new XGAMBIT_GET_HOT_GAMBIT().execute();
			break;
		case R.id.all_detail:
			all_myword.setBackgroundColor(Color.parseColor("#ffffff"));
			all_useful.setBackgroundColor(Color.parseColor("#ffffff"));
			all_detail.setBackgroundColor(Color.parseColor("#cccccc"));
			reply_lv.changeHeaderViewByState_new();
			page_conversation = 1;
			page_refresh = 0;
			reply_lv_mine.setVisibility(View.GONE);
			reply_lv_mine_parent.setVisibility(View.GONE);
			reply_lv.setVisibility(View.VISIBLE);
			reply_lv_parent.setVisibility(View.VISIBLE);
			reply_lv_best.setVisibility(View.GONE);
			reply_lv_best_parent.setVisibility(View.GONE);
			new CHANGE_USER_MAP().execute();
			break;
		case R.id.all_myword:
			all_detail.setBackgroundColor(Color.parseColor("#ffffff"));
			all_useful.setBackgroundColor(Color.parseColor("#ffffff"));
			all_myword.setBackgroundColor(Color.parseColor("#cccccc"));
			reply_lv_mine.changeHeaderViewByState_new();
			page_conversation = 1;
			page_refresh_mine = 0;
			reply_lv_mine.setVisibility(View.VISIBLE);
			reply_lv_mine_parent.setVisibility(View.VISIBLE);
			reply_lv.setVisibility(View.GONE);
			reply_lv_parent.setVisibility(View.GONE);
			reply_lv_best.setVisibility(View.GONE);
			reply_lv_best_parent.setVisibility(View.GONE);
			new XGAMBIT_GET_MY_GAMBIT().execute();
			break;
		case R.id.all_stars:
			// For the room named "职场秘密" this button only shows a toast. Otherwise XGAMBIT_SUPERMAN
			// starts unless one is already running.
			if (name.equals("职场秘密")) {
				Toast.makeText(this, "加班开发中，敬请期待", Toast.LENGTH_SHORT).show();
			} else {
				if (!superman_getin) {
					new XGAMBIT_SUPERMAN().execute();
				}
			}
			break;
		case R.id.people_ready:
			new XGAMBIT_SIGN().execute();
			break;
		}
	}

	private void init() {
		search_type_two = (LinearLayout) findViewById(R.id.search_type_two);
		reply = (Button) findViewById(R.id.reply);
		new_reply = (Button) findViewById(R.id.new_reply);
		people_pic_thr = (ImageView) findViewById(R.id.people_pic_thr);
		people_pic_scd = (ImageView) findViewById(R.id.people_pic_scd);
		people_pic = (ImageView) findViewById(R.id.people_pic);
		people_detail = (TextView) findViewById(R.id.people_detail);
		all_stars = (Button) findViewById(R.id.all_stars);

		room_background = (ImageView) findViewById(R.id.room_background);
		people_ready = (Button) findViewById(R.id.people_ready);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		btn_reply2 = (Button) findViewById(R.id.btn_reply2);
		btn_reply3 = (Button) findViewById(R.id.btn_reply3);
		how_many = (TextView) findViewById(R.id.how_many);
		people_key = (TextView) findViewById(R.id.people_key);
		all_detail = (Button) findViewById(R.id.all_detail);
		all_myword = (Button) findViewById(R.id.all_myword);
		all_useful = (Button) findViewById(R.id.all_useful);
		// The layout id change_city is bound to the field chang_city.
		chang_city = (Button) findViewById(R.id.change_city);

		room_pic_detail = (ImageView) findViewById(R.id.room_pic_detail);
		user_name = (TextView) findViewById(R.id.user_name);
		back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		reply_lv = (My_ListView) findViewById(R.id.reply_lv);
		reply_lv_best = (My_ListView) findViewById(R.id.reply_lv_best);
		reply_lv_mine = (My_ListView) findViewById(R.id.reply_lv_mine);
		reply_lv_parent = (RelativeLayout) findViewById(R.id.reply_lv_parent);
		reply_lv_best_parent = (RelativeLayout) findViewById(R.id.reply_lv_best_parent);
		reply_lv_mine_parent = (RelativeLayout) findViewById(R.id.reply_lv_mine_parent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no data Intent are ignored. The switch tests resultCode, not
		// requestCode.
		if (data != null) {
			switch (resultCode) {

			// A city chosen in CityList_Xiangban replaces city_id and the button text, and the
			// general list reloads from page 1 with page_refresh 0.
			case 5: {
				chang_city.setText(data.getStringExtra("city_name"));
				city_id = data.getStringExtra("city_id");
				reply_lv.changeHeaderViewByState_new();
				page_conversation = 1;
				if (love_story) {
					page_refresh = 0;
				} else {
					page_refresh = 0;
				}
				reply_lv_mine.setVisibility(View.GONE);
				reply_lv.setVisibility(View.VISIBLE);
				reply_lv_best.setVisibility(View.GONE);
				if (love_story) {
					new CHANGE_USER_MAP().execute();
				} else {
					new CHANGE_USER_MAP().execute();
				}
			}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for "圈子" is started here and ended in onPause, so each visible period is
		// counted once.
		MobclickAgent.onPageStart("圈子");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子");
		MobclickAgent.onPause(this);
		// The new-message animation exists only after is_has_news_chat reported new messages,
		// hence the null check.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	protected void onStop() {
		super.onStop();

		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	// 图片首次显示时淡入
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Remembers the URIs already shown, so each image fades in over 500 ms only on its first
		 * completed load during this listener's lifetime.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The usable height is the screen height minus 50 pixels and bounds the drag. For example,
		// heightPixels 1920 gives height 1870.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels - 50;

		// The three cases below are identical except for the button they animate: DOWN resets the
		// drag, MOVE shifts and clamps the button, and UP decides whether the gesture was a tap.
		int action = event.getAction();// 获取事件点击的类型
		switch (v.getId()) {
		case R.id.btn_reply:
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				zx = 0;
				zy = 0;
				// 获得点击位置的X坐标
				lastX = (int) event.getRawX();
				// 获得点击位置的Y坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The delta is measured from the previous raw event, not from the touch start.
				// Moving from x=300 to x=340 gives dx = 40, and every edge of the button shifts by
				// 40.
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int bottom = v.getBottom() + dy;
				int right = v.getRight() + dx;
				int top = v.getTop() + dy;
				// Clamps keep the button on screen: left and top stay at least 0, right stays at
				// most the width, and bottom stays at most height. Each clamp moves the opposite
				// edge with it, so the size is kept.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (right > width) {
					right = width;
					left = right - v.getWidth();
				}

				if (bottom > height) {
					bottom = height;
					top = bottom - v.getHeight();

				}
				// A second bottom limit at 71% of height: with height 1870, (1870 * 71) / 100 =
				// 1327, so a 120-pixel button pulled lower ends at top 1207, bottom 1327.
				if (bottom > (height * 71) / 100) {
					bottom = (height * 71) / 100;
					top = bottom - v.getHeight();

				}
				v.layout(left, top, right, bottom);

				// The reference point moves to the current event, so the next MOVE adds only the
				// new step, and zx/zy accumulate the absolute path length.
				lastX = (int) event.getRawX();

				lastY = (int) event.getRawY();
				zx += Math.abs(dx);
				zy += Math.abs(dy);
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				Log.i("URL", zx + "+++" + zy);
				// A tap is a gesture whose summed movement stays under 5 pixels on both axes. For
				// example, two moves of 2 pixels give 4 and count as a tap, while a single move of
				// 6 counts as a drag.
				boolean b = (Math.abs(zx) < 5) & (Math.abs(zy) < 5);
				if (b) {
					Animation a = new ScaleAnimation(1, 1.2f, 1, 1.2f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					a.setDuration(300);
					btn_reply.startAnimation(a);
					// The 300 ms sleep matches the scale animation's duration, so the button
					// finishes growing before New_Topic opens. New_Topic receives the launching
					// intent's theme_id and name.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(300);
								Intent intent = new Intent();
								intent.setClass(Room_Villager.this,
										New_Topic.class);
								intent.putExtra("id", getIntent()
										.getStringExtra("theme_id"));
								intent.putExtra("name", getIntent()
										.getStringExtra("name"));
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			}
			break;
		case R.id.btn_reply2:
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				// Identical to the btn_reply case and sharing the same drag fields; only the
				// animated view is btn_reply2.
				zx = 0;
				zy = 0;
				// 获得点击位置的X坐标
				lastX = (int) event.getRawX();
				// 获得点击位置的Y坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int bottom = v.getBottom() + dy;
				int right = v.getRight() + dx;
				int top = v.getTop() + dy;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (right > width) {
					right = width;
					left = right - v.getWidth();
				}

				if (bottom > height) {
					bottom = height;
					top = bottom - v.getHeight();

				}
				if (bottom > (height * 71) / 100) {
					bottom = (height * 71) / 100;
					top = bottom - v.getHeight();

				}
				v.layout(left, top, right, bottom);

				lastX = (int) event.getRawX();

				lastY = (int) event.getRawY();
				zx += Math.abs(dx);
				zy += Math.abs(dy);
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				Log.i("URL", zx + "+++" + zy);
				boolean b = (Math.abs(zx) < 5) & (Math.abs(zy) < 5);
				if (b) {
					Animation a = new ScaleAnimation(1, 1.2f, 1, 1.2f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					a.setDuration(300);
					btn_reply2.startAnimation(a);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(300);
								Intent intent = new Intent();
								intent.setClass(Room_Villager.this,
										New_Topic.class);
								intent.putExtra("id", getIntent()
										.getStringExtra("theme_id"));
								intent.putExtra("name", getIntent()
										.getStringExtra("name"));
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			}
			break;
		case R.id.btn_reply3:
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				// Identical to the btn_reply case and sharing the same drag fields; only the
				// animated view is btn_reply3.
				zx = 0;
				zy = 0;
				// 获得点击位置的X坐标
				lastX = (int) event.getRawX();
				// 获得点击位置的Y坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int bottom = v.getBottom() + dy;
				int right = v.getRight() + dx;
				int top = v.getTop() + dy;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (right > width) {
					right = width;
					left = right - v.getWidth();
				}

				if (bottom > height) {
					bottom = height;
					top = bottom - v.getHeight();

				}
				if (bottom > (height * 71) / 100) {
					bottom = (height * 71) / 100;
					top = bottom - v.getHeight();

				}
				v.layout(left, top, right, bottom);

				lastX = (int) event.getRawX();

				lastY = (int) event.getRawY();
				zx += Math.abs(dx);
				zy += Math.abs(dy);
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				Log.i("URL", zx + "+++" + zy);
				boolean b = (Math.abs(zx) < 5) & (Math.abs(zy) < 5);
				if (b) {
					Animation a = new ScaleAnimation(1, 1.2f, 1, 1.2f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					a.setDuration(300);
					btn_reply3.startAnimation(a);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(300);
								Intent intent = new Intent();
								intent.setClass(Room_Villager.this,
										New_Topic.class);
								intent.putExtra("id", getIntent()
										.getStringExtra("theme_id"));
								intent.putExtra("name", getIntent()
										.getStringExtra("name"));
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own handling, such as pressed
		// state and click, still runs.
		return false;
	}

	/**
	 * Loads the general topic list into reply_lv and also refreshes the room header: sign-in
	 * state, streak, counts and up to three badges.
	 */
	public class CHANGE_USER_MAP extends
			AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected byte[] doInBackground(Void... params) {
			flags = false;
			// In love-story rooms the request is keyed by city and type "1" instead of by theme.
			if (love_story) {
				String path = Constant.URL.HOST1 + "xtheme/love-city";
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", getUid());
				map.put("city_id", city_id);
				map.put("type", "1");
				map.put("page", page_conversation + "");
				// The sign is the md5 of the parameters in key order, joined by "|" and followed
				// by a fixed literal, e.g. "city_id=34|page=1|type=1|uid=..." plus that suffix.
				// Changing a parameter means changing this string the same way.
				map.put("sign", md5("city_id=" + city_id + "|page="
						+ page_conversation + "|type=1|uid=" + getUid()
						+ "|API_SIGN_SECRET"));
				byte[] data = null;
				try {
					data = Tools.sendHttpGet(path, map);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				String path = Constant.URL.HOST1 + "xtheme/get-gambit";
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", getUid());
				map.put("theme_id", theme_id);

				map.put("page", page_conversation + "");
				map.put("sign", md5("page=" + page_conversation + "|theme_id="
						+ theme_id + "|uid=" + getUid() + "|API_SIGN_SECRET"));
				byte[] data = null;

				try {
					data = Tools.sendHttpGet(path, map);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					return null;

				}
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			flags = true;
			if (result != null) {
				try {
					String data = new String(result, "UTF-8");
					JSONObject json = new JSONObject(data);
					String success = json.getString("success");
					if (success.equals("true")) {
						// An "is_sign" value of "2" shows "未签到"; any other value shows "已签到". A
						// missing key throws and aborts the rest of the parse through the outer
						// catch.
						if (json.getString("is_sign") != null) {
							if (json.getString("is_sign").equals("2")) {
								people_ready.setText("未签到");
							} else {
								people_ready.setText("已签到");
							}
						}
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data1 = jsons.getJSONArray("list");
						// member_num and sign_num are required; if either is missing, the parse
						// stops before any rows are added.
						user_sign = json.getString("member_num");
						how_many.setText("连签" + user_sign + "天");
						sign_num = json.getString("sign_num");
						// Three optional badges, "hot", "donuts" and "talent", each in its own
						// try. A badge counts only if its icon is non-empty and not "null" and its
						// title is not "false"; the counted titles are joined with two tabs.
						String icon_detail = "";
						try {
							String t_title = json.getString("hot");
							String t_icon = json.getString("hot_icon");
							if (t_title != null && t_icon != null && !t_icon.equals("")
									&& !t_icon.equals("null")
									&& !t_title.equals("false")) {
								people_detail.setVisibility(View.VISIBLE);
								people_pic.setVisibility(View.VISIBLE);
								icon_detail+=t_title;
								imageLoader.displayImage(t_icon, people_pic,
										options_logo);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String donuts = json.getString("donuts");
							String donuts_icon = json.getString("donuts_icon");
							if (donuts != null && donuts_icon != null && !donuts_icon.equals("")
									&& !donuts_icon.equals("null")
									&& !donuts.equals("false")) {
								people_detail.setVisibility(View.VISIBLE);
								people_pic_scd.setVisibility(View.VISIBLE);
								icon_detail+="\t\t"+donuts;
								imageLoader.displayImage(donuts_icon,
										people_pic_scd, options_logo);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String donuts = json.getString("talent");
							String donuts_icon = json.getString("talent_icon");
							if (donuts != null && donuts_icon != null && !donuts_icon.equals("")
									&& !donuts_icon.equals("null")
									&& !donuts.equals("false")) {
								people_detail.setVisibility(View.VISIBLE);
								people_pic_thr.setVisibility(View.VISIBLE);
								icon_detail+="\t\t"+donuts;
								imageLoader.displayImage(donuts_icon,
										people_pic_thr, options_logo);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(!icon_detail.equals(""))
						{
							people_detail.setText("");
							people_detail.setVisibility(View.GONE);
							people_detail.setText(icon_detail);
						}
						people_key.setText("话题:" + total + "\t\t签到:" + sign_num);
						// Clearing happens before the rows are appended, so a refresh replaces the
						// list while later pages add to it.
						if (page_conversation == 1 && page_refresh == 0) {
							reply_lv_list.clear();
						}

						// A missing or incomplete "top" object throws into the catch below, which
						// sets is_stick to false. The header view is attached only on the first
						// successful pinned entry.
						try {
							if (jsons.getJSONObject("top").getString("contents") != null) {
								is_stick = true;
								if (!is_stick_have) {
									reply_lv.addHeaderView(view);
									is_stick_have = true;
								}
								TextView stick = (TextView) view
										.findViewById(R.id.stick);
								stick.setText(jsons.getJSONObject("top")
										.getString("contents"));
								HomeInfo list_info1 = new HomeInfo();
								list_info1.setName(jsons.getJSONObject("top")
										.getString("nike_name"));

								list_info1.setId(jsons.getJSONObject("top")
										.getString("uid"));
								list_info1.setOrigtext("\t\t"
										+ jsons.getJSONObject("top").getString(
												"contents"));
								list_info1.setFrom(new GetTime_FromNow()
										.getDate(jsons.getJSONObject("top")
												.getString("ctime")));
								list_info1.setFrom(jsons.getJSONObject("top")
										.getString("title"));
								list_info1.setLogo(jsons.getJSONObject("top")
										.getString("logo"));
								String[] pics = jsons.getJSONObject("top")
										.getString("pic").split(",");
								List<CharSequence> imageList = new ArrayList<CharSequence>();
								for (int x = 0; x < pics.length; x++) {
									CharSequence pic_de = pics[x];
									imageList.add(pic_de);

								}
								list_info1.setAcceptor_id(jsons
										.getJSONObject("top").getString("uid"));
								list_info1.setImageList(imageList);
								list_info1.setTheme_id(jsons.getJSONObject("top")
										.getString("theme_id"));
								list_info1.setAge(jsons.getJSONObject("top")
										.getString("age"));
								list_info1.setFrom(new GetTime_FromNow()
										.getDate(jsons.getJSONObject("top")
												.getString("ctime")));
								list_info1.setHead(jsons.getJSONObject("top")
										.getString("avatar"));
								list_info1.setCount(jsons.getJSONObject("top")
										.getInt("praise"));
								list_info1.setTheme_name(jsons
										.getJSONObject("top").getString(
												"theme_name"));

								list_info1.setGender(jsons.getJSONObject("top")
										.getString("gender"));

								list_info1.setGambit_id(jsons
										.getJSONObject("top").getString(
												"gambit_id"));
								list_info1.setPraise(jsons.getJSONObject("top")
										.getString("remark_num"));
								try {
									list_info1.setIs_praise(jsons
											.getJSONObject("top").getString(
													"is_praise"));
									list_info1.setIs_focus(jsons
											.getJSONObject("top").getString(
													"is_focus"));
								} catch (Exception e) {
									e.printStackTrace();
									list_info1.setIs_praise("false");
									list_info1.setIs_focus("false");
								}

								// Each response with a pinned entry appends another item to
								// sticks. The header's click listener is replaced every time, and
								// it always opens index 0.
								sticks.add(list_info1);
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												Room_Villager.this,
												NearByList.class);
										Bundle bundle = new Bundle();
										Topic_Info to_info = new Topic_Info(
												sticks, 0);
										bundle.putSerializable("topic_info",
												to_info);
										intent.putExtras(bundle);
										if (name.equals("职场秘密")) {
											intent.putExtra("room_types", "100");
											startActivity(intent);
										} else {
											intent.putExtra("room_types", "");
											startActivity(intent);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							is_stick = false;
						}

						for (int i = 0; i < data1.length(); i++) {
							HomeInfo list_info = new HomeInfo();
							// The optional id fields are read in their own try so that a row
							// without them is still added.
							try {
								list_info.setComment_id(data1.getJSONObject(i)
										.getString("comment_id"));
								list_info.setCommpany_id(data1.getJSONObject(i)
										.getString("commpany_id"));
								list_info.setJob_id(data1.getJSONObject(i)
										.getString("job_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							list_info.setName(data1.getJSONObject(i)
									.getString("nike_name"));
							list_info.setId(data1.getJSONObject(i).getString(
									"uid"));
							list_info.setOrigtext("\t\t"
									+ data1.getJSONObject(i).getString(
											"contents"));
							list_info.setFrom(new GetTime_FromNow()
									.getDate(data1.getJSONObject(i).getString(
											"ctime")));
							list_info.setFrom(data1.getJSONObject(i).getString(
									"title"));
							list_info.setLogo(data1.getJSONObject(i).getString(
									"logo"));
							String[] pics = data1.getJSONObject(i)
									.getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for (int x = 0; x < pics.length; x++) {
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data1.getJSONObject(i)
									.getString("is_praise"));
							list_info.setIs_focus(data1.getJSONObject(i)
									.getString("is_focus"));
							list_info.setAcceptor_id(data1.getJSONObject(i)
									.getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data1.getJSONObject(i)
									.getString("theme_id"));
							list_info.setAge(data1.getJSONObject(i).getString(
									"age"));
							list_info.setFrom(new GetTime_FromNow().getDate(data1.getJSONObject(i)
									.getString("ctime")));
							list_info.setHead(data1.getJSONObject(i).getString(
									"avatar"));
							list_info.setCount(data1.getJSONObject(i).getInt(
									"praise"));
							list_info.setTheme_name(data1.getJSONObject(i)
									.getString("theme_name"));
							list_info.setGender(data1.getJSONObject(i)
									.getString("gender"));
							list_info.setGambit_id(data1.getJSONObject(i)
									.getString("gambit_id"));
							list_info.setPraise(data1.getJSONObject(i)
									.getString("remark_num"));
							try {
								list_info.setComment_id(data1.getJSONObject(i)
										.getString("comment_id"));
								list_info.setCommpany_id(data1.getJSONObject(i)
										.getString("commpany_id"));
								list_info.setJob_id(data1.getJSONObject(i)
										.getString("job_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							reply_lv_list.add(list_info);
						}

						reply_lv_adapter.notifyDataSetChanged();
						// The page counter advances only while rows remain. Example: total 25,
						// page size 10: after two pages the list holds 20 < 25, so the page
						// becomes 3 and the footer shows; after the third it holds 25 and the
						// footer hides.
						if (Integer.parseInt(total) > reply_lv_list.size()) {
							page_conversation++;
							reply_lv.showFootView();
						} else {
							reply_lv.hideFootView();
						}

					} else if (success.equals("false")) {
						Toast.makeText(Room_Villager.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}
					// The flag is reached only when the whole parse succeeded; after an exception
					// page_refresh stays 0, so the next page-1 response still clears the list.
					page_refresh = 1;
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			// Both completion calls run for every outcome, including a null result, so the list's
			// refresh and load indicators always end.
			reply_lv.onRefreshComplete();
			reply_lv.onLoadComplete();
		}
	}

	/**
	 * Loads the hot topic list into reply_lv_best, with the same response layout as
	 * CHANGE_USER_MAP but without the sign-in label or badges.
	 */
	public class XGAMBIT_GET_HOT_GAMBIT extends
			AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			flags = false;
			if (love_story) {
				String path = Constant.URL.HOST1 + "xtheme/love-city";
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", getUid());
				map.put("city_id", city_id);

				// Type "3" selects this list on the love-city endpoint.
				map.put("type", "3");

				map.put("page", page_conversation + "");
				map.put("sign", md5("city_id=" + city_id + "|page="
						+ page_conversation + "|type=3|uid=" + getUid()
						+ "|API_SIGN_SECRET"));
				byte[] data = null;
				try {
					data = Tools.sendHttpGet(path, map);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				String path = Constant.URL.HOST1 + "xtheme/get-hot-gambit";
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", getUid());
				map.put("theme_id", theme_id);

				map.put("page", page_conversation + "");
				map.put("sign", md5("page=" + page_conversation + "|theme_id="
						+ theme_id + "|uid=" + getUid() + "|API_SIGN_SECRET"));
				byte[] data = null;
				try {
					data = Tools.sendHttpGet(path, map);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			flags = true;
			if (result != null) {
				try {
					String data = new String(result, "UTF-8");
					JSONObject json = new JSONObject(data);
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data1 = jsons.getJSONArray("list");

						user_sign = json.getString("member_num");
						how_many.setText("连签" + user_sign + "天");
						sign_num = json.getString("sign_num");

						people_key.setText("话题:" + total + "\t\t签到:" + sign_num);

						// Only reply_lv_list_best is cleared, and only on page 1 with
						// page_refresh_best 0, so the other two lists keep their rows.
						if (page_conversation == 1 && page_refresh_best == 0) {
							reply_lv_list_best.clear();
						}

						try {
							if (jsons.getJSONObject("top").getString("contents") != null) {
								is_stick = true;
								// The pinned entry uses view_best and its own flag, so
								// reply_lv_best gets its header independently of reply_lv.
								if (!is_top_stick_have) {
									reply_lv_best.addHeaderView(view_best);
									is_top_stick_have = true;
								}

								TextView stick = (TextView) view_best
										.findViewById(R.id.stick);
								stick.setText(jsons.getJSONObject("top")
										.getString("contents"));
								HomeInfo list_info1 = new HomeInfo();
								list_info1.setName(jsons.getJSONObject("top")
										.getString("nike_name"));

								list_info1.setId(jsons.getJSONObject("top")
										.getString("uid"));
								list_info1.setOrigtext("\t\t"
										+ jsons.getJSONObject("top").getString(
												"contents"));
								list_info1.setFrom(new GetTime_FromNow()
										.getDate(jsons.getJSONObject("top")
												.getString("ctime")));
								list_info1.setFrom(jsons.getJSONObject("top")
										.getString("title"));
								list_info1.setLogo(jsons.getJSONObject("top")
										.getString("logo"));
								String[] pics = jsons.getJSONObject("top")
										.getString("pic").split(",");
								List<CharSequence> imageList = new ArrayList<CharSequence>();
								for (int x = 0; x < pics.length; x++) {
									CharSequence pic_de = pics[x];
									imageList.add(pic_de);

								}
								list_info1.setAcceptor_id(jsons
										.getJSONObject("top").getString("uid"));
								list_info1.setImageList(imageList);
								list_info1.setTheme_id(jsons.getJSONObject("top")
										.getString("theme_id"));
								list_info1.setAge(jsons.getJSONObject("top")
										.getString("age"));
								list_info1.setFrom(new GetTime_FromNow()
										.getDate(jsons.getJSONObject("top")
												.getString("ctime")));
								list_info1.setHead(jsons.getJSONObject("top")
										.getString("avatar"));
								list_info1.setCount(jsons.getJSONObject("top")
										.getInt("praise"));
								list_info1.setTheme_name(jsons
										.getJSONObject("top").getString(
												"theme_name"));

								list_info1.setGender(jsons.getJSONObject("top")
										.getString("gender"));

								list_info1.setGambit_id(jsons
										.getJSONObject("top").getString(
												"gambit_id"));
								list_info1.setPraise(jsons.getJSONObject("top")
										.getString("remark_num"));
								try {
									list_info1.setIs_praise(jsons
											.getJSONObject("top").getString(
													"is_praise"));
									list_info1.setIs_focus(jsons
											.getJSONObject("top").getString(
													"is_focus"));
								} catch (Exception e) {
									e.printStackTrace();
									list_info1.setIs_praise("false");
									list_info1.setIs_focus("false");
								}
								sticks.add(list_info1);
								view_best.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												Room_Villager.this,
												NearByList.class);
										Bundle bundle = new Bundle();
										Topic_Info to_info = new Topic_Info(
												sticks, 0);
										bundle.putSerializable("topic_info",
												to_info);

										intent.putExtras(bundle);
										if (name.equals("职场秘密")) {
											intent.putExtra("room_types", "100");
											startActivity(intent);
										} else {
											intent.putExtra("room_types", "");
											startActivity(intent);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							is_stick = false;
						}
						for (int i = 0; i < data1.length(); i++) {
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data1.getJSONObject(i)
									.getString("nike_name"));
							list_info.setId(data1.getJSONObject(i).getString(
									"uid"));
							list_info.setOrigtext("\t\t"
									+ data1.getJSONObject(i).getString(
											"contents"));
							list_info.setFrom(new GetTime_FromNow()
									.getDate(data1.getJSONObject(i).getString(
											"ctime")));
							list_info.setFrom(data1.getJSONObject(i).getString(
									"title"));
							list_info.setLogo(data1.getJSONObject(i).getString(
									"logo"));
							String[] pics = data1.getJSONObject(i)
									.getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for (int x = 0; x < pics.length; x++) {
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							list_info.setIs_praise(data1.getJSONObject(i)
									.getString("is_praise"));
							list_info.setIs_focus(data1.getJSONObject(i)
									.getString("is_focus"));
							list_info.setAcceptor_id(data1.getJSONObject(i)
									.getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data1.getJSONObject(i)
									.getString("theme_id"));
							list_info.setAge(data1.getJSONObject(i).getString(
									"age"));
							list_info.setFrom(new GetTime_FromNow().getDate(data1.getJSONObject(i)
									.getString("ctime")));
							list_info.setHead(data1.getJSONObject(i).getString(
									"avatar"));
							list_info.setCount(data1.getJSONObject(i).getInt(
									"praise"));
							list_info.setTheme_name(data1.getJSONObject(i)
									.getString("theme_name"));
							list_info.setGender(data1.getJSONObject(i)
									.getString("gender"));
							list_info.setGambit_id(data1.getJSONObject(i)
									.getString("gambit_id"));
							list_info.setPraise(data1.getJSONObject(i)
									.getString("remark_num"));
							try {
								list_info.setComment_id(data1.getJSONObject(i)
										.getString("comment_id"));
								list_info.setCommpany_id(data1.getJSONObject(i)
										.getString("commpany_id"));
								list_info.setJob_id(data1.getJSONObject(i)
										.getString("job_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							reply_lv_list_best.add(list_info);
						}
						reply_lv_adapter_best.notifyDataSetChanged();
						if (Integer.parseInt(total) > reply_lv_list_best.size()) {
							page_conversation++;
							reply_lv_best.showFootView();
						} else {
							reply_lv_best.hideFootView();
						}

					} else if (success.equals("false")) {
						Toast.makeText(Room_Villager.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike the general task, this flag is set whenever any response arrived, even if
				// parsing failed.
				page_refresh_best = 1;
			}
			reply_lv_best.onRefreshComplete();
			reply_lv_best.onLoadComplete();
		}
	}

	/**
	 * Loads the user's own topics into reply_lv_mine, with the same response handling as the hot
	 * list.
	 */
	public class XGAMBIT_GET_MY_GAMBIT extends
			AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			flags = false;
			if (love_story) {
				String path = Constant.URL.HOST1 + "xtheme/love-city";
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", getUid());
				map.put("city_id", city_id);

				// Type "2" selects this list on the love-city endpoint.
				map.put("type", "2");
				map.put("page", page_conversation + "");
				map.put("sign", md5("city_id=" + city_id + "|page="
						+ page_conversation + "|type=2|uid=" + getUid()
						+ "|API_SIGN_SECRET"));
				byte[] data = null;
				try {
					data = Tools.sendHttpGet(path, map);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				String path = Constant.URL.HOST1 + "xtheme/get-my-gambit";
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", getUid());
				map.put("theme_id", theme_id);

				map.put("page", page_conversation + "");
				map.put("sign", md5("page=" + page_conversation + "|theme_id="
						+ theme_id + "|uid=" + getUid() + "|API_SIGN_SECRET"));
				byte[] data = null;
				try {
					data = Tools.sendHttpGet(path, map);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			flags = true;
			if (result != null) {
				try {
					String data = new String(result, "UTF-8");
					JSONObject json = new JSONObject(data);

					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						total = jsons.getString("total");
						JSONArray data1 = jsons.getJSONArray("list");

						user_sign = json.getString("member_num");
						how_many.setText("连签" + user_sign + "天");
						sign_num = json.getString("sign_num");

						people_key.setText("话题:" + total + "\t\t签到:" + sign_num);

						// Only reply_lv_list_name is cleared, and only on page 1 with
						// page_refresh_mine 0.
						if (page_conversation == 1 && page_refresh_mine == 0) {
							reply_lv_list_name.clear();
						}
						try {
							if (jsons.getJSONObject("top").getString("contents") != null) {
								is_stick = true;
								if (!is_stick_have) {
									reply_lv.addHeaderView(view);
									is_stick_have = true;
								}
								TextView stick = (TextView) view
										.findViewById(R.id.stick);
								stick.setText(jsons.getJSONObject("top")
										.getString("contents"));
								HomeInfo list_info1 = new HomeInfo();
								list_info1.setName(jsons.getJSONObject("top")
										.getString("nike_name"));

								list_info1.setId(jsons.getJSONObject("top")
										.getString("uid"));
								list_info1.setOrigtext("\t\t"
										+ jsons.getJSONObject("top").getString(
												"contents"));
								list_info1.setFrom(new GetTime_FromNow()
										.getDate(jsons.getJSONObject("top")
												.getString("ctime")));
								list_info1.setFrom(jsons.getJSONObject("top")
										.getString("title"));
								list_info1.setLogo(jsons.getJSONObject("top")
										.getString("logo"));
								String[] pics = jsons.getJSONObject("top")
										.getString("pic").split(",");
								List<CharSequence> imageList = new ArrayList<CharSequence>();
								for (int x = 0; x < pics.length; x++) {
									CharSequence pic_de = pics[x];
									imageList.add(pic_de);
								}
								list_info1.setAcceptor_id(jsons
										.getJSONObject("top").getString("uid"));
								list_info1.setImageList(imageList);
								list_info1.setTheme_id(jsons.getJSONObject("top")
										.getString("theme_id"));
								list_info1.setAge(jsons.getJSONObject("top")
										.getString("age"));
								list_info1.setFrom(new GetTime_FromNow()
										.getDate(jsons.getJSONObject("top")
												.getString("ctime")));
								list_info1.setHead(jsons.getJSONObject("top")
										.getString("avatar"));
								list_info1.setCount(jsons.getJSONObject("top")
										.getInt("praise"));
								list_info1.setTheme_name(jsons
										.getJSONObject("top").getString(
												"theme_name"));

								list_info1.setGender(jsons.getJSONObject("top")
										.getString("gender"));

								list_info1.setGambit_id(jsons
										.getJSONObject("top").getString(
												"gambit_id"));
								list_info1.setPraise(jsons.getJSONObject("top")
										.getString("remark_num"));
								try {
									list_info1.setIs_praise(jsons
											.getJSONObject("top").getString(
													"is_praise"));
									list_info1.setIs_focus(jsons
											.getJSONObject("top").getString(
													"is_focus"));
								} catch (Exception e) {
									e.printStackTrace();
									list_info1.setIs_praise("false");
									list_info1.setIs_focus("false");
								}
								sticks.add(list_info1);
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												Room_Villager.this,
												NearByList.class);
										Bundle bundle = new Bundle();
										Topic_Info to_info = new Topic_Info(
												sticks, 0);
										bundle.putSerializable("topic_info",
												to_info);
										intent.putExtras(bundle);
										if (name.equals("职场秘密")) {
											intent.putExtra("room_types", "100");
											startActivity(intent);
										} else {
											intent.putExtra("room_types", "");
											startActivity(intent);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							is_stick = false;
						}
						for (int i = 0; i < data1.length(); i++) {
							HomeInfo list_info = new HomeInfo();
							list_info.setName(data1.getJSONObject(i)
									.getString("nike_name"));
							list_info.setId(data1.getJSONObject(i).getString(
									"uid"));
							list_info.setOrigtext("\t\t"
									+ data1.getJSONObject(i).getString(
											"contents"));
							list_info.setFrom(new GetTime_FromNow()
									.getDate(data1.getJSONObject(i).getString(
											"ctime")));
							list_info.setFrom(data1.getJSONObject(i).getString(
									"title"));
							list_info.setLogo(data1.getJSONObject(i).getString(
									"logo"));
							String[] pics = data1.getJSONObject(i)
									.getString("pic").split(",");
							List<CharSequence> imageList = new ArrayList<CharSequence>();
							for (int x = 0; x < pics.length; x++) {
								CharSequence pic_de = pics[x];
								imageList.add(pic_de);
							}
							try {
								list_info.setComment_id(data1.getJSONObject(i)
										.getString("comment_id"));
								list_info.setCommpany_id(data1.getJSONObject(i)
										.getString("commpany_id"));
								list_info.setJob_id(data1.getJSONObject(i)
										.getString("job_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							list_info.setIs_praise(data1.getJSONObject(i)
									.getString("is_praise"));
							list_info.setIs_focus(data1.getJSONObject(i)
									.getString("is_focus"));
							list_info.setAcceptor_id(data1.getJSONObject(i)
									.getString("uid"));
							list_info.setImageList(imageList);
							list_info.setTheme_id(data1.getJSONObject(i)
									.getString("theme_id"));
							list_info.setAge(data1.getJSONObject(i).getString(
									"age"));
							list_info.setFrom(new GetTime_FromNow().getDate(data1.getJSONObject(i)
									.getString("ctime")));
							list_info.setHead(data1.getJSONObject(i).getString(
									"avatar"));
							list_info.setCount(data1.getJSONObject(i).getInt(
									"praise"));
							list_info.setTheme_name(data1.getJSONObject(i)
									.getString("theme_name"));
							list_info.setGender(data1.getJSONObject(i)
									.getString("gender"));
							list_info.setGambit_id(data1.getJSONObject(i)
									.getString("gambit_id"));
							list_info.setPraise(data1.getJSONObject(i)
									.getString("remark_num"));
							reply_lv_list_name.add(list_info);
						}

						reply_lv_adapter_name.notifyDataSetChanged();
						// Paging follows the same rule as the other lists, comparing total against
						// reply_lv_list_name.size().
						if (Integer.parseInt(total) > reply_lv_list_name.size()) {
							page_conversation++;
							reply_lv_mine.showFootView();
						} else {
							reply_lv_mine.hideFootView();
						}

					} else if (success.equals("false")) {
						Toast.makeText(Room_Villager.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				page_refresh_mine = 1;
			}
			reply_lv_mine.onRefreshComplete();
			reply_lv_mine.onLoadComplete();
		}
	}

	/**
	 * Sends a sign-in for this theme and updates the button label and streak count on success.
	 */
	public class XGAMBIT_SIGN extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + "xtheme/sign";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("theme_id", theme_id);
			// This sign covers only theme_id and uid, in key order, followed by the fixed literal.
			map.put("sign", md5("theme_id=" + theme_id + "|uid=" + getUid()
					+ "|API_SIGN_SECRET"));
			byte[] bts = null;
			try {
				bts = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bts;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String data = new String(result, "UTF-8");
					JSONObject json = new JSONObject(data);

					String success = json.getString("success");
					if (success.equals("true")) {
						Toast.makeText(Room_Villager.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
						people_ready.setText("已签到");
						if (user_sign != null) {
							// The streak is increased locally instead of being re-fetched: "5"
							// becomes "6". A non-numeric value throws into the catch after the
							// toast and the label change have already happened.
							user_sign = Integer.parseInt(user_sign) + 1 + "";
							how_many.setText("连签" + user_sign + "日");
						}
					} else if (success.equals("false")) {
						Toast.makeText(Room_Villager.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				reply_lv_best.onRefreshComplete();
			}
		}
	}

	/**
	 * Asks "Xhall/open" whether the hall page is available and, if it is, opens it in WebViews.
	 */
	public class XGAMBIT_SUPERMAN extends
			AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The guard is set on the UI thread before the request starts, and onClick reads it to
			// refuse a second concurrent request.
			superman_getin = true;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + "Xhall/open";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("theme_id", theme_id);
			map.put("sign", md5("theme_id=" + theme_id + "|uid=" + getUid()
					+ "|API_SIGN_SECRET"));
			byte[] bts = null;
			try {
				bts = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bts;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// The guard is cleared before the result is inspected, so a failed or null response
			// still allows another attempt.
			superman_getin = false;
			if (result != null) {
				try {
					String data = new String(result, "UTF-8");
					JSONObject json = new JSONObject(data);

					// Only the string "true" in "is_open" opens WebViews, passing "url" and
					// "now_local". Any other value shows the server's "info" text.
					if (json.getString("is_open").equals("true")) {
						Intent intent = new Intent(Room_Villager.this,
								WebViews.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("title", "名人堂");
						intent.putExtra("url", json.getString("url") + "");
						intent.putExtra("now_local",
								json.getString("now_local") + "");
						startActivity(intent);
					} else {
						Toast.makeText(Room_Villager.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				reply_lv_best.onRefreshComplete();
			}
		}
	}

	// 查询是否有新私信
	public class is_has_news_chat extends AsyncTask<String, Void, byte[]> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected byte[] doInBackground(String... params) {
			byte[] data = null;
			// Here the query string is built directly into the path and sendHttpGet receives a
			// null map; the sign covers only uid.
			String path = Constant.URL.HOST1 + "xmember/is-has-new-chat" + "?uid="
					+ getUid() + "&" + "sign="
					+ md5("uid=" + getUid() + "|API_SIGN_SECRET");
			Log.i("URL", path);

			try {
				data = Tools.sendHttpGet(path, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String data = new String(result, "UTF-8");
					JSONObject json = new JSONObject(data);
					String is_has_new = json.getString("is_has_new");

					 // Only "1" counts as new messages. Any other value, such as "0", keeps the
					 // plain reply button visible.
					 if (is_has_new.equals("1")) {
						
						new_reply.setVisibility(View.VISIBLE);
						reply.setVisibility(View.GONE);
						// The background of new_reply must be an AnimationDrawable for this cast.
						// The reference is kept so onPause and onStop can stop the animation.
						animationDrawable = (AnimationDrawable) new_reply.getBackground();
						animationDrawable.start();
					} else {
						new_reply.setVisibility(View.GONE);
						reply.setVisibility(View.VISIBLE);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
