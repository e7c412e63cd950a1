/*
 * Shows the installed app's version name and checks the server for a newer build. init starts a
 * VersionTask, which shows a spinner and sends a signed GET. Its onPostExecute stores the result
 * in the shared fields ifSuccess, ifHaveNew, apk_url and note. The about row's click handler reads
 * those fields and does one of three things: it hands the download to UpdateManager, shows an
 * "already latest" dialog, or runs the check again when the last one did not succeed. getVersion
 * supplies the version name and code both for display and for the query.
 */
package com.bralazo.job.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tool.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutAppActivity extends BaseActivity implements OnClickListener {

	private TextView tv_title_bar, tv_bg_app, tv_most_new, tv_app_update;
	private ImageButton ib_back;
	private RelativeLayout about;
	/**
	 * Set to "1" once a successful response reports a newer build, and to "0" when it does not;
	 * the click handler only trusts it together with ifSuccess.
	 */
	private String ifHaveNew="0";
	/**
	 * Becomes "1" only after a response whose success field is "true". It stays unchanged on
	 * network or JSON failure, so a click on the about row starts a fresh check instead.
	 */
	private String ifSuccess="0";
	private String info,apk_url,note;
	/**
	 * Created once in init and shared by every VersionTask, which shows it before the request and
	 * dismisses it afterwards.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		findViews();
		setListener();
		init();
	}

	private void init() {
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("检测版本");
		// Example: a versionName of "2.1" is shown as "版本：2.1-baidu"; a null versionName is
		// formatted as "null".
		String num="版本：%s"+"-baidu";
		String version=String.format(num, getVersion(1));
		tv_bg_app.setText(version);
		// Must be assigned before execute, because onPreExecute calls dialog.isShowing() on it.
		dialog=proDialogs();
		new VersionTask().execute();
	}

	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_bg_app = (TextView) findViewById(R.id.tv_bg_app);
		tv_most_new = (TextView)findViewById(R.id.tv_most_new);
		tv_app_update = (TextView)findViewById(R.id.tv_app_update);
		about=(RelativeLayout)findViewById(R.id.about);
	}
	
	private void setListener() {
		ib_back.setOnClickListener(this);
		about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 若后台有最新的APK则下载更新否则提示已是最新
				if(ifHaveNew.equals("1")&&ifSuccess.equals("1")){//更新最新的APK
					// apk_url and note come from the last successful check; the other constructor
					// arguments are fixed values.
					UpdateManager mUpdateManager=new UpdateManager(AboutAppActivity.this,apk_url, "", "0", "", note);
					mUpdateManager.checkUpdateInfo();
				}else if(ifHaveNew.equals("0")&&ifSuccess.equals("1")){//如果没有则提示已是最新版本
					final AlertDialog dlg = new AlertDialog.Builder(AboutAppActivity.this).create();
					dlg.show();
					Window window = dlg.getWindow();
					// 设置窗口的内容页面
					window.setContentView(R.layout.two_btn_dialog2);
					TextView tishi = (TextView)window.findViewById(R.id.message_detail);
					TextView cishu = ((TextView)window.findViewById(R.id.message_num));
					TextView zhu = ((TextView)window.findViewById(R.id.message_zhu));
					info="您已经是最新版本了，无需更新!";
					tishi.setVisibility(View.GONE);
					cishu.setText(info);
					zhu.setVisibility(View.GONE);
					Button ok = (Button)window.findViewById(R.id.dialog_button_ok);
					ok.setText("确认");
					ok.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							dlg.cancel();
						}
					});
					Button cancel = (Button)window.findViewById(R.id.dialog_button_cancel);
					// The cancel button is hidden, so OK is the only button visible in the dialog.
					cancel.setVisibility(View.GONE);
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
				}else{
					// Reached while ifSuccess is still "0", for example after a failed request or
					// a success field that was not "true", so the click re-queries the server.
					new VersionTask().execute();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// Opens MainActivity through the inherited startActivity(Class) helper; this activity
			// does not call finish here.
			startActivity(MainActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the version request off the UI thread and applies the JSON answer to the views and
	 * flags on the UI thread.
	 */
	public class VersionTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示dialog
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected byte[] doInBackground(Void... params) {

			String path = Constant.URL.HOST1 + "config/version";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("channel", "baidu");
			map.put("version",getVersion(1));
			map.put("version_num",getVersion(2));
			StringBuilder builder = new StringBuilder();
			// The signature is the MD5 of the fields joined as "key=value|" in this fixed order,
			// followed by a trailing key string. Example:
			// "channel=baidu|uid=42|version=2.1|version_num=7|" plus that key. Changing the order
			// or any field changes the sign value.
			builder.append("channel=").append("baidu").append("|")
			.append("uid=").append(getUid()).append("|")
			.append("version=").append(getVersion(1)).append("|")
			.append("version_num=").append(getVersion(2)).append("|")
			.append("YOUR_SIGN_KEY");
			String s = md5(builder.toString());
			map.put("sign",s );
			byte[] result = null;
			try {
				// Any exception here leaves result null, which onPostExecute reports as a network
				// failure toast.
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the spinner closes on every outcome.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// getString throws JSONException when a key is missing; the catch below then
					// leaves both flags as they were.
					String s = json.getString("success");
					if (s.equals("true")) {
						ifSuccess="1";
						String t= json.getString("is_update");
						//如果有最新版本
						if(t.equals("true")){
							// A newer build shows the tv_most_new marker, clears the status text
							// and keeps apk_url and note for the click handler.
							tv_most_new.setVisibility(View.VISIBLE);
							ifHaveNew="1";
							tv_app_update.setText("");
							apk_url=json.getString("apk_url");
							note=json.getString("note");
						}else{
							tv_most_new.setVisibility(View.GONE);
							tv_app_update.setText("已是最新版本");
							ifHaveNew="0";
							// The click handler overwrites info with a fixed message before
							// showing it, so this server value is not displayed.
							info=json.getString("info");
						}
					}else{
						ifSuccess="0";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AboutAppActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private ProgressDialog proDialogs() {
		// A spinner-style dialog that does not close when the user touches outside it.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * 获得版本信息：
	 * @param num 1.获得版本名  2.版本号  3.包名
	 */
	public String getVersion(int num) {
		// Any num other than 1, 2 or 3 returns this empty string. For num 2 a versionCode of 7
		// becomes "7".
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = null;
			info = manager.getPackageInfo(AboutAppActivity.this.getPackageName(),
					0);
			if (num == 1) {
				version = info.versionName;
			}
			if(num==2){
				int t=info.versionCode;
				version=String.valueOf(t);
			}
			if(num==3){
				version=info.packageName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When the package lookup fails, callers receive null rather than an empty string.
			version = null;
		}
		return version;
	}

}
