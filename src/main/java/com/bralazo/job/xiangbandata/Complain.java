/*
 * Lets the user report another member: choosing a reason in the radio group sets a numeric
 * complaint code, and the submit button posts that code with the reported and current user ids to
 * the complain endpoint on a background task. Picking the "其他" reason also reveals a free-text
 * box, and its text is sent only for that code. Any server reply closes the screen, while a
 * network failure re-enables the button so the user can retry.
 */
package com.bralazo.job.xiangbandata;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Complain extends BaseActivity {
	/**
	 * Complaint code sent to the server. It stays 0 until a reason is picked, and the submit
	 * handler treats 0 as no choice.
	 */
	private int type;
    private Button done;
    private RadioGroup group;
    private ImageButton top_back;
    private TextView top_title;
    private String see_uid;
    private EditText tel;
    private EditText intion;
    private TextView tx;
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain);
		// The launching intent must carry a see_uid extra naming the member being reported.
		see_uid = getIntent().getExtras().getString("see_uid");
		group = (RadioGroup) findViewById(R.id.complain);
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_back.setVisibility(View.VISIBLE);
		done = (Button) findViewById(R.id.dones);
		intion = (EditText) findViewById(R.id.intion);
		tx = (TextView) findViewById(R.id.tx);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		top_title.setText("投诉");
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rd = (RadioButton) findViewById(radioButtonId);
				// 获取选中项的文本
				String neirong = (String) rd.getText();
				// Each label maps to a fixed code, e.g. 色情 gives 1 and 欺诈骗钱 gives 2. These reasons
				// hide the free-text label and box.
				if (neirong.equals("色情")) {
					type = 1;
					tx.setVisibility(View.GONE);
					intion.setVisibility(View.GONE);
				}

				if (neirong.equals("不和谐")) {
					type = 5;
					tx.setVisibility(View.GONE);
					intion.setVisibility(View.GONE);
				}

				if (neirong.equals("诅咒谩骂")) {
					type = 3;
					tx.setVisibility(View.GONE);
					intion.setVisibility(View.GONE);
				}

				if (neirong.equals("广告骚扰")) {
					type = 4;
					tx.setVisibility(View.GONE);
					intion.setVisibility(View.GONE);
				}

				if (neirong.equals("欺诈骗钱")) {
					type = 2;
					tx.setVisibility(View.GONE);
					intion.setVisibility(View.GONE);
				}
				// Only this reason shows the text box, and only code 6 adds its text to the
				// request.
				if (neirong.equals("其他")) {
					type = 6;
					tx.setVisibility(View.VISIBLE);
					intion.setVisibility(View.VISIBLE);
				}
			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(View v) {
				if (type == 0) {
					Toast.makeText(Complain.this, "请选择投诉原因", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("type", (String.valueOf(type)));
				hashMap.put("complain_uid", see_uid);
				hashMap.put("uid", getUid());
				if (type == 6) {
					hashMap.put("contents", intion.getText().toString());
				}
				savedateAsyncTask saveAsyncTask = new savedateAsyncTask();
				// Disabled before the request starts so repeated taps cannot send duplicate
				// complaints; only the failure path turns it back on.
				done.setEnabled(false);
				saveAsyncTask.execute(hashMap);
			}
		});
		
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
	}

	public class savedateAsyncTask extends
			AsyncTask<Map<String, String>, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Map<String, String>... params) {
			byte[] data = null;

			// The sign is the md5 of the uid parameter joined with a fixed suffix after a '|'
			// separator.
			String url = Constant.URL.HOST1 + "xmember/complain"
					+ "?uid=" + getUid() + "&sign="
					+ md5("uid=" + getUid() + "|YOUR_SIGN_SECRET");
			try {
				// Any exception leaves data null, which onPostExecute reports as a network
				// failure.
				data = Tools.sendHttpPost(url, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			String jsonStr;
			if (result != null) {
				try {
					jsonStr = new String(result, "UTF-8");
					Log.i("TAG", jsonStr);
					JSONObject jsonObject;
					jsonObject = new JSONObject(jsonStr);
					// Both outcomes show the server's info message.
					if (jsonObject.getString("success").equals("true")) {
						Toast.makeText(Complain.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(Complain.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for every non-null response, even one that failed to parse, so the
				// screen closes after any server reply.
				finish();
			} else {
				done.setEnabled(true);
				Toast.makeText(Complain.this, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}
}
