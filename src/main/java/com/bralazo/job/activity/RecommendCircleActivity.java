/*
 * Hosts the workplace-circle screen: four fragments in a ViewPager paired with four radio buttons
 * in a RadioGroup, each page index 0 to 3 tied to one button. onCreate builds the views, wires the
 * listeners, then fills the pager. The radio listener moves the pager when a button is checked,
 * and onPageSelected checks the matching button after a swipe, so the two widgets stay in step
 * through the shared index. The top-right button opens ReplyInfoActivity to write a topic.
 */
package com.bralazo.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.FragmentAdaper;
import com.bralazo.job.fragment.CreamFragment;
import com.bralazo.job.fragment.HallOfFameFragment;
import com.bralazo.job.fragment.MyTopicFragment;
import com.bralazo.job.fragment.WholeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类 RecommendCircleActivity.java
 * @包 com.bralazo.job.activity
 * @功能 职场圈
 */
public class RecommendCircleActivity extends FragmentActivity implements
		OnPageChangeListener{
	private RadioGroup rg_circle_classify;
	private ViewPager vp_circle_classify;
	private RadioButton rb_all, rb_hof, rb_cream, rb_my_topic;
	private ImageButton ib_back,ib_function;
	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_circle);
		// Views are looked up first because setListener and initViewPager dereference the fields
		// that findViews fills.
		this.findViews();
		this.setListener();
		this.initViewPager();

	}

	/**
	 * 关联ID
	 */
	private void findViews() {
		this.rg_circle_classify = (RadioGroup) this
				.findViewById(R.id.rg_circle_classify);
		this.vp_circle_classify = (ViewPager) this
				.findViewById(R.id.vp_circle_classify);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_hof = (RadioButton) findViewById(R.id.rb_hof);
		rb_cream = (RadioButton) findViewById(R.id.rb_cream);
		rb_my_topic = (RadioButton) findViewById(R.id.rb_my_topic);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		// Both title-bar buttons are made visible, and the function button gets the reply icon for
		// the write-topic action wired in setListener.
		ib_back.setVisibility(View.VISIBLE);
		ib_function.setVisibility(View.VISIBLE);
		ib_function.setBackgroundResource(R.drawable.reply_message);
	}

	/**
	 * listener
	 */
	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 写话题
		ib_function.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RecommendCircleActivity.this, ReplyInfoActivity.class));
			}
		});
		rg_circle_classify
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Maps the checked button to a page: rb_all to 0, rb_hof to 1, rb_cream to 2,
					// rb_my_topic to 3; an id matching none leaves the page unchanged.
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb_all.getId()) {
							vp_circle_classify.setCurrentItem(0);
						} else if (checkedId == rb_hof.getId()) {
							vp_circle_classify.setCurrentItem(1);
						} else if (checkedId == rb_cream.getId()) {
							vp_circle_classify.setCurrentItem(2);
						} else if(checkedId == rb_my_topic.getId()){
							vp_circle_classify.setCurrentItem(3);
						}
					}
				});
	}

	private void initViewPager() {
		// List order is page order, so it must stay aligned with the indices used in
		// onCheckedChanged and onPageSelected; adding a tab means changing all three.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new WholeFragment());
		fragmentList.add(new HallOfFameFragment());
		fragmentList.add(new CreamFragment());
		fragmentList.add(new MyTopicFragment());

		vp_circle_classify.setAdapter(new FragmentAdaper(
				this.getSupportFragmentManager(), fragmentList));
		// Starts on page 0; the page listener is attached only after this, so this initial
		// position produces no onPageSelected call.
		vp_circle_classify.setCurrentItem(0);
		this.vp_circle_classify.setOnPageChangeListener(this);
	}

	/**
	 * Scroll progress needs no handling; only the final page selection drives the buttons.
	 */
	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Reverse of the radio mapping: a swipe to page 2, for example, checks rb_cream, which fires
	 * onCheckedChanged and asks the pager for page 2, the page it already shows.
	 */
	public void onPageSelected(int index) {
		switch (index) {
		case 0:
			this.rb_all.setChecked(true);
			break;
		case 1:
			this.rb_hof.setChecked(true);
			break;
		case 2:
			this.rb_cream.setChecked(true);
			break;
		case 3:
			this.rb_my_topic.setChecked(true);
		}
	}
}
