/*
 * Shows one job's details. onCreateView reads the arguments and wires the apply and company taps.
 * It then starts JobDetailTask, or calls showView at once when detailBean survived a view rebuild.
 * JobDetailTask fetches from job/getone or daizhao/getone depending on type, parse turns the data
 * object into detailBean, and showView fills the header, info rows, optional text sections and
 * address list. apply uses the friend's resume id, else the user's own saved id, then either opens
 * the application form or runs JobApplyTask. The view field is null after onDestroyView, so late
 * task results skip rendering.
 */
package com.bralazo.job.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.AllJobDetailActivity;
import com.bralazo.job.activity.ApplyJobActivity;
import com.bralazo.job.activity.ApplyJobSuccessActivity;
import com.bralazo.job.activity.CompanyDetailActivity;
import com.bralazo.job.activity.PoiSearchDemo;
import com.bralazo.job.adapter.AddressAdapter;
import com.bralazo.job.bean.JobAddressBean;
import com.bralazo.job.bean.JobPositionDetailBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情页（JobDetailActivity 的 ViewPager 中的一页）：从 job/getone（代招为 daizhao/getone）
 * 加载一个职位并显示，底部可申请该职位。
 * 参数：jid 职位 id，type "zhizhao"/"daizhao"，audit "1" 为已认证，friend_rid 帮好友申请时好友的简历 id，
 * city_name 当前城市名，hr_state "true" 表示企业账号（不能申请）。
 */
public class JobDetailFragment extends Fragment {

	/** 加载完成后的职位详情（分享时读取），加载完成前为 null */
	public JobPositionDetailBean detailBean;

	/**
	 * Entry i is the label for timetable code 105+i, so codes 105 through 113 map onto these nine
	 * strings.
	 */
	private static final int[] TIMETABLE = { R.string.timetable105, R.string.timetable106,
			R.string.timetable107, R.string.timetable108, R.string.timetable109,
			R.string.timetable110, R.string.timetable111, R.string.timetable112,
			R.string.timetable113 };

