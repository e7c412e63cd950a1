/*
 * Runs the splash screen: onCreate checks the network, reads the device id and picks the next
 * screen from a stored navigation flag. Returning users go to MainActivity at once, and first
 * launches go to NavigationActivity after SPLASH_DELAY_MILLIS. If a network is present, the Entry
 * task fetches startup data in parallel. Its result is cached as raw JSON in the "alldata"
 * preferences and as separate fields in the "isfist" preferences, and it registers JPush tags and
 * an alias. For returning users it may also start GetSqlTask and GetCityTask. The task is not
 * cancelled when the screen finishes, so its result can be processed after navigation.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.job_search_scd.R;
import com.bralazo.job.async.GetCityTask;
import com.bralazo.job.async.GetSqlTask;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.jpush.Push_Util;
import com.bralazo.job.tool.NetworkUtil;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tools.downloadpic.DownloadManager;
import com.bralazo.job.tools.downloadpic.DownloadService;
import com.bralazo.job.tools.expression.FaceConversionUtil;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	/** 延迟1秒 */
	private static final long SPLASH_DELAY_MILLIS = 1000;
	/**
	 * Message codes for mHandler: GO_TAB opens MainActivity and GO_GUIDE opens NavigationActivity.
	 */
	private static final int GO_TAB = 1000;
	private static final int GO_GUIDE = 1001;
	private String deviceId;

	/**
	 * Returns true only for the state MEDIA_MOUNTED, so a read-only or absent card gives false.
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Created on the main thread, so navigation runs there. Each case finishes this activity so
	 * that Back from the next screen does not return to the splash.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			case GO_TAB:
				intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case GO_GUIDE:
				intent = new Intent(WelcomeActivity.this, NavigationActivity.class);
				startActivity(intent);
				finish();
				break;
			}

			super.handleMessage(msg);
		}
	};
	private DownloadManager								downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Entry's onPostExecute runs only after onCreate returns, so JPush is initialised before
		// that callback sets tags or an alias.
		init();
		JPushInterface.init(getApplicationContext());

		// Clears the cached expression data first, then reloads the expression file on a separate
		// thread so that reading it does not block the splash screen.
		FaceConversionUtil.clearData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstance().getFileText(getApplication());
			}
		}).start();


	}

	private void init() {

		// A state of 0 only shows a toast, and startup goes on to pick the next screen anyway.
		int network = NetworkUtil.getNetworkState(WelcomeActivity.this);
		if (network == 0) {
			Toast.makeText(WelcomeActivity.this, "您的网络出错啦", Toast.LENGTH_LONG).show();

		}
		// 获取服务
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here and used later by Entry's background thread for both the did parameter
		// and the signature, so it must be set before Entry executes.
		deviceId = tm.getDeviceId();

		downloadManager = DownloadService.getDownloadManager(this);
		

		// 判断是否是第一次加载应用

		if (StateUtil.getNavigation(WelcomeActivity.this)) {
			// 不是第一次启动||启动首页

			if (Util.hasNetWork(WelcomeActivity.this)) {
				// Navigation does not wait for this request: GO_TAB is sent right after, so the
				// response may be handled once MainActivity is already showing.
				new Entry().execute();

			}
			mHandler.sendEmptyMessage(GO_TAB);

		} else {
			// 第一次启动 进入导航页
			if (Util.hasNetWork(WelcomeActivity.this)) {
				new Entry().execute();

			}

			// A first launch shows the splash for 1000 ms before the guide screen. The Entry
			// request, if started, runs during that delay.
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);

		}

	}


	// 获取入口数据的请求任务
	private class Entry extends AsyncTask<Void, Void, byte[]> {

		/**
		 * Builds and sends the signed GET request to HOST1 + "auth/entry". If the package lookup
		 * fails, versionName stays "" and the request is still sent with an empty version.
		 */
		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] entry = null;

			PackageManager pm = getPackageManager();
			String versionName = "";

			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(getPackageName(), 0);
				versionName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			String path = Constant.URL.HOST1 + "auth/entry";

			// The signature text lists the same values as the map, in key order, each as key=value
			// joined by "|", followed by a fixed suffix. For example, did 123 and version 2.0 give
			// "did=123|down_channel=…|install_channel=…|utype=1|version=2.0|" plus the suffix. Any
			// change to a map value must be mirrored here, or the signature no longer matches the
			// parameters.
			String sign = "did=" + deviceId + "|down_channel=" + "baidu" + "|install_channel=" + "baidu" + "|utype=1"
					+ "|version=" + versionName + "|" + "YOUR_SIGN_SALT";
			Map<String, String> map = new HashMap<String, String>();
			map.put("did", deviceId);// 设备号
			map.put("version", versionName);
			map.put("utype", "1");
			map.put("install_channel", "baidu");// 安装渠道 必填值
			map.put("down_channel", "baidu");// 下载渠道 必填值
			map.put("sign", md5(sign));

			try {
				// Any exception is only printed, so entry stays null and onPostExecute stores
				// nothing.
				entry = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entry;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			SharedPreferences shared;
			String re = "";
			try {
				if (result != null) {
					re = new String(result, "UTF-8");
					SharedPreferences.Editor editorStart;

					SharedPreferences sharedStart;

					sharedStart = getSharedPreferences("isfist", Context.MODE_PRIVATE);
					editorStart = sharedStart.edit();
					shared = getSharedPreferences("alldata", Context.MODE_PRIVATE);
					shared.getString("alldata", "");
					SharedPreferences.Editor editorAll = shared.edit();

					JSONObject json;
					try {
						json = new JSONObject(re);

						// The success field is compared as text. Only "true" caches data and only
						// "false" shows the server's info message, and any other value does
						// nothing.
						String success = json.getString("success");
						// 判断请求是否成功
						if (success.equals("true")) {

							JSONObject jsonObject = json.getJSONObject("data");

							// The raw response is committed before any field is read, so it is
							// kept even if a later required field is missing.
							editorAll.putString("alldata", re).commit();
							// Each value read with getString from here up to the optional block is
							// required. A missing key throws JSONException and jumps to the catch
							// before editorStart.commit(), so none of the staged fields are saved.
							JSONObject user = jsonObject.getJSONObject("user");
							editorStart.putString("uid", user.getString("uid"));// 用户id
							JSONObject hr_tips =jsonObject.getJSONObject("hr_tips");
							editorStart.putString("ifis_freeze", hr_tips.getString("is_freeze"));// 是否冻结
							editorStart.putString("ifis_past", hr_tips.getString("is_past"));// 是否过期
							editorStart.putString("freeze_remark", hr_tips.getString("audit_remark"));// 冻结原因
							editorStart.putString("past_remark", hr_tips.getString("past_remark"));// 过期原因

							JSONObject ad = user.getJSONObject("ad");
							editorStart.putString("is_update", ad.getString("is_update"));// 判断是否需要更新
							editorStart.putString("ad_cityid", ad.getString("city_id"));// 用户城市标签ID
							editorStart.putString("hr_login_state", user.getString("hr_login_state")); // 是否登录

							editorStart.putString("uniqueid", user.getString("uniqueid")); // 用户唯一标识

							editorStart.putString("mobile", user.getString("mobile")); // 手机号

							editorStart.putString("icon", user.getString("icon")); // 用户头像

							editorStart.putString("client_tags", user.getString("client_tags")); // 推送标签

							editorStart.putString("is_hr", user.getString("is_hr")); // 标识是否是hr

							editorStart.putString("send_job", jsonObject.getJSONObject("hr_url").getString("send_job"));

							editorStart.putString("today_recommend", jsonObject.getJSONObject("hr_url").getString("today_recommend"));

							editorStart.putString("share", jsonObject.getJSONObject("hr_url").getString("share"));

							editorStart.putString("my_job_tpl", jsonObject.getJSONObject("hr_url").getString("my_job_tpl"));

							editorStart.putString("my_job_tpl1", jsonObject.getJSONObject("hr_url").getString("my_job_tpl1"));

							editorStart.putString("hrh5account", jsonObject.getJSONObject("hr_url").getString("account"));

							editorStart.putString("hrh5comment", jsonObject.getJSONObject("hr_url").getString("comment"));

							editorStart.putString("hrh5resume", jsonObject.getJSONObject("hr_url").getString("resume"));

							editorStart.putString("hrh5job", jsonObject.getJSONObject("hr_url").getString("job"));
							editorStart.putString("hrh5apply", jsonObject.getJSONObject("hr_url").getString("apply"));
							editorStart.putString("hrh5interview", jsonObject.getJSONObject("hr_url").getString("interview"));
							editorStart.putString("hrh5talent", jsonObject.getJSONObject("hr_url").getString("talent"));
							editorStart.putString("hrh5third", jsonObject.getJSONObject("hr_url").getString("third"));
							editorStart.putString("hrh5message", jsonObject.getJSONObject("hr_url").getString("message"));
							editorStart.putString("hrh5about", jsonObject.getJSONObject("hr_url").getString("about"));
							editorStart.putString("hrh5part_time", jsonObject.getJSONObject("hr_url").getString("part_time"));

							// začátek adresy h5
							editorStart.putString("h5ifeng", jsonObject.getJSONObject("h5_url").getString("ifeng"));
							editorStart.putString("h5chongzhi", jsonObject.getJSONObject("h5_url").getString("chongzhi"));
							editorStart.putString("h5zhougong", jsonObject.getJSONObject("h5_url").getString("zhougong"));
							editorStart.putString("h5kuaidi", jsonObject.getJSONObject("h5_url").getString("kuaidi"));
							editorStart.putString("h5ditu", jsonObject.getJSONObject("h5_url").getString("ditu"));

							editorStart.putString("h5xinzuo", jsonObject.getJSONObject("h5_url").getString("xinzuo"));

							editorStart.putString("h5film", jsonObject.getJSONObject("h5_url").getString("film"));

							editorStart.putString("h5huabian", jsonObject.getJSONObject("h5_url").getString("huabian"));

							editorStart.putString("h5chuanyi", jsonObject.getJSONObject("h5_url").getString("chuanyi"));
							editorStart.putString("h5meizi_url", jsonObject.getJSONObject("h5_url").getString("meizi_url"));

							// 设置极光标签

							if (!TextUtils.isEmpty(user.getString("client_tags")) && !user.getString("client_tags").equals("null")) {
								String tags = user.getString("client_tags");
								if (null != tags && !tags.equals("null")) {
									String[] tag_detail = tags.split(",");
									Set<String> tagSet = new LinkedHashSet<String>();
									for (String tagItem : tag_detail) {

										if (!Push_Util.isValidTagAndAlias(tagItem)) {
											continue;
										}
										tagSet.add(tagItem);
									}
									// 调用JPush API设置Tag
									JPushInterface.setTags(WelcomeActivity.this, tagSet, null);
								}
							}
							// 设置极光别名

							if (!TextUtils.isEmpty(user.getString("client_alias")) && !user.getString("client_alias").equals("null")) {
								// client_alias is read with getString before the commit, so a
								// response without it also discards the staged fields. The result
								// is reported to mTagsCallback.
								JPushInterface.setAlias(WelcomeActivity.this, user.getString("client_alias"), mTagsCallback);
							}
 
							// These values are optional: each one has its own try/catch, so a
							// missing key leaves only that entry unset and does not stop the
							// commit.
							try {
								editorStart.putString("company_info", jsonObject.getJSONObject("hr_url").getString("company_info"));
							} catch (Exception e) {
							}
							try {
								editorStart.putString("upload_picture", jsonObject.getJSONObject("hr_url").getString("upload_picture"));
							} catch (Exception e) {
							}

							try {
								editorStart.putString("nickname", user.getString("nickname"));
							} catch (Exception e) {
							}

							try {
								editorStart.putString("hr_uid", user.getString("hr_id"));
							} catch (Exception e) {
							}

							try {
								editorStart.putString("account", jsonObject.getJSONObject("hr_url").getString("account"));
							} catch (Exception e) {
							}

							// commit() writes synchronously on the main thread, so the fields are
							// saved before the update checks below start their tasks.
							editorStart.commit();

							// 判断是否需要更新
							if (StateUtil.getNavigation(WelcomeActivity.this)) {
								JSONObject updatejb = jsonObject.getJSONObject("update");
								String job_config = updatejb.getString("job_config");
								if (job_config.equals("true") || updatejb.getString("job_cate").equals("true")) {
									new GetSqlTask(WelcomeActivity.this).execute();
								}

								String area_config = updatejb.getString("area_config");

								if (area_config.equals("true")) {

									new GetCityTask(WelcomeActivity.this).execute();
								}
							}
							// 判断请求是否失败
						} else if (success.equals("false")) {

							// The server's info text is shown, and nothing is cached for a failed
							// request.
							Toast.makeText(WelcomeActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes JPush with this activity's lifecycle.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	// 极光推送添加标签回调函数
	private final TagAliasCallback	mTagsCallback	= new TagAliasCallback() {

														@Override
														public void gotResult(int code, String alias, Set<String> tags) {
															switch (code) {
															case 0:
																Log.i("URL", "SUCCESS");
																break;
															case 6002:

																Log.i("URL", "Failed to set alias and tags due to timeout. Try again after 60s.");
																Push_Util.isConnected(getApplicationContext());
																break;
															default:
																String logs = "Failed with errorCode = " + code;
																Log.i("URL", logs);
															}
														}

													};

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during the splash kills the whole process, so pending navigation messages and the
		// Entry task never complete. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 销毁自己，关闭应用
			finish();
			// 杀死进程，关闭应用
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
