/*
 * Hosts the main screen as a TabHost with two embedded activity tabs, "1" (DirectActionActivity)
 * and "2" (PersonActivity), controlled by a bar of five radio buttons. Two buttons switch tabs and
 * store menu_type. The other three open separate activities, but only after checkIsInto confirms
 * the network is up and a city is chosen. A static callback registered with MyReceiver lets push
 * messages switch tabs, and onDestroy unregisters it only if this instance still owns it. onResume
 * shows the red dot from the HR or personal flag, chosen by the if_hr_login preference.
 */
package com.bralazo.job.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.jpush.MyReceiver;
import com.bralazo.job.tool.NetworkUtil;
import com.bralazo.job.util.DialogUtil;
import com.bralazo.job.xiangban.Villager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/*** 主界面 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	private Intent intent;
	private RadioButton rb_dismediate;
	private RadioButton rb_mediate;
	private RadioButton rb_time;
	private RadioButton rb_together;
	private RadioButton rb_person;
	private TabHost tabhost;
	private ImageView img101;
	private SharedPreferences shared_user;

	/**
	 * Holds the "tag" extra; "message_daizhao" opens the personal tab instead of tab "1".
	 */
	private String tag = "";

	/**
	 * A no-op placeholder is registered in place of a destroyed instance's callback, so MyReceiver
	 * always holds a non-null callback after onDestroy.
	 */
	private static final MyReceiver.TabHomeBack EMPTY_TAB_HOME_BACK = new MyReceiver.TabHomeBack() {
		@Override
		public void callback(int status) {
		}
	};
	/**
	 * Records which instance's callback MyReceiver currently holds, so that onDestroy of an older
	 * instance does not remove a newer one's registration.
	 */
	private static MyReceiver.TabHomeBack activeTabHomeBack;
	private MyReceiver.TabHomeBack tabHomeBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		initView();// 控件实例化
		initLogic();// 控件数据逻辑
		initListener();// 控件监听
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 友盟更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With setUpdateOnlyWifi(false), the update check runs on any network, not only Wi-Fi.
		UmengUpdateAgent.update(this);

		// tab实例化
		tabhost = getTabHost();
		// setup must receive the LocalActivityManager before any tab uses an Intent as its
		// content.
		tabhost.setup(getLocalActivityManager());
		tabhost.addTab(tabhost.newTabSpec("1").setIndicator("")
				.setContent(new Intent(this, DirectActionActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("2").setIndicator("")
				.setContent(new Intent(this, PersonActivity.class)));

		rb_dismediate = (RadioButton) findViewById(R.id.rb_dismediate);
		rb_mediate = (RadioButton) findViewById(R.id.rb_mediate);
		rb_time = (RadioButton) findViewById(R.id.rb_time);
		rb_together = (RadioButton) findViewById(R.id.rb_together);
		rb_person = (RadioButton) findViewById(R.id.rb_person);

		img101 = (ImageView) findViewById(R.id.img101);
		shared_user = getSharedPreferences("isfist", Context.MODE_PRIVATE);
	}

	// radiobutton自定义图标
	@SuppressWarnings("deprecation")
	private void setIcon(RadioButton rb, int id) {
		Drawable drawable = getResources().getDrawable(id);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first; without this the icon would not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rb.setCompoundDrawables(null, drawable, null, null);

	}

	/**
	 * 控件逻辑
	 */
	private void initLogic() {
		intent = getIntent();
		tag = intent.getStringExtra("tag");
		// The selected button gets the #e73650 icon and text colour and the other gets #666666;
		// this same pairing is repeated in the callback and the click listeners.
		if ("message_daizhao".equals(tag)) {
			setIcon(rb_dismediate, R.drawable.i_n_zhizhao);
			setIcon(rb_person, R.drawable.i_n_personage_c);
			rb_person.setTextColor(Color.parseColor("#e73650"));
			rb_dismediate.setTextColor(Color.parseColor("#666666"));
			tabhost.setCurrentTabByTag("2");
		} else {
			setIcon(rb_dismediate, R.drawable.i_n_zhizhao_c);
			setIcon(rb_person, R.drawable.i_n_personage);
			rb_person.setTextColor(Color.parseColor("#666666"));
			rb_dismediate.setTextColor(Color.parseColor("#e73650"));
			tabhost.setCurrentTabByTag("1");
		}

		new MyReceiver();
		tabHomeBack = new MyReceiver.TabHomeBack() {

			@Override
			public void callback(int status) {

				// Status 0 selects tab "1"; every other status selects tab "2".
				if (status == 0) {
					setIcon(rb_dismediate, R.drawable.i_n_zhizhao_c);
					setIcon(rb_person, R.drawable.i_n_personage);
					rb_person.setTextColor(Color.parseColor("#666666"));
					rb_dismediate.setTextColor(Color.parseColor("#e73650"));
					tabhost.setCurrentTabByTag("1");
				} else {
					setIcon(rb_dismediate, R.drawable.i_n_zhizhao);
					setIcon(rb_person, R.drawable.i_n_personage_c);
					rb_person.setTextColor(Color.parseColor("#e73650"));
					rb_dismediate.setTextColor(Color.parseColor("#666666"));
					tabhost.setCurrentTabByTag("2");
				}

			}
		};
		activeTabHomeBack = tabHomeBack;
		MyReceiver.setTabHomeBack(tabHomeBack);

	}

	/**
	 * 控件监听
	 */
	private void initListener() {
		rb_dismediate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// menu_type "0" or "1" is saved so that other screens reading "isfist" know which
				// main tab was last chosen.
				shared_user.edit().putString("menu_type", "0").commit();
				setIcon(rb_dismediate, R.drawable.i_n_zhizhao_c);
				setIcon(rb_person, R.drawable.i_n_personage);
				rb_person.setTextColor(Color.parseColor("#666666"));
				rb_dismediate.setTextColor(Color.parseColor("#e73650"));

				tabhost.setCurrentTabByTag("1");

			}
		});

		rb_mediate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkIsInto()) {
					intent = new Intent(MainActivity.this, MediateActivity.class);
					startActivity(intent);

				}

			}
		});

		rb_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkIsInto()) {
					intent = new Intent(MainActivity.this,
							TimeJobActivity.class);
					startActivity(intent);
				}

			}
		});

		rb_together.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIsInto()) {
					intent = new Intent(MainActivity.this, Villager.class);
					startActivity(intent);
				}
			}
		});

		rb_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shared_user.edit().putString("menu_type", "1").commit();
				setIcon(rb_dismediate, R.drawable.i_n_zhizhao);
				setIcon(rb_person, R.drawable.i_n_personage_c);
				rb_person.setTextColor(Color.parseColor("#e73650"));
				rb_dismediate.setTextColor(Color.parseColor("#666666"));

				tabhost.setCurrentTabByTag("2");
			}
		});
	}

	/**
	 * 验证网络状态和城市是否已选择
	 */
	private boolean checkIsInto() {
		boolean isInto = true;
		// A network state of 0 means no connection; the user is told and the target activity is
		// not opened.
		if (NetworkUtil.getNetworkState(MainActivity.this) == 0) {
			Toast.makeText(MainActivity.this, "手机未联网，请检查下哦！",
					Toast.LENGTH_LONG).show();
			isInto = false;
		} else {
			// Reads the city button of the DirectActionActivity instance. If it is empty or the
			// text "null", the registered Address callback is asked to choose a city and
			// navigation is refused. setAddressCallBack must therefore have been called before
			// this path runs.
			String temp = DirectActionActivity.instance.btn_city.getText()
					.toString().trim();
			if (TextUtils.isEmpty(temp) || "null".equals(temp)) {
				addressBack.addressCallBack();
				isInto = false;
			}
		}
		return isInto;
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("MainScreen");
		MobclickAgent.onResume(this);

		SharedPreferences sharedstart = getSharedPreferences("isfist",
				Context.MODE_PRIVATE);

		// HR sessions use the HrifHaveJjiaoBiao flag and all others use ifHaveJjiaoBiao. Only the
		// value "1" shows the dot; a missing key defaults to "0" and hides it.
		if (sharedstart.getString("if_hr_login", "").equals("true")) { // HR状态的红点
			if (sharedstart.getString("HrifHaveJjiaoBiao", "0").equals("1")) {
				img101.setVisibility(View.VISIBLE);
			} else {
				img101.setVisibility(View.GONE);
			}
		} else { // 普通用户状态的红点
			if (sharedstart.getString("ifHaveJjiaoBiao", "0").equals("1")) {
				img101.setVisibility(View.VISIBLE);
			} else {
				img101.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if no newer MainActivity has replaced this callback since; the empty
		// callback keeps MyReceiver from calling into a destroyed activity.
		if (activeTabHomeBack == tabHomeBack) {
			MyReceiver.setTabHomeBack(EMPTY_TAB_HOME_BACK);
			activeTabHomeBack = null;
		}
		super.onDestroy();
	}

	/**
	 * 退出弹框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and shows an exit confirmation instead of closing the activity;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击返回健
			DialogUtil.DialogStyleTwo(this, "提示", "是否退出应用程序？", "取消", "确定");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static and shared by every instance; the most recent setAddressCallBack call wins, and
	 * checkIsInto invokes it when no city is chosen.
	 */
	private static Address addressBack;

	public interface Address {
		public void addressCallBack();
	}

	public void setAddressCallBack(Address addressBack) {
		MainActivity.addressBack = addressBack;
	}
}
