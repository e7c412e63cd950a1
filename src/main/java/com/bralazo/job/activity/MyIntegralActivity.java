/*
 * Shows the user's points balance and sends taps to the check-in, points log and points rules
 * screens. onCreate binds the views first, then attaches listeners, then init reads the balance
 * and check-in status from the "isfist" preferences. Check-in is started for a result, and a
 * successful return re-reads both preference values. That keeps the shown balance and the next
 * ifQd extra current. Analytics page tracking is paired across onResume and onPause.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back;// 返回按钮
	private Button btn_get_integral;// 获取积分
	private TextView tv_title_bar;
	private TextView tv_integral;// 填充积分
	private RelativeLayout rl_integral_exchage;// 兑换
	private RelativeLayout rl_integral_log;// 积分日志
	private RelativeLayout rl_integral_rule;// 积分规则
	private String uid = "";
	/**
	 * Check-in status string that is sent to UpdateJf_Everyday as the "ifQd" extra. It is set in
	 * init and refreshed in onActivityResult.
	 */
	private String ifQd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		// The order matters: setListener and init both dereference the view fields that findViews
		// assigns, so running either one earlier throws a NullPointerException.
		findViews();
		setListener();
		init();
	}

	private void init() {
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("我的积分");

		uid = this.getUid();

		// The balance is stored as a string. When the "integral" key is absent, the empty default
		// leaves the points TextView blank.
		SharedPreferences preferences = this.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String integral = preferences.getString("integral", "");
		tv_integral.setText(integral);
		
		// Defaults to "0" when absent. onActivityResult reads it again after a check-in.
		ifQd = preferences.getString("ifQiandao", "0");// 签到状态，传给签到页面
	}

	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		btn_get_integral = (Button) findViewById(R.id.btn_get_integral);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		rl_integral_exchage = (RelativeLayout) findViewById(R.id.rl_integral_exchage);
		rl_integral_log = (RelativeLayout) findViewById(R.id.rl_integral_log);
		rl_integral_rule = (RelativeLayout) findViewById(R.id.rl_integral_rule);
	}

	private void setListener() {
		ib_back.setOnClickListener(this);
		rl_integral_exchage.setOnClickListener(this);
		rl_integral_log.setOnClickListener(this);
		rl_integral_rule.setOnClickListener(this);
		btn_get_integral.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_integral:
			// Without a login, only the dialog is shown and the check-in screen is not opened.
			if (!StateUtil.getLogin(this)) {// 未登录：先绑定手机（MyDialog 验证后即签到）
				new MyDialog(this, R.style.MyDialog).show();
				break;
			}
			Intent everydayIntent = new Intent(MyIntegralActivity.this,
					UpdateJf_Everyday.class);
			everydayIntent.putExtra("ifQd", ifQd);
			// Request code 100 must match the check in onActivityResult, or the balance is not
			// refreshed after check-in.
			startActivityForResult(everydayIntent, 100);
			break;
		case R.id.rl_integral_exchage:
			// Exchange only shows a toast; no screen is opened.
			Toast.makeText(MyIntegralActivity.this, "商城建设中，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_integral_log:
			Intent logIntent = new Intent(MyIntegralActivity.this,
					Exchange_Log.class);
			startActivity(logIntent);
			break;
		case R.id.rl_integral_rule:
			Intent ruleIntent = new Intent(MyIntegralActivity.this,
					Exchange_Role.class);
			startActivity(ruleIntent);
			break;
		case R.id.ib_back:
			// Back opens MainActivity through BaseActivity's startActivity(Class) overload instead
			// of calling finish().
			startActivity(MainActivity.class);
			break;

		default:
			break;
		}

	}

	// 签到页面返回成功后，重新读取并显示积分数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result, or any request code other than 100, leaves the shown
		// balance and ifQd unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				SharedPreferences preferences = MyIntegralActivity.this
						.getSharedPreferences("isfist", Context.MODE_PRIVATE);
				String integral = preferences.getString("integral", "");
				tv_integral.setText(integral);
				ifQd = preferences.getString("ifQiandao", "0");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name "OthersScreen" must match the onPageEnd call in onPause so the analytics
		// start and end pair up.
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
