/*
 * Passes its arguments straight to SimpleAdapter, which for each row puts the value under from[i]
 * into the view with id to[i] in the resource layout.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 职位类别等简单列表的适配器：按 from/to 把每个 Map 的值绑定到行内的 TextView。
 */
public class JobType_List_Adapter extends SimpleAdapter {

	public JobType_List_Adapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
