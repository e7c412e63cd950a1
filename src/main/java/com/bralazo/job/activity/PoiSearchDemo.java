/*
 * Shows a place passed in by extras as text: a one-line address built from city and street, and
 * coordinates only when both are known. No map is drawn; the back button just finishes the screen.
 */
package com.bralazo.job.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 地址查看：显示传入的城市、地址和经纬度，地图区域只是占位（不带地图引擎）。
 * Extras（都可缺省）：city_cn 城市名，addr 地址，lat 纬度，lon 经度。
 */
public class PoiSearchDemo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title_bar)).setText("地址");

		String city = getIntent().getStringExtra("city_cn");
		String addr = getIntent().getStringExtra("addr");
		String lat = getIntent().getStringExtra("lat");
		String lon = getIntent().getStringExtra("lon");

		StringBuilder address = new StringBuilder();
		// A city with an address gives "city addr"; with only a city the trailing space is trimmed
		// below, and with neither the fallback text is shown.
		if (!isEmpty(city)) {
			address.append(city).append(" ");
		}
		if (!isEmpty(addr)) {
			address.append(addr);
		}
		TextView poi_address = (TextView) findViewById(R.id.poi_address);
		poi_address.setText(address.length() > 0 ? address.toString().trim() : "暂无地址信息");

		TextView poi_location = (TextView) findViewById(R.id.poi_location);
		// Needs both coordinates; the line shows longitude first, then latitude, and is hidden
		// otherwise.
		if (!isEmpty(lat) && !isEmpty(lon)) {
			poi_location.setText("经度：" + lon + "    纬度：" + lat);
			poi_location.setVisibility(View.VISIBLE);
		} else {
			poi_location.setVisibility(View.GONE);
		}
	}

	private boolean isEmpty(String s) {
		// Also treats the literal text "null" as empty, as a missing value can arrive serialized
		// that way.
		return TextUtils.isEmpty(s) || "null".equals(s);
	}
}
