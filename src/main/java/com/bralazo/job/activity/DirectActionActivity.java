/*
 * Builds the home tab: it picks a default city, shows a banner carousel and sends taps on the job
 * channel entries to their screens. onCreate reads the city and banner data that earlier code
 * saved in SharedPreferences. It writes the device location and the city into the "cityid"
 * preferences, then wires the click handlers. A city picked through chooseCity comes back in
 * onActivityResult, which overwrites cityid and cityname. The static instance, local and localId
 * fields let other classes reach this screen and the located city.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.DirecImageItemAdapter;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.util.DataUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面第一个标签“直招”：城市选择、轮播广告，以及各职位频道的入口。
 * 所选城市写入 SharedPreferences "cityid"（cityid、cityname），连同设备的位置（lat、lng），各职位列表从中读取。
 */
@SuppressWarnings("deprecation")
public class DirectActionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the city picker; onActivityResult also expects the picker to answer with
	 * result code 5.
	 */
	private static final int REQ_CITY = 5;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so
	 * destroying an older instance does not wipe a newer one.
	 */
	public static DirectActionActivity instance;
	/** 用户所在城市名（入口接口返回的 ad city_id 查本地城市表），未知时为 null */
	public static String local;
	/** local 对应的城市 id */
	public static String localId;

	public Button btn_city;
	private View banner_layout;
	private Gallery gallery;
	/**
	 * Exactly four dots, matching the position % 4 cycle of the banner; changePointView indexes
	 * this array by that value.
	 */
	private ImageView[] points = new ImageView[4];
	private SharedPreferences sp_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_direct_action);
		instance = this;
		sp_city = getSharedPreferences("cityid", Context.MODE_PRIVATE);

		btn_city = (Button) findViewById(R.id.btn_city);
		banner_layout = findViewById(R.id.banner_layout);
		gallery = (Gallery) findViewById(R.id.gallery_banner);
		points[0] = (ImageView) findViewById(R.id.point0);
		points[1] = (ImageView) findViewById(R.id.point1);
		points[2] = (ImageView) findViewById(R.id.point2);
		points[3] = (ImageView) findViewById(R.id.point3);

		// initCity must run after btn_city is found, because it writes the saved city name onto
		// the button.
		initCity();
		initBanner();

		btn_city.setOnClickListener(this);
		int[] entries = { R.id.entry_all_sort, R.id.entry_hot, R.id.entry_good_for_me,
				R.id.entry_for_me, R.id.entry_house_security, R.id.entry_repast,
				R.id.entry_staff_admin, R.id.entry_work_man, R.id.entry_circle };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}

		// 底部按钮发现未选城市时，由这里打开城市选择
		if (getParent() instanceof MainActivity) {
			((MainActivity) getParent()).setAddressCallBack(new MainActivity.Address() {
				@Override
				public void addressCallBack() {
					Toast(DirectActionActivity.this, "请先选择城市");
					chooseCity();
				}
			});
		}
	}

	/** 定位城市取自入口接口保存的 isfist/ad_cityid；未选过城市时默认用它 */
	private void initCity() {
		// ad_cityid is parsed only when it is non-empty and all digits, so a missing or malformed
		// value leaves local and localId untouched.
		String adCity = getSharedPreferences("isfist", Context.MODE_PRIVATE).getString("ad_cityid", "");
		if (adCity.length() > 0 && TextUtils.isDigitsOnly(adCity)) {
			try {
				CityModel city = DataUtil.getSingleCity(Integer.parseInt(adCity));
				// A lookup that yields no name, or throws, keeps local and localId at their old
				// values; they are static, so a value from an earlier instance can survive.
				if (!TextUtils.isEmpty(city.getCityName())) {
					local = city.getCityName();
					localId = adCity;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SharedPreferences.Editor editor = sp_city.edit();
		// Uses the last known network fix without waiting for a new one; when there is none, lat
		// and lng keep their previously saved values.
		Location here = ((LocationManager) getSystemService(LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (here != null) {
			editor.putString("lat", String.valueOf(here.getLatitude())).putString("lng", String.valueOf(here.getLongitude()));
		}
		if (localId != null) {
			editor.putString("citylocationid", localId).putString("citylocationname", local);
			// The located city becomes the selection only when no city is saved yet, so a city the
			// user picked earlier is kept; citylocationid is refreshed on every run.
			if (TextUtils.isEmpty(sp_city.getString("cityid", ""))) {
				editor.putString("cityid", localId).putString("cityname", local);
			}
		}
		editor.commit();
		// Shows an empty label when neither the user nor the located city has set cityname.
		btn_city.setText(sp_city.getString("cityname", ""));
	}

	/** 轮播图：alldata 中 data.ad.bnt 的图片，每屏一张，下方四个圆点 */
	private void initBanner() {
		SharedPreferences sp_all = getSharedPreferences("alldata", Context.MODE_PRIVATE);
		List<String> urls = new ArrayList<String>();
		try {
			// A missing key or an unparsable alldata string lands in the catch with the list still
			// empty, and the banner is then hidden.
			JSONArray bnt = new JSONObject(sp_all.getString("alldata", "")).getJSONObject("data")
					.getJSONObject("ad").getJSONArray("bnt");
			for (int i = 0; i < bnt.length(); i++) {
				urls.add(bnt.getJSONObject(i).getString("pic"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (urls.isEmpty()) {
			banner_layout.setVisibility(View.GONE);
			return;
		}
		// 适配器按 position % 4 取图，不足四张时循环补齐
		int count = urls.size();
		// Pads by repeating from the start: with two images A and B, count is 2, then index 2 % 2
		// = 0 adds A and index 3 % 2 = 1 adds B, giving A, B, A, B.
		while (urls.size() < 4) {
			urls.add(urls.get(urls.size() % count));
		}
		gallery.setAdapter(new DirecImageItemAdapter(urls, this, new BitmapUtils(this), sp_all));
		// Integer.MAX_VALUE / 2 is 1073741823, which leaves 3 when divided by 4, so the start is
		// 1073741820; that is a multiple of 4, so the first image and dot 0 line up with
		// changePointView(0) below.
		gallery.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % 4);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changePointView(position % 4);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		changePointView(0);
	}

	/** 轮播圆点：第 index 个（0-3）高亮 */
	public void changePointView(int index) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == index ? R.drawable.dot_select : R.drawable.dot_normal);
		}
	}

	private void chooseCity() {
		startActivityForResult(new Intent(this, CityList_Resume.class), REQ_CITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, a cancelled picker and results without data; the city picker
		// reports a choice with result code 5.
		if (requestCode != REQ_CITY || resultCode != 5 || data == null) {
			return;
		}
		String name = data.getStringExtra("city_name");
		String id = data.getStringExtra("city_id");
		// Both id and name must be present, so a partial result never overwrites the saved city.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
			return;
		}
		sp_city.edit().putString("cityid", id).putString("cityname", name).commit();
		btn_city.setText(name);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The city button returns early because it opens its picker for a result; each other
		// listed id builds an intent, and an unknown id leaves it null so nothing starts.
		switch (v.getId()) {
		case R.id.btn_city:
			chooseCity();
			return;
		case R.id.entry_all_sort:
			intent = new Intent(this, AllJobSortActivity.class);
			intent.putExtra("friend_rid", "");
			break;
		case R.id.entry_hot:
			intent = new Intent(this, HotRecommendActivity.class);
			break;
		case R.id.entry_good_for_me:
			intent = new Intent(this, GoodJobForMeActivity.class);
			break;
		case R.id.entry_for_me:
			intent = new Intent(this, ForMeJobActivity.class);
			break;
		case R.id.entry_house_security:
			intent = new Intent(this, HouseSecurityActivity.class);
			break;
		case R.id.entry_repast:
			intent = new Intent(this, RepastActivity.class);
			break;
		case R.id.entry_staff_admin:
			intent = new Intent(this, StaffAdminActivity.class);
			break;
		case R.id.entry_work_man:
			intent = new Intent(this, WorkManActivity.class);
			break;
		case R.id.entry_circle:
			intent = new Intent(this, RecommendCircleActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 返回键交给主界面，由它询问是否退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside the tab host the parent decides what Back does; when the screen runs on its own,
		// the default behavior applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
