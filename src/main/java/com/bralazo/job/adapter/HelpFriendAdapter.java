/*
 * Lists friend resumes as checkable rows, each with an edit button and a delete button. Checkbox
 * taps add or remove the row's bean in selectList, which getView reads back when a row is recycled
 * and getSelect hands to the caller. Edit opens FriendResumeActivity with the bean's rid. Delete
 * asks for confirmation in a dialog, then DeleteResumeTask sends a signed GET request off the main
 * thread. When the response's "success" is "true", the bean is removed from the shared list, the
 * view refreshes and the host activity's friend counter is rewritten.
 */
package com.bralazo.job.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.FriendResumeActivity;
import com.bralazo.job.activity.HelpFriendJobActivity;
import com.bralazo.job.bean.FriendResumeBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFriendAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<FriendResumeBean> list;
	/**
	 * Beans whose checkbox is ticked; membership, not list order, decides the checked state shown
	 * in getView.
	 */
	private List<FriendResumeBean> selectList;
	/**
	 * A single spinner built by proDialog in the constructor; each DeleteResumeTask shows and
	 * dismisses this same instance.
	 */
	private ProgressDialog pDialog;
	
	public HelpFriendAdapter(Context context, List<FriendResumeBean> list) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		proDialog();
		selectList=new ArrayList<FriendResumeBean>();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_help_friend, null);
			holder.help_friend_box = (CheckBox) convertView
					.findViewById(R.id.help_friend_box);
			holder.help_friend_editor = (Button) convertView
					.findViewById(R.id.help_friend_editor);
			holder.help_friend_delete = (Button) convertView
					.findViewById(R.id.help_friend_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.help_friend_box.setText(new StringBuilder().append(list.get(position).fullname).toString());
		// Recycled rows would otherwise keep the previous row's checkbox state, so it is reset
		// here from selectList.
		holder.help_friend_box.setChecked(selectList.contains(list.get(position)));
		final CheckBox box = holder.help_friend_box;
		// isChecked already reflects the new state when onClick runs, so a tick adds the bean and
		// an untick removes it.
		holder.help_friend_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (box.isChecked()) {
					selectList.add(list.get(position));
				}else{
					if(selectList.contains(list.get(position)))
					selectList.remove(list.get(position));
				}
			}
		});
		holder.help_friend_editor.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, FriendResumeActivity.class);
						intent.putExtra("rid",list.get(position).rid);
						mContext.startActivity(intent);
					}
				});
		holder.help_friend_delete
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						deDialog(position);
					}
				});
		return convertView;
	}
	
	/**
	 * Returns the live selection list, not a copy, so later taps keep changing what the caller
	 * holds.
	 */
	public List<FriendResumeBean> getSelect(){
		return selectList;
	}

	private class ViewHolder {
		CheckBox help_friend_box;
		Button help_friend_editor;
		Button help_friend_delete;
	}

	/**
	 * Shows a title-less confirmation dialog; only the OK button starts deletion, and the position
	 * is passed as a string because the task's parameter type is String.
	 */
	private void deDialog(final int position) {
		final Dialog dlg = new Dialog(mContext);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_message);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView t = (TextView) window.findViewById(R.id.message_detail);
		t.setText("你确定要删除这位好友吗？");
		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DeleteResumeTask().execute(new StringBuilder().append(position).toString());
				dlg.cancel();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	public void proDialog() {
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在加载……");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCanceledOnTouchOutside(false);
	}
	
	private class DeleteResumeTask extends AsyncTask<String, Void, byte[]> {
		/**
		 * Index of the row being deleted, parsed in doInBackground and reused in onPostExecute to
		 * remove that same index.
		 */
		int num=-1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(String... arg0) {
			byte[] data = null;
			Map<String, String> headerMap = new HashMap<String, String>();
			num=Integer.valueOf(arg0[0]);
			// The sign input joins rid and uid with "|" in that fixed order; its md5 goes into the
			// sign query parameter.
			String valueString = "rid="+list.get(num).rid+"|uid="+getUid()+"|YOUR_SIGN_KEY";

			String http = Constant.URL.HOST1 + "user/friends-resume-del"
					+ "?uid=" + getUid() + "&rid=" + list.get(num).rid
					 + "&sign=" +md5(valueString);
			// Any exception from the request leaves data null, which onPostExecute treats as no
			// response.
			try {
				data = Tools.sendHttpGet(http, headerMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;

		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			
			String data = null;
			// Dismissed before parsing, so the spinner closes even when the response is null or
			// fails to parse.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result != null) {
				try {
					data = new String(result, "UTF-8");
					JSONObject jsonObject = new JSONObject(data);
					// getString throws JSONException when the key is absent; that is caught below
					// and no toast is shown.
					String isSuccess = jsonObject.getString("success");
					if (isSuccess.equals("true")) {
						list.remove(num);
						HelpFriendAdapter.this.notifyDataSetChanged();
						// The counter shows the remaining count over a cap of 10, e.g. 4 friends
						// left gives "(4/10)".
						HelpFriendJobActivity.instance.friend_num.setText("(" + list.size()
								+ "/10)");
						Toast.makeText(mContext, "删除好友成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mContext, "删除好友失败", Toast.LENGTH_SHORT)
								.show();
					}
					if (pDialog.isShowing()) {
						pDialog.dismiss();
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
	 * Reads the uid saved in the "isfist" preferences; returns an empty string when none is
	 * stored.
	 */
	protected String getUid() {
		SharedPreferences sh = mContext.getSharedPreferences("isfist",
				Context.MODE_PRIVATE);
		String uid = sh.getString("uid", "");
		return uid;
	}
	
	private String md5(String string) {
	    byte[] hash;
	    try {
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }

	    // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
	    // 32-character string.
	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        // b & 0xFF turns a signed byte into 0–255 (e.g. -1 becomes 255, "ff"); values below 16
	        // get a leading zero so 0x0A prints as "0a" rather than "a".
	        if ((b & 0xFF) < 0x10) hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}
}
