/*
 * Pages through a fixed list of prebuilt views, adding each to the ViewPager when instantiated and
 * removing it when destroyed. On the last page, releasing the start button records the navigation
 * state and stores "normal_is_ready" as "true". It then opens MainActivity and finishes the host
 * activity.
 */
package com.bralazo.job.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.util.StateUtil;
import com.bralazo.job.util.Util;

import java.util.List;

public class NavigationAdapter extends PagerAdapter {

	private List<View> view;
	private Activity context;

	public NavigationAdapter(Activity context, List<View> view) {

		this.context = context;
		this.view = view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(view.get(position));

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {

		return view.size();

	}

	/**
	 * The view itself is returned as the page key, which is why isViewFromObject compares with ==.
	 */
	@Override
	public Object instantiateItem(View container, final int position) {

		((ViewPager) container).addView(view.get(position), 0);
		// The start button's listener is attached only when the last page is instantiated;
		// findViewById searches the whole pager container.
		if (position == view.size() - 1) {
			final Button btn_start = (Button) container.findViewById(R.id.btn_start);
			btn_start.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A press starts the gradient animation as feedback; a release clears it and
					// leaves for MainActivity.
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						btn_start.startAnimation(Util.gradientAnimation());
						break;
					case MotionEvent.ACTION_UP:
						StateUtil.setNavigation(context, true);
		
						btn_start.clearAnimation();
						SharedPreferences sharedStart = context
			                   .getSharedPreferences("isfist", Context.MODE_PRIVATE);
			           SharedPreferences.Editor editor = sharedStart.edit();
			           editor.putString("normal_is_ready", "true");
			           editor.commit();
			           Intent intent = new Intent(context, MainActivity.class);
			           context.startActivity(intent);
						context.finish();
						break;
					}
					// Returning false leaves the event unconsumed, so the button's own touch
					// handling still runs.
					return false;
				}
			});
		}
		return view.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
