/*
 * Shows company impressions from a list of string maps that the caller passes as the serializable
 * "yx" extra, rendered by CompanyYxAdapter. Before that, a logged-in company account is told it
 * cannot comment and the activity is finished. The back button closes the screen.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.CompanyYxAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/***
 * 公司印象界面
 */
public class CompanyYxActivity extends BaseActivity {
	private ListView company_yx_list;
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private Intent intent;
	private List<Map<String, String>> list;
	private CompanyYxAdapter adapter;
	private Button company_yx_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_yx);
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("公司印象");
		company_yx_list = (ListView) findViewById(R.id.company_yx_list);
		company_yx_comment = (Button) findViewById(R.id.company_yx_comment);
	}

	private void initLogic() {
		// Both flags are read from the "isfist" preferences file and must each equal the string
		// "true"; a missing key defaults to "" and counts as not set.
		SharedPreferences sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String is_hr = sp.getString("is_hr", "");
		String hr_login_state = sp.getString("hr_login_state", "");
		if ("true".equals(is_hr) && "true".equals(hr_login_state)) {
			Toast.makeText(this, "企业账号,不能评论!", Toast.LENGTH_SHORT).show();
			// finish() does not return from this method, so the list and adapter below are still
			// set up before the activity closes.
			finish();
		}

		intent = getIntent();
		// The cast is unchecked, so the caller must put a List of String-to-String maps under
		// "yx"; the same list instance is handed to the adapter.
		list = (List<Map<String, String>>) intent.getSerializableExtra("yx");
		adapter = new CompanyYxAdapter(this, list);
		company_yx_list.setAdapter(adapter);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		company_yx_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}
