/*
 * Lets the user write a workplace-circle topic and post it. onClick checks the text and, when it
 * is not empty, starts a Publish task that sends the form by HTTP POST on a background thread,
 * then reports the JSON reply on the UI thread with a toast and closes the screen on success.
 */
package com.bralazo.job.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.example.job_search_scd.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReplyInfoActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title_bar;
	private ImageButton ib_back;
	private Button btn_content;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_message);
		findViews();
		setListener();
		// init runs after findViews because it sets visibility and text on the fields found there.
		init();
	}

	private void findViews() {
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		btn_content = (Button) findViewById(R.id.btn_content);
		et_content = (EditText) findViewById(R.id.et_content);

	}

	private void setListener() {
		ib_back.setOnClickListener(this);
		btn_content.setOnClickListener(this);
		// The edit text also reports clicks here, but its id matches no case in onClick, so they
		// do nothing.
		et_content.setOnClickListener(this);
	}

	private void init() {
		ib_back.setVisibility(View.VISIBLE);
		btn_content.setVisibility(View.VISIBLE);
		btn_content.setText("发布");
		tv_title_bar.setText("发表话题");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.startActivity(MainActivity.class);
			break;
		case R.id.btn_content:
			// Only an empty string is rejected; text made only of spaces passes and is posted.
			if (et_content.getText().toString().length() == 0) {
				Toast.makeText(this, "话题内容不能为空？", Toast.LENGTH_SHORT).show();
			} else {
				new Publish(et_content.getText().toString()).execute();
			}
		}
	}

	/** 发表到职场圈：xgambit/add，不选圈子 */
	private class Publish extends AsyncTask<Void, Void, byte[]> {
		/**
		 * Form fields sent as the POST body: theme_id and pic are empty, city_id is "0", and cnt
		 * carries the text given to the constructor.
		 */
		private final Map<String, String> map = new HashMap<String, String>();

		Publish(String text) {
			map.put("theme_id", "");
			map.put("cnt", text);
			map.put("pic", "");
			map.put("city_id", "0");
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			try {
				// The uid goes in the query string with a sign made by md5 over "uid=<uid>|" plus
				// a fixed suffix; any exception makes the task return null instead of throwing.
				return Tools.sendHttpPost(Constant.URL.HOST1 + "xgambit/add?uid=" + getUid() + "&sign="
						+ md5("uid=" + getUid() + "|YOUR_SIGN_SECRET"), map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// A null result means the request threw, so it is reported as a network failure.
			if (result == null) {
				Toast.makeText(ReplyInfoActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				// The reply must be UTF-8 JSON whose success field is the string "true"; otherwise
				// its info field is shown, and a missing field or bad JSON falls into the catch.
				if (json.getString("success").equals("true")) {
					Toast.makeText(ReplyInfoActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ReplyInfoActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ReplyInfoActivity.this, "发布失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
