/*
 * Shows a paged list of replies for the user named by the "see_id" extra, fetched from the
 * xmember/get-reply endpoint. onCreate loads page 1. The load-more listener appends the next page.
 * The pull-to-refresh listener resets to page 1 and rebuilds the adapter. All three paths share
 * page, recentList, replyAdapter and total, and hide the list footer once the loaded count reaches
 * the server's total. Tapping a row fetches that reply's topic detail from
 * xmember/get-gambit-info, wraps it as a single HomeInfo in a Topic_Info, and opens NearByList
 * with it.
 */
package com.bralazo.job.xiangbandata;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangban.HomeInfo;
import com.bralazo.job.xiangban.My_ListView;
import com.bralazo.job.xiangban.NearByList;
import com.bralazo.job.xiangban.Topic_Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复页面
 */
public class ReplyList extends BaseActivity {
	/**
	 * Page numbers start at 1; onLoad increments this and onRefresh resets it to 1, so it holds
	 * the last page requested.
	 */
	private int page = 1;
	private Button reply, done, top_back;
	private TextView top_title;
	private String reply_num, see_id;
	private My_ListView replylist;
	/**
	 * Reply rows loaded so far: the first load and refresh replace this list, load-more appends to
	 * it, and item clicks index into it.
	 */
	private List<Recent> recentList;
	private AllAsyncTask asyncTask;
	private RecentAdapter replyAdapter;

