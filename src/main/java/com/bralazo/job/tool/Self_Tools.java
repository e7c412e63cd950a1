/*
 * Activity that shows the user's personal QR code and lets them share it. onCreate binds the
 * views, then init builds a QR bitmap from a link carrying the user id, saves it to external
 * storage the first time, and displays it. The "picture_QRCode" preferences record whether the
 * image was saved ("save" = "1") and its file base name. shareInit rereads them to attach the
 * saved image to the share dialog. Lifecycle hooks start and stop the sharing SDK and report page
 * time to analytics.
 */
package com.bralazo.job.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.job_search_scd.R;
import com.google.zxing.WriterException;
import com.bralazo.job.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class Self_Tools extends BaseActivity {

	private ImageView SelfImageView;
	private TextView top_title;
	private Button top_button;
	private ImageButton ib_back;
	private String uid = "";
	/**
	 * Mirrors the "save" preference: "0" until saveBitmap has written the image, then "1".
	 */
	private String save = "0";
	/**
	 * Base name of the saved QR image, without ".jpg", as stored in preferences; "0" when none is
	 * recorded.
	 */
	private String picture = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_tools);
		// findview must run before init, because init dereferences every view field that findview
		// assigns.
		findview();
		init();
	}

	private void findview() {
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		SelfImageView = (ImageView) findViewById(R.id.iv_self_image);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		top_button = (Button) findViewById(R.id.btn_content);
	}

	private void init() {
		top_button.setText("分享");
		top_title.setText("我的二维码");
		// The sharing SDK is initialised here and stopped in onDestroy, so shareInit works only
		// between the two.
		ShareSDK.initSDK(this);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"picture_QRCode", MODE_PRIVATE);
		save = sharedPreferences.getString("save", "0");// 默认没有生成,是0;1为生成过了
		picture = sharedPreferences.getString("picture", "0");// 默认没有生成,是0
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// getUid is inherited, not defined in this class. The link embeds it, so it must be known
		// before the QR code is built.
		uid = getUid();
		String download = "http://m.jobapp.example/?ch=100&uid=" + uid;
		if (!download.equals("")) {
			Bitmap qrCodeBitmap;
			try {
				// Encodes the link as a QR bitmap with size 650. An encoding failure leaves the
				// image view empty but the share button still works.
				qrCodeBitmap = EncodingHandler.createQRCode(download, 650);
				// Only the first generation is written to storage. Later visits redraw the bitmap
				// but reuse the file named in preferences.
				if (save.equals("0")) {
					saveBitmap(qrCodeBitmap, this);
				}
				SelfImageView.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		top_button.setVisibility(View.VISIBLE);
		top_button.setBackgroundResource(R.drawable.btn_selected);

		top_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareInit();
			}

		});
	}

	public void shareInit() {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon_main, "示例招聘");
		oks.setAddress("");

		oks.setTitle("示例招聘");

		// This uid comes from the "isfist" preferences, not the field set in init, so the shared
		// link and the QR link match only when both sources hold the same id.
		SharedPreferences sharedPreferences = getSharedPreferences("isfist",
				MODE_PRIVATE);
		String uid = sharedPreferences.getString("uid", "");
		String download = "http://m.jobapp.example/?ch=100&uid=" + uid;
		oks.setTitleUrl(download);

		oks.setText("\t我刚在“示例招聘”手机应用里看到几个不错的工作，这里没有中介，全是直招，你可以下个看看！");

		SharedPreferences sharedPreferences1 = getSharedPreferences(
				"picture_QRCode", MODE_PRIVATE);
		// Rereads the preferences because saveBitmap updates them without updating these fields
		// after init read them.
		save = sharedPreferences1.getString("save", "0");// 默认没有生成,是0;1为生成过了
		picture = sharedPreferences1.getString("picture", "0");// 默认没有生成,是0

		boolean IsSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// The image is attached only when storage is mounted and a save was recorded; otherwise
		// the share carries text and link alone.
		if (IsSDcardExist && save.equals("1")) {
			oks.setImagePath(Environment.getExternalStorageDirectory() + "/"
					+ picture + ".jpg");
		}

		oks.setUrl(download);

		oks.setComment("人人分享需要的评论");

		oks.setSite("qq空间分享的网站名称");
		oks.setSiteUrl(download);

		oks.setSilent(false);

		// 启动分享GUI
		oks.show(Self_Tools.this);
	}

	@SuppressLint("SimpleDateFormat")
	private void saveBitmap(Bitmap mBitmap, Context context) {
		Date d = new Date(System.currentTimeMillis());
		// File name is the current time to the minute with 12-hour "hh", so a save at 2:05 PM ends
		// in "02-05". Two saves in the same minute would reuse one name.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd hh-mm");
		String bitName = format.format(d);// 设置文件名
		boolean IsSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (IsSDcardExist) {
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ bitName + ".jpg");
			try {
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
			}
			// If the stream could not be opened, the method returns without touching preferences,
			// so save stays "0" and the next visit tries again.
			if (fOut == null) {
				return;
			}
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
				// The preferences are marked as saved only after compress and flush succeed.
				// commit writes them synchronously.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"picture_QRCode", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("save", "1");
				editor.putString("picture", bitName);// picture的值
				editor.commit();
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
		} else {
			Toast.makeText(context, "can not find SDcard", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the calls in onPause so analytics can time this screen.
		MobclickAgent.onPageStart("SelfTScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelfTScreen");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Stops the SDK before the superclass teardown, matching initSDK in init.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
		
}
