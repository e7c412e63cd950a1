/*
 * Shows a titled screen built on the fragment_mediate layout. onCreate sets the layout, findViews
 * binds the back button, function button and title, and setListener then configures them, so
 * findViews must run first. Only the back button gets a click handler, and it opens MainActivity.
 */
package com.bralazo.job.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 人事行政
 */
public class StaffAdminActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back, ib_function;
	private TextView tv_title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mediate);
		init();
		findViews();
		setListener();

	}

	private void init() {}

	private void findViews() {

		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_function = (ImageButton) this.findViewById(R.id.ib_function);
		tv_title_bar = (TextView) this.findViewById(R.id.tv_title_bar);
	}

	private void setListener() {

		ib_back.setOnClickListener(this);
		ib_back.setVisibility(View.VISIBLE);
		ib_function.setVisibility(View.VISIBLE);
		tv_title_bar.setText("人事行政");
		ib_function.setBackgroundResource(R.drawable.btn_search_select);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ib_back:
				startActivity(MainActivity.class);
				break;
			default:
				break;
		}
	}
}
