/*
 * Gives TopicListFragment the Xhall/fame route and its own empty-list message.
 */
package com.bralazo.job.fragment;

/**
 * 职场圈分页 — 名人堂：名人堂成员发的话题。
 */
public class HallOfFameFragment extends TopicListFragment {

	@Override
	protected String route() {
		return "Xhall/fame";
	}

	@Override
	protected String emptyText() {
		return "名人堂还没有话题";
	}
}
