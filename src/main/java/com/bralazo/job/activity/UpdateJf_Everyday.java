/*
 * Shows the saved points and lets the user sign in once per day. The screen counts as already
 * signed only when the caller's ifQd flag is "1" and the update_time preferences hold today's
 * date. SignTask calls the server, and on success records today, stores the new points and
 * ifQiandao, and returns RESULT_OK so the caller can refresh. On failure the button is enabled
 * again for another try.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 每日签到（MyIntegralActivity 打开，附带 ifQd = isfist/ifQiandao）。
 * 签到调用 user/sign，成功后把新积分存入 isfist/integral、ifQiandao 置 "1"，以 RESULT_OK 返回。
 */
public class UpdateJf_Everyday extends BaseActivity implements View.OnClickListener {

	private TextView tv_everyday_integral;// 当前积分
	private TextView tv_everyday_state;// 签到状态
	private Button btn_everyday_sign;// 签到

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_jf_everyday);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_bar)).setText("每日签到");
		tv_everyday_integral = (TextView) findViewById(R.id.tv_everyday_integral);
		tv_everyday_state = (TextView) findViewById(R.id.tv_everyday_state);
		btn_everyday_sign = (Button) findViewById(R.id.btn_everyday_sign);
		btn_everyday_sign.setOnClickListener(this);

		// Shows the cached points from isfist, "0" when none are saved; the server is not asked
		// here.
		tv_everyday_integral.setText(getSharedPreferences("isfist", Context.MODE_PRIVATE).getString("integral", "0"));
		// ifQiandao 签到后一直是 "1"，所以只有今天已经签过（update_time 是今天）才算已签到
		if ("1".equals(getIntent().getStringExtra("ifQd")) && signedToday()) {
			showSigned();
		}
	}

	private boolean signedToday() {
		SharedPreferences time = getSharedPreferences("update_time", Context.MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		// The defaults never match a real date: month -1 is outside Calendar.MONTH's 0 to 11, and
		// year and day 0 never occur. Month is 0-based both here and where it is written, so the
		// two agree.
		return time.getInt("year", 0) == calendar.get(Calendar.YEAR)
				&& time.getInt("month", -1) == calendar.get(Calendar.MONTH)
				&& time.getInt("day", 0) == calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void showSigned() {
		tv_everyday_state.setText("今天已签到，明天再来吧");
		btn_everyday_sign.setEnabled(false);
		btn_everyday_sign.setText("已签到");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_everyday_sign:
			// Disabled before the request so a double tap cannot send two sign-ins; each failure
			// path below enables it again.
			btn_everyday_sign.setEnabled(false);
			new SignTask().execute();
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** GET user/sign?uid=&sign= ，答复 success、info、data.integral */
	private class SignTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... arg0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", getUid());
			params.put("sign", md5("uid=" + getUid() + "|SIGN_SECRET_PLACEHOLDER"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "user/sign", params);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			if (result == null) {
				Toast.makeText(UpdateJf_Everyday.this, "签到失败，请检查网络", Toast.LENGTH_SHORT).show();
				// A network failure saves nothing, so the user can retry at once.
				btn_everyday_sign.setEnabled(true);
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				// The server's info text is shown on both success and refusal.
				Toast.makeText(UpdateJf_Everyday.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				if ("true".equals(json.getString("success"))) {
					// 记下今天已签到；服务器拒绝时不记，今天还能再签
					Calendar calendar = Calendar.getInstance();
					getSharedPreferences("update_time", Context.MODE_PRIVATE).edit()
							.putInt("year", calendar.get(Calendar.YEAR))
							.putInt("month", calendar.get(Calendar.MONTH))
							.putInt("day", calendar.get(Calendar.DAY_OF_MONTH)).commit();
					// A missing data.integral throws into the catch after today's date is already
					// saved, so the screen stays open with the button enabled.
					String integral = json.getJSONObject("data").getString("integral");
					getSharedPreferences("isfist", Context.MODE_PRIVATE).edit().putString("integral", integral)
							.putString("ifQiandao", "1").commit();
					tv_everyday_integral.setText(integral);
					// RESULT_OK tells the caller to reread the points and sign-in state that were
					// just saved.
					setResult(RESULT_OK);
					finish();
				} else {
					tv_everyday_state.setText(json.getString("info"));
					btn_everyday_sign.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				btn_everyday_sign.setEnabled(true);
			}
		}
	}
}
