/*
 * Form for one past job: start month, end month, position and company. Both date rows open the
 * same wheel dialog, and the shared click field tells the dialog's done handler which date is
 * being picked. start_y, start_m, end_y and end_m keep the accepted values, so each new pick is
 * checked against the other date. Save returns all four texts to the caller with RESULT_OK, but
 * only when none is empty. MobclickAgent page tracking runs in onResume and onPause.
 */
package com.bralazo.job.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.wheelview.WheelManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class AgoJobActivity extends BaseActivity {

	private ImageButton ib_back;
	private Button btn_content;
	private TextView tv_title_bar;
	// 开始时间
	private LinearLayout ago_job_start_date_ll;
	private TextView ago_job_start_date;
	// 结束时间
	private LinearLayout ago_job_end_date_ll;
	private TextView ago_job_end_date;
	// 职位,单位
	private TextView ago_job_position, ago_job_company;

	/**
	 * Numeric strings taken from the wheel. Each pair stays null until a date of that kind is
	 * accepted, and the ordering check is skipped while the other pair is null.
	 */
	private String start_y, start_m, end_y, end_m;

	/**
	 * 0 until a date row is tapped, 1 for the start date, 2 for the end date; read when done is
	 * pressed.
	 */
	private int click = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ago_job);
		initView();
		initLogic();
		initListener();

	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		btn_content = (Button) findViewById(R.id.btn_content);
		btn_content.setVisibility(View.VISIBLE);
		btn_content.setText("保存");
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("添加工作经历");

		ago_job_end_date = (TextView) findViewById(R.id.ago_job_end_date);
		ago_job_end_date_ll = (LinearLayout) findViewById(R.id.ago_job_end_date_ll);
		ago_job_start_date = (TextView) findViewById(R.id.ago_job_start_date);
		ago_job_start_date_ll = (LinearLayout) findViewById(R.id.ago_job_start_date_ll);
		ago_job_position = (TextView) findViewById(R.id.ago_job_position);
		ago_job_company = (TextView) findViewById(R.id.ago_job_company);
	}

	private void initLogic() {
	}

	private void initListener() {
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 判断输入框是否为空
				if (isOk()) {
					Intent intent = new Intent();
					String startDate = ago_job_start_date.getText().toString();
					String endDate = ago_job_end_date.getText().toString();
					String jobPosition = ago_job_position.getText().toString();
					String jobCompany = ago_job_company.getText().toString();
					// The caller receives the four displayed strings under these extra keys; the
					// dates are in the WheelManager.getTime() text form.
					intent.putExtra("start_date", startDate);
					intent.putExtra("end_date", endDate);
					intent.putExtra("job_position", jobPosition);
					intent.putExtra("job_company", jobCompany);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(AgoJobActivity.this, "请填写完整", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 开始时间
		ago_job_start_date_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click = 1;
				dateDialog();
			}
		});
		// 结束时间
		ago_job_end_date_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				click = 2;
				dateDialog();
			}
		});
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so a field holding only spaces still
	 * counts as filled.
	 */
	private boolean isOk() {
		String s1 = ago_job_end_date.getText().toString();
		String s2 = ago_job_start_date.getText().toString();
		String s3 = ago_job_position.getText().toString();
		String s4 = ago_job_company.getText().toString();

		if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)
				|| TextUtils.isEmpty(s3) || TextUtils.isEmpty(s4)) {
			return false;
		}
		return true;
	}

	private void dateDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_day);
		dialog.show();
		Button top_back = (Button) dialog.findViewById(R.id.top_back);
		Button done = (Button) dialog.findViewById(R.id.done);
		final View timePicker1 = dialog.findViewById(R.id.timePicker1);
		final WheelManager manager = new WheelManager(timePicker1);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// The current calendar year is passed to the wheel as its end year before the picker is
		// initialised.
		manager.setEND_YEAR(year);
		manager.initDateTimePicker();

		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// 确定
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes before validation, so a rejected pick only shows a toast and
				// the field keeps its previous value.
				dialog.dismiss();

				if (click == 1) {
					// The start must fall strictly before the end month. Example: with an end of
					// 2020/05, a start of 2020/05 or 2021/01 is rejected and 2020/04 is accepted.
					if (!TextUtils.isEmpty(end_y)) {
						int y1 = Integer.valueOf(manager.getYear());
						int m1 = Integer.valueOf(manager.getMonth());
						int y2 = Integer.valueOf(end_y);
						int m2 = Integer.valueOf(end_m);
						if (y1 > y2) {
							Toast.makeText(AgoJobActivity.this,"请填写结束日期之前的时间", Toast.LENGTH_SHORT).show();
							return;
						} else if (y1 == y2 & m1 >= m2) {
							Toast.makeText(AgoJobActivity.this,"请填写结束日期之前的时间", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// The parts are stored only after passing the check, so a later end-date check
					// compares against this start.
					start_y = manager.getYear();
					start_m = manager.getMonth();
					ago_job_start_date.setText(manager.getTime());

				} else if (click == 2) {
					// The end must fall strictly after the start month. Example: with a start of
					// 2019/11, an end of 2019/11 is rejected and 2019/12 is accepted.
					if (!TextUtils.isEmpty(start_y)) {
						int y1 = Integer.valueOf(start_y);
						int m1 = Integer.valueOf(start_m);
						int y2 = Integer.valueOf(manager.getYear());
						int m2 = Integer.valueOf(manager.getMonth());
						if (y2 < y1) {
							Toast.makeText(AgoJobActivity.this,"请填写开始日期之后的时间", Toast.LENGTH_SHORT).show();
							return;
						} else if (y2 == y1 & m2 <= m1) {
							Toast.makeText(AgoJobActivity.this,"请填写开始日期之后的时间", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					end_y = manager.getYear();
					end_m = manager.getMonth();
					ago_job_end_date.setText(manager.getTime());

				}
			}
		});

	}

	/**
	 * 统计页面跳转onResume时期
	 */
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name "OthersScreen".
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}

	/**
	 * 统计页面跳转onPause时期
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

}
