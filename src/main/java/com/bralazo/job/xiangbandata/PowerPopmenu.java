/*
 * Popup menu for acting on another user: complain, block or unblock, and unfollow. The constructor
 * inflates the layout, starts a request to xmember/information whose reply sets the block item's
 * label, and sizes the popup; callers show it through getMenu. Clicks go to onClick, which picks
 * the blacklist add or remove endpoint by the block item's current label and flips that label on
 * success, so the label doubles as the blocked state. Each request URL carries a sign made by md5.
 */
package com.bralazo.job.xiangbandata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.xiangban.Otherdate;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

//弹出的操作菜单：投诉、屏蔽、取消关注
public class PowerPopmenu implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private Activity mParent;// 父类
	private TextView complain;
	private TextView screen;
	private TextView cancel;
	private String see_uid;
	private AllAsyncTask asyncTask;
	private String uid;
	/**
	 * 1 means the current user follows see_uid; any other value hides the unfollow item and makes
	 * its click only show a notice.
	 */
	private int is_focus;//是否关注
	private int width;
	//初始化几个数据
	public PowerPopmenu(Activity parent,String uid,String see_uid,int is_focus,int width) {
		super();
		this.mParent = parent;
		this.see_uid =see_uid;
		this.uid=uid;
		this.is_focus=is_focus;
		this.width=width;
		/* 转换View */
		View menu = initMenuView(parent);
		popupWindow = new PopupWindow(menu);
		//就是设置popwindow的大小，以及背景
		popupWindow.setWidth(width/4);
		// Width is a quarter of the passed width, e.g. 1080 gives 270; height is fixed at 280
		// pixels.
		popupWindow.setHeight(280);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	// 转换View
	private View initMenuView(Activity mParent) {
		View menuView = mParent.getLayoutInflater().inflate(R.layout.power,
				null);// 把元素转换为View对象
		complain = (TextView) menuView.findViewById(R.id.complain);
		screen = (TextView) menuView.findViewById(R.id.screen);
		cancel = (TextView) menuView.findViewById(R.id.cancel);
		if (is_focus==1){
		}else{
			cancel.setVisibility(View.GONE);
		}
		// Here the viewed user's id fills the uid parameter and the current user's id fills
		// see_uid, the reverse of the other calls; the sign keys stay in alphabetical order.
		String url = Constant.URL.HOST1 + "xmember/information" + "?uid="
				+ see_uid + "&see_uid=" + uid + "&sign="
				+ md5("see_uid=" + uid + "|uid=" + see_uid + "|YOUR_SIGN_SECRET");
		asyncTask = new AllAsyncTask();
		asyncTask.execute(url);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@Override
			@SuppressLint("NewApi")
			public void callBackJson(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// Until this reply arrives, or if it fails or reports no success, the block
					// item keeps its text from the layout.
					if (json.getString("success").trim().equals("true")) {
						JSONObject data = json.getJSONObject("data").getJSONObject("data");
						if (data.getString("is_blacklist").equals("false")) {
							screen.setText("屏蔽此人");
						}else{
							screen.setText("取消屏蔽");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		complain.setOnClickListener(this);
		screen.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return menuView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complain:// 投诉
			if (popupWindow != null && popupWindow.isShowing()) {
				Intent intent = new Intent(mParent, Complain.class);
				intent.putExtra("see_uid", see_uid);
				mParent.startActivity(intent);
				popupWindow.dismiss();
			}
			break;
		case R.id.screen:// 屏蔽
			// The choice rests on the label alone: only the exact text 屏蔽此人 adds to the blacklist,
			// and any other text, including a differing layout text before the status reply, takes
			// the removal branch.
			if (screen.getText().equals("屏蔽此人")) {
				String url = Constant.URL.HOST1 + "xmember/to-blacklist" + "?sponsor_id="
						+ uid + "&acceptor_id=" + see_uid + "&sign="
						+ md5("acceptor_id=" + see_uid + "|sponsor_id="
								+ uid + "|YOUR_SIGN_SECRET");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(url);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@Override
					public void callBackJson(String str) {
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("success").equals("true")) {
								Toast.makeText(mParent, "加入黑名单成功",
										Toast.LENGTH_SHORT).show();
								// Flipping the label here makes the next tap take the removal
								// branch.
								screen.setText("取消屏蔽");
								popupWindow.dismiss();
							} else {
								// optString falls back to the fixed failure message when the reply
								// has no info field.
								Toast.makeText(mParent, json.optString("info", "加入黑名单失败"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mParent, "加入黑名单失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				String url = Constant.URL.HOST1
						+ "xmember/remove-blacklist" + "?sponsor_id=" + uid
						+ "&acceptor_id=" + see_uid
						+ "&sign="
						+ md5("acceptor_id=" + see_uid
								+ "|sponsor_id=" + uid + "|YOUR_SIGN_SECRET");

				asyncTask = new AllAsyncTask();
				asyncTask.execute(url);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@Override
					public void callBackJson(String str) {
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("success").equals("true")) {
								Toast.makeText(mParent, "移除黑名单成功",
										Toast.LENGTH_SHORT).show();
								screen.setText("屏蔽此人");
								popupWindow.dismiss();
							} else {
								Toast.makeText(mParent, json.optString("info", "移除黑名单失败"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mParent, "移除黑名单失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;
		case R.id.cancel://取关
			if (is_focus==1){
				String url = Constant.URL.HOST1+"xmember/remove-focus"+"?sponsor_id="+uid+"&acceptor_id="
						+see_uid+"&sign="+ md5("acceptor_id="+see_uid+"|sponsor_id="+uid+"|YOUR_SIGN_SECRET");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(url);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@Override
					public void callBackJson(String str) {
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("success").equals("true")) {
								Toast.makeText(mParent, json.getString("info"),
										Toast.LENGTH_SHORT).show();
								popupWindow.dismiss();
								Otherdate other = new Otherdate();
								// A new Otherdate is created; its focus picture and label are
								// updated only when both are non-null, and setI(0) is called
								// either way.
								if (other.getIs_focus_pic() != null && other.getIs_focus_value() != null) {
									other.getIs_focus_pic().setVisibility(View.VISIBLE);
									other.getIs_focus_value().setText("关注");
								}
								other.setI(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				Toast.makeText(mParent, "你还未关注此人",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * This class never shows the popup itself; callers display it through this reference.
	 */
	public PopupWindow getMenu() {
		return popupWindow;

	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters; both checked
	 * exceptions are rethrown as RuntimeException.
	 */
	protected String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops leading zeros, so byte 0x0A alone would give "a"; the
			// added zero keeps two characters per byte, "0a", and b & 0xFF turns -1 into 255,
			// "ff".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
