/*
 * Hosts a WebView for recruiter pages and lets those pages open native pickers through a
 * JavaScript bridge named contactsAction: date and time, two-level job category, part-time
 * category, province, city, area, and image upload. Each picker stores its result in activity
 * fields and posts an empty message to mHandler, which reads the fields and calls a named
 * JavaScript function on the page from the main thread. Back navigation depends on the current
 * page title and on flags that xWebViewClientent recomputes for each intercepted URL. Images from
 * the gallery or camera are compressed into one fixed file, uploaded, and the returned data is
 * sent to the page function chosen by fromser.
 */
package com.bralazo.job.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobTypeDetailAdapter;
import com.bralazo.job.adapter.PositionShowCateAdapter;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.bean.PositionBean;
import com.bralazo.job.bean.PositionShowAdapter;
import com.bralazo.job.bean.TimeWheel;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tools.expression.FileUtils;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.view.GifDialog;
import com.bralazo.job.view.WebViewFail;
import com.bralazo.job.xiangban.KLRestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zhy.imageloader.ImagePickerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitWebViewActivity extends BaseActivity {

	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Static listener that gets the year picked in the date dialog; it must be registered through
	 * setTimeback before a year label is tapped, because choose_xingz_age calls it without a null
	 * check.
	 */
	public static timeback timeback;
	private Boolean islandport = true;
	private FrameLayout videoview;
	public WebView videowebview;
	/**
	 * Both strings start empty and are only read by getContacts, which pushes them into the page's
	 * show and getDatetime functions.
	 */
	private String sendToServer_time = "";
	private String sendToServer_job = "";
	/**
	 * Opened in onCreate and closed in onDestroy, so its lifetime matches the activity's.
	 */
	private SQLiteDatabase database_city = null;
	/**
	 * Camera output path set by openCamera and read back by afterOpenCamera, so a camera result
	 * can only be handled after openCamera has run in this same instance.
	 */
	String imagePaths;
	String compressPath = "";
	/**
	 * Both request codes are routed in onActivityResult: 2 compresses and uploads the camera file,
	 * and 3 does the same for the picked file.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private String provinceName;
	private RelativeLayout msg_top_bar;
	String time;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;
	private String provinceId = "";
	/**
	 * Preference store that holds the page URLs under keys such as account, my_job_tpl,
	 * my_job_tpl1, today_recommend, send_job and upload_picture. Each read uses "" as its default,
	 * so a missing key gives a URL that starts directly with "?uid=".
	 */
	private SharedPreferences shared;
	private String img;
	private ImageButton top_back;
	private Button done;
	private TextView top_title;
	/**
	 * Initialised once, when the class loads, to the current calendar year. The year labels in the
	 * date dialog change it, and the confirm button prefixes it to the chosen time. Because it is
	 * static, a change lasts across dialogs and activity instances.
	 */
	public static int year = Calendar.getInstance().get(Calendar.YEAR);
	private GifDialog gifDialog;
	/**
	 * Left-hand category remembered from the first list in positionShow, so that a later click in
	 * the second list can build sendToServer_job1.
	 */
	private String cate_id;
	private String cate_name;
	/**
	 * 网页传入的图片上传类型
	 */
	private String fromser;
	/**
	 * Each holds "id|name". For example, category id 3 named 销售 becomes "3|销售".
	 */
	String sendToServer_job1;
	String sendToServer_job2;
	/**
	 * Value of the "data" field from a successful upload response, passed unchanged into one of
	 * the getCompany... page functions.
	 */
	private String picDate;
	private GifDialog dialog;
	/**
	 * True only when the last intercepted URL equals the stored send_job URL. The done button uses
	 * it to choose between the my_job_tpl and my_job_tpl1 template URLs.
	 */
	private boolean isQuan = true;
	/**
	 * These three flags are recomputed by shouldOverrideUrlLoading on every intercepted URL, and
	 * only the top back button reads them.
	 */
	private boolean isDetail = false;
	private boolean isJianDetail = false;
	private boolean isExit = false;
	/**
	 * Every call back into the page goes through this handler, which is created on the main
	 * thread, so loadUrl runs there even when a picker was triggered from the bridge thread.
	 * Messages carry no payload, so each case reads the fields when it runs, and those fields must
	 * be assigned before sendEmptyMessage. For example, provinceId "11" and provinceName "北京" give
	 * javascript:getProvince('11','北京'). Cases 6 and 12 both call getCompanyLicence.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				videowebview.loadUrl("javascript:getDatetime('" + time + "')");
				break;
			case 2:
				videowebview.loadUrl("javascript:getCategory('" + sendToServer_job1 + "','" + sendToServer_job2
						+ "')");
				break;
			case 3:
				videowebview.loadUrl("javascript:getProvince('" + provinceId + "','" + provinceName + "')");
				break;
			case 4:
				videowebview.loadUrl("javascript:getProvinceCity('" + cityId + "','" + cityName + "')");
				break;
			case 5:
				videowebview.loadUrl("javascript:getProvinceArea('" + areaId + "','" + areaName + "')");
				break;
			case 6:
				videowebview.loadUrl("javascript:getCompanyLicence('" + picDate + "')");
				break;
			case 7:
				videowebview.loadUrl("javascript:getCompanyLogo('" + picDate + "')");
				break;
			case 8:
				videowebview.loadUrl("javascript:getCompanyPhoto('" + picDate + "')");
				break;
			case 9:
				videowebview.loadUrl("javascript:getThirdCompanyLogo('" + picDate + "')");
				break;
			case 10:
				videowebview.loadUrl("javascript:getThirdCompanyPhoto('" + picDate + "')");
				break;
			case 11:
				videowebview.loadUrl("javascript:getPtCategory('" + sendToServer_job1 + "')");
				break;
			case 12:
				videowebview.loadUrl("javascript:getCompanyLicence('" + picDate + "')");
				break;
			}
		}
	};
	ValueCallback<Uri> mUploadMessage;
	/**
	 * File URI given to the camera as EXTRA_OUTPUT, so the full-size photo is written to
	 * imagePaths rather than returned in the result intent.
	 */
	Uri cameraUri;
	/**
	 * The item order matters: showDialog maps index 0 to the gallery picker and index 1 to the
	 * camera.
	 */
	private String[] items = { "选择本地图片", "拍照" };
	// 拦截返回键
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};
	private int num = 0;

	/**
	 * initwidget must run before the first loadUrl because it assigns videowebview. shared must be
	 * set before any click handler or page callback reads preference URLs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		// Loading indicator with full opacity (alpha 1.0). It is shown in onPageStarted and
		// cancelled in onPageFinished, and touches outside it do not close it.
		gifDialog = new GifDialog(this, R.style.dialog2);
		gifDialog.setCanceledOnTouchOutside(false);
		Window window = gifDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		initwidget();
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_back.setVisibility(View.VISIBLE);
		done = (Button) findViewById(R.id.btn_content);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		msg_top_bar = (RelativeLayout) findViewById(R.id.msg_top_bar);
		database_city = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME,
				null);
		shared = getSharedPreferences("isfist", MODE_PRIVATE);
		if (getIntent().getStringExtra("title") != null) {
			top_title.setText(getIntent().getStringExtra("title"));
		}
		// Without a "url" extra the activity opens the host's index/index page.
		if (getIntent().getStringExtra("url") == null) {
			videowebview.loadUrl(Constant.URL.HOST1 + "index/index");
		} else {
			Log.i("URL", getIntent().getStringExtra("url"));
			videowebview.loadUrl(getIntent().getStringExtra("url"));
		}
		// When the WebView has no history the activity simply finishes. Otherwise the checks run
		// in order: isExit finishes. isDetail or isJianDetail restarts this activity on the
		// full-time or part-time job list and finishes the current one. A top-level page title
		// finishes. The three company upload titles reload the stored account page. Anything else
		// goes back one page.
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (videowebview.canGoBack()) {
					Log.i("URL", videowebview.getUrl());
					if (isExit) {
						finish();
					} else if (isDetail) {
						Intent intent = new Intent(RecruitWebViewActivity.this, RecruitWebViewActivity.class);
						intent.putExtra("url", "http://h5.recruit.example/company/job?uid=" + getHRUid() + "&sign="
								+ md5(getHRUid() + "SIGN_SALT_PLACEHOLDER"));
						intent.putExtra("title", "全职招聘信息");
						startActivity(intent);
						finish();
					} else if (isJianDetail) {
						Intent intent = new Intent(RecruitWebViewActivity.this, RecruitWebViewActivity.class);
						intent.putExtra("url", "http://h5.recruit.example/company/part-time-job?uid=" + getHRUid()
								+ "&sign=" + md5(getHRUid() + "SIGN_SALT_PLACEHOLDER"));
						intent.putExtra("title", "兼职招聘信息");
						startActivity(intent);
						finish();
					} else if (videowebview.getTitle() != null) {
						// This list of titles that close the activity lacks 全职招聘信息 and 兼职招聘信息,
						// which onKeyDown includes.
						if (videowebview.getTitle().equals("收到的求职申请") || videowebview.getTitle().equals("发出的面试邀请")
								|| videowebview.getTitle().equals("入职人员管理") || videowebview.getTitle().equals("我的招聘信息")
								|| videowebview.getTitle().equals("账户管理") || videowebview.getTitle().equals("系统消息")
								|| videowebview.getTitle().equals("求职咨询") || videowebview.getTitle().equals("发布招聘信息")
								|| videowebview.getTitle().equals("发布兼职招聘信息") || videowebview.getTitle().equals("简历搜索")
								|| videowebview.getTitle().equals("用工单位管理") || videowebview.getTitle().equals("注册成功")
								|| videowebview.getTitle().equals("信息已完善")) {
							finish();
						} else if (videowebview.getTitle().equals("营业执照上传") || videowebview.getTitle().equals("企业资料")
								|| videowebview.getTitle().equals("相册和LOGO上传")) {
							// Every signed URL in this class is built the same way: a stored base,
							// then "?uid=" with the HR uid, then "&sign=" with md5 of the HR uid
							// followed by a fixed suffix.
							String url = shared.getString("account", "") + "?uid=" + getHRUid() + "&sign="
									+ md5(getHRUid() + "SIGN_SALT_PLACEHOLDER");
							videowebview.loadUrl(url);
						} else {
							videowebview.goBack();
						}
					} else {

						videowebview.goBack();
					}
				} else {
					finish();
				}
			}
		});
		// The action depends on the title bar text. onReceivedTitle sets that text together with
		// the button's label and visibility, so the button is only visible on the pages handled
		// here.
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (top_title.getText().toString().equals("发布招聘信息") || top_title.getText().toString().equals("发布兼职招聘信息")) {
					String model_url;
					// isQuan comes from the last intercepted URL, so the template shown matches
					// whether the publish page came from the full-time send_job link.
					if (isQuan) {
						model_url = shared.getString("my_job_tpl", "") + "?uid=" + getHRUid() + "&sign="
								+ md5(getHRUid() + "SIGN_SALT_PLACEHOLDER");
					} else {
						model_url = shared.getString("my_job_tpl1", "") + "?uid=" + getHRUid() + "&sign="
								+ md5(getHRUid() + "SIGN_SALT_PLACEHOLDER");
					}

					videowebview.loadUrl(model_url);
				} else if (top_title.getText().toString().equals("简历搜索")) {
					videowebview.loadUrl(shared.getString("today_recommend", "") + "?uid=" + getHRUid() + "&sign="
							+ md5(getHRUid() + "SIGN_SALT_PLACEHOLDER"));
				}
			}
		});
	}

	/**
	 * The WebView has JavaScript, DOM storage and geolocation enabled, the page is not zoomable,
	 * and the bridge and both clients are attached here, before any page loads.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initwidget() {
		videowebview = (WebView) findViewById(R.id.webview);
		WebSettings ws = videowebview.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(2);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		ws.setDomStorageEnabled(true);
		// Pages reach the ContactsPlugin methods as window.contactsAction.*. WebView runs these
		// methods on a background thread, so they touch the WebView only through runOnUiThread or
		// mHandler.
		videowebview.addJavascriptInterface(new ContactsPlugin(), "contactsAction");
		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());
	}

	/**
	 * Handles the hardware back key with the same title rules as the top back button but without
	 * the isExit, isDetail and isJianDetail branches. Its list also closes the activity on the two
	 * job-list titles. The back key is always consumed (returns true); other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (videowebview.canGoBack()) {
				if (videowebview.getTitle() != null) {

					if (videowebview.getTitle().equals("收到的求职申请") || videowebview.getTitle().equals("发出的面试邀请")
							|| videowebview.getTitle().equals("入职人员管理") || videowebview.getTitle().equals("我的招聘信息")
							|| videowebview.getTitle().equals("账户管理") || videowebview.getTitle().equals("系统消息")
							|| videowebview.getTitle().equals("求职咨询") || videowebview.getTitle().equals("发布招聘信息")
							|| videowebview.getTitle().equals("发布兼职招聘信息") || videowebview.getTitle().equals("简历搜索")
							|| videowebview.getTitle().equals("用工单位管理") || videowebview.getTitle().equals("注册成功")
							|| videowebview.getTitle().equals("信息已完善") || videowebview.getTitle().equals("全职招聘信息")
							|| videowebview.getTitle().equals("兼职招聘信息")) {
						finish();
					} else if (videowebview.getTitle().equals("营业执照上传") || videowebview.getTitle().equals("企业资料")
							|| videowebview.getTitle().equals("相册和LOGO上传")) {

						videowebview.loadUrl(shared.getString("account", "") + "?uid=" + getHRUid() + "&sign="
								+ md5(getHRUid() + "SIGN_SALT_PLACEHOLDER"));
					} else {
						videowebview.goBack();
					}
				} else {

					videowebview.goBack();
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void openCamera() {
		// 调起相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name uses the current time in milliseconds, so each capture normally gets a new
		// path. The else branch deletes a file that already has that name.
		imagePaths = Environment.getExternalStorageDirectory().getPath() + "/" + "fuiou_wmp/temp/"
				+ System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			// The temp directory may not exist yet, and creating it here lets the camera write to
			// the path.
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * 照相回来后的操作
	 */
	private void afterOpenCamera() {
		// Compresses the photo at imagePaths into the fixed file 51klpic/logo2.jpg on external
		// storage and uploads the result. Any earlier copy of that fixed file is deleted first so
		// the compressed output replaces it.
		File f = new File(imagePaths);
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/51klpic/logo2.jpg";
		Random random = new Random();
		random.nextInt();

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		File newFile = FileUtils.compressFile(f.getPath(), path);
		sendtoserver(newFile);
	}

	private void addImageGallery(File file) {
		// Registers the file with the media store as a JPEG so gallery apps can list it.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 选择图片
	 */
	private void chosePic() {
		// Deletes the previous compressed file before opening the picker in single-choice mode,
		// and the picked path comes back under REQ_CHOOSE.
		FileUtils.delFile(compressPath);
		Intent intent = new Intent(this, ImagePickerActivity.class);
		intent.putExtra(ImagePickerActivity.IS_SINGLE_CHOOSE, true);
		startActivityForResult(intent, REQ_CHOOSE);

	}

	/**
	 * 选择图片后的操作
	 * 
	 * @param data
	 */

	private void afterChosePic(Intent data) {
		// A null intent does nothing. The path must end in .png, .PNG, .jpg or .JPG, so "a.Jpg" or
		// "a.jpeg" is rejected with a toast.
		if (data != null) {
			String path = data.getStringExtra(ImagePickerActivity.INTENT_RETURN_FLAG);
			if (TextUtils.isEmpty(path)
					|| !(path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path
							.endsWith(".JPG"))) {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
				return;
			}
			File sdcardDir = Environment.getExternalStorageDirectory();
			String fpath = sdcardDir.getPath() + "/51klpic/logo2.jpg";

			File file = new File(fpath);
			// The fixed target is not deleted when the user picked that same file, since it is
			// also the source that compressFile reads.
			if (file.exists() && !path.equalsIgnoreCase(fpath)) {
				file.delete();
			}
			File newFile = FileUtils.compressFile(path, fpath);
			sendtoserver(newFile);
		}
	}

	/**
	 * Results are routed by request code alone, and super is called after the image is handed off.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == REQ_CAMERA) {
			afterOpenCamera();
		} else if (requestCode == REQ_CHOOSE) {
			afterChosePic(intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Closes the city database opened in onCreate, so no picker may use it after this point.
		database_city.close();
	}

	/**
	 * Implemented outside this class. The shown code passes a year, not a month, despite the
	 * parameter name.
	 */
	public interface timeback {
		void timeCallback(int month);
	}

	/**
	 * Tracks what kind of page is being opened and shows the loading dialog during page loads.
	 */
	public class xWebViewClientent extends WebViewClient {

		/**
		 * All four flags are recomputed for each intercepted URL. For example,
		 * ".../company/job?uid=5" matches neither detail pattern but contains "/company/job", so
		 * isExit becomes true. ".../company/job-detail?job_id=9" also contains "/company/job", but
		 * isDetail is true, so isExit stays false. Returning false lets the WebView load the URL
		 * itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.equals(shared.getString("send_job", ""))) {
				isQuan = true;
			} else {
				isQuan = false;
			}
			if (url.contains("/company/job-detail?job_id=")) {
				isDetail = true;
			} else {
				isDetail = false;
			}
			if (url.contains("/company/part-time-job-detail?job_id=")) {
				isJianDetail = true;
			} else {
				isJianDetail = false;
			}
			if ((url.contains("/company/job") || url.contains("/company/part-time-job")) && !isDetail && !isJianDetail) {
				isExit = true;
			} else {
				isExit = false;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The isShowing check avoids a second show call when another page start arrives before
			// the dialog is cancelled.
			if (!gifDialog.isShowing()) {
				gifDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			{
				if (gifDialog.isShowing()) {
					gifDialog.cancel();
				}
			}
		}

		/**
		 * Any error reported through this callback replaces this activity with the WebViewFail
		 * screen.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			Intent intent = new Intent();
			intent.setClass(RecruitWebViewActivity.this, WebViewFail.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Receives calls from page JavaScript. Each picker method stores its result in activity fields
	 * and ends by posting an mHandler code for the matching page function.
	 */
	private class ContactsPlugin {

		@JavascriptInterface
		public void getContacts() {
			// Both loadUrl calls run on the UI thread, in order: show first, then getDatetime.
			runOnUiThread(new Runnable() {
				public void run() {
					videowebview.loadUrl("javascript:show('" + sendToServer_job + "')");

					videowebview.loadUrl("javascript:getDatetime('" + sendToServer_time + "')");
				}
			});
		}

		@JavascriptInterface
		public void datetime(String time) {
			// The time sent by the page is only logged; the dialog's wheel starts from the device
			// clock.
			Log.i("URL", time);
			choose_xingz_age(time);

		}

		@JavascriptInterface
		public void category(int big_type, int smail_type) {
			// Both arguments are ignored. The two-level picker always opens from the top category
			// list, and its result reaches the page as getCategory.
			positionShow(0);
		}

		@JavascriptInterface
		public void pt_category(int big_type) {
			// The part-time categories are fetched in the background first. The one-level list
			// opens only if the response parses, and its result reaches the page as getPtCategory.
			new TimeJobCateTask().execute();
		}

		/**
		 * 打电话
		 */
		@JavascriptInterface
		public void call(String data) {
			// A number that isMobile accepts is dialled directly with ACTION_CALL, which needs the
			// CALL_PHONE permission. The string "0" opens MainActivity on its message_daizhao tag
			// and clears activities above it. Anything else makes the page run phoneError.
			if (isMobile(data)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data));
				startActivity(intent);
			} else if (data.equals("0")) {
				Intent intent = new Intent(RecruitWebViewActivity.this, MainActivity.class);
				intent.putExtra("tag", "message_daizhao");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						videowebview.loadUrl("javascript:phoneError()");
					}
				});
			}
		}

		/**
		 * 获取省份
		 */
		@JavascriptInterface
		public void getProvince() {
			// Rows come from DataUtil.getProvinces(). Integer.MAX_VALUE is an index no row can
			// have, so the list opens with no row selected. A click stores the province id and
			// name and posts code 3.
			final Dialog dialog = new Dialog(RecruitWebViewActivity.this, R.style.MyDialog);
			dialog.setContentView(R.layout.layout_area_choose_view_test2);

			dialog.show();
			ListView Province = (ListView) dialog.findViewById(R.id.job_choose_listview1);
			final ArrayList<CityModel> jobModels = DataUtil.getProvinces();
			JobTypeDetailAdapter adapter = new JobTypeDetailAdapter(RecruitWebViewActivity.this, jobModels, 0);
			adapter.setSelectedPosition(Integer.MAX_VALUE);
			Province.setAdapter(adapter);
			Province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					CityModel cityModel = jobModels.get(arg2);
					provinceId = cityModel.getCityNum();
					provinceName = cityModel.getCityName();
					dialog.dismiss();
					mHandler.sendEmptyMessage(3);
				}

			});
		}

		/**
		 * 获取地区
		 */
		@JavascriptInterface
		public void getProvinceCity() {

			// Cities are looked up by the current provinceId. When the lookup gives no rows, for
			// example before any province is chosen, a toast asks for a province and no dialog
			// opens. A click stores the city and posts code 4.
			final Dialog dialog = new Dialog(RecruitWebViewActivity.this, R.style.MyDialog);
			dialog.setContentView(R.layout.layout_area_choose_view_test2);

			ListView Province = (ListView) dialog.findViewById(R.id.job_choose_listview1);
			final ArrayList<CityModel> jobModels = DataUtil.getCity(provinceId);
			if (jobModels.size() != 0) {
				dialog.show();
				JobTypeDetailAdapter adapter = new JobTypeDetailAdapter(RecruitWebViewActivity.this, jobModels, 0);
				adapter.setSelectedPosition(Integer.MAX_VALUE);
				Province.setAdapter(adapter);
				Province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						CityModel cityModel = jobModels.get(arg2);
						cityId = cityModel.getCityNum();
						cityName = cityModel.getCityName();
						dialog.dismiss();
						mHandler.sendEmptyMessage(4);
					}

				});
			} else {
				Toast.makeText(RecruitWebViewActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void getProvinceArea() {
			// Opens only after a city has been picked in this activity, since cityId starts null.
			// The areas come from the same DataUtil.getCity lookup, keyed by the city id.
			if (cityId != null) {
				final Dialog dialog = new Dialog(RecruitWebViewActivity.this, R.style.MyDialog);
				dialog.setContentView(R.layout.layout_area_choose_view_test2);

				dialog.show();

				ListView Province = (ListView) dialog.findViewById(R.id.job_choose_listview1);
				final ArrayList<CityModel> names = DataUtil.getCity(cityId);
				JobTypeDetailAdapter adapter = new JobTypeDetailAdapter(RecruitWebViewActivity.this, names, 0);
				adapter.setSelectedPosition(Integer.MAX_VALUE);
				Province.setAdapter(adapter);
				Province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

						CityModel model = names.get(arg2);
						areaId = model.getCityNum();
						areaName = model.getCityName();
						dialog.dismiss();
						mHandler.sendEmptyMessage(5);
					}

				});
			} else {
				Toast.makeText(RecruitWebViewActivity.this, "请选择省份和城市", Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * 网页请求上传图片，code 决定上传后回调的 JS 方法
		 */
		@JavascriptInterface
		public void uploadCompanyPicture(String code) {

			// The stored code is read only when the upload succeeds. "1" through "6" map to
			// handler codes 6, 7, 8, 9, 10 and 12.
			Log.i("URL", code + "");
			fromser = code;
			showDialog();
		}

	}

	private xWebChromeClient xwebchromeclient;

	/**
	 * Both custom-view callbacks are empty, so a page's request to show content full screen gets
	 * no view.
	 */
	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

		@Override
		public void onHideCustomView() {
		}

		/**
		 * The page title drives both the title bar and the done button: 简历搜索 shows 今日记录, the two
		 * publish pages show 我的模板, and every other title hides the button. The back handlers and
		 * the done button later compare against this same title text.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) { // 自定义标题标签显示title
			RecruitWebViewActivity.this.setTitle(title);
			Log.i("URL", title);
			top_title.setText(title);
			if (title.equals("简历搜索")) {
				done.setBackgroundResource(R.drawable.btn_selected);
				done.setText("今日记录");
				done.setVisibility(View.VISIBLE);

			} else if (title.equals("发布招聘信息") || title.equals("发布兼职招聘信息")) {
				done.setBackgroundResource(R.drawable.btn_selected);
				done.setText("我的模板");
				done.setVisibility(View.VISIBLE);

			} else {
				done.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Fetches the part-time category list and passes it to partTimePositionShow.
	 */
	private class TimeJobCateTask extends AsyncTask<Void, Void, byte[]> {
		/**
		 * The sign is md5 of "uid=", the plain uid, "|" and the fixed suffix. This differs from
		 * the HR-uid sign used for the other URLs. Any exception leaves bs null.
		 */
		@Override
		protected byte[] doInBackground(Void... arg0) {

			String sign = "uid=" + getUid() + "|SIGN_SALT_PLACEHOLDER";
			String path = Constant.URL.HOST1 + "jianzhi/cate" + "?uid=" + getUid() + "&sign=" + md5(sign);
			Map<String, String> map = new HashMap<String, String>();
			byte[] bs = null;
			try {
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return bs;
		}

		/**
		 * A null result or a success value other than the string "true" shows nothing. A data item
		 * missing id or name throws JSONException, which is caught and logged, so no dialog opens.
		 */
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (null != result) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						JSONArray data = json.getJSONArray("data");
						List<JobSortBean> jobList = new ArrayList<JobSortBean>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							JobSortBean bean = new JobSortBean();
							bean.id = object.getString("id");
							bean.name = object.getString("name");
							jobList.add(bean);
						}
						partTimePositionShow(jobList);
					} else {
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * 职位选择
	 */
	public void positionShow(final int type) {

		// Shows two side-by-side lists. The left one holds categories from
		// DataUtil.getJobSortData, and the right one starts empty and is refilled on each left
		// click, so a position can only be picked after a category. The type argument is not read.
		final Dialog dialog = new Dialog(RecruitWebViewActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_area_choose_view_test2);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		ListView position_list_cate = (ListView) window.findViewById(R.id.job_choose_listview1);
		final ListView position_list_cate1 = (ListView) window.findViewById(R.id.job_choose_listview2);
		final List<JobSortBean> jobList = DataUtil.getJobSortData();
		final PositionShowCateAdapter positionAdapter = new PositionShowCateAdapter(RecruitWebViewActivity.this,
				jobList);
		position_list_cate.setAdapter(positionAdapter);
		final List<PositionBean> positionList = new ArrayList<PositionBean>();

		final PositionShowAdapter positionAdapter1 = new PositionShowAdapter(RecruitWebViewActivity.this, positionList);
		position_list_cate1.setAdapter(positionAdapter1);
		position_list_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				JobSortBean bean = (JobSortBean) positionAdapter.getItem(arg2);
				cate_id = bean.id;
				cate_name = bean.name;
				positionAdapter.setSelectPosition(arg2);
				positionList.clear();
				position_list_cate1.setVisibility(View.VISIBLE);
				positionList.addAll(DataUtil.getPositionData(bean.id));
				for (PositionBean pBean : positionList) {
					// Removes only the first row named 全部. The break is required because removing
					// during a for-each loop would throw ConcurrentModificationException on the
					// next step.
					if (pBean.name.equals("全部")) {
						positionList.remove(pBean);
						break;
					}
				}
				positionAdapter1.notifyDataSetChanged();

			}
		});
		position_list_cate1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// For example, category "3|销售" and position 12 named 店员 produce
				// getCategory('3|销售','12|店员').
				dialog.dismiss();
				PositionBean bean = (PositionBean) positionAdapter1.getItem(arg2);
				sendToServer_job1 = cate_id + "|" + cate_name;
				sendToServer_job2 = bean.id + "|" + bean.name;
				mHandler.sendEmptyMessage(2);
			}
		});

	}

	/**
	 * One list built from the fetched categories. A click stores "id|name" in sendToServer_job1
	 * and posts code 11, which calls getPtCategory.
	 */
	private void partTimePositionShow(final List<JobSortBean> jobList) {
		final Dialog dialog = new Dialog(RecruitWebViewActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_area_choose_view_test2);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		ListView position_list = (ListView) window.findViewById(R.id.job_choose_listview1);
		final PositionShowCateAdapter positionAdapter = new PositionShowCateAdapter(RecruitWebViewActivity.this,
				jobList);
		position_list.setAdapter(positionAdapter);
		position_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dialog.dismiss();
				JobSortBean bean = (JobSortBean) positionAdapter.getItem(arg2);
				sendToServer_job1 = bean.id + "|" + bean.name;
				mHandler.sendEmptyMessage(11);
			}
		});
	}

	/**
	 * The wheel starts at the current month, day, hour and minute. Confirming joins the static
	 * year, a dash and the wheel's text into time, then posts code 1 so the page receives it
	 * through getDatetime. The fromServertime argument is not read.
	 */
	public void choose_xingz_age(String fromServertime) {
		final Dialog dialog = new Dialog(RecruitWebViewActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.orders_selecttimedialog3);
		dialog.show();
		Button buttonsure = (Button) dialog.findViewById(R.id.done);
		final TextView year1 = (TextView) dialog.findViewById(R.id.year1);
		final TextView year2 = (TextView) dialog.findViewById(R.id.year2);
		View timepickerview = dialog.findViewById(R.id.timePicker2);

		final TimeWheel wheelMain = new TimeWheel(timepickerview);
		final Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(month, day, hour, min);
		buttonsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time = year + "-" + wheelMain.getTime();
				dialog.dismiss();
				mHandler.sendEmptyMessage(1);
			}
		});
		// Labels show this year and next year, and the first is highlighted at open even if the
		// static year was set to next year in an earlier dialog.
		year1.setText(calendar.get(Calendar.YEAR) + "年");
		year2.setText(calendar.get(Calendar.YEAR) + 1 + "年");
		year1.setTextColor(Color.RED);
		year1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				year1.setTextColor(Color.RED);
				year2.setTextColor(Color.BLACK);
				// Setting the static year here is what changes the prefix used on confirm; the
				// registered callback is then told the new year.
				year = calendar.get(Calendar.YEAR);
				timeback.timeCallback(year);
			}
		});
		year2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				year1.setTextColor(Color.BLACK);
				year2.setTextColor(Color.RED);
				year = calendar.get(Calendar.YEAR) + 1;
				timeback.timeCallback(year);
			}
		});
	}

	/**
	 * Replaces the single static listener shared by all instances; it stays referenced after the
	 * activity finishes.
	 */
	public static void setTimeback(timeback timeback) {
		RecruitWebViewActivity.timeback = timeback;
	}

	/**
	 * Offers the gallery picker or the camera; cancelling only closes the dialog, so fromser keeps
	 * its value for the next upload.
	 */
	private void showDialog() {

		new AlertDialog.Builder(this).setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					chosePic();
					break;
				case 1:
					openCamera();
					break;
				default:
					break;
				}

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Requests a square crop (aspect 1:1) at 320 by 320 pixels, with the bitmap returned in the
	 * result intent because return-data is true. The request code 2 equals REQ_CAMERA, so
	 * onActivityResult routes the result to afterOpenCamera.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);

	}

	/**
	 * 上传图片，成功后按 fromser 回调网页
	 * 
	 * @param file
	 */
	private void sendtoserver(File file) {
		// Posts the file under the field "photo" to the stored upload_picture URL with the HR-uid
		// sign. If the file does not exist, RequestParams.put throws FileNotFoundException, which
		// is logged and no request is sent.
		KLRestClient client = new KLRestClient();
		RequestParams params = new RequestParams();
		try {
			params.put("photo", file);
			String sign;
			sign = md5(getHRUid() + "SIGN_SALT_PLACEHOLDER");
			final String url = shared.getString("upload_picture", "") + "?uid=" + getHRUid() + "&sign=" + sign;
			Log.i("URL", url);
			client.post2(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] result) {
					try {

						String result1 = new String(result, "UTF-8");
						JSONObject jsonObject = new JSONObject(result1);
						Log.i("URL", result1);
						// Only code 0 counts as success. For example, fromser "3" sends code 8, so
						// getCompanyPhoto receives the returned data. Any other code shows the
						// server's msg text, and picDate is left unchanged.
						if (jsonObject.getInt("code") == 0) {
							Toast.makeText(RecruitWebViewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
							picDate = jsonObject.getString("data");
							if (fromser != null) {
								if (fromser.equals("1")) {
									mHandler.sendEmptyMessage(6);
								}
								if (fromser.equals("2")) {
									mHandler.sendEmptyMessage(7);
								}
								if (fromser.equals("3")) {
									mHandler.sendEmptyMessage(8);

								}
								if (fromser.equals("4")) {
									mHandler.sendEmptyMessage(9);
								}
								if (fromser.equals("5")) {
									mHandler.sendEmptyMessage(10);
								}
								if (fromser.equals("6")) {
									mHandler.sendEmptyMessage(12);
								}
							}
						} else {
							Toast.makeText(RecruitWebViewActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 友盟统计方法 添加到每个要统计的界面的onResume onPause 方法
	 */

	public void onResume() {
		// Analytics page and session tracking; onResume and onPause must stay paired under the
		// same "OthersScreen" label.
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);

	}

}
