/*
 * Builds the screen for posting a new topic with up to nine pictures into a chosen circle and, in
 * one case, a chosen city. On creation it fetches the user's circles to fill up to three
 * quick-pick buttons, and it keeps a picture grid whose last entry is always an empty "add" slot.
 * Each chosen or captured image is resized, written as a JPEG to external storage, uploaded at
 * once, and stored in the grid by its returned path and URL. Publishing posts the text, the joined
 * picture URLs and the theme id, then fetches the created topic and opens NearByList with it. The
 * issue and issue_scd flags, the shared dialog and the grid list are shared by these asynchronous
 * steps.
 */
package com.bralazo.job.xiangbandata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.taldelor.api.utils.UriImage;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tool.Tools_pic;
import com.bralazo.job.tools.expression.FaceRelativeLayout;
import com.bralazo.job.view.MyGridView;
import com.bralazo.job.xiangban.Circle_Types;
import com.bralazo.job.xiangban.GetFileSizeUtil;
import com.bralazo.job.xiangban.HomeInfo;
import com.bralazo.job.xiangban.KLRestClient;
import com.bralazo.job.xiangban.NearByList;
import com.bralazo.job.xiangban.Pic_Gv_Adapter;
import com.bralazo.job.xiangban.Topic_Info;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the title, city selector, circle button, back and publish buttons through the
 * single onClick switch below.
 */
public class New_Topic extends BaseActivity implements View.OnClickListener {
	// 请求签名用的密钥
	private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
	TextView topic_title, top_title, sendTextEdit;
	EditText topic_message;
	Button circle_type, top_back, done;
	MyGridView my_circle;
	// 上传图片相关
	private static final int CAMERA_REQUEST_CODEs = 1;
	private static final int RESULT_REQUEST_CODEs = 2;
	/**
	 * Id of the selected circle; it stays empty until one is chosen, and publishing is refused
	 * while it is empty.
	 */
	String theme_id = "";
	/**
	 * File name, under the external storage root, of the resized image that save_head_Bitmaps
	 * writes and sendPicToServer uploads.
	 */
	String IMAGE_FILES_NAME_SCD = "picupload.jpg";
	/**
	 * Set in onCreate to the current activity instance.
	 */
	public static New_Topic instance = null;

	/**
	 * File the camera is told to write its full photo to; onActivityResult reads it back from the
	 * same path.
	 */
	String IMAGE_FILE_NAME = "pic_circle.jpg";
	private static final int IMAGE_REQUEST_CODEs = 0;
	private int REQUEST_PIC = 1;
	private int REQUEST_CAMERA = 2;
	/**
	 * Comma-joined picture URLs, rebuilt from the grid on each publish attempt.
	 */
	String url_paths = "";

	/**
	 * Grid model: uploaded pictures (head = URL, name = server path) followed by one placeholder
	 * entry with empty head and name that acts as the add button.
	 */
	List<HomeInfo> my_circle_lists = new ArrayList<HomeInfo>();
	/**
	 * Circles returned by the theme list request, in server order; the quick-pick button at index
	 * i maps to entry i.
	 */
	List<HomeInfo> my_hot_circle = new ArrayList<HomeInfo>();
	ProgressDialog dialog;
	/**
	 * "0" means no city chosen; it is replaced only by a result from the city list screen.
	 */
	String city_id = "0";

