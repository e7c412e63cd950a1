/*
 * Binds each job application record to a list row showing job, company, salary, times, contact
 * numbers, up to three tags and a status icon, plus one action button whose label and click action
 * depend on the numeric status. Tapping a contact number opens a confirm dialog that starts a
 * phone call. The button sends a signed urge request (UrgeTask), sends a signed reapply request
 * (AgainUrgeTask), or opens the notification detail screen. Both tasks build the same MD5
 * signature from apply id, job id and the adapter's uid, and they report the server reply through
 * showDialog, whose button leads to a list of similar jobs.
 */
package com.bralazo.job.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.JobShowActivity;
import com.bralazo.job.activity.NotifyDetail;
import com.bralazo.job.bean.ApplyItemData;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyRecordsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<ApplyItemData> applyItemList =new ArrayList<ApplyItemData>();
	private ApplyItemData applyItemdata=null;
	/**
	 * Sent with every request and is part of each signature.
	 */
	private String uid;
	private int index;
	private Button btUrge;

	public ApplyRecordsAdapter(Context context,
			ArrayList<ApplyItemData> applyItemList,String uid) {
		this.context = context;
		// The caller's list is kept by reference, not copied. Any change to it reaches the rows
		// only after notifyDataSetChanged.
		this.applyItemList = applyItemList;
		this.uid=uid;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.applyItemList.size();
	}

	@Override
	public ApplyItemData getItem(int position) {
		return this.applyItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		index=position;
		// Child views are inflated and looked up only for a fresh row. A recycled row reuses the
		// holder stored as its view tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.list_my_apply_record, null);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.tvApplyName = (TextView) convertView.findViewById(R.id.tv_applyname);
			holder.telphone = (TextView) convertView.findViewById(R.id.telphone);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.telphone_call=(RelativeLayout) convertView.findViewById(R.id.telphone_call);
			holder.phone_call=(RelativeLayout) convertView.findViewById(R.id.phone_call);
			holder.imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
			holder.line2=(ImageView) convertView.findViewById(R.id.line2);
			holder.lines=(ImageView) convertView.findViewById(R.id.lines);
			holder.tvSalary = (TextView)convertView.findViewById(R.id.tv_salary);
			holder.tvApplyCompany = (TextView) convertView.findViewById(R.id.tv_applycompany);
			holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
			holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishtime);
			holder.btUrge = (Button) convertView.findViewById(R.id.bt_urge);
			holder.tag_ture=(TextView) convertView.findViewById(R.id.tag_ture);
			holder.tag_ture2=(TextView) convertView.findViewById(R.id.tag_ture2);
			holder.tag_ture3=(TextView) convertView.findViewById(R.id.tag_ture3);
			holder.tag_ture_img=(ImageView) convertView.findViewById(R.id.tag_ture_img);
			holder.tag_ture_img2=(ImageView) convertView.findViewById(R.id.tag_ture_img2);
			holder.tag_ture_img3=(ImageView) convertView.findViewById(R.id.tag_ture_img3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		getItem(position);
		btUrge = holder.btUrge;
		// Captured as final so the listeners below act on this row's record, because each bind
		// installs new listeners.
		final ApplyItemData applyItem = applyItemList.get(position);
		
		holder.tvApplyName.setText(applyItemList.get(position).getJobName());
		holder.tvApplyCompany.setText(applyItemList.get(position).getCompany_name());
		holder.tvSalary.setText(applyItemList.get(position).getSalary());
		holder.tvPublishTime.setText(applyItemList.get(position).getRefreshtime());
		holder.tvApplyTime.setText(applyItemList.get(position).getApplyTime());
		holder.telphone.setText(applyItemList.get(position).getTelephone());
		holder.status.setText(applyItemList.get(position).getStatus());
		// Both contact rows and their divider lines are made visible first, because a recycled
		// view may still have them hidden from an earlier row. The checks below hide them again
		// only when a number is empty.
		holder.telphone_call.setVisibility(View.VISIBLE);
		holder.lines.setVisibility(View.VISIBLE);
		holder.phone.setText(applyItemList.get(position).getPhone());
		holder.phone_call.setVisibility(View.VISIBLE);
		holder.line2.setVisibility(View.VISIBLE);
		
		if(applyItemList.get(position).getPhone().equals(""))
		{
			holder.phone_call.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		}
		if(applyItemList.get(position).getTelephone().equals(""))
		{
			holder.telphone_call.setVisibility(View.GONE);
			holder.lines.setVisibility(View.GONE);
		}
		
		//手机号码
		holder.telphone_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoneAlert(applyItem.getTelephone());
			}
		});
		
		holder.phone_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoneAlert(applyItem.getPhone());
			}
		});
		
		//标签
		String[] tags=applyItemList.get(position).getTag_cn().split(",");
		if(applyItemList.get(position).getTag_cn().equals(""))
		{
			holder.tag_ture_img2.setVisibility(View.GONE);
			holder.tag_ture_img3.setVisibility(View.GONE);
			holder.tag_ture_img.setVisibility(View.GONE);
			holder.tag_ture2.setVisibility(View.GONE);
			holder.tag_ture3.setVisibility(View.GONE);
			holder.tag_ture.setVisibility(View.GONE);
		}
		else
		if(tags.length == 0)
		{
			holder.tag_ture_img2.setVisibility(View.GONE);
			holder.tag_ture_img3.setVisibility(View.GONE);
			holder.tag_ture_img.setVisibility(View.GONE);
			holder.tag_ture2.setVisibility(View.GONE);
			holder.tag_ture3.setVisibility(View.GONE);
			holder.tag_ture.setVisibility(View.GONE);			
		}
		else if(tags.length == 1)
		{
			holder.tag_ture_img2.setVisibility(View.GONE);
			holder.tag_ture_img3.setVisibility(View.GONE);
			holder.tag_ture_img.setVisibility(View.VISIBLE);
			holder.tag_ture2.setVisibility(View.GONE);
			holder.tag_ture3.setVisibility(View.GONE);
			holder.tag_ture.setVisibility(View.VISIBLE);
			holder.tag_ture.setText(tags[0]);
		}
		else if(tags.length == 2)
		{
			holder.tag_ture_img3.setVisibility(View.GONE);
			holder.tag_ture_img.setVisibility(View.VISIBLE);
			holder.tag_ture_img2.setVisibility(View.VISIBLE);
			holder.tag_ture3.setVisibility(View.GONE);
			holder.tag_ture.setVisibility(View.VISIBLE);
			holder.tag_ture2.setVisibility(View.VISIBLE);
			holder.tag_ture2.setText(tags[1]);
			holder.tag_ture.setText(tags[0]);
		}
		else if(tags.length >= 3)
		{
			holder.tag_ture_img3.setVisibility(View.VISIBLE);
			holder.tag_ture_img.setVisibility(View.VISIBLE);
			holder.tag_ture_img2.setVisibility(View.VISIBLE);
			holder.tag_ture3.setVisibility(View.VISIBLE);
			holder.tag_ture.setVisibility(View.VISIBLE);
			holder.tag_ture2.setVisibility(View.VISIBLE);
			holder.tag_ture3.setText(tags[2]);
			holder.tag_ture2.setText(tags[1]);
			holder.tag_ture.setText(tags[0]);
		}
		
		// Reset to the normal look, since a recycled button may still carry the grey style from
		// another row.
		holder.btUrge.setBackgroundResource(R.drawable.btn_urge);
		holder.btUrge.setTextColor(Color.parseColor("#333333"));
		
		// The status text must parse as an integer. Values 0 to 3 each pick an icon, a button
		// label and a click action. Other values match no case and change neither the icon nor the
		// button.
		switch (Integer.parseInt(holder.status.getText().toString())) {
		case 0:
			holder.imgStatus.setBackgroundResource(R.drawable.unread);
			// For status 0 the button is greyed when both flags are "1" or both are "0", and keeps
			// the normal style for a mixed pair.
			btUrge.setText("催促");
			//点击“催促”如果接口isUrge,toUrge都是“1”(“1”表示真，“0”表示假)，点击“催促”按钮灰化
			if (applyItem.getIsUrge().equals("1")&&applyItem.getTo_urged().equals("1")) {
				btUrge.setTextColor(Color.parseColor("#a6a6a6"));
				btUrge.setBackgroundResource(R.drawable.img_canot_urge);
			}else if(applyItem.getIsUrge().equals("0")&&applyItem.getTo_urged().equals("0")){
				btUrge.setTextColor(Color.parseColor("#a6a6a6"));
				btUrge.setBackgroundResource(R.drawable.img_canot_urge);
			}else{
				btUrge.setBackgroundResource(R.drawable.btn_urge);
			}
			// Only isUrge "0" with to_urged "1" sends an urge request, and the button is greyed at
			// once without waiting for the reply. Both "0" shows the not-yet-24-hours notice, and
			// every other pair shows the already-urged notice.
			btUrge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (applyItem.getIsUrge().equals("0")&&applyItem.getTo_urged().equals("1")) {
						new UrgeTask(applyItem.getApply_id(), applyItem.getJobId(),applyItem.getCategory()).execute();
						((Button) v).setTextColor(Color.parseColor("#a6a6a6"));
						((Button) v).setBackgroundResource(R.drawable.img_canot_urge);
					}else if(applyItem.getIsUrge().equals("0")&&applyItem.getTo_urged().equals("0")){
						//当isUrge,toUrge为"0"的时候显示对话框，显示申请开始计时
						showDialog(R.string.title_apply_dialog2, "你好！\n\t\t面试申请发出超过24小时未回应可以催促对方尽快回复，现在还没有到时间哦！", applyItem.getCategory());
					}else{
						showDialog(R.string.title_apply_dialog2, "你好！\n\t\t已经催促过了，请耐心等待哦！", applyItem.getCategory());
					}
				}
			});
			break;
		case 1:
			holder.imgStatus.setBackgroundResource(R.drawable.read);
			btUrge.setText("催促");
			// Unlike status 0, only the pair "1","1" greys the button here. The click handler
			// below applies the same three-way rule as status 0.
			if(applyItem.getIsUrge().equals("1")&&applyItem.getTo_urged().equals("1")){
				btUrge.setTextColor(Color.parseColor("#a6a6a6"));
				btUrge.setBackgroundResource(R.drawable.img_canot_urge);
			}else{
				btUrge.setBackgroundResource(R.drawable.btn_urge);
			}
			
			btUrge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//判断 isUrge和toUrge接口中 返回值为0的不能使用催促按钮
					if (applyItem.getIsUrge().equals("0")&&applyItem.getTo_urged().equals("1")) {
						new UrgeTask(applyItem.getApply_id(), applyItem.getJobId(),applyItem.getCategory()).execute();
						((Button) v).setTextColor(Color.parseColor("#a6a6a6"));
						((Button) v).setBackgroundResource(R.drawable.img_canot_urge);
					}else if(applyItem.getIsUrge().equals("0")&&applyItem.getTo_urged().equals("0")){
						//当isUrge,toUrge为"0"的时候显示对话框，显示申请开始计时
						showDialog(R.string.title_apply_dialog2, "你好！\n\t\t面试申请发出超过24小时未回应可以催促对方尽快回复，现在还没有到时间哦！", applyItem.getCategory());
					}else{
						showDialog(R.string.title_apply_dialog2, "你好！\n\t\t已经催促过了，请耐心等待哦！", applyItem.getCategory());
					}
				}
			});
			break;
		case 2:
			holder.imgStatus.setBackgroundResource(R.drawable.aggree_interview);
			btUrge.setText("查看详情");
			// Opens the detail screen for this application, passing its id and the type "apply".
			btUrge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(context, NotifyDetail.class);
					intent.putExtra("id", applyItem.getApply_id());
					intent.putExtra("type", "apply");
					context.startActivity(intent);
				}
			});
			break;
		case 3:
			holder.imgStatus.setBackgroundResource(R.drawable.unpass);
			btUrge.setText("再次申请");
			// Starts AgainUrgeTask for this record. The server's reply is shown in a dialog.
			btUrge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AgainUrgeTask(applyItem.getApply_id(), applyItem.getJobId(),applyItem.getCategory()).execute();
				}
			});
			break;
		}
		return convertView;
	}
	
	/**
	 * Reapplies to the same job in the background. It reads uid from the adapter, and category is
	 * used only to fill the follow-up dialog.
	 */
	private class AgainUrgeTask extends AsyncTask<Void, Void, byte[]> {
		private String applyRecordId;
		private String jobId;
		private String category;
		public AgainUrgeTask(String apply_id,String job_id,String category)
		{
			applyRecordId=apply_id;
			jobId=job_id;
			this.category=category;
		}
		@Override
		protected byte[] doInBackground(Void... params) {
			// The signature input joins the three values with "|" and appends a fixed suffix. For
			// example, apply_id 5, job_id 9 and uid 3 give "apply_id=5|job_id=9|uid=3|" followed
			// by that suffix. Its MD5 hex is sent as sign next to the raw values.
			String secret = "apply_id="+this.applyRecordId+"|"+"job_id=" + jobId + "|" + "uid=" + uid + "|"
					+ "YOUR_APP_SECRET";
			String sign = md5(secret);
			Map<String, String> map = new HashMap<String, String>();
			map.put("apply_id", this.applyRecordId);
			map.put("job_id", this.jobId);
			map.put("uid", uid);
			map.put("sign", sign);
			String path = Constant.URL.HOST1 + "job/apply-job-again";
			byte[] data = null;
			// A failed request is only logged, so null is returned and handled in onPostExecute.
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
			// Runs on the main thread, which lets it show dialogs and toasts. A null result makes
			// the String constructor throw, as does a reply missing success or info, and all of
			// these end in the toast. JSONObject.getString also returns a JSON boolean true as the
			// string "true".
			try {
				String urgeResult = new String(result, "UTF-8");
				Log.e("urgeResult", urgeResult);
				JSONObject UrgeObj=new JSONObject(urgeResult);
				String success=UrgeObj.getString("success");
				String info=UrgeObj.getString("info");
				//判断返回值success=true再次申请，显示发送成功
				if (success.equals("true")) {
					showDialog(R.string.title_apply_dialog1, "你好！\n\t\t您已再次成功申请该职位，敬请等候对方回应！另外我们帮你准备了很多类似的职位，您可以查看并且申请。祝您顺利找到满意的工作！", category);
				}else{
					// On failure, the server's info text becomes the dialog message.
					showDialog(R.string.title_apply_dialog_again, info, this.category);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "申请失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
		
	
	
	/**
	 * Uses the same signing and parameters as AgainUrgeTask, but calls the urge endpoint.
	 */
	private class UrgeTask extends AsyncTask<Void, Void, byte[]> {
		private String applyRecordId;
		private String jobId;
		private String category;

		public UrgeTask(String apply_id,String job_id,String category)
		{
			applyRecordId=apply_id;
			jobId=job_id;
			this.category=category;
		}
		
		@Override
		protected byte[] doInBackground(Void... params) {
			String secret = "apply_id="+applyRecordId+"|"+"job_id=" + jobId + "|" + "uid=" + uid + "|"
					+ "YOUR_APP_SECRET";
			String sign = md5(secret);
			Map<String, String> map = new HashMap<String, String>();
			map.put("apply_id", applyRecordId);
			map.put("job_id", jobId);
			map.put("uid", uid);
			map.put("sign", sign);
			String path = Constant.URL.HOST1 + "user/apply-urge-to-hr";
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
			
			try {
				// Parsing mirrors AgainUrgeTask. Only this task's catch block also rebinds the
				// list.
				String urgeResult = new String(result, "UTF-8");
				Log.e("urgeResult", urgeResult);
				JSONObject UrgeObj=new JSONObject(urgeResult);
				String success=UrgeObj.getString("success");
				String info=UrgeObj.getString("info");
				//判断返回值success=true催促成功,显示发送成功
				if (success.equals("true")) {
					showDialog(R.string.title_apply_dialog1, "你好！\n\t\t您的催促信已经成功发送给对方，敬请等候对方回复！", category);
				}else{
					showDialog(R.string.title_apply_dialog_again, info, this.category);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "催促失败，请检查网络", Toast.LENGTH_SHORT).show();
				// The row is bound again from the application, so the button can be tapped again.
				notifyDataSetChanged();
			}
		}
	}		
	

	// 当取消或者拨打时的提示信息
	private void showPhoneAlert(String tel_num) {
		final String tel = tel_num;
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its layout is set, because AlertDialog builds its own content
		// when first shown and would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		// 自定义布局文件的显示
		window.setContentView(R.layout.two_btn_dialog);
		TextView title = (TextView) window.findViewById(R.id.message_detail);
		title.setText("是否拨打电话？");
		// 确定
		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission. The number is used exactly as given after the tel:
				// prefix.
				Intent i_phone = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + tel));
				context.startActivity(i_phone);
				dlg.cancel();
			}
		});
		// 取消
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Inflates the shared result dialog with a title resource and a message. Its single button
	 * opens JobShowActivity for jobs of the given category, with an empty friend_rid and nearby
	 * set to "no", and then dismisses the dialog. The returned Dialog is already showing, and the
	 * callers here ignore it.
	 */
	private Dialog showDialog(int title,String message,final String category) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_apply_record_dialog, null);

		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_applydialogtitle);
		TextView tvDialogMessage =(TextView) view.findViewById(R.id.tv_applydialogmessage);
		Button btDialogMessage = (Button) view.findViewById(R.id.bt_showotherjobs);
		tvDialogTitle.setText(title);
		tvDialogMessage.setText(message);
		
		btDialogMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,JobShowActivity.class);
				intent.putExtra("friend_rid","");	
				intent.putExtra("title","所有类似职位");
				intent.putExtra("cate",category);
				intent.putExtra("nearby","no");
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters. Each byte is masked
	 * with 0xFF so that negative bytes print as 80 to ff rather than as sign-extended ints. Values
	 * below 0x10 get a leading zero, so byte 0x0A becomes "0a" and byte -1 becomes "ff". Both
	 * checked exceptions are rethrown as unchecked.
	 */
	private String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
			for (byte aMessageDigest : messageDigest) {
		        if((aMessageDigest & 0xFF)  < 0x10) hexString.append("0");
		        hexString.append(Integer.toHexString(aMessageDigest & 0xFF));
		    }
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row. getView fills the
	 * holder and stores it as the view tag.
	 */
	public class ViewHolder {

		TextView status;
		Button btUrge;
		TextView tvApplyName;
		TextView tvApplyCompany;
		TextView tvSalary;
		TextView tvLookTimes;
		TextView tvApplyCity;
		TextView tvApplyTime;
		TextView tvPublishTime;
		TextView telphone;
		ImageView imgStar;
		ImageView imgExcellent;
		ImageView imgStatus;
		TextView phone;
		RelativeLayout telphone_call;
		RelativeLayout phone_call;
		ImageView line2;
		ImageView lines;
		TextView tag_ture;
		TextView tag_ture2;
		TextView tag_ture3;
		ImageView tag_ture_img;
		ImageView tag_ture_img2;
		ImageView tag_ture_img3;
	}

}
