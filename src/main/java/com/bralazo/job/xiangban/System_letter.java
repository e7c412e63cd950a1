/*
 * Shows a message list titled "系统信息" and lets the user send a message to the fixed recipient id
 * 10000. On create, HOtWordTypeTask fetches the existing messages into list. Sending keeps the
 * typed text in text_detail and runs Chat_History, which posts it and, on success, appends it
 * locally. Both tasks share list and the F_Adapter built on it, and after each change they scroll
 * the list view to its last row.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangbandata.Focus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class System_letter extends BaseActivity {
	
	/**
	 * text_detail carries the pending message from the click to Chat_History; it is cleared only
	 * after a successful send.
	 */
	String uid,text_detail;
	F_Adapter adapter;
	ListView country_lvcountry;
	Button sendTextBtn, top_back;
	EditText sendTextEdit;
	TextView top_title;
	List<Focus> list = new ArrayList<Focus>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_letter);
		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		sendTextBtn = (Button) findViewById(R.id.sendTextBtn);
		top_title = (TextView) findViewById(R.id.top_title);
		top_back = (Button) findViewById(R.id.top_back);
		sendTextEdit = (EditText) findViewById(R.id.sendTextEdit);
		uid = getUid();
		top_title.setText("系统信息");
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		adapter = new F_Adapter(System_letter.this, list, uid);
		country_lvcountry.setAdapter(adapter);
		sendTextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a completely empty box is ignored; whitespace-only text is still sent.
				if (!sendTextEdit.getText().toString().equals("")) {
					String text = sendTextEdit.getText().toString();
					text_detail = text;
					new Chat_History().execute();
				}
			}
		});
		new HOtWordTypeTask().execute();
	}
	public class HOtWordTypeTask extends AsyncTask<Void, Void, byte[]>{
		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + "xmember/get-manage-send-msg";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid()+"");
			// The sign is the md5 of "uid=…|" followed by a fixed string.
			map.put("sign", md5("uid="+getUid()+"|SIGN_SECRET_PLACEHOLDER"));
			byte[] result = null;
			try {
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				String info = null;
				try {
					info = new String(result, "UTF-8");
					JSONObject json = new JSONObject(info);
					String success = json.getString("success");
					if (success.equals("true")) {						
						JSONArray jsonss = json.getJSONArray("list");
						// Walk backwards so the messages end up oldest first
						for (int i = jsonss.length()-1; i >= 0; i--) {
							Focus info1 = new Focus();
							info1.setContents(jsonss.getJSONObject(i).getString("contents"));
							info1.setDate(jsonss.getJSONObject(i).getString("date"));
							// The sender id goes into the is_see field; locally sent messages
							// store uid there as well.
							info1.setIs_see(jsonss.getJSONObject(i).getString("from_id"));
							list.add(info1);
							Log.i("TAG", list.size()+"");
						}
						adapter.notifyDataSetChanged();	
						// Scrolls so the last row is at the top of the list view.
						country_lvcountry.setSelectionFromTop(country_lvcountry.getCount() - 1, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public class Chat_History extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String my_uid;
			// The uid here comes from the "isfist" preferences rather than getUid() and is empty
			// if not stored; uid and sign travel in the query string, while to_id and contents go
			// in the POST body.
			SharedPreferences sp = getSharedPreferences("isfist",Context.MODE_PRIVATE);
			my_uid = sp.getString("uid", "");
			String path = Constant.URL.HOST1 + "xmember/save-chat-info"+"?uid="+my_uid+
					"&"+"sign="+md5("uid="+my_uid+"|SIGN_SECRET_PLACEHOLDER");
			Map<String, String> map = new HashMap<String, String>();
			map.put("to_id", "10000");
			map.put("contents", text_detail);
			byte[] result = null;
			try {
				result = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				String info = null;
				try {
					info = new String(result, "UTF-8");
					JSONObject json = new JSONObject(info);
					String success = json.getString("success");
					if (success.equals("true")) {
						Focus info1 = new Focus();
						info1.setContents(text_detail);
						// A locally appended message has no date.
						info1.setDate("");
						info1.setIs_see(uid);
						list.add(info1);
						Log.i("TAG", list.size()+"");
						adapter.notifyDataSetChanged();	
						country_lvcountry.setSelectionFromTop(country_lvcountry.getCount() - 1, 0);
						sendTextEdit.setText("");
						// Cleared only on success; on failure the text stays in the box and a
						// toast shows the server's info.
						text_detail = "";
				 } else if (success.equals("false")) {
					Toast.makeText(System_letter.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				}
			  } catch (Exception e) {
				e.printStackTrace();
			  }
			}
		}

	}
}
