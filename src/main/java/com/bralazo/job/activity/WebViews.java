/*
 * Shows a web page full-screen. onCreate drops the window title, puts the "title" extra in the
 * title bar and makes the back button finish the activity. It then loads the "url" extra into a
 * WebView with JavaScript enabled.
 */
package com.bralazo.job.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 网页：shows the page of extra "url" under the title of extra "title".
 */
public class WebViews extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because Android refuses window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_views);
		((TextView) findViewById(R.id.tv_title_bar)).setText(getIntent().getStringExtra("title"));
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_views);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links the page follows load in this WebView rather than in
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