	/**
	 * These start as empty strings; when arguments exist, each is replaced by the argument value,
	 * which is null for a missing key.
	 */
	private String jid = "";
	private String type = "";
	private String audit = "";
	private String friend_rid = "";
	private String city_name = "";
	private String hr_state = "";
	/**
	 * Root of the current view; null between onDestroyView and the next onCreateView, and the
	 * async callbacks check for that.
	 */
	private View view;
	/**
	 * True while a JobApplyTask is running; apply() ignores taps until that task's onPostExecute
	 * resets it.
	 */
	private boolean applying = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_job_detail, container, false);
		Bundle args = getArguments();
		if (args != null) {
			jid = args.getString("jid");
			type = args.getString("type");
			audit = args.getString("audit");
			friend_rid = args.getString("friend_rid");
			city_name = args.getString("city_name");
			hr_state = args.getString("hr_state");
		}
		view.findViewById(R.id.item_detail_action_ll).setVisibility(View.GONE);
		view.findViewById(R.id.address_detail).setVisibility(View.GONE);
		view.findViewById(R.id.apply_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		view.findViewById(R.id.item_company_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Company details need the loaded company_id, so taps before loading finishes do
				// nothing.
				if (detailBean != null && Util.checkNetWorkDialog(getActivity())) {
					Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
					intent.putExtra("cid", detailBean.company_id);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
		// detailBean is kept on the fragment instance, so when only the view is recreated the data
		// is shown again without a new request.
		if (detailBean == null) {
			new JobDetailTask(getUid()).execute();
		} else {
			showView();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}

	private String getUid() {
		return getActivity().getSharedPreferences("isfist", Context.MODE_PRIVATE).getString("uid", "");
	}

	private static boolean isEmpty(String s) {
		// The literal text "null" also counts as empty, which covers what optString returns for a
		// JSON null.
		return TextUtils.isEmpty(s) || "null".equals(s);
	}

	/**
	 * Empty or "null" values clear the TextView instead of showing the word "null".
	 */
	private void setText(int id, String text) {
		((TextView) view.findViewById(id)).setText(isEmpty(text) ? "" : text);
	}

	/** 文字段落：有内容时显示标题、分隔线和内容，否则都隐藏 */
	private void section(String text, int title, int line, int content, int textView) {
		// One visibility value drives the title, divider and container together; the text view is
		// still set, to "" when the text is empty.
		int visibility = isEmpty(text) ? View.GONE : View.VISIBLE;
		view.findViewById(title).setVisibility(visibility);
		view.findViewById(line).setVisibility(visibility);
		view.findViewById(content).setVisibility(visibility);
		setText(textView, text);
	}

	/**
	 * Needs both view and detailBean to be non-null; both callers check this first.
	 */
	private void showView() {
		JobPositionDetailBean bean = detailBean;
		// Hides the loading label and shows the scrolling content.
		view.findViewById(R.id.job_detail_loading).setVisibility(View.GONE);
		view.findViewById(R.id.job_detail_scroll).setVisibility(View.VISIBLE);
		// 头部
		setText(R.id.item_detail_job_name, bean.job_name);
		setText(R.id.item_detail_salary, bean.salary);
		view.findViewById(R.id.item_detail_salary_reminder).setVisibility(
				"面议".equals(bean.salary) ? View.GONE : View.VISIBLE);
		setText(R.id.item_detail_scan_num, bean.click);
		setText(R.id.item_detail_city_name, city_name);
		setText(R.id.item_detail_refresh_time, bean.refreshtime);
		// alias_name is used unless it is empty, "null" or "0"; for example, alias "0" falls back
		// to company_name.
		setText(R.id.item_detail_company_name,
				isEmpty(bean.alias_name) || "0".equals(bean.alias_name) ? bean.company_name : bean.alias_name);
		// Badges: the recommended mark shows when is_recommend is "1", the agency mark for daizhao
		// jobs, and the verified mark when audit is "1".
		view.findViewById(R.id.jian).setVisibility("1".equals(bean.is_recommend) ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.sorct).setVisibility("daizhao".equals(type) ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.item_detail_audit).setVisibility("1".equals(audit) ? View.VISIBLE : View.GONE);
		// 职位信息
		setText(R.id.detail_salary, bean.salary);
		setText(R.id.detail_district, district(bean));
		setText(R.id.detail_amount, bean.amount);
		setText(R.id.detail_job_nature, bean.nature);
		setText(R.id.detail_age, bean.age);
		setText(R.id.detail_edu, bean.edu);
		setText(R.id.detail_experience, bean.exp);
		setText(R.id.detail_sex, bean.sex);
		// An empty tag list joins to "", which hides the tag row.
		String tags = TextUtils.join(",", bean.tag);
		view.findViewById(R.id.out_fuck).setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);
		setText(R.id.detail_job_tag, tags);
		// relax() turns the codes into text first, so a timetable that holds only unknown codes
		// also hides this section.
		section(relax(bean.timetable), R.id.relax_gone, R.id.relax_gone2_line, R.id.relax_gone2, R.id.detail_job_relax);
		section(bean.welfare, R.id.welfare3, R.id.welfare3_line, R.id.welfare2, R.id.welfare);
		section(bean.renzhi, R.id.food_detail_work3, R.id.food_detail_work2_line, R.id.food_detail_work2, R.id.food_detail_work);
		section(bean.zhize, R.id.workreset3, R.id.workreset2_line, R.id.workreset2, R.id.workreset);
		section(bean.promote, R.id.promotion_chance3, R.id.promotion_chance2_line, R.id.promotion_chance2, R.id.promotion_chance);
		// 工作地址
		int addressVisibility = bean.address.isEmpty() ? View.GONE : View.VISIBLE;
		view.findViewById(R.id.address_map).setVisibility(addressVisibility);
		view.findViewById(R.id.address_map2_line).setVisibility(addressVisibility);
		view.findViewById(R.id.address_map2).setVisibility(addressVisibility);
		ListView company_addr = (ListView) view.findViewById(R.id.company_addr);
		company_addr.setAdapter(new AddressAdapter(getActivity(), bean.address));
		AllJobDetailActivity.setListViewHeightBasedOnChildren(company_addr);
		company_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				if (Util.checkNetWorkDialog(getActivity())) {
					// The map city comes from the "cityid" preferences, not from the city_name
					// argument.
					final String city = getActivity().getSharedPreferences("cityid", Context.MODE_PRIVATE).getString("cityname", "");
					final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
					dlg.show();
					Window window = dlg.getWindow();
					// The custom layout is set after show(), and the dialog's buttons are then
					// looked up in that same window.
					window.setContentView(R.layout.two_buttons_dialogs);
					((TextView) window.findViewById(R.id.message)).setText("该操作可能会消耗较多流量，请确定您已连接到wifi网络。");
					window.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					window.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tapped row position indexes detailBean.address, the same list
							// the adapter was built from.
							JobAddressBean address = detailBean.address.get(position);
							Intent intent = new Intent(getActivity(), PoiSearchDemo.class);
							intent.putExtra("city_cn", city);
							intent.putExtra("addr", address.address);
							intent.putExtra("lat", address.lat);
							intent.putExtra("lon", address.lng);
							startActivity(intent);
							dlg.cancel();
						}
					});
				}
			}
		});
		// 企业账号不能申请
		view.findViewById(R.id.apply_ll).setVisibility("true".equals(hr_state) ? View.GONE : View.VISIBLE);
	}

	/** 第一个工作地址所在的区域名 */
	private String district(JobPositionDetailBean bean) {
		// Uses only the first address; its city id is resolved through DataUtil, and any failure,
		// such as a non-numeric city, returns "".
		if (bean.address.isEmpty()) {
			return "";
		}
		try {
			return DataUtil.getSingleCity(Integer.parseInt(bean.address.get(0).city)).getCityName();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 休息时间：timetable 的 105～113 转成文字，逗号分隔 */
	private String relax(String timetable) {
		if (isEmpty(timetable)) {
			return "";
		}
		List<String> names = new ArrayList<String>();
		// Each comma-separated code is trimmed and shifted by 105; for example, "105, 107" picks
		// entries 0 and 2 and joins their labels with a comma. Codes outside 105 to 113 are
		// dropped, and non-numbers are logged and skipped.
		for (String s : timetable.split(",")) {
			try {
				int i = Integer.parseInt(s.trim()) - 105;
				if (i >= 0 && i < TIMETABLE.length) {
					names.add(getString(TIMETABLE[i]));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return TextUtils.join(",", names);
	}

	private static JSONArray array(JSONObject data, String key) {
		// A missing or non-array key gives an empty array, so the loops in parse need no null
		// check.
		JSONArray array = data.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	private static String text(JSONObject data, String key) {
		// Turns each backslash-n pair in the text into a real line break.
		return data.optString(key).replace("\\n", "\n");
	}

	private JobPositionDetailBean parse(JSONObject data) throws JSONException {
		JobPositionDetailBean bean = new JobPositionDetailBean();
		bean.id = data.optString("id");
		bean.job_name = data.optString("job_name");
		bean.company_id = data.optString("company_id");
		bean.company_name = data.optString("company_name");
		bean.alias_name = data.optString("alias_name");
		bean.salary = data.optString("salary");
		bean.click = data.optString("click");
		bean.refreshtime = data.optString("refreshtime");
		bean.praise_num = data.optString("praise_num");
		bean.reply_num = data.optString("reply_num");
		bean.is_recommend = data.optString("is_recommend");
		bean.is_apply = data.optString("is_apply");
		bean.tel = data.optString("job_tel");
		bean.is_open = data.optString("is_open");
		bean.amount = data.optString("amount");
		bean.age = data.optString("age");
		bean.nature = data.optString("nature");
		bean.edu = data.optString("edu");
		bean.exp = data.optString("exp");
		bean.sex = data.optString("sex");
		bean.timetable = data.optString("timetable");
		bean.welfare = text(data, "welfare");
		bean.zhize = text(data, "zhize");
		bean.promote = text(data, "promote");
		bean.renzhi = text(data, "renzhi");
		// city comes from the argument, not from the response.
		bean.city = city_name;
		bean.tag = Tools.getArray(array(data, "tag"));
		bean.photo = Tools.getPhoto(array(data, "photo"));
		bean.comment = Tools.getComment(array(data, "comment"));
		bean.address = new ArrayList<JobAddressBean>();
		JSONArray address = array(data, "address");
		// getJSONObject throws when an entry is not an object; parse then fails, and the task
		// shows its failure text.
		for (int i = 0; i < address.length(); i++) {
			JSONObject object = address.getJSONObject(i);
			JobAddressBean addressBean = new JobAddressBean();
			addressBean.address = object.optString("address");
			addressBean.lng = object.optString("lng");
			addressBean.lat = object.optString("lat");
			addressBean.province = object.optString("province");
			addressBean.city = object.optString("city");
			addressBean.area = object.optString("area");
			bean.address.add(addressBean);
		}
		// The agency fields are read only for daizhao jobs.
		if ("daizhao".equals(type)) {
			bean.daizhao_id = data.optString("daizhao_id");
			bean.daizhao_name = data.optString("daizhao_name");
		}
		return bean;
	}

	/** 申请：帮好友找工作时用好友的简历，否则用自己的简历；还没有简历时先去填申请表 */
	private void apply() {
		// Does nothing before the detail is loaded, while an earlier apply is pending, or when the
		// network check fails.
		if (detailBean == null || applying || !Util.checkNetWorkDialog(getActivity())) {
			return;
		}
		String rid = friend_rid;
		// A friend's resume id wins; if it is empty or "null", the user's own saved id is used.
		if (isEmpty(rid)) {
			rid = getActivity().getSharedPreferences("self_detail_rid", Context.MODE_PRIVATE).getString("my_self_detail_rid", "");
		}
		// With no resume id at all, the user is sent to the application form with the job name and
		// id, and no request is made.
		if (TextUtils.isEmpty(rid)) {
			Intent intent = new Intent(getActivity(), ApplyJobActivity.class);
			intent.putExtra("job_name", detailBean.job_name);
			intent.putExtra("job_id", detailBean.id);
			startActivity(intent);
		} else {
			// Set before the task starts, so a quick second tap is rejected.
			applying = true;
			new JobApplyTask(getUid(), rid, detailBean.id).execute();
		}
	}

	/** 加载职位详情 */
	private class JobDetailTask extends AsyncTask<Void, Void, byte[]> {
		private String uid;

		JobDetailTask(String uid) {
			this.uid = uid;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + ("daizhao".equals(type) ? "daizhao/getone" : "job/getone");
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("jid", jid);
			// The sign is the MD5 of the parameters in alphabetical order, joined with "|" and
			// followed by a fixed suffix.
			map.put("sign", Tools.md5("jid=" + jid + "|uid=" + uid + "|YOUR_SIGN_SALT"));
			try {
				// Any exception leads to a null result, which onPostExecute reports as a load
				// failure.
				return Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// This default covers no response, unreadable JSON or a parse error; a failure reply
			// from the server uses its info text instead.
			String info = "加载失败，请稍后再试";
			if (result != null) {
				try {
					JSONObject json = new JSONObject(new String(result, "UTF-8"));
					if ("true".equals(json.optString("success"))) {
						// The bean is stored even when the view is gone, so the next onCreateView
						// shows it without reloading.
						detailBean = parse(json.getJSONObject("data"));
						if (view != null && isAdded()) {
							showView();
						}
						return;
					}
					info = json.optString("info", info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (view != null) {
				((TextView) view.findViewById(R.id.job_detail_loading)).setText(info);
			}
		}
	}

	/** 申请职位 */
	private class JobApplyTask extends AsyncTask<Void, Void, byte[]> {
		private String uid, rid, jobId;

		JobApplyTask(String uid, String rid, String jobId) {
			this.uid = uid;
			this.rid = rid;
			this.jobId = jobId;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("job_id", jobId);
			map.put("rid", rid);
			map.put("sign", Tools.md5("job_id=" + jobId + "|rid=" + rid + "|uid=" + uid + "|YOUR_SIGN_SALT"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "job/apply", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// Reset first, so apply works again even if the fragment has been detached in the
			// meantime.
			applying = false;
			if (!isAdded()) {
				return;
			}
			String info = "申请失败，请稍后再试";
			if (result != null) {
				try {
					JSONObject json = new JSONObject(new String(result, "UTF-8"));
					if ("true".equals(json.optString("success"))) {
						JSONObject data = json.getJSONObject("data");
						Intent intent = new Intent(getActivity(), ApplyJobSuccessActivity.class);
						// Each phone number is passed on only when its matching *_show flag is
						// "1".
						if ("1".equals(data.optString("telephone_show"))) {
							intent.putExtra("telephone", data.optString("telephone"));
							intent.putExtra("telephone_show", "1");
						}
						if ("1".equals(data.optString("phone_show"))) {
							intent.putExtra("phone", data.optString("phone"));
							intent.putExtra("phone_show", "1");
						}
						intent.putExtra("job_id", jobId);
						Toast.makeText(getActivity(), "职位申请成功", Toast.LENGTH_SHORT).show();
						startActivity(intent);
						return;
					}
					info = json.optString("info", info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached on no response, unreadable JSON or a failed reply; shows the server's info
			// text when there is one.
			Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
		}
	}
}
