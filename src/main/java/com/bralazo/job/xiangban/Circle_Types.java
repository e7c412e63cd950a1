/*
 * Lets the user pick a circle and returns its id, logo and name to the calling screen with result
 * code 101. onCreate wires the title bar, attaches a Circle_Adapter over circle_lists and starts
 * Near_Conversation. That task sends a signed HTTP GET on a background thread. On the UI thread it
 * parses the JSON reply and appends the "my" circles and then the "other" circles to the same list
 * before notifying the adapter. Because the adapter and the click handler share circle_lists, a
 * row's position indexes the list directly.
 */
package com.bralazo.job.xiangban;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Circle_Types extends BaseActivity implements View.OnClickListener {
	ListView circle_list;
	TextView top_title;
	ImageButton top_back;
	List<HomeInfo> circle_lists=new ArrayList<HomeInfo>();
	Circle_Adapter adapter;
	/**
	 * Page number sent with the request and folded into its signature.
	 */
	int pages=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_types);
		init();
		top_title.setText("圈子");
		top_back.setOnClickListener(this);
		adapter=new Circle_Adapter(circle_lists,this);
		circle_list.setAdapter(adapter);
		new Near_Conversation().execute();
		circle_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// The position is used straight on circle_lists, which matches what is shown only
				// because the adapter holds this same list.
				intent.putExtra("id", circle_lists.get(position).getId());
				intent.putExtra("logo", circle_lists.get(position).getHead());
				intent.putExtra("name", circle_lists.get(position).getName());
				setResult(101, intent);
				finish();
			}
		});
	}
	public void init(){
		circle_list=(ListView)findViewById(R.id.circle_list);
		top_title=(TextView)findViewById(R.id.tv_title_bar);
		top_back=(ImageButton)findViewById(R.id.ib_back);
		// Making the back button visible lets the ib_back case in onClick close the screen.
		top_back.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
	public class Near_Conversation extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + "xtheme/list";
			Map<String, String> param = new HashMap<String, String>();

			param.put("uid", getUid());
			param.put("page", pages + "");
			// The sign is the md5 of "page=<pages>|uid=<uid>|" followed by a fixed suffix; for
			// page 1 and uid 42 the hashed text starts "page=1|uid=42|".
			param.put("sign",
					md5("page=" + pages + "|uid=" + getUid()
							+ "|YOUR_SIGN_SECRET"));
			byte[] res = null;
			// Any exception leaves res null, and onPostExecute then leaves the list untouched and
			// shows nothing.
			try {
				res = Tools.sendHttpGet(path, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// A reply without "success" throws here and goes to the catch below.
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject jsons = json.getJSONObject("data");
						JSONArray data = jsons.getJSONArray("other");
						JSONArray my = jsons.getJSONArray("my");
						// The user's own circles are added first, so they lead the list. A missing
						// key throws JSONException, which keeps the items added so far and skips
						// the rest.
						for (int i = 0; i < my.length(); i++) {
							HomeInfo list = new HomeInfo();
							list.setId(my.getJSONObject(i).getString("id"));
							list.setHead(my.getJSONObject(i).getString("logo"));
							list.setName(my.getJSONObject(i).getString("name"));							
							list.setSign_num(my.getJSONObject(i).getString(
									"sign_num"));
							list.setUser_sign(my.getJSONObject(i).getString(
									"user_sign"));
							circle_lists.add(list);
						}
						for (int i = 0; i < data.length(); i++) {
							HomeInfo list = new HomeInfo();
							list.setId(data.getJSONObject(i).getString("id"));
							list.setHead(data.getJSONObject(i).getString("logo"));
							list.setName(data.getJSONObject(i).getString("name"));
							list.setSign_num(data.getJSONObject(i).getString(
									"sign_num"));
							list.setUser_sign(data.getJSONObject(i).getString(
									"user_sign"));
							circle_lists.add(list);
						}
						adapter.notifyDataSetChanged();
					} else if (success.equals("false")) {
						Toast.makeText(Circle_Types.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Notifying here still shows any items appended before parsing failed.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