	/**
	 * Order matters: the picker dialog's which index 0 opens the gallery and 1 opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	Pic_Gv_Adapter my_adapter;
	/**
	 * Id of the topic just created, read from the publish response and used to fetch that topic's
	 * details.
	 */
	String Object_id = "";
	Button pannelBtn, pannelBtns;
	/**
	 * img is the full path of the upload file; name is the currently selected circle name, or null
	 * before any selection.
	 */
	String img, name;
	LinearLayout in_out;
	RelativeLayout reply_dispire;
	/**
	 * Holds the single fetched topic that is passed to NearByList.
	 */
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();
	LinearLayout have_safe_list;
	String uid;
	/**
	 * Re-entry guards for publishing: both must be false for a tap on done to start a request, and
	 * failure paths clear them again.
	 */
	boolean issue_scd = false;
	boolean issue;
	FaceRelativeLayout reply_detail;
	/**
	 * Quick-pick circle buttons; only as many as the server returned circles (at most three) are
	 * made visible and given a tag.
	 */
	Button have_safe[] = new Button[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_topic);
		// Views must be bound before any of the listeners or text calls below use them.
		init();
		// Loads the circle list in the background; its result fills have_safe and my_hot_circle
		// later on the UI thread.
		new Social_Circle_List().execute();
		instance = this;
		done.setText("发布");
		done.setTextSize(13);
		sendTextEdit.setVisibility(View.GONE);
		// A circle passed in by the caller preselects the theme, so publishing can proceed without
		// opening the circle picker.
		if (getIntent().getStringExtra("id") != null) {
			theme_id = getIntent().getStringExtra("id");
			name = getIntent().getStringExtra("name");
			topic_title.setText(name);
			// Only the circle with this exact trimmed name shows the city selector.
			if (name.trim().equals("爱在同城")) {
				sendTextEdit.setVisibility(View.VISIBLE);
				sendTextEdit.setHint("请选择城市");
			} else {
				sendTextEdit.setHint("");
			}
		} else {
			sendTextEdit.setHint("");
		}
		sendTextEdit.setOnClickListener(this);
		// Placeholder add slot; it must stay the last entry because the click handler and publish
		// loop both treat the last index as not a picture.
		HomeInfo list = new HomeInfo();
		list.setId("0");
		list.setHead("");
		list.setName("");
		my_circle_lists.add(list);
		my_adapter = new Pic_Gv_Adapter(my_circle_lists, this);
		my_circle.setAdapter(my_adapter);
		// Uploads always read this fixed file, so each new image overwrites the previous one
		// before it is sent.
		img = Environment.getExternalStorageDirectory() + "/"
				+ IMAGE_FILES_NAME_SCD;
		uid = getUid();
		circle_type.setOnClickListener(this);
		topic_title.setOnClickListener(this);
		top_title.setText("发表话题");
		top_back.setOnClickListener(this);

		done.setOnClickListener(this);

