/*
 * Screen with a title bar and two back controls, the bar's image button and the web_fail_back
 * button, which share one listener that finishes the activity.
 */
package com.bralazo.job.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 网页加载失败页（RecruitWebViewActivity 出错时打开）。返回即关闭。
 */
public class WebViewFail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view_fail);
		((TextView) findViewById(R.id.tv_title_bar)).setText("加载失败");
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		// Made visible here, so the back button shows whatever the layout's default is.
		ib_back.setVisibility(View.VISIBLE);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		ib_back.setOnClickListener(back);
		((Button) findViewById(R.id.web_fail_back)).setOnClickListener(back);
	}
}
