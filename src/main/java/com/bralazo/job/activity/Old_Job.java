/*
 * Collects one work-experience entry (job name, company name, start month and end month) and hands
 * it back to the caller as an activity result. The start and end fields are filled through a wheel
 * date-picker dialog. Each confirm handler checks its choice against the other side's last
 * accepted value, held in shared int fields, so the start must fall strictly before the end and
 * the end strictly after the start. The end picker only opens once a start is shown. Leaving by
 * the title back arrow or the hardware back key resets two preference files before finishing.
 */
package com.bralazo.job.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.WheelMain;
import com.umeng.analytics.MobclickAgent;

public class Old_Job extends Activity {
	private EditText job_name, com_name;
	private TextView end_time, begin_time;
	private TextView top_title;
	private Button top_btn;
	private ImageView top_back;

	/**
	 * Birth year taken from the caller's "year" extra; it becomes the picker's first year.
	 */
	private String birthday; // 出生日期
	
	/**
	 * Raw end year and month from the end picker's last confirm press. They are set before
	 * validation, so yearEnd turns non-zero after the first end confirm even if that choice is
	 * rejected.
	 */
	private int yearEnd, monthEnd;
	/**
	 * Raw start year and month from the start picker's last confirm press, before validation.
	 */
	private int yearStart, monthStart;
	/**
	 * Last accepted end and start. The end pair starts at 10000/100 and the start pair at 0/0, so
	 * before anything is accepted any real date lies between them.
	 */
	private int yearEnd_end = 10000, monthEnd_end = 100, yearStart_end = 0,
			monthStart_end = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_job);
		findView();
		init();
		setClick();
	}

	private void findView() {
		job_name = (EditText) findViewById(R.id.job_name);
		end_time = (TextView) findViewById(R.id.end_time);
		com_name = (EditText) findViewById(R.id.com_name);
		begin_time = (TextView) findViewById(R.id.begin_time);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		top_btn = (Button) findViewById(R.id.btn_content);
		top_back = (ImageView) findViewById(R.id.ib_back);
	}

	private void init() {
		// When present, this value must be a decimal integer, because both picker handlers pass it
		// to parseInt.
		birthday = getIntent().getStringExtra("year");
		top_back.setVisibility(View.VISIBLE);
		top_btn.setVisibility(View.VISIBLE);
		top_title.setText("添加工作经历");
		top_btn.setText("保存");
		top_btn.setBackgroundResource(R.drawable.btn_selected);

	}

	private void setClick() {
		end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An end needs a start first; with an empty start field only a toast appears.
				if (!begin_time.getText().toString().equals("")) {
					final Dialog dialog = new Dialog(Old_Job.this,
							R.style.MyDialog);
					dialog.setContentView(R.layout.orders_selecttimedialog);
					dialog.show();
					top_btn = (Button) dialog.findViewById(R.id.btn_content);
					top_back = (ImageView) dialog.findViewById(R.id.ib_back);
					top_back.setVisibility(View.VISIBLE);
					top_btn.setVisibility(View.VISIBLE);
					top_btn.setText("确定");
					View timepickerview = dialog
							.findViewById(R.id.timePicker1);
					final WheelMain wheelMain = new WheelMain(timepickerview);
					if (birthday != null && !birthday.equals("")) {
						wheelMain.setSTART_YEAR(Integer.parseInt(birthday));
					}

					// The initial wheel position comes from the "daybyday" preferences, stored as
					// strings. Without them the picker opens on 2014 and receives month 10 minus
					// one, that is 9.
					final SharedPreferences sharedata = getSharedPreferences(
							"daybyday", Context.MODE_PRIVATE);
					String num_year = sharedata.getString("year", "2014");
					String num_month = sharedata.getString("month", "10");

					int year = Integer.parseInt(num_year);
					int month = Integer.parseInt(num_month);
					wheelMain.initDateTimePicker(year, month - 1);

					top_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yearEnd = Integer.parseInt(wheelMain.getYear());
							monthEnd = Integer.parseInt(wheelMain.getMonth());

							// Accept only an end strictly after the accepted start. With start
							// 2012/5, end 2013/1 passes here, 2012/6 passes the next check, and
							// 2012/5 or 2012/4 gets the toast.
							if (yearEnd > yearStart_end) {
								yearEnd_end = yearEnd;
								monthEnd_end = monthEnd;
								end_time.setText(wheelMain.getTime());
								dialog.dismiss();
							} else {
								if (yearEnd == yearStart_end
										&& monthEnd > monthStart_end) {
									yearEnd_end = yearEnd;
									monthEnd_end = monthEnd;
									end_time.setText(wheelMain.getTime());
									dialog.dismiss();
								} else {
									if (yearEnd == yearStart_end
											&& monthEnd == monthStart_end) {
										Toast.makeText(Old_Job.this,
												"请填写开始之后的时间", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(Old_Job.this,
												"请填写开始之后的时间", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}

						}
					});

					top_back.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} else {
					Toast.makeText(Old_Job.this, "请先填写开始日期！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		begin_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(Old_Job.this, R.style.MyDialog);
				dialog.setContentView(R.layout.orders_selecttimedialog);
				dialog.show();

				final Button buttonsure = (Button) dialog
						.findViewById(R.id.btn_content);
				final ImageView buttoncancle = (ImageView) dialog
						.findViewById(R.id.ib_back);
				buttoncancle.setVisibility(View.VISIBLE);
				buttonsure.setVisibility(View.VISIBLE);
				buttonsure.setText("确定");

				View timepickerview = dialog
						.findViewById(R.id.timePicker1);

				final WheelMain wheelMain = new WheelMain(timepickerview);
				if (birthday != null && !birthday.equals("")) {
					wheelMain.setSTART_YEAR(Integer.parseInt(birthday));
				}

				SharedPreferences sharedata = getSharedPreferences("daybyday", Context.MODE_PRIVATE);
				String num_year = sharedata.getString("year", "2014");
				// The default month here is "9", one below the end picker's default, so the wheel
				// receives 8.
				String num_month = sharedata.getString("month", "9");

				int year = Integer.parseInt(num_year);
				int month = Integer.parseInt(num_month);
				wheelMain.initDateTimePicker(year, month - 1);

				buttonsure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						yearStart = Integer.parseInt(wheelMain.getYear());
						monthStart = Integer.parseInt(wheelMain.getMonth());

						// Once any end confirm has been pressed, the start is checked against the
						// last accepted end, which is still 10000/100 if none was accepted. With
						// end 2013/3, start 2013/3 and 2014/1 are rejected and 2013/2 is accepted.
						if (yearEnd != 0) {
							if (yearStart > yearEnd_end) {
								Toast.makeText(Old_Job.this, "请填写结束之前的时间",
										Toast.LENGTH_SHORT).show();
							} else {
								if (yearStart == yearEnd_end
										&& monthStart == monthEnd_end) {
									Toast.makeText(Old_Job.this, "请填写结束之前的时间",
											Toast.LENGTH_SHORT).show();
								} else {
									if (yearEnd_end == yearStart
											&& monthEnd_end <= monthStart) {
										Toast.makeText(Old_Job.this,
												"请填写结束之前的时间", Toast.LENGTH_SHORT)
												.show();
									} else {
										yearStart_end = yearStart;
										monthStart_end = monthStart;
										begin_time.setText(wheelMain.getTime());
										dialog.dismiss();
									}
								}
							}
						} else {
							// No end has been confirmed yet. An empty start field, or a zero end
							// year, is accepted at once. Otherwise the same checks run against
							// yearEnd_end, which stays at 10000 until an end is accepted.
							boolean is;
							if (begin_time.getText().toString().equals("")) {
								is = true;
							} else {
								is = false;
							}
							if ((yearEnd_end == 0 | is)) {
								yearStart_end = yearStart;
								monthStart_end = monthStart;
								begin_time.setText(wheelMain.getTime());
								dialog.dismiss();
							} else {
								if (yearEnd_end < yearStart) {
									Toast.makeText(Old_Job.this, "请填写结束之前的时间",
											Toast.LENGTH_SHORT).show();
								} else {
									if (yearStart == yearEnd_end
											&& monthStart == monthEnd_end) {
										Toast.makeText(Old_Job.this,
												"请填写结束之前的时间", Toast.LENGTH_SHORT)
												.show();
									} else {
										if (yearEnd_end == yearStart
												&& monthEnd_end <= monthStart) {
											Toast.makeText(Old_Job.this,
													"请填写结束之前的时间",
													Toast.LENGTH_SHORT).show();
										} else {
											yearStart_end = yearStart;
											monthStart_end = monthStart;
											begin_time
													.setText(wheelMain.getTime());
											dialog.dismiss();
										}
									}
								}
							}
						}
						
					}
				

				});

				buttoncancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

			}
		});

		// Restores the range shared through preferences: the end file goes to 10000 and the start
		// file to 0, the same sentinels the int fields use. The screen then closes without setting
		// a result.
		top_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SharedPreferences.Editor sharedatas = getSharedPreferences(
						"time_finish", Context.MODE_PRIVATE).edit();
				sharedatas.putString("num_day_finish", "10000");
				sharedatas.putString("num_year_finish", "10000");
				sharedatas.commit();
				SharedPreferences.Editor sharedata = getSharedPreferences(
						"time_begin", Context.MODE_PRIVATE).edit();
				sharedata.putString("num_day_begin", "0");
				sharedata.putString("num_year_begin", "0");
				sharedata.commit();
				finish();
			}
		});
		// Saving needs all four fields non-empty. Result code 25 carries the company, the job name
		// under two keys, and both dates. "from" and "to" are put as the CharSequence from getText
		// rather than as a String.
		top_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (com_name.getText() != null && job_name.getText() != null
						&& end_time.getText() != null
						&& begin_time.getText() != null
						&& !job_name.getText().toString().equals("")
						&& !end_time.getText().toString().equals("")
						&& !begin_time.getText().toString().equals("")
						&& !com_name.getText().toString().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("companysss", com_name.getText().toString());
					intent.putExtra("from", begin_time.getText());
					intent.putExtra("to", end_time.getText());
					intent.putExtra("jobtype_id", job_name.getText()
							.toString());
					intent.putExtra("jobtype", job_name.getText().toString());

					setResult(25, intent);
					finish();
				} else {
					Toast.makeText(Old_Job.this, "请填写完整", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Result code 12 fills the end field and 14 the start field. Each also copies the age_num2 and
	 * age_num3 extras into the matching preference file. Other codes and null data are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == 12) {
				end_time.setText(data.getStringExtra("age_num"));
				SharedPreferences.Editor sharedata = getSharedPreferences(
						"time_finish", Context.MODE_PRIVATE).edit();
				sharedata.putString("num_day_finish",
						data.getStringExtra("age_num3"));
				sharedata.putString("num_year_finish",
						data.getStringExtra("age_num2"));
				sharedata.commit();
			}
			if (resultCode == 14) {
				begin_time.setText(data.getStringExtra("age_nums"));
				SharedPreferences.Editor sharedata = getSharedPreferences(
						"time_begin", Context.MODE_PRIVATE).edit();
				sharedata.putString("num_day_begin",
						data.getStringExtra("age_num3"));
				sharedata.putString("num_year_begin",
						data.getStringExtra("age_num2"));
				sharedata.commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) runs the same preference reset as the title
		// back arrow and consumes the event. Held-key repeats and other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SharedPreferences.Editor sharedatas = getSharedPreferences(
					"time_finish", Context.MODE_PRIVATE).edit();
			sharedatas.putString("num_day_finish", "10000");
			sharedatas.putString("num_year_finish", "10000");
			sharedatas.commit();
			SharedPreferences.Editor sharedata = getSharedPreferences(
					"time_begin", Context.MODE_PRIVATE).edit();
			sharedata.putString("num_day_begin", "0");
			sharedata.putString("num_year_begin", "0");
			sharedata.commit();
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Umeng page and session timing. The start calls here pair with the end calls in onPause under
	 * the same page name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

}
