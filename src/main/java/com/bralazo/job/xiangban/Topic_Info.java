/*
 * A Serializable holder for a topic list and a chosen index, used to pass one topic into the
 * detail page through a Bundle.
 */
package com.bralazo.job.xiangban;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开话题详情时放进 Bundle（键 "topic_info"）的数据：话题列表和选中的位置。
 * 列表复制一份，之后原列表再变也不影响。
 */
public class Topic_Info implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HomeInfo> list;
	private int position;

	public Topic_Info(List<HomeInfo> list, int position) {
		// A new ArrayList holding the same HomeInfo objects, so adding to or removing from the
		// caller's list later does not change this one.
		this.list = new ArrayList<HomeInfo>(list);
		this.position = position;
	}

	/** 选中的话题；位置越界时为 null */
	public HomeInfo getInfo() {
		// Negative or too-large positions give null; NearByList closes when it gets null.
		if (position < 0 || position >= list.size()) {
			return null;
		}
		return list.get(position);
	}
}
