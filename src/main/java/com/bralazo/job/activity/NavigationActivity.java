/*
 * Shows a four-page guide in a ViewPager with a row of indicator dots, and exits only on a second
 * back press. onCreate inflates the pages, then sizes the dot array from the page list, then runs
 * a DataBaseUtil call. Each page change moves the highlight, where the current dot is the disabled
 * one and all others are enabled.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.NavigationAdapter;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.tools.downloadpic.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class NavigationActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private List<View> listView;
	private ViewPager mViewPager;
	/**
	 * One dot per page, indexed like the pages. The current page's dot is the one with
	 * setEnabled(false).
	 */
	private ImageView[] image;
	/**
	 * Index of the currently highlighted dot; it starts at 0 in initDot.
	 */
	private int position;
	private DownloadManager downloadManager;

	/**
	 * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
	 * the toast.
	 */
	private long waitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		initViews();
		// initDot must run after initViews because it sizes the dot array from listView.
		initDot();
		initLogic();
	}

	private void initLogic() {
		DataBaseUtil data = new DataBaseUtil(this);
		data.copyPhoneSideOut();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater inflater = getLayoutInflater();
		listView = new ArrayList<View>();
		listView.add(inflater.inflate(R.layout.navigation_one, null));
		listView.add(inflater.inflate(R.layout.navigation_two, null));
		listView.add(inflater.inflate(R.layout.navigation_three, null));
		listView.add(inflater.inflate(R.layout.navigation_four, null));
		NavigationAdapter adapter = new NavigationAdapter(NavigationActivity.this,
				listView);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

	}

	private String deviceId;

	private void initDot() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		LinearLayout ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		image = new ImageView[listView.size()];
		for (int i = 0; i < listView.size(); i++) {
			// ll_dots needs at least as many ImageView children as there are pages (four here);
			// otherwise this throws a cast or null error.
			image[i] = (ImageView) ll_dots.getChildAt(i);
			image[i].setEnabled(true);
		}
		position = 0;
		image[position].setEnabled(false);
	}

	/**
	 * 描述：设置选中的小圆点.
	 * 
	 * @param arg0
	 *            the new checked dot
	 */
	private void setCheckedDot(int arg0) {
		// Out-of-range indices and the already selected page are ignored. Example: moving from
		// page 0 to page 2 disables dot 2, enables dot 0 and sets position to 2.
		if (arg0 >= 0 && arg0 <= listView.size() - 1 && arg0 != position) {
			image[arg0].setEnabled(false);
			image[position].setEnabled(true);
			position = arg0;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setCheckedDot(arg0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 是否触发按键为back键
		case KeyEvent.KEYCODE_BACK:
			long currentTime = System.currentTimeMillis();

			// 判断上次点击 时间
			if ((currentTime - waitTime) < 3000) {
				finish();
			} else {
				Toast.makeText(NavigationActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
				waitTime = currentTime;

			}
			// Returning true consumes every back press, so the default back handling never runs
			// for this key.
			return true; // 已处理
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);

	}

}
