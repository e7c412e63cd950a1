/*
 * Gives the app's activities a common base. It hides the title bar and opens the "allData"
 * preferences. It offers helpers for starting activities, reading the stored user ids, hashing
 * request signatures with MD5, formatting timestamps, saving a bitmap to external storage and
 * registering the push alias and tags. It also overrides getResources so every lookup uses default
 * configuration values.
 */
package com.bralazo.job.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bralazo.job.jpush.Push_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Set;

@SuppressLint({ "Registered", "HandlerLeak" })
public class BaseActivity extends Activity{
	protected Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass calls setContentView, which is why subclasses call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		if(sharedPreferences == null){
			sharedPreferences = getSharedPreferences("allData", Context.MODE_PRIVATE);
		}
	}
	
	protected void Toast(Context context,String text){
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}
	
	// Sends an implicit Intent by action name; the Bundle variant adds extras only when the bundle
	// is non-null.
	protected void startActivity(String action){
		startActivity(action, null);
	}
	
	protected void startActivity(String action, Bundle bundle){
		Intent intent = new Intent();
		intent.setAction(action);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	// Returns the dialog unshown; the caller decides when to call show.
	protected ProgressDialog proDialog(String message){
    	ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
    }
	
	// Opens MainActivity and then finishes this activity.
	protected void defaultFinish() {
		Intent intent=new Intent();
		intent.setClass(BaseActivity.this, MainActivity.class);
		startActivity(intent);
		super.finish();
	}
	
	// Unlike the one-argument startActivity(Class), this one leaves the current activity running.
	protected void startActivity(Class<?> cls, Bundle bundle){
		Intent intent=new Intent();
		intent.setClass(this, cls);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	// Reads from the "isfist" file, not from sharedPreferences, and returns an empty string when
	// no user is stored.
	protected String getUid(){
		SharedPreferences sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		return uid;
	}
	
	protected String getHRUid(){
		SharedPreferences sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String uid = sp.getString("hr_uid", "");
		return uid;
	}
	
	// Only the length of 11 and a leading '1' are checked; the other characters are not examined.
	public boolean isMobile(String str) { 
		boolean b = false;
		if (str.length() == 11 && String.valueOf(str.charAt(0)).equals("1")) { 
			b = true; 
		} else {
			b = false; 
		}
		return b; 
	}
	
	// Each digest byte becomes two lowercase hex digits, padded with a leading zero below 0x10.
	// Byte 0x0a gives "0a", and the 16-byte MD5 yields a 32-character string.
	protected String md5(final String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		final StringBuilder hex = new StringBuilder(hash.length * 2);
		for (final byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	//将时间戳转为时间 
	protected static String getStrTime(String cc_time) { 
		// cc_time is in seconds and is scaled to milliseconds before it is formatted as
		// year-month-day in the default time zone. An empty string returns an empty result, and
		// non-numeric text throws NumberFormatException.
		String re_StrTime = ""; 

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		//这个是你要转成后的时间的格式 
		if (!cc_time.equals("") && !cc_time.equals(null)) { 
			long lcc_time = Long.valueOf(cc_time); 
			re_StrTime = sdf.format(new Date(lcc_time * 1000L)); 
		} 
		return re_StrTime; 
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Finishes the current activity right after starting the new one.
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}

	public void save_head_Bitmap(Bitmap mBitmap, String name, Context context) {
		// Nothing is written when external storage is not mounted; a toast is shown instead.
		boolean IsSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); //判断sd卡是否存在  采用静态方法  
		if (IsSDcardExist) {
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ name);
			Log.i("图片地址", Environment.getExternalStorageDirectory() + "/"
					+ name);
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
			// The "picture" preferences record the file name only after the PNG is compressed and
			// flushed without an IOException. The quality 100 argument has no effect for lossless
			// PNG.
			if (mBitmap != null && fOut != null) {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				try {
					fOut.flush();

					SharedPreferences sp = getSharedPreferences(
							"picture", Context.MODE_PRIVATE);
					SharedPreferences.Editor sharedata = sp.edit();
					sharedata.putString("save", "1");
					sharedata.putString("picture", name);
					sharedata.commit();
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
			} else if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			Toast.makeText(context, "can not find SDcard", Toast.LENGTH_LONG).show();
		}

	}
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			
						// Code 0 means success and 6002 is the timeout case, for which
						// Push_Util.isConnected is called; other codes are only logged.
						switch (code) {
						case 0:
							Log.i("URL","SUCCESS");
							break;
						case 6002:
							Log.i("URL","Failed to set alias and tags due to timeout. Try again after 60s.");
							Push_Util.isConnected(getApplicationContext());
							
							break;
						default:
							String logs = "Failed with errorCode = " + code;
							Log.i("URL",logs);
						}
					}
		
	};
	
	// The alias is always sent; tags are sent only when push_tag is present and is not the literal
	// text "null".
	public void  setJPushAlias(Context context,String alias,String push_tag) {
		JPushInterface.setAlias(context, alias, mTagsCallback);//通知极光用户id
		Log.i("URL","设置极光别名了");
			
		if (push_tag == null || push_tag.equals("null")) {
			return;
		}
		String[] tag_detail = push_tag.split(",");
		// LinkedHashSet drops repeated tags while keeping their order from the comma-separated
		// input; entries that fail Push_Util.isValidTagAndAlias are skipped.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String tagItem : tag_detail) {
			if (!Push_Util.isValidTagAndAlias(tagItem)) {
				continue;
			}
			tagSet.add(tagItem);
		}
		// No callback is given, so the result of setting tags is not reported.
		JPushInterface.setTags(context,tagSet, null);//通知极光用户Tags
	}
	
	@Override  
	public Resources getResources() {  
		// Resetting to a default Configuration on every call means user settings such as the
		// system font scale do not affect this app's resources.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
