/*
 * Shows large images in a swipeable pager with a "current/total" counter. initData reads the URL
 * list and starting index from the extras, initView trims the list and builds the adapter and
 * counter, and initEvents attaches the adapter, jumps to the start page and updates the counter on
 * each page change. The static instance points at the live activity and is cleared on destroy.
 */
package com.bralazo.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.SeeBigImageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SeeBigImageActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this activity, so
	 * destroying an older copy never clears a newer one.
	 */
	public static SeeBigImageActivity instance;
	// 获取大图的地址
	private ArrayList<String> imageUrls;
	private PagerAdapter mAdapter;
	private ViewPager mVpPager;
	private int currentImageId; // 获取当前的序号，让对应的imageview显示出来

	private TextView pic_num;
	
	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_big_image);
		instance = this;
		// initData must fill imageUrls before initView reads it, and initView must create mVpPager
		// and mAdapter before initEvents uses them.
		initData();
		initView();
		initEvents();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When no detector is set, touches get the default Activity handling.
		if (gestureDetector == null) {
			return super.onTouchEvent(event);
		}
		return gestureDetector.onTouchEvent(event);
	}

	
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("largeImageUrl")) {
				imageUrls = bundle.getStringArrayList("largeImageUrl");
			}
			if (bundle != null && bundle.containsKey("imageId")) {
				// currentImageId stays 0 when "imageId" is absent.
				currentImageId = bundle.getInt("imageId");
			}
		}
	}

	private void initView() {
		int num = 0;
		// Counts entries equal to the string "null", then keeps that many fewer entries from the
		// front; for example, five URLs with two "null" entries keep the first three.
		for (int i = 0; i < imageUrls.size(); i++) {
			if (imageUrls.get(i).equals("null")) {
				num++;
			}
		}
		ArrayList<String> imageUrlData = new ArrayList<String>();
		for (int i = 0; i < imageUrls.size() - num; i++) {
			imageUrlData.add(imageUrls.get(i));
		}
		mVpPager = (ViewPager) findViewById(R.id.showmorephotos);
		pic_num = (TextView) findViewById(R.id.pic_num);
		// The counter uses the trimmed list size and the same page the pager clamps imageId to.
		pic_num.setText((Math.max(0, Math.min(currentImageId, imageUrlData.size() - 1)) + 1) + "/" + imageUrlData.size());
		mAdapter = new SeeBigImageAdapter(this, imageUrlData);
	}

	private void initEvents() {
		mVpPager.setAdapter(mAdapter);
		mVpPager.setCurrentItem(currentImageId);// 设置为现在viewpager对应的序号，
		mVpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.i("URL","onPageSelected 参数  1=" + arg0);
				// arg0 is zero-based, so page 0 of 4 shows "1/4".
				pic_num.setText((arg0 + 1) + "/" + mAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("URL","onPageScrollStateChanged 参数  1=" + arg0);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so that closing uses no enter animation and zoom_exit as the exit
		// animation.
		overridePendingTransition(0, R.anim.zoom_exit); // 设置finish的过渡动画
	}

    @Override
    public void onResume() {
        super.onResume();
        //友盟数据刷新
        MobclickAgent.onPageStart("OthersScreen");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //友盟数据刷新
        MobclickAgent.onPageEnd("OthersScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
