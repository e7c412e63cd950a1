/*
 * Shows a part-time job in two steps. onCreateView first builds a partial detailBean from the job
 * list in the host activity's intent and renders it. It then starts DetailTask unless a full load
 * has already succeeded. DetailTask fetches jianzhi/getone, replaces detailBean with the full
 * data, sets loaded and renders again into the current view. detailBean and loaded live on the
 * fragment instance, so a recreated view reuses them instead of fetching again.
 */
package com.bralazo.job.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.bean.JobPositionDetailBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 兼职详情的一页（TimeJobDetailActivity 的 ViewPager，经 JobDetailFragmentAdapter）。
 * 参数 jid、audit（另有 type、hr_state）。先显示列表里带来的 JobPositionBean，
 * 再用 jianzhi/getone 取职责等详情。
 */
public class TimeJobDetailFragment extends Fragment {

	/** 当前职位详情，分享时由 TimeJobDetailActivity 读取；列表里找不到该职位且未加载完时为 null */
	public JobPositionDetailBean detailBean;

	private String jid;
	private String audit;
	private String uid;
	/**
	 * Set only after a successful fetch; a failed fetch leaves it false, so the next view creation
	 * tries again.
	 */
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_time_job_detail, container, false);
		Bundle args = getArguments();
		jid = args.getString("jid");
		audit = args.getString("audit");
		uid = getActivity().getSharedPreferences("isfist", Context.MODE_PRIVATE).getString("uid", "");
		// A bean from an earlier load is kept across view rebuilds; only the first time is it
		// seeded from the list.
		if (detailBean == null) {
			detailBean = fromList();
		}
		show(view);
		if (!loaded) {
			new DetailTask().execute();
		}
		return view;
	}

	/** 从 TimeJobDetailActivity 收到的职位列表里取出本页的职位 */
	@SuppressWarnings("unchecked")
	private JobPositionDetailBean fromList() {
		// Finds the job by matching job_id to the jid argument. Only the name, company, salary
		// fields and settlement type are copied, so work time and duties show the placeholder
		// until DetailTask finishes.
		List<JobPositionBean> list = (List<JobPositionBean>) getActivity().getIntent()
				.getSerializableExtra("list");
		if (list == null) {
			return null;
		}
		for (JobPositionBean bean : list) {
			if (bean.job_id != null && bean.job_id.equals(jid)) {
				JobPositionDetailBean detail = new JobPositionDetailBean();
				detail.id = bean.job_id;
				detail.job_name = bean.job_name;
				detail.company_name = bean.company_name;
				detail.salary = bean.salary;
				detail.salary_cn = bean.salary_cn;
				detail.settlement_type = bean.settlement_type;
				return detail;
			}
		}
		return null;
	}

	private void show(View view) {
		if (view == null || detailBean == null) {
			return;
		}
		setText(view, R.id.time_job_detail_name, detailBean.job_name);
		setText(view, R.id.time_job_detail_company, detailBean.company_name);
		String salary = detailBean.salary;
		// salary_cn is appended unless salary is null or 面议; for example, salary "100" with
		// salary_cn "X" shows "100 X".
		if (salary != null && !"面议".equals(salary) && !TextUtils.isEmpty(detailBean.salary_cn)) {
			salary = salary + " " + detailBean.salary_cn;
		}
		setText(view, R.id.time_job_detail_salary, salary);
		setText(view, R.id.time_job_detail_settlement, detailBean.settlement_type);
		setText(view, R.id.time_job_detail_work_time, detailBean.work_time);
		setText(view, R.id.time_job_detail_zhize, detailBean.zhize);
		// An audit of "1" shows the filled status; any other value shows the hiring status.
		setText(view, R.id.time_job_detail_state, "1".equals(audit) ? "已招满" : "招聘中");
	}

	/**
	 * Empty or "null" values show the placeholder 暂无.
	 */
	private void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(TextUtils.isEmpty(text) || "null".equals(text) ? "暂无" : text);
	}

	/** GET jianzhi/getone?uid=&jid=&sign= ，答复 data{id, job_name, company_name, salary, salary_cn, settlement_type, work_time, zhize} */
	private class DetailTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("jid", jid);
			map.put("sign", Tools.md5("jid=" + jid + "|uid=" + uid + "|YOUR_SIGN_KEY"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "jianzhi/getone", map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// No response, or a reply whose success is not "true", leaves the list data on screen
			// without a message.
			if (result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (!"true".equals(json.getString("success"))) {
					return;
				}
				JSONObject data = json.getJSONObject("data");
				JobPositionDetailBean bean = new JobPositionDetailBean();
				// getString throws on any missing field, which discards the whole reply and leaves
				// loaded false.
				bean.id = data.getString("id");
				bean.job_name = data.getString("job_name");
				bean.company_name = data.getString("company_name");
				bean.salary = data.getString("salary");
				bean.salary_cn = data.getString("salary_cn");
				bean.settlement_type = data.getString("settlement_type");
				bean.work_time = data.getString("work_time");
				bean.zhize = data.getString("zhize").replace("\\n", "\n");
				detailBean = bean;
				loaded = true;
				// getView() is null once the view is destroyed; show() then does nothing, and the
				// stored bean is shown by the next onCreateView.
				show(getView());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
