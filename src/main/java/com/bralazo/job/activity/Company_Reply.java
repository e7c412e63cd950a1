/*
 * Runs a comment screen through three background tasks that share this activity's fields. onCreate
 * binds the views, reads the intent extras and starts a list load. COMMENT_LIST_TypeTask fills
 * Company_Reply_list, which backs the adapter; it is rerun by the footer's load callback and after
 * each successful post. ADD_COMMENT_TypeTask posts the text in sendTextEdit, and DELE removes the
 * row picked by a long press, using the data and position fields saved before its confirm dialog
 * opens. Every request carries uid and a sign from md5() over its parameters joined by '|', then
 * "|Android" and SIGN_KEY.
 */
package com.bralazo.job.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.Company_Reply_adapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.System_Message;
import com.bralazo.job.tool.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comment screen for a job or company. It loads the comment list, posts new comments, and lets the
 * user delete their own comment with a long press (any comment when no job or company was passed in).
 */
public class Company_Reply extends BaseActivity {

	/** 请求签名密钥 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	private ImageButton top_back;
	private TextView top_title;
	/**
	 * Each successful load clears and refills this list. DELE removes from it by ListView
	 * position, which matches the list index because CustomListView adds only a footer.
	 */
	private List<System_Message> Company_Reply_list = new ArrayList<System_Message>();
	private CustomListView companys;
	private Company_Reply_adapter Company_Reply_adapter;
	private int page;
	/**
	 * Holds the row count of the last successful reply, as a string.
	 */
	private String total;
	/**
	 * job_id and company_id stay null unless the intent carries them, and string concatenation
	 * then sends them as the text "null".
	 */
	private String job_id, company_id, company_name, is_xiang, job_name, is_feel;
	private Button  sendTextBtn;
	private EditText sendTextEdit;
	private RelativeLayout get_in_detail,get_in_detailm;
	/**
	 * Cleared when a post starts and set back to true when the post finishes. While
	 * it is false, the send button does nothing.
	 */
	private boolean get_in = true;
	private ProgressDialog dialog;
	/**
	 * An empty string means neither job_id nor company_id came with the intent. It selects the
	 * uid-only request, whose rows long-press delete accepts.
	 */
	private String type = "";
	/**
	 * Position of the last long-pressed row, read by DELE's onPostExecute to remove that row after
	 * the server confirms.
	 */
	private int position;
	/**
	 * Row chosen by the last long press. DELE reads its id to build the delete request.
	 */
	private System_Message data;
	  private ImageLoader imageLoader;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_company_reply);
		// Order matters: init uses the views bound by findview, and btnClick shows the dialog that
		// init creates through proDialog.
		findview();
		init();
		btnClick();

		
	}

	private void findview() {
		get_in_detail = (RelativeLayout) findViewById(R.id.get_in_detail);
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		companys = (CustomListView) findViewById(R.id.companys);
		sendTextEdit = (EditText) findViewById(R.id.sendTextEdit);
		sendTextBtn = (Button) findViewById(R.id.sendTextBtn);
	}

	private void init() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		 ImageLoader.getInstance().init(config);
		page = 1;
		proDialog();
		top_title.setText("求职咨询");
		top_back.setVisibility(View.VISIBLE);
		// company_name and is_xiang are only forwarded to DetailedMessage on item click.
		company_name=getIntent().getExtras().getString("company_name");
		is_xiang=getIntent().getExtras().getString("is_xiang");
		get_in_detail.setVisibility(View.GONE);

		// Either id makes type non-empty. The list request then sends cid and jid, and long-press
		// delete is limited to rows whose uid matches the user's.
		if (getIntent().getStringExtra("job_id") != null) {
			job_id = getIntent().getStringExtra("job_id");
			type = "公司";
			get_in_detail.setVisibility(View.VISIBLE);
		} 
		if (getIntent().getStringExtra("company_id") != null) {
			company_id = getIntent().getStringExtra("company_id");
			get_in_detail.setVisibility(View.VISIBLE);
			type = "公司";
		} 
		if (getIntent().getStringExtra("job_name") != null) {
			job_name= getIntent().getStringExtra("job_name");
		}
		// This check runs last, so the stored "if_hr_login" flag alone decides the panel's final
		// visibility, overriding the settings made from the extras above.
		SharedPreferences shared = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String is_first = shared.getString("if_hr_login", "");
		if (is_first.equals("true")) {
			get_in_detail.setVisibility(View.GONE);
		} else {
			get_in_detail.setVisibility(View.VISIBLE);
		}
		// The task's onPostExecute runs on the main thread after init returns, so the adapter set
		// on the next lines is in place before any rows arrive.
		new COMMENT_LIST_TypeTask().execute();
		Company_Reply_adapter = new Company_Reply_adapter(Company_Reply.this, Company_Reply_list);
		companys.setAdapter(Company_Reply_adapter);
	}

	private void btnClick() {
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Company_Reply.this.finish();
			}
		});
		// Shows the spinner for the load started in init; COMMENT_LIST_TypeTask's onPostExecute
		// dismisses it.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		
		
		companys.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(Company_Reply.this, DetailedMessage.class);
				intent.putExtra("job_id", job_id);
				intent.putExtra("job_name", job_name);
				// arg2 is used directly as an index into Company_Reply_list.
				intent.putExtra("comment_id", Company_Reply_list.get(arg2).getId());
				intent.putExtra("company_id", company_id);
				intent.putExtra("company_name", company_name);
				intent.putExtra("job_status", "0");
				intent.putExtra("is_xiang", is_xiang);
				startActivity(intent);
			}
		});

		companys.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {

				// Reruns the same request, and its reply replaces every row shown.
				new COMMENT_LIST_TypeTask().execute();

			}
		});
		companys.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				data = (System_Message) parent.getAdapter().getItem(position);
				// Delete is offered for the user's own rows, or any row when no job or company extras were given.
				if (type.equals("") || getUid().equals(data.getUid())) {
					// Saved because the confirm dialog returns before DELE runs, and DELE needs to
					// know which row to remove.
					Company_Reply.this.position = position;
					showdialog();
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		sendTextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty string is ignored; text made only of spaces is still
				// posted.
				if (!sendTextEdit.getText().toString().equals("")) {
					if (get_in) {
			 
				// The same progress dialog covers the post; ADD_COMMENT_TypeTask's onPostExecute
				// dismisses it.
				if (!dialog.isShowing()) {
					dialog.show();
				}
				  new ADD_COMMENT_TypeTask().execute();
					}
				}
			}
		});
	}

	/**
	 * Confirms a delete with a two-button layout that shows only the message_num text. OK starts
	 * DELE with the data and position saved by the long press, and both buttons close the dialog.
	 */
	public void showdialog() {
		final AlertDialog dlg = new AlertDialog.Builder(Company_Reply.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_btn_dialog2);
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		cancel.setText("取消");
		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		ok.setText("确定");
		TextView tishi = (TextView) window.findViewById(R.id.message_detail);
		TextView cishu = (TextView) window.findViewById(R.id.message_num);
		TextView zhu = (TextView) window.findViewById(R.id.message_zhu);
		cishu.setVisibility(View.VISIBLE);
		cishu.setText("您确定删除此留言吗");
		tishi.setVisibility(View.GONE);
		zhu.setVisibility(View.GONE);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DELE().execute();
				dlg.cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});
	}

	/**
	 * 获取留言列表 company/get-comment
	 */
	public class COMMENT_LIST_TypeTask extends AsyncTask<Void, Void, byte[]> {
		@Override

		protected byte[] doInBackground(Void... params) {

			String path = Constant.URL.HOST1 + "company/get-comment";

			Map<String, String> map = new HashMap<String, String>();
			// With uid "3", the sign input is "uid=3|Android" followed by SIGN_KEY. Otherwise it
			// is, for cid 5 and jid 12, "cid=5|jid=12|uid=3|Android" followed by SIGN_KEY.
			if (type.equals("")) {
				path = Constant.URL.HOST1 + "company/get-comment";
				String aa = "uid=" + getUid() + "|Android" + SIGN_KEY;
				String bb = md5(aa);
				map.put("sign",bb);
			} else {
				map.put("jid", job_id + "");
				map.put("cid", company_id + "");
				String aa = "cid=" + company_id + "|jid=" + job_id + "|uid=" + getUid() + "|Android" + SIGN_KEY;
				String bb = md5(aa);
				map.put("sign",bb);
				
			}

			map.put("uid", getUid() + "");

			byte[] data = null;

			try {

				// Any exception yields null, and onPostExecute then only closes the dialog and reports it.
				data = Tools.sendHttpGet(path, map);

			} catch (Exception e) {

				e.printStackTrace();

			}

			return data;

		}

		@Override

		protected void onPostExecute(byte[] result) {

			super.onPostExecute(result);

			// The dialog is dismissed before the result is checked, so it closes on failure as
			// well.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (null == result) {
				companys.onLoadComplete();
				Toast.makeText(Company_Reply.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			if (null != result) {

				try {

					String str = new String(result, "UTF-8");

					JSONObject json = new JSONObject(str);

					// A reply whose success is not "true" leaves the list and footer unchanged. A
					// missing key throws JSONException, which the catch below absorbs.
					if (json.getString("success").equals("true")) {

						JSONArray jsonss = json.getJSONArray("data");

						total = jsonss.length() + "";
						Company_Reply_list.clear();

						for (int i = 0; i <= (jsonss.length() - 1); i++) {

							System_Message focus = new System_Message();
							
							focus.setCrtime(jsonss.getJSONObject(i).getString("date"));

							focus.setContent(jsonss.getJSONObject(i).getString("content"));

							// The title comes from the job_name extra, not from the reply, so
							// every row carries the same title.
							focus.setTitle(job_name);
							
							focus.setRemark_num(jsonss.getJSONObject(i).getString("remark_num"));
							
							focus.setIcon(jsonss.getJSONObject(i).getString("icon"));
							
							focus.setId(jsonss.getJSONObject(i).getString("id"));
							
							focus.setUid(jsonss.getJSONObject(i).getString("uid"));

							// The list is cleared before these rows are added, so each load
							// replaces the rows already shown.
							Company_Reply_list.add(focus);

						}

						if ((Company_Reply_list.size()) < (Integer.parseInt(total))) {// 显示加载更多

							companys.showFootView();

							page++;

						} else {

							companys.hideFootView();

						}

						companys.onLoadComplete();
						Company_Reply_adapter.notifyDataSetChanged();

					}

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		}

	}

	
	public class DELE extends AsyncTask<Void, Void, byte[]> {
		@Override

		protected byte[] doInBackground(Void... arg0) {


			String path = Constant.URL.HOST1 + "company/del-comment"; 
			Map<String, String> map = new HashMap<String, String>();
			// Sign input, for row id 40 and uid 3: "id=40|uid=3|Android" followed by SIGN_KEY. The
			// field data is read here, before the local below hides it.
			map.put("sign",md5("id=" + data.getId() + "|uid=" + getUid() + "|Android" + SIGN_KEY));

			map.put("uid", getUid());
			map.put("id", data.getId());

			// This local shadows the System_Message field, so from here on "data" means the
			// response bytes.
			byte[] data = null;

			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;

		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (null == result) {
				Toast.makeText(Company_Reply.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A null result is reported above, before this point.
				String str = new String(result, "UTF-8");
				JSONObject json = new JSONObject(str);
				if (json.getString("success").equals("true")) {
					// Removes by the saved position, so the list must not have been reloaded or
					// changed between the long press and this reply.
					Company_Reply_list.remove(position);
					Company_Reply_adapter.notifyDataSetChanged();
					Toast.makeText(Company_Reply.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Company_Reply.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加留言 company/comment
	 */
	public class ADD_COMMENT_TypeTask extends AsyncTask<Void, Void, byte[]> {
		@Override

		protected byte[] doInBackground(Void... params) {
			// Blocks further sends until onPostExecute runs.
			get_in = false;
			// Sign parts in order: cid, cnt, jid, uid. With cid 5, text "hi", jid 12 and uid 3,
			// md5 gets "cid=5|cnt=hi|jid=12|uid=3|Android" followed by SIGN_KEY. The sign uses the
			// raw text, while the URL below carries it through Uri.encode.
			String aa = "cid=" + company_id;
			String bb = "|cnt=" + sendTextEdit.getText().toString();
			String cc = "|jid=" + job_id;
			String dd = "|uid=" + getUid() + "|Android" + SIGN_KEY;

			String xx = md5(aa + bb + cc + dd);

			// The same parameters go both in the query string and in the map passed to
			// sendHttpPost.
			String path = Constant.URL.HOST1 + "company/comment" + "?uid=" + getUid() + "&jid=" + job_id + "&cid=" + company_id + "&cnt="
					+ Uri.encode(sendTextEdit.getText().toString()) + "&sign=" + xx;

			Log.i("URL", path + "");
			Map<String, String> map = new HashMap<String, String>();

			map.put("uid", getUid());

			map.put("cnt", sendTextEdit.getText().toString() + "");

			map.put("cid", company_id + "");

			map.put("jid", job_id + "");
			map.put("sign",xx);	
			byte[] data = null;

			try {
				data = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;

		}

		@Override

		protected void onPostExecute(byte[] result) {

			super.onPostExecute(result);

			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// Re-enabled before the reply is parsed, so a failed or rejected post still allows
			// another send.
			get_in = true;
			if (null != result) {
				try {

					String str = new String(result, "UTF-8");

					JSONObject json = new JSONObject(str);

					if (json.getString("success").equals("true")) {

						Toast.makeText(Company_Reply.this, json.getString("info"), Toast.LENGTH_SHORT).show();
						// A local row is added at once so the comment shows right away; the reload
						// started below replaces it with server rows.
						System_Message system_Notice = new System_Message();
						system_Notice.setIcon("");
						system_Notice.setTitle(job_name);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						// Day-only date, formatted as yyyy-MM-dd in the device's default time
						// zone.
						String date = df.format(new Date());
						
						system_Notice.setCrtime(date);
						system_Notice.setContent(sendTextEdit.getText().toString());
						// The new comment's id is not read from the response, so this local row
						// carries an empty id until the list reload below replaces it.
						system_Notice.setId("");
						system_Notice.setRemark_num("0");
						system_Notice.setUid("");
						// The field is cleared only after setContent above has read its text.
						sendTextEdit.setText("");
						Company_Reply_list.add(system_Notice);
						Company_Reply_adapter.notifyDataSetChanged();
						new COMMENT_LIST_TypeTask().execute();
					} else {
						Toast.makeText(Company_Reply.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates the spinner without showing it; btnClick and the send button show it. A tap outside
	 * does not close it.
	 */
	public void proDialog() {

		dialog = new ProgressDialog(Company_Reply.this);

		dialog.setMessage("正在加载信息……");

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		dialog.setCanceledOnTouchOutside(false);

	}

	@Override
	public void onResume() {

		super.onResume();

		// The page name passed to onPageStart must match the one given to onPageEnd in onPause, so
		// the two are counted as one page visit.
		MobclickAgent.onPageStart("留言回复"); 

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPageEnd("留言回复");

		MobclickAgent.onPause(this);

	}

}
