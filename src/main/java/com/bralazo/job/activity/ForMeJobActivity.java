/*
 * Shows the "为我优选" screen: a title bar with a visible back button that closes the activity.
 * onCreate sets the layout, then runs initView, initLogic and initListener in that order.
 */
package com.bralazo.job.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 为我优选页面
 *
 */
public class ForMeJobActivity extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forme_job);
		initView();
		initLogic();
		initListener();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// initListener attaches its click handler to the ib_back assigned here, so initView must
		// run first.
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("为我优选");
	}

	private void initLogic() {
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
