/*
 * Profile page for the user in see_uid, or for the current user when that extra is missing.
 * LoadTask fills the fields from the server. On the user's own profile the rows open pickers,
 * which write to both the views and the raw value fields, and SaveTask posts those values. A new
 * avatar is saved to a local file and shown right away, then uploaded on its own. All requests
 * carry an md5 sign of their fields plus a fixed suffix.
 */
package com.bralazo.job.xiangbandata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangban.KLRestClient;
import com.example.job_search_scd.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.taldelor.api.utils.UriImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人资料（extra see_uid）。看自己的资料时可以修改：头像、昵称、性别（SexDialog）、
 * 出生日期即年龄和星座（Xingz）、血型（BloodDialog）、现居地和家乡（CityList_Xiangban）、个性签名，
 * 点“保存”提交；看别人的资料时只显示。
 */
public class Mydate extends BaseActivity implements View.OnClickListener {
	/**
	 * Appended after "|" to every string that is signed.
	 */
	private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
	/**
	 * The two city codes share one picker activity and tell its results apart in onActivityResult.
	 */
	private static final int REQUEST_LIVE_CITY = 1;
	private static final int REQUEST_NATIVE_CITY = 2;
	private static final int REQUEST_AVATAR = 3;

	/** 星座：某月 XINGZUO_START[月-1] 日起是 XINGZUO[月]，之前是 XINGZUO[月-1] */
	private static final String[] XINGZUO = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/**
	 * Day of each month, January first, on which the next sign begins. For example, "9-9" gives 9
	 * < 23, so index 8 (处女座), while "9-25" gives index 9 (天秤座).
	 */
	private static final int[] XINGZUO_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private String see_uid;
	/**
	 * Decides whether the rows can be edited and whether a locally stored avatar is used.
	 */
	private boolean mine;
	private ImageView avatar;
	private EditText nike_name, signature;
	private TextView sex, age, constellation, blood, live_city, native_city;
	private Button save;
	/**
	 * Raw values that are sent on save. They are kept apart from the views because the views show
	 * formatted text: age with "岁", and a city that falls back to the province.
	 */
	private String gender = "", ageValue = "", liveCity = "", nativeCity = "";
	private ProgressDialog dialog;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydate);
		see_uid = getIntent().getStringExtra("see_uid");
		if (see_uid == null) {
			see_uid = getUid();
		}
		// The profile counts as the user's own when see_uid matches the logged-in uid.
		mine = see_uid.equals(getUid());
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.myphoto)
				.showImageForEmptyUri(R.drawable.myphoto).showImageOnFail(R.drawable.myphoto)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		((TextView) findViewById(R.id.tv_title_bar)).setText(mine ? "我的资料" : "个人资料");
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		save = (Button) findViewById(R.id.mydate_save);
		avatar = (ImageView) findViewById(R.id.mydate_avatar);
		nike_name = (EditText) findViewById(R.id.mydate_nike_name);
		signature = (EditText) findViewById(R.id.mydate_signature);
		sex = (TextView) findViewById(R.id.mydate_sex);
		age = (TextView) findViewById(R.id.mydate_age);
		constellation = (TextView) findViewById(R.id.mydate_constellation);
		blood = (TextView) findViewById(R.id.mydate_blood);
		live_city = (TextView) findViewById(R.id.mydate_live_city);
		native_city = (TextView) findViewById(R.id.mydate_native_city);

		// Only on the user's own profile do the rows respond to taps; for others, the save button
		// and the secret row are hidden and the text fields are disabled.
		if (mine) {
			save.setOnClickListener(this);
			int[] rows = { R.id.mydate_avatar_row, R.id.mydate_sex_row, R.id.mydate_age_row,
					R.id.mydate_constellation_row, R.id.mydate_blood_row, R.id.mydate_live_row,
					R.id.mydate_native_row, R.id.mydate_secret_row };
			for (int id : rows) {
				findViewById(id).setOnClickListener(this);
			}
			// A locally saved avatar is shown before the network answers. LoadTask then skips the
			// remote avatar while this file exists.
			showLocalAvatar();
		} else {
			save.setVisibility(View.GONE);
			findViewById(R.id.mydate_secret_row).setVisibility(View.GONE);
			nike_name.setEnabled(false);
			signature.setEnabled(false);
		}
		dialog = proDialog("正在加载资料……");
		dialog.show();
		new LoadTask().execute();
	}

	/**
	 * 按 "月-日"（如 "9-9"）把星座名写进 out；看不懂的日期写空。
	 */
	public static void xiangz(String monthDay, TextView out) {
		String name = "";
		try {
			String[] md = monthDay.split("-");
			int month = Integer.parseInt(md[0].trim());
			int day = Integer.parseInt(md[1].trim());
			if (month >= 1 && month <= 12) {
				// XINGZUO has 13 entries, so a date before the cut-off in month m takes index m-1
				// and a later date takes index m. "1-10" gives index 0 and "12-25" gives index 12,
				// both 摩羯座.
				name = XINGZUO[day < XINGZUO_START[month - 1] ? month - 1 : month];
			}
		} catch (Exception e) {
			name = "";
		}
		out.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.mydate_save:
			// A new progress dialog takes the field, so dismissDialog hides the save dialog and
			// not the loading one.
			dialog = proDialog("正在保存……");
			dialog.show();
			new SaveTask().execute();
			break;
		case R.id.mydate_avatar_row:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_AVATAR);
			break;
		case R.id.mydate_sex_row:
			SexDialog sexDialog = new SexDialog(this, R.style.MyDialog);
			sexDialog.setSexchoose(new SexDialog.sexChoose() {
				@Override
				public void call(int id) {
					// An id of 0 means nothing was chosen and is ignored; other ids are stored as
					// the gender code that sexName turns into text.
					if (id != 0) {
						gender = String.valueOf(id);
						sex.setText(sexName(gender));
					}
				}
			});
			sexDialog.show();
			break;
		case R.id.mydate_age_row:
		case R.id.mydate_constellation_row:
			// The callback goes to Xingz through setBack before Xingz starts, and it runs once a
			// date is picked.
			new Xingz().setBack(new Xingz.xingzcallBack() {
				@Override
				public void xingzuo(String monthday, String date, String year) {
					// Age is the current calendar year minus the picked year string; a non-numeric
					// year throws here.
					ageValue = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year));
					age.setText(ageValue + "岁");
					xiangz(monthday, constellation);
				}
			});
			Intent xingz = new Intent(this, Xingz.class);
			// The current age and sign go to the picker only when an age is already known.
			if (ageValue.length() > 0) {
				xingz.putExtra("age", ageValue);
				xingz.putExtra("Xingz", constellation.getText().toString());
			}
			startActivity(xingz);
			break;
		case R.id.mydate_blood_row:
			BloodDialog bloodDialog = new BloodDialog(this, R.style.MyDialog);
			bloodDialog.setBloodchoose(new BloodDialog.bloodChoose() {
				@Override
				public void call(String type) {
					if (type != null) {
						// A null choice leaves the field as it is. The text in this view is what
						// SaveTask sends as blood_type.
						blood.setText(type);
					}
				}
			});
			bloodDialog.show();
			break;
		case R.id.mydate_live_row:
		case R.id.mydate_native_row:
			Intent city = new Intent(this, CityList_Xiangban.class);
			city.putExtra("city_title", "1");
			// Both rows open the same city list; the request code sent here decides which field
			// gets the result.
			startActivityForResult(city, v.getId() == R.id.mydate_live_row ? REQUEST_LIVE_CITY : REQUEST_NATIVE_CITY);
			break;
		case R.id.mydate_secret_row:
			startActivity(new Intent(this, Secrets.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker can return no Intent, so nothing below reads data when it is null.
		if (data == null) {
			return;
		}
		// City results are accepted only with result code 5 and a city_name extra; the avatar
		// picker needs RESULT_OK and a content Uri.
		if (resultCode == 5 && data.getStringExtra("city_name") != null) {
			if (requestCode == REQUEST_LIVE_CITY) {
				liveCity = data.getStringExtra("city_name");
				live_city.setText(liveCity);
			} else if (requestCode == REQUEST_NATIVE_CITY) {
				nativeCity = data.getStringExtra("city_name");
				native_city.setText(nativeCity);
			}
		} else if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data.getData() != null) {
			setAvatar(data.getData());
		}
	}

	/** 自己的头像存在 外部存储/<uid>2.jpg，本机各处优先显示它 */
	private File avatarFile() {
		// The file is named after the user's uid, so each account on the device has its own local
		// avatar.
		return new File(Environment.getExternalStorageDirectory(), getUid() + "2.jpg");
	}

	private void showLocalAvatar() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decodes at half width and half height to save memory. A missing file gives a null
		// bitmap, and the placeholder stays.
		option.inSampleSize = 2;
		Bitmap bm = BitmapFactory.decodeFile(avatarFile().getPath(), option);
		if (bm != null) {
			avatar.setImageBitmap(bm);
		}
	}

	/** 缩小选中的图片，存为本机头像并上传 */
	private void setAvatar(Uri uri) {
		// A null result means the picked image could not be turned into a JPEG, and nothing is
		// saved or uploaded.
		byte[] jpeg = new UriImage(this, uri).getResizedImage(320, 320, 60 * 1024);
		if (jpeg == null) {
			Toast.makeText(this, "图片错误", Toast.LENGTH_SHORT).show();
			return;
		}
		File file = avatarFile();
		try {
			// The JPEG is written to disk before the upload, because the multipart request sends
			// the file and not the bytes.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(jpeg);
			} finally {
				out.close();
			}
			// The preview is shown at once, whether or not the upload later succeeds; a failed
			// upload only shows a toast.
			avatar.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
			RequestParams params = new RequestParams();
			params.put("avatar", file);
			KLRestClient.post("xmember/upload-avatar?uid=" + getUid() + "&sign="
					+ md5("uid=" + getUid() + "|" + SIGN_SECRET), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int status, Header[] headers, byte[] body) {
					try {
						JSONObject json = new JSONObject(new String(body, "UTF-8"));
						if (!json.getString("success").trim().equals("true")) {
							Toast.makeText(Mydate.this, json.optString("info", "上传头像失败"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(Mydate.this, "上传头像失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(Mydate.this, "上传头像失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, "保存头像失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns the gender code into text: "1" and "2" are the two sexes, "3" is 保密, and anything else
	 * is blank.
	 */
	private static String sexName(String gender) {
		if ("1".equals(gender)) {
			return "男";
		} else if ("2".equals(gender)) {
			return "女";
		} else if ("3".equals(gender)) {
			return "保密";
		}
		return "";
	}

	/** 字段值；缺少或为 null 时为 "" */
	private static String text(JSONObject o, String key) {
		// org.json gives the text "null" for a JSON null value, so that is turned into "" along
		// with missing keys.
		String v = o.optString(key, "");
		return "null".equals(v) ? "" : v;
	}

	private void dismissDialog() {
		// Checks isShowing first, so calling this twice, or before any dialog was shown, is
		// harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** GET xmember/information?uid=自己&see_uid=被看的人 */
	private class LoadTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("see_uid", see_uid);
			// Fields are signed in key order, see_uid before uid, then the suffix.
			map.put("sign", md5("see_uid=" + see_uid + "|uid=" + getUid() + "|" + SIGN_SECRET));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "xmember/information", map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// The loading dialog is closed first, whatever the result.
			dismissDialog();
			if (result == null) {
				Toast.makeText(Mydate.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (!json.getString("success").trim().equals("true")) {
					Toast.makeText(Mydate.this, json.optString("info", "加载失败"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = json.getJSONObject("data");
				JSONObject inner = data.optJSONObject("data");
				// A nested data object whose is_blacklist is anything other than "false" stops
				// loading, and every field stays empty.
				if (inner != null && !"false".equals(inner.optString("is_blacklist", "false"))) {
					Toast.makeText(Mydate.this, "您没有权限查看此用户", Toast.LENGTH_SHORT).show();
					return;
				}
				nike_name.setText(text(data, "nike_name"));
				gender = text(data, "gender");
				sex.setText(sexName(gender));
				ageValue = text(data, "age");
				age.setText(ageValue.length() > 0 ? ageValue + "岁" : "");
				constellation.setText(text(data, "constellation"));
				blood.setText(text(data, "blood_type"));
				liveCity = text(data, "live_city");
				// An empty city falls back to the province text, which is only displayed. The raw
				// liveCity stays empty, so a save sends an empty city.
				live_city.setText(liveCity.length() > 0 ? liveCity : text(data, "live_province"));
				nativeCity = text(data, "native_city");
				// The province key is read as "native_provice", spelled as the code has it.
				native_city.setText(nativeCity.length() > 0 ? nativeCity : text(data, "native_provice"));
				signature.setText(text(data, "signature"));
				// The remote avatar is shown for other users, or for the user's own profile only
				// when no local avatar file exists.
				if (!mine || !avatarFile().exists()) {
					imageLoader.displayImage(text(data, "avatar"), avatar, options);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Mydate.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** POST xmember/save-information?uid=&sign=，表单为各项资料 */
	private class SaveTask extends AsyncTask<Void, Void, byte[]> {
		private final Map<String, String> map = new HashMap<String, String>();

		@Override
		protected void onPreExecute() {
			// The form is built in onPreExecute because views may only be read on the UI thread;
			// doInBackground only sends it.
			map.put("nike_name", nike_name.getText().toString().trim());
			map.put("gender", gender);
			// Age, gender and the cities come from the raw fields, while the sign and blood type
			// are read from their views' text.
			map.put("age", ageValue);
			map.put("constellation", constellation.getText().toString());
			map.put("blood_type", blood.getText().toString());
			map.put("live_city", liveCity);
			map.put("native_city", nativeCity);
			map.put("signature", signature.getText().toString().trim());
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			// uid and sign go in the query string and the profile fields go in the POST body; the
			// sign covers only the uid.
			String path = Constant.URL.HOST1 + "xmember/save-information?uid=" + getUid() + "&sign="
					+ md5("uid=" + getUid() + "|" + SIGN_SECRET);
			try {
				return Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			dismissDialog();
			// With no response the network message is shown. Otherwise the server's info is used,
			// falling back to a success or failure text based on the success flag.
			String info = "保存失败，请检查网络";
			if (result != null) {
				try {
					JSONObject json = new JSONObject(new String(result, "UTF-8"));
					boolean ok = json.getString("success").trim().equals("true");
					info = json.optString("info", ok ? "保存成功" : "保存失败");
				} catch (Exception e) {
					info = "保存失败";
				}
			}
			Toast.makeText(Mydate.this, info, Toast.LENGTH_SHORT).show();
		}
	}
}