	/**
	 * total is the server's reply count as a string, read again from every list response;
	 * Object_id, type and iid carry the tapped row's values into the detail request.
	 */
	String total, type, Object_id, iid;
	ProgressDialog dialogs;
	/**
	 * Cleared before each successful detail response, so the Topic_Info passed on holds exactly
	 * one entry.
	 */
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replylist);
		init();
		// Must run before any row is tapped, because the item click handler shows and dismisses
		// dialogs.
		proDialog();
		top_title.setText("回复");
		Bundle bt = this.getIntent().getExtras();
		// see_id is sent as see_uid in every list request and also passed to each RecentAdapter.
		see_id = bt.getString("see_id");
		reply_num = bt.getString("reply_num");
		reply.setVisibility(View.GONE);
		done.setVisibility(View.GONE);

		// The sign input lists the query parameters in alphabetical key order, joined by "|", then
		// a fixed trailing segment. For example, page 1, see_id "15" and uid "7" give
		// "page=1|see_uid=15|uid=7|" plus that segment, and its md5 becomes the sign parameter.
		// onLoad and onRefresh rebuild the same string with the current page.
		String sign1 = "page=" + page + "|" + "see_uid=" + see_id + "|"
				+ "uid=" + getUid() + "|" + "SIGN_SALT_PLACEHOLDER";
		String url1 = Constant.URL.HOST1 + "xmember/get-reply" + "?uid="
				+ getUid() + "&see_uid=" + see_id + "&" + "page=" + page
				+ "&sign=" + (md5(sign1));
		ProgressDialog loadDialog = new ProgressDialog(ReplyList.this);
		String next = "正在加载数据....";
		loadDialog.setMessage(next);
		asyncTask = new AllAsyncTask();
		asyncTask.execute(url1);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@SuppressLint("NewApi")
			@Override
			public void callBackJson(String result) {

				// The first page replaces the list and binds a new adapter; the footer is shown so
				// that load-more can trigger.
				recentList = JsonUtil.jsonReply(result);
				replyAdapter = new RecentAdapter(ReplyList.this, recentList,
						see_id, getUid());
				replylist.setAdapter(replyAdapter);
				replylist.showFootView();
				replylist.onLoadComplete();

				JSONObject jss;
				try {
					jss = new JSONObject(result);
					// If "data" or "total" is missing, the callback returns after binding, which
					// leaves the footer visible.
					total = jss.getJSONObject("data").getString("total");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// The footer is hidden once the loaded rows reach the total: 20 rows with total
				// "20" stops further loading. total must parse as a decimal integer.
				if (recentList.size() >= Integer.valueOf(total)) {

					replylist.hideFootView();
				}

			}
		});

		replylist.setFocusable(false);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		replylist.setonLoadListener(new My_ListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// page is advanced before the URL is built, so this request asks for the page
				// after the last one loaded.
				page++;
				String sign1 = "page=" + page + "|" + "see_uid=" + see_id + "|"
						+ "uid=" + getUid() + "|" + "SIGN_SALT_PLACEHOLDER";
				String url1 = Constant.URL.HOST1 + "xmember/get-reply" + "?uid="
						+ getUid() + "&see_uid=" + see_id + "&" + "page=" + page
						+ "&sign=" + (md5(sign1));

				asyncTask = new AllAsyncTask();
				asyncTask.execute(url1);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String result) {

						List<Recent> recentList1 = JsonUtil.jsonReply(result);
						recentList.addAll(recentList1);
						replyAdapter.notifyDataSetChanged();
						replylist.onLoadComplete();

						JSONObject jss;
						try {
							jss = new JSONObject(result);
							total = jss.getJSONObject("data")
									.getString("total");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						if (recentList.size() >= Integer.valueOf(total)) {

							replylist.hideFootView();
						}
					}
				});

			}
		});

		replylist.setonRefreshListener(new My_ListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 顶部刷新监听,重新从头部加载最新信息
				page = 1;
				String sign1 = "page=" + page + "|" + "see_uid=" + see_id + "|"
						+ "uid=" + getUid() + "|" + "SIGN_SALT_PLACEHOLDER";
				String url1 = Constant.URL.HOST1 + "xmember/get-reply" + "?uid="
						+ getUid() + "&see_uid=" + see_id + "&" + "page=" + page
						+ "&sign=" + (md5(sign1));

				asyncTask = new AllAsyncTask();
				asyncTask.execute(url1);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String result) {

						// Refresh drops every appended page and rebinds a fresh adapter over page
						// 1; onRefreshComplete ends the pull state before the footer is shown
						// again.
						recentList = JsonUtil.jsonReply(result);
						replyAdapter = new RecentAdapter(ReplyList.this,
								recentList, see_id, getUid());
						replylist.setAdapter(replyAdapter);
						replylist.onRefreshComplete();
						replylist.showFootView();
						JSONObject jss;
						try {
							jss = new JSONObject(result);
							total = jss.getJSONObject("data")
									.getString("total");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						if (recentList.size() >= Integer.valueOf(total)) {

							replylist.hideFootView();
						}

					}
				});

			}
		});

		replylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// One is subtracted from position, so the code assumes a single row sits ahead of
				// the reply rows: position 1 maps to recentList index 0.
				Object_id = recentList.get(position - 1).getGambit_id();
				type = recentList.get(position - 1).getType();
				iid = recentList.get(position - 1).getId();

				// The check avoids calling show on a dialog that is already visible when rows are
				// tapped quickly.
				if (!dialogs.isShowing()) {
					dialogs.show();
				}

				// The detail request runs off the UI thread, and its result is handled in
				// onPostExecute on the UI thread.
				new AsyncTask<Void, Void, byte[]>() {

					@Override
					protected byte[] doInBackground(Void... v) {

						String path = Constant.URL.HOST1
								+ "xmember/get-gambit-info";
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", Object_id + "");
						map.put("type", type + "");
						map.put("uid", getUid());
						if (iid != null)
							map.put("iid", iid);
						// gambit_type is always "2". The sign string uses the same keys in
						// alphabetical order: gambit_type, id, iid, type, uid.
						map.put("gambit_type", "2");
						String sign1 = "gambit_type=" + 2 + "|" + "id="
								+ Object_id + "|" + "iid=" + iid + "|"
								+ "type=" + type + "|" + "uid=" + getUid()
								+ "|" + "SIGN_SALT_PLACEHOLDER";
						map.put("sign", md5(sign1));
						byte[] data = null;

						try {
							// Any exception leaves data null. onPostExecute then only dismisses
							// the dialog and does nothing else.
							data = Tools.sendHttpGet(path, map);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return data;
					}

					@Override
					protected void onPostExecute(byte[] result) {

						super.onPostExecute(result);
						if (dialogs.isShowing()) {
							dialogs.dismiss();
						}
						if (result != null) {

							try {
								String jsonString = new String(result, "UTF-8");

								JSONObject jsonObject = new JSONObject(
										jsonString);
								String success = jsonObject
										.getString("success");


								// "true" opens the detail screen, "false" shows the server's info
								// message, and any other value does nothing.
								if (success.equals("true")) {

									reply_lv_list.clear();

									JSONObject listJson = jsonObject
											.getJSONObject("list");

									HomeInfo list_info = new HomeInfo();
									list_info.setName(listJson
											.getString("nike_name"));
									list_info.setId(listJson.getString("uid"));
									list_info.setOrigtext(listJson
											.getString("contents"));
									list_info.setFrom(listJson
											.getString("title"));
									list_info
											.setFrom(new GetTime_FromNow()
													.getDate(listJson
															.getString("ctime")));
									// pic is a comma-separated list: "a.jpg,b.jpg" gives two
									// entries, and an empty string gives one empty entry.
									String[] strArray = listJson.getString(
											"pic").split(",");

									List<CharSequence> imageList = new ArrayList<CharSequence>();
									for (int x = 0; x < strArray.length; x++) {
										CharSequence charSequence = strArray[x];
										imageList.add(charSequence);
									}

									list_info.setAge(listJson.getString("age"));
									list_info
											.setFrom(new GetTime_FromNow()
													.getDate(listJson
															.getString("ctime")));
									list_info.setIs_focus("false");
									list_info.setImageList(imageList);
									list_info.setAcceptor_id(listJson
											.getString("uid"));
									list_info.setTheme_id(listJson
											.getString("theme_id"));
									list_info.setHead(listJson
											.getString("avatar"));
									list_info.setTheme_name(listJson
											.getString("theme_name"));
									list_info.setLogo(listJson
											.getString("logo"));
									list_info.setGender(listJson
											.getString("gender"));
									list_info.setGambit_id(listJson
											.getString("gambit_id"));
									list_info.setPraise(listJson
											.getString("remark_num"));
									list_info.setCount(listJson.getInt("praise"));
									reply_lv_list.add(list_info);

									Intent intent = new Intent(ReplyList.this,
											NearByList.class);
									Bundle bundle = new Bundle();
									// The one-entry list is wrapped with index 0 and stored under
									// the key "topic_info"; room_types is passed as an empty
									// string.
									Topic_Info info = new Topic_Info(
											reply_lv_list, 0);
									bundle.putSerializable("topic_info", info);
									intent.putExtras(bundle);
									intent.putExtra("room_types", "");
									startActivity(intent);

								} else if (success.equals("false")) {
									Toast.makeText(ReplyList.this,
											jsonObject.getString("info"), Toast.LENGTH_SHORT)
											.show();
								}

							} catch (Exception e) {
								// A missing key or malformed JSON ends up here and is only logged,
								// so no screen opens.
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * Builds the spinner dialog used only for row detail requests; touching outside it does not
	 * cancel it.
	 */
	public void proDialog() {
		dialogs = new ProgressDialog(this);

		dialogs.setMessage("正在加载信息……");
		dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogs.setCanceledOnTouchOutside(false);
	}

	/**
	 * Must run after setContentView, because it looks up views in the replylist layout.
	 */
	private void init() {
		reply = (Button) findViewById(R.id.reply);
		done = (Button) findViewById(R.id.done);
		replylist = (My_ListView) findViewById(R.id.list);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
	}

}
