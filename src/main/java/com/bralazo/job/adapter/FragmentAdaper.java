/*
 * Pages a ViewPager through a list of fragments in list order. The pager asks getItem for a
 * position only when it has no fragment there yet, and the page count equals the list size.
 */
package com.bralazo.job.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：按顺序一页一个 Fragment（职场圈的四个分类页）。
 */
public class FragmentAdaper extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentAdaper(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
