/*
 * Gives TopicListFragment the Xhall/cream route and its own empty-list message.
 */
package com.bralazo.job.fragment;

/**
 * 职场圈分页 — 精华：被设为精华的话题。
 */
public class CreamFragment extends TopicListFragment {

	@Override
	protected String route() {
		return "Xhall/cream";
	}

	@Override
	protected String emptyText() {
		return "还没有精华话题";
	}
}
