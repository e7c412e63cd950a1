/*
 * Edits two privacy flags, is_privacy_gambit and is_privacy_info, through two checkboxes. On open
 * it reads both flags from the "secret" preferences, treating a missing flag as 0, and checks a
 * box when its flag is 0. Save maps each box to 0 when checked and 1 when not. It then posts the
 * pair to xmember/setting through savedateAsyncTask, writes the same values to the preferences,
 * and closes the screen.
 */
package com.bralazo.job.xiangbandata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐秘设置
 * 
 */
public class Secrets extends BaseActivity {
	private TextView top_title;
	private Button done, top_back;
	private CheckBox checkBox1, checkBox2;
	private AllAsyncTask asyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secrets);
		init();

		top_title.setText("隐私设置");
		done.setText("保存");

		SharedPreferences sp = getSharedPreferences("secret",
				Context.MODE_WORLD_READABLE);
		// With the default of 0, a first run shows both boxes checked.
		int privacyGambit = sp.getInt("is_privacy_gambit", 0);
		int privacyInfo = sp.getInt("is_privacy_info", 0);

		if (privacyGambit == 0) {
			checkBox1.setChecked(true);
		} else {
			checkBox1.setChecked(false);
		}
		if (privacyInfo == 0) {
			checkBox2.setChecked(true);
		} else {
			checkBox2.setChecked(false);
		}

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The four conditions cover every checked/unchecked combination, so exactly one
				// branch runs per save. On booleans, & evaluates both sides but gives the same
				// result as &&. For example, box 1 checked and box 2 unchecked sends
				// is_privacy_gambit "0" and is_privacy_info "1".
				if (checkBox1.isChecked() & checkBox2.isChecked()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("is_privacy_gambit", "0");
					map.put("is_privacy_info", "0");
					new savedateAsyncTask().execute(map);
					SharedPreferences sp = Secrets.this.getSharedPreferences(
							"secret", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("is_privacy_gambit", 0);
					edit.putInt("is_privacy_info", 0);

					// The preferences are committed without waiting for the server, so local state
					// follows the checkboxes even when the post fails.
					edit.commit();

				}
				if ((checkBox1.isChecked()) & !checkBox2.isChecked()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("is_privacy_gambit", "0");
					map.put("is_privacy_info", "1");
					new savedateAsyncTask().execute(map);
					SharedPreferences sp = Secrets.this.getSharedPreferences(
							"secret", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("is_privacy_gambit", 0);
					edit.putInt("is_privacy_info", 1);
					edit.commit();

				}
				if ((checkBox2.isChecked()) & !(checkBox1.isChecked())) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("is_privacy_gambit", "1");
					map.put("is_privacy_info", "0");
					new savedateAsyncTask().execute(map);
					SharedPreferences sp = Secrets.this.getSharedPreferences(
							"secret", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("is_privacy_gambit", 1);
					edit.putInt("is_privacy_info", 0);
					edit.commit();

				}
				if ((!checkBox2.isChecked()) & (!checkBox1.isChecked())) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("is_privacy_gambit", "1");
					map.put("is_privacy_info", "1");
					new savedateAsyncTask().execute(map);
					SharedPreferences sp = Secrets.this.getSharedPreferences(
							"secret", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("is_privacy_gambit", 1);
					edit.putInt("is_privacy_info", 1);

					edit.commit();
				}

				// finish runs right after the task starts; the task's toast still reports the
				// outcome.
				finish();

			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void init() {

		top_title = (TextView) findViewById(R.id.top_title);
		done = (Button) findViewById(R.id.done);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		top_back = (Button) findViewById(R.id.top_back);
	}

	/**
	 * The task takes a single map, and only params[0] is read. uid and sign go in the URL query,
	 * while the two flags go through sendHttpPost. sign is the md5 of "uid=<uid>|" followed by the
	 * fixed trailing segment.
	 */
	public class savedateAsyncTask extends
			AsyncTask<Map<String, String>, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Map<String, String>... params) {
			String url = Constant.URL.HOST1 + "xmember/setting" + "?uid="
					+ getUid() + "&" + "sign="
					+ md5("uid=" + getUid() + "|" + "SIGN_SALT_PLACEHOLDER");
			byte[] data = null;
			Log.i("TAG", params[0] + "");
			try {

				data = Tools.sendHttpPost(url, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// Null means the request threw. Any non-null body counts as saved, because the
			// response content is not inspected.
			if (result == null) {
				Toast.makeText(Secrets.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Secrets.this, "保存成功", Toast.LENGTH_SHORT).show();
			}
			Log.i("TAG", result + "");
			super.onPostExecute(result);
		}

	}
}