		// Returning false leaves the touch to the EditText's normal handling.
		topic_message.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		// The emoji panel button and its container are shown only while the message field has
		// focus.
		topic_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.e("TAG", hasFocus + "!!!!!!!!!!!!!!!!!");
				if (hasFocus == true) {
					pannelBtn.setVisibility(View.VISIBLE);
					reply_dispire.setVisibility(View.VISIBLE);
				} else if (hasFocus == false) {
					pannelBtn.setVisibility(View.GONE);
					reply_dispire.setVisibility(View.GONE);
				}
			}
		});

		my_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The last index is the add slot. Example: with 9 pictures the list size is 10, so
				// tapping index 9 fails both tests and shows the limit message; with 8 pictures
				// (size 9) the same tap opens the picker, and tapping any other index offers
				// deletion.
				if (my_circle_lists.size() <= 9 || arg2 != my_circle_lists.size() - 1) {
					if (arg2 != my_circle_lists.size() - 1) {
						showDeleteAlert(arg2);
					} else {
						showDialog();
					}
				} else {
					Toast.makeText(New_Topic.this, "最多上传9张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Binds every view used by the activity; have_safe is filled from index 2 down to 0.
	 */
	public void init() {
		reply_dispire = (RelativeLayout) findViewById(R.id.reply_dispire);
		have_safe[2] = (Button) findViewById(R.id.have_safe_third);
		have_safe[1] = (Button) findViewById(R.id.have_safe_scd);
		have_safe[0] = (Button) findViewById(R.id.have_safe);
		reply_detail = (FaceRelativeLayout) findViewById(R.id.reply_detail);
		have_safe_list = (LinearLayout) findViewById(R.id.have_safe_list);
		in_out = (LinearLayout) findViewById(R.id.in_out);
		sendTextEdit = (TextView) findViewById(R.id.sendTextEdits);
		my_circle = (MyGridView) findViewById(R.id.my_circle);
		pannelBtn = (Button) findViewById(R.id.pannelBtn);
		topic_title = (TextView) findViewById(R.id.topic_title);
		circle_type = (Button) findViewById(R.id.circle_type);
		top_title = (TextView) findViewById(R.id.top_title);
		topic_message = (EditText) findViewById(R.id.sendTextEdit);
		top_back = (Button) findViewById(R.id.top_back);
		done = (Button) findViewById(R.id.done);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both this and the circle_type case open the circle picker with request code 101;
		// onActivityResult reacts to a result code of 101 rather than to the request code.
		case R.id.topic_title:
			my_circle.setVisibility(View.VISIBLE);
			Intent intent22 = new Intent();
			intent22.setClass(this, Circle_Types.class);
			startActivityForResult(intent22, 101);
			break;
		// Opens the city list with request code 5; onActivityResult reads city_name and city_id
		// when the result code is 5.
		case R.id.sendTextEdits:
			my_circle.setVisibility(View.VISIBLE);
			Intent intent_city = new Intent(this, CityList_Xiangban.class);
			intent_city.putExtra("city_title", "1");
			startActivityForResult(intent_city, 5);

			break;
		case R.id.circle_type:
			my_circle.setVisibility(View.VISIBLE);
			Intent intent = new Intent();
			intent.setClass(this, Circle_Types.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.top_back:
			my_circle.setVisibility(View.VISIBLE);
			finish();
			break;
		case R.id.done:
			// An empty message is ignored without any feedback.
			if (topic_message.getText().length() > 0) {
				// Both flags must be clear, so repeated taps during a publish start no second
				// request.
				if (!issue && !issue_scd) {
					issue = true;
					issue_scd = true;
					my_circle.setVisibility(View.VISIBLE);
					// The flags are set before this check, so the else branch must clear them
					// again or publishing would stay blocked.
					if (!theme_id.equals("")) {
						dialog = new ProgressDialog(this);
						dialog.setMessage("正在发布话题...");
						dialog.show();
						new Near_Conversation().execute();
					} else {
						issue = false;
						issue_scd = false;
						Toast.makeText(this, "请选择圈子", Toast.LENGTH_SHORT).show();
					}
				}

			}
			return;
		}
	}

	/**
	 * Uploads the file at img; the RequestParams file put throws FileNotFoundException when that
	 * file is missing, and the exception propagates to the caller.
	 */
	private void sendPicToServer() throws FileNotFoundException {
		// The post below is called on the class, so this instance is not used.
		new KLRestClient();
		RequestParams params = new RequestParams();
		// The sign is the MD5 of the uid and the secret, sent in the query string along with the
		// uid.
		String sign = md5("uid=" + uid + "|" + SIGN_SECRET);
		params.put("gambitimg", new File(img));

		// 显示加载圈
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在传输图片...");
		if (!dialog.isShowing()) {
			dialog.show();

		}
		KLRestClient.post("xgambit/addpic?uid=" + uid + "&sign=" + sign, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] result) {

						try {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							String str = new String(result, "UTF-8");
							JSONObject json = new JSONObject(str);
							String success = json.getString("success");
							if (success.equals("true")) {
								JSONObject json_data = json
										.getJSONObject("data");
								String path = json_data.getString("path");
								String url_path = json_data
										.getString("url_path");
								// Removes the add slot, appends the uploaded picture, then re-adds
								// a fresh add slot so the placeholder stays last.
								my_circle_lists.remove(my_circle_lists.size() - 1);
								HomeInfo list = new HomeInfo();
								list.setId("0");
								list.setHead(url_path);
								list.setName(path);
								my_circle_lists.add(list);
								HomeInfo lists = new HomeInfo();
								lists.setId("0");
								lists.setHead("");
								lists.setName("");
								my_circle_lists.add(lists);
								my_adapter.notifyDataSetChanged();
							} else if (success.equals("false")) {
								Toast.makeText(New_Topic.this,
										json.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On a transport failure the grid is left unchanged, so the image is simply
					// not added.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(New_Topic.this, "上传图片失败", Toast.LENGTH_LONG).show();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Writes the bitmap as a JPEG to the named file on external storage and then uploads it;
	 * nothing is written or sent when storage is not mounted.
	 */
	public void save_head_Bitmaps(Bitmap mBitmap, String name, Context context)
			throws FileNotFoundException {
		boolean IsSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (IsSDcardExist) {
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ name);
			try {
				// The result of createNewFile is ignored; opening the FileOutputStream below
				// creates or truncates the file either way.
				f.createNewFile();
			} catch (IOException e) {
				System.out.println("在保存图片时出错：");
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.out.println("在保存图片时出错2：");
				// If the stream cannot be opened, the method returns before uploading.
				return;
			}
			// A null bitmap skips compression, but the stream is still flushed and closed and the
			// upload still runs, which sends an empty file.
			if (mBitmap != null) {
				// 获取文件大小
				GetFileSizeUtil g = new GetFileSizeUtil();
				try {
					long l = g.getFileSizes(f);
					// Quality 50 is used when the reported size is below 1024*1024*1024 bytes (1
					// GiB); otherwise, or if reading the size throws, quality 40 is used.
					if (l < 1024 * 1024 * 1024) {
						Log.i("TAG", l + "ssssssssssssssssss1");
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
					} else {
						Log.i("TAG", l + "sssssssssssssss2");
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
					}

				} catch (Exception e) {
					Log.i("TAG", "sssssssssssssss4");
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
				}
			}
			try {
				fOut.flush();
				System.out.println("在保存图片时成功：");
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("在保存图片时出错3：");
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("在保存图片时出错4：");
			}

			// 上传图片
			sendPicToServer();
		} else {
			Toast.makeText(context, "can not find SDcard", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the gallery-or-camera chooser; each choice starts an activity whose result is handled
	 * in onActivityResult by request code.
	 */
	private void showDialog() {

		new AlertDialog.Builder(this)
				.setTitle("发送图片")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 从图库中选择图片
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODEs);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Without storage no output file is passed to the camera, and the
							// camera branch of onActivityResult also does nothing in that case.
							if (Tools_pic.hasSdcard()) {
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODEs);

							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Handles three kinds of result: circle choice (result code 101), city choice (result code 5)
	 * and picked or captured images (by request code).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matched on the result code set by the picker screen, not on the request code.
		if (resultCode == 101) {
			topic_title.setText(data.getStringExtra("name"));
			theme_id = data.getStringExtra("id");
			name = data.getStringExtra("name");
			if (name.trim().equals("爱在同城")) {
				sendTextEdit.setVisibility(View.VISIBLE);
				sendTextEdit.setHint("请选择城市");
				sendTextEdit.setOnClickListener(this);
			} else {
				sendTextEdit.setVisibility(View.GONE);
				sendTextEdit.setHint("");
			}
			// Highlights the quick-pick button whose text equals the chosen circle name and resets
			// the other buttons; a hidden button with empty text never matches a non-empty name.
			for (int i = 0; i < 3; i++) {
				if (have_safe[i].getText().equals(name)) {
					have_safe[i].setBackgroundResource(R.drawable.quanz);
					have_safe[i].setTextColor(Color.parseColor("#ff6600"));
				} else {
					have_safe[i].setTextColor(Color.parseColor("#000000"));
					have_safe[i]
							.setBackgroundResource(R.drawable.btn_hot_search);
				}

			}

		}
		if (resultCode == 5) {
			sendTextEdit.setText(data.getStringExtra("city_name"));
			city_id = data.getStringExtra("city_id");
		}
		// The circle and city results also pass this check, but their request codes 101 and 5
		// match neither case below, so they fall through.
		if (resultCode != RESULT_CANCELED) {
			Bitmap photo;
			switch (requestCode) {
			case IMAGE_REQUEST_CODEs:
				if (data != null) {

					try {
						Uri originalUri = data.getData();
						// The screen size bounds the resize, and 60 * 1024 = 61440 bytes is passed
						// to getResizedImage as the size limit.
						WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						byte[] imageData = new UriImage(this, originalUri)
								.getResizedImage(width, height, 60 * 1024);
						if (imageData != null) {
							photo = BitmapFactory.decodeByteArray(imageData, 0,
									imageData.length);
							save_head_Bitmaps(photo, IMAGE_FILES_NAME_SCD, this);
						} else {
							Toast.makeText(New_Topic.this, "图片错误", Toast.LENGTH_SHORT).show();
						}

					} catch (FileNotFoundException e) {

						e.printStackTrace();
					}
				}
				break;
			case CAMERA_REQUEST_CODEs:
				if (Tools_pic.hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ IMAGE_FILE_NAME);
					WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();
					byte[] imageData = new UriImage(this, Uri
							.fromFile(tempFile)).getResizedImage(width, height,
							60 * 1024);
					// A failed resize ends this case without saving or uploading.
					if (imageData == null) {
						Toast.makeText(New_Topic.this, "图片错误", Toast.LENGTH_SHORT).show();
						break;
					}
					photo = BitmapFactory.decodeByteArray(imageData, 0,
							imageData.length);
					// 上传服务器
					try {
						save_head_Bitmaps(photo, IMAGE_FILES_NAME_SCD, this);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

		// The superclass is called for every result, after the handling above.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Asks for confirmation, then removes the picture at the given grid index locally and asks the
	 * server to delete it.
	 */
	private void showDeleteAlert(int position) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// AlertDialog builds its own content when first shown, so the custom two-button layout is
		// set only after show().
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,two_btn_dialog.xml文件中定义view内容
		window.setContentView(R.layout.two_btn_dialog);
		TextView message_detail = ((TextView) window
				.findViewById(R.id.message_detail));
		message_detail.setText("是否去除此图片？");
		// 为确认按钮添加事件,删除所选图片
		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		// The position travels on the button's tag so the click handler reads the index chosen
		// when the dialog was opened.
		ok.setTag(position);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				int position = (Integer) v.getTag();
				// The server path saved at upload is what the delete request sends.
				del_pic = my_circle_lists.get(position).getName();
				Log.i("TAG",del_pic);
				// The grid entry is removed right away without waiting for the server reply; a
				// failed delete only shows a message.
				new Del_pic_List().execute();
				my_circle_lists.remove(position);
				my_adapter.notifyDataSetChanged();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * Path of the picture being deleted, written just before Del_pic_List runs and read by it in
	 * the background.
	 */
	String del_pic="";
	/**
	 * Sends a GET to delete one uploaded picture and shows the server's info text only when it
	 * reports failure.
	 */
	public class Del_pic_List extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] b = null;
			String path = Constant.URL.HOST1 + "xgambit/delpic";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("img", del_pic + "");
			// The signed string lists the keys in alphabetical order, the same pattern as the
			// other signed requests in this class.
			map.put("sign", md5("img=" + del_pic + "|uid=" + getUid() + "|"
					+ SIGN_SECRET));
			try {
				b = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					Log.i("TAG", str);
					if (success.equals("false")) {
						Toast.makeText(New_Topic.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the new topic, then chains a request for the created topic's details and opens
	 * NearByList with them.
	 */
	public class Near_Conversation extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			// Also set here, inside the background thread, in case the task is started from
			// somewhere other than the done button.
			issue = true;
			byte[] b = null;
			String path = Constant.URL.HOST1 + "xgambit/add" + "?uid="
					+ getUid() + "&sign="
					+ md5("uid=" + getUid() + "|" + SIGN_SECRET);
			Map<String, String> map = new HashMap<String, String>();
			map.put("theme_id", theme_id);
			map.put("cnt", topic_message.getText().toString());
			// Reset first so a retry does not append to the URLs from an earlier attempt.
			url_paths = "";
			// Stops one short of the end to skip the add slot. Example: heads "a", "b" plus the
			// placeholder give "a,b"; with no pictures the value stays empty.
			for (int i = 0; i < my_circle_lists.size() - 1; i++) {
				if (url_paths.equals("")) {
					url_paths = my_circle_lists.get(i).getHead();
				} else {
					url_paths += "," + my_circle_lists.get(i).getHead();
				}
			}
			map.put("pic", url_paths);

			// 地点类话题
			if (theme_id.equals("8") && !city_id.equals("0")) {
				map.put("city_id", city_id);
			} else {// 排除其他
				map.put("city_id", "0");
			}
			try {
				b = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					Log.i("TAG", str);
					// On success the topic id is nested under data.gambit_id.id.
					if (success.equals("true")) {
						JSONObject json_detail = json.getJSONObject("data")
								.getJSONObject("gambit_id");
						Object_id = json_detail.getString("id");
						// Fetches the just-created topic as type 1; the progress dialog stays up
						// until this task finishes.
						new AsyncTask<Void, Void, byte[]>() {
							@Override
							protected byte[] doInBackground(Void... params) {
								issue_scd = true;
								byte[] b = null;
								String path = Constant.URL.HOST1
										+ "xmember/get-gambit-info";
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", Object_id + "");
								map.put("uid", uid + "");
								map.put("type", "1");
								map.put("sign", md5("id=" + Object_id
										+ "|type=1" + "|uid=" + uid + "|"
										+ SIGN_SECRET));
								try {
									b = Tools.sendHttpGet(path, map);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return b;
							}

							@Override
							protected void onPostExecute(byte[] result) {
								super.onPostExecute(result);
								issue_scd = true;
								// Either branch dismisses the shared progress dialog once the
								// detail request returns.
								if (result != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									try {
										String str = new String(result, "UTF-8");
										JSONObject json = new JSONObject(str);
										String success = json
												.getString("success");
										if (success.equals("true")) {
											reply_lv_list.clear();
											JSONObject data = json
													.getJSONObject("list");
											HomeInfo list_info = new HomeInfo();
											// setFrom is called with the title and then twice with
											// the formatted ctime; the last call decides the
											// stored value.
											list_info.setName(data
													.getString("nike_name"));
											list_info.setId(data
													.getString("uid"));
											list_info.setOrigtext(data
													.getString("contents"));
											list_info.setFrom(data
													.getString("title"));
											list_info.setFrom(new GetTime_FromNow().getDate(data
													.getString("ctime")));
											// Splitting on commas gives one URL per picture; an
											// empty pic string yields a single empty entry.
											String[] pics = data.getString("pic").split(",");
											List<CharSequence> imageList = new ArrayList<CharSequence>();
											for(int x=0;x<pics.length;x++){
												CharSequence pic_de=pics[x];
												imageList.add(pic_de);
											}
											list_info.setAge(data.getString("age"));
											list_info.setFrom(new GetTime_FromNow().getDate(data
													.getString("ctime")));
											list_info.setIs_focus("false");
											list_info.setImageList(imageList);
											list_info.setAcceptor_id(data
													.getString("uid"));
											list_info.setTheme_id(data
													.getString("theme_id"));
											list_info.setHead(data
													.getString("avatar"));
											list_info.setTheme_name(data
													.getString("theme_name"));
											list_info.setLogo(data
													.getString("logo"));
											list_info.setGender(data
													.getString("gender"));
											list_info.setGambit_id(data
													.getString("gambit_id"));
											list_info.setPraise(data
													.getString("remark_num"));
											list_info.setCount(data
													.getInt("praise"));
											reply_lv_list.add(list_info);
											Intent intent2 = new Intent(
													New_Topic.this,
													NearByList.class);
											Bundle bundle = new Bundle();
											// Wraps the one-item list with position 0 so
											// NearByList opens on this topic.
											Topic_Info topic_info = new Topic_Info(
													reply_lv_list, 0);
											bundle.putSerializable(
													"topic_info", topic_info);
											intent2.putExtras(bundle);
											// A room type of "100" is sent only for this theme
											// name; all other themes send an empty string.
											if (data.getString("theme_name")
													.equals("职场秘密")) {
												intent2.putExtra("room_types",
														"100");
											} else {
												intent2.putExtra("room_types",
														"");
											}
											intent2.putExtra("type", "1");
											intent2.putExtra(
													"topic_title",
													topic_title
															.getText()
															.toString());
											// City extras are added only when the displayed circle
											// title is the city theme.
											if (topic_title.getText()
													.toString()
													.equals("爱在同城")) {
												intent2.putExtra(
														"city_name",
														sendTextEdit.getText()
																.toString());
												intent2.putExtra("city_id",
														city_id);
											}
											startActivity(intent2);
											// Only issue_scd is cleared here; issue is cleared
											// only on the failure paths of the outer task, so it
											// stays true after a successful publish.
											issue_scd = false;
										} else if (success.equals("false")) {
											issue_scd = false;
										}

									} catch (Exception e) {
										e.printStackTrace();
										issue_scd = false;
									}
								} else {
									issue_scd = false;
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}
						}.execute();
					} else if (success.equals("false")) {
						// A server-reported failure clears both flags so the user can try again,
						// and shows the server's message.
						issue_scd = false;
						issue = false;
						Toast.makeText(New_Topic.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					issue = false;
					issue_scd = false;
					e.printStackTrace();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} else {
				// A null result means the request threw or returned nothing; both flags are
				// cleared and a network error message is shown.
				issue = false;
				issue_scd = false;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(New_Topic.this, "发布失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the first page of the user's circles and shows up to three of them as quick-pick
	 * buttons that set the theme on tap.
	 */
	public class Social_Circle_List extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] b = null;
			String path = Constant.URL.HOST1 + "xtheme/list";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			// Only page 1 is requested, so only the circles on that page can become buttons.
			map.put("page", "1");
			map.put("sign", md5("page=1|uid=" + getUid() + "|"
					+ SIGN_SECRET));
			try {
				b = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					Log.i("TAG", str);
					if (success.equals("true")) {
						my_hot_circle.clear();
						JSONArray my = json.getJSONObject("data").getJSONArray(
								"my");
						for (int i = 0; i < my.length(); i++) {
							HomeInfo list = new HomeInfo();
							list.setId(my.getJSONObject(i).getString("id"));
							list.setHead(my.getJSONObject(i).getString("logo"));
							list.setName(my.getJSONObject(i).getString("name"));
							list.setSign_num(my.getJSONObject(i).getString(
									"sign_num"));
							list.setUser_sign(my.getJSONObject(i).getString(
									"user_sign"));
							my_hot_circle.add(list);
						}
						// With one or two circles, only that many buttons are shown; with none,
						// the button row's visibility is not changed.
						if (my.length() < 3 && my.length() != 0) {
							have_safe_list.setVisibility(View.VISIBLE);
							for (int i = 0; i < my.length(); i++) {
								have_safe[i].setVisibility(View.VISIBLE);
								// A circle preselected from the intent (name) is highlighted once
								// the buttons are filled.
								if (name != null) {
									if (my_hot_circle.get(i).getName()
											.equals(name)) {
										have_safe[i]
												.setBackgroundResource(R.drawable.quanz);
										have_safe[i]
												.setTextColor(Color
														.parseColor("#ff6600"));
									}
								}
								have_safe[i].setText(my_hot_circle.get(i)
										.getName());
								// The index tag lets the shared click handler find the matching
								// my_hot_circle entry.
								have_safe[i].setTag(i);
								have_safe[i]
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												if (arg0.getTag() != null) {
													int num = (Integer) arg0
															.getTag();
													have_safe[num]
															.setBackgroundResource(R.drawable.quanz);
													have_safe[num]
															.setTextColor(Color
																	.parseColor("#ff6600"));
													// Resets all three buttons other than the tapped
													// one; buttons that stay hidden are restyled too.
													for (int i = 0; i < 3; i++) {
														if (num != i) {
															have_safe[i]
																	.setBackgroundResource(R.drawable.btn_hot_search);
															have_safe[i]
																	.setTextColor(Color
																			.parseColor("#000000"));
														}
													}
													// Tapping a button replaces theme_id and name
													// directly, the same as a result from the circle
													// picker.
													theme_id = my_hot_circle
															.get(num).getId();
													name = my_hot_circle.get(
															num).getName();
													topic_title.setText(name);
													if (name.trim().equals(
															"爱在同城")) {
														sendTextEdit
																.setVisibility(View.VISIBLE);
														sendTextEdit
																.setHint("请选择城市");
													} else {
														sendTextEdit
																.setVisibility(View.GONE);
														sendTextEdit
																.setHint("");
													}
												}

											}
										});
							}
						} else if (my.length() >= 3) {
							have_safe_list.setVisibility(View.VISIBLE);
							// Only the first three circles get buttons; the rest stay in
							// my_hot_circle unused.
							for (int i = 0; i < 3; i++) {
								have_safe[i].setVisibility(View.VISIBLE);
								have_safe[i].setText(my_hot_circle.get(i)
										.getName());
								have_safe[i].setTag(i);
								if (name != null) {
									if (my_hot_circle.get(i).getName()
											.equals(name)) {
										have_safe[i]
												.setBackgroundResource(R.drawable.quanz);
										have_safe[i]
												.setTextColor(Color
														.parseColor("#ff6600"));
									}
								}
								have_safe[i]
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												if (arg0.getTag() != null) {
													int num = (Integer) arg0
															.getTag();
													have_safe[num]
															.setBackgroundResource(R.drawable.quanz);
													have_safe[num]
															.setTextColor(Color
																	.parseColor("#ff6600"));
													for (int i = 0; i < 3; i++) {
														if (num != i) {
															have_safe[i]
																	.setBackgroundResource(R.drawable.btn_hot_search);
															have_safe[i]
																	.setTextColor(Color
																			.parseColor("#000000"));
														}
													}
													theme_id = my_hot_circle
															.get(num).getId();
													name = my_hot_circle.get(
															num).getName();
													topic_title.setText(name);
													if (name.trim().equals(
															"爱在同城")) {
														sendTextEdit
																.setVisibility(View.VISIBLE);
														sendTextEdit
																.setHint("请选择城市");
													} else {
														sendTextEdit
																.setVisibility(View.GONE);
														sendTextEdit
																.setHint("");
													}
												}
											}
										});
							}
						}
					} else if (success.equals("false")) {
						// A failed list request shows the server message and leaves all buttons
						// hidden.
						Toast.makeText(New_Topic.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics for this page under a fixed page name; onPause must end it with the
		// same name.
		MobclickAgent.onPageStart("发表话题");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume before pausing the session.
		MobclickAgent.onPageEnd("发表话题");
		MobclickAgent.onPause(this);
	}
}
