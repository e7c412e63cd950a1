/*
 * Feeds one of two fragment lists to a ViewPager: type 1 pages through timeList's
 * TimeJobDetailFragments, and any other type through list's JobDetailFragments. Both getItem and
 * getCount read the list chosen by type.
 */
package com.bralazo.job.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bralazo.job.fragment.JobDetailFragment;
import com.bralazo.job.fragment.TimeJobDetailFragment;

import java.util.List;

public class JobDetailFragmentAdapter extends FragmentPagerAdapter {

	private List<JobDetailFragment> list; 
	private List<TimeJobDetailFragment> timeList;
	private int type = 0;

	public JobDetailFragmentAdapter(FragmentManager fm, List<JobDetailFragment> list,List<TimeJobDetailFragment> timeList,int type) {

		super(fm);

		this.list = list;
		this.timeList=timeList;
		this.type = type;

	}

	@Override
	public Fragment getItem(int arg0) {
		return type == 1 ? timeList.get(arg0) : list.get(arg0);
	}

	@Override
	public int getCount() {
		return type ==1 ? timeList.size() : list.size();
	}

}
