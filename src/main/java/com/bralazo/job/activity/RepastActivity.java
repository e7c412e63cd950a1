/*
 * Shows the catering screen: it loads the fragment_mediate layout, sets the title, shows the back
 * and search-styled function buttons, and sends the back button to MainActivity.
 */
package com.bralazo.job.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 
 * @Class RepastActivity.java
 * @Package com.bralazo.job.activity
 * @Function 餐饮
 */
public class RepastActivity extends BaseActivity implements OnClickListener {

	private ImageButton ib_back, ib_function;
	private TextView tv_title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_mediate);
		this.init();
		this.findViews();
		this.setListener();
	}

	private void init() {

	}

	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
	}

	/**
	 * Besides the click listener, this sets the title and button visibility; only ib_back gets a
	 * listener, so the function button has no click action here.
	 */
	private void setListener() {
		ib_back.setOnClickListener(this);
		ib_back.setVisibility(View.VISIBLE);
		ib_function.setVisibility(View.VISIBLE);
		tv_title_bar.setText("餐饮");
		ib_function.setBackgroundResource(R.drawable.btn_search_select);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back opens MainActivity through the inherited startActivity(Class) helper instead of
		// calling finish().
		case R.id.ib_back:
			this.startActivity(MainActivity.class);
			break;
		}
	}
}
