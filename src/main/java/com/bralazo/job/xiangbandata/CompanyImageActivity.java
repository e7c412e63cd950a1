/*
 * Full-screen pager over a company's images. initData reads the URL list and start index from the
 * intent, initView trims "null" entries and builds the adapter, and initEvents attaches it and
 * tracks the page counter. onCreate must call them in that order, because each one uses fields
 * that the one before it sets.
 */
package com.bralazo.job.xiangbandata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.ArrayList;

public class CompanyImageActivity extends Activity {

	private TextView pic_num;
	private ArrayList<String> imageUrls;// 图片的url

	public static CompanyImageActivity instance;
	private PagerAdapter mAdapter;
	private ViewPager mVpPager;
	private int currentImageId;

	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_image);
		instance = this;
		initData();
		initView();
		initEvents();

	}

	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);

	}

	private void initData() {
		Intent data = getIntent();
		Bundle bundle = null;
		if (data != null) {
			bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("largeImageUrl")) {
				imageUrls = bundle.getStringArrayList("largeImageUrl");
			}
			if (bundle != null && bundle.containsKey("imageId")) {
				// currentImageId keeps its default 0, the first page, when this extra is absent.
				currentImageId = bundle.getInt("imageId");
			}
		}
	}

	// 值为“null”的项不算图片，只取前面有效的图片
	private void initView() {
		int imageDeleteCount = 0;
		// Counts the "null" entries, then keeps that many fewer from the front: for five URLs with
		// two "null", indices 0 to 2 are kept.
		for (int i = 0; i < imageUrls.size(); i++) {
			if (imageUrls.get(i).equals("null")) {
				imageDeleteCount++;
			}
		}
		ArrayList<String> imageUrlData = new ArrayList<String>();
		for (int j = 0; j < imageUrls.size() - imageDeleteCount; j++) {
			imageUrlData.add(imageUrls.get(j));
		}

		mVpPager = (ViewPager) findViewById(R.id.showmorephotos);
		pic_num = (TextView) findViewById(R.id.pic_num);
		mAdapter = new CompanyImageBrowserAdapter(this, imageUrlData);
	}

	private void initEvents() {

		mVpPager.setAdapter(mAdapter);
		// ViewPager clamps an out-of-range index to the first or last page.
		mVpPager.setCurrentItem(currentImageId);
		mVpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				Log.i("URL", "onPageSelected 参数  1=" + arg0);
				// Shows a one-based counter; for example, page index 2 of 5 reads "3/5". It is
				// written only when a page is selected.
				pic_num.setText((arg0 + 1) + "/" + mAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("URL", "onPageScrollStateChanged 参数  1=" + arg0);

			}
		});		
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so that the closing uses zoom_exit, with no enter animation
		// for the screen underneath.
		overridePendingTransition(0, R.anim.zoom_exit);
	}
}
