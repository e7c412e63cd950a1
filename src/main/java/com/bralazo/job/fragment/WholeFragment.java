/*
 * Supplies the route and empty-list message that the inherited topic list uses for this page.
 */
package com.bralazo.job.fragment;

/**
 * 职场圈分页 — 全部：职场圈里所有圈子的话题，新的在前。
 */
public class WholeFragment extends TopicListFragment {

	@Override
	protected String route() {
		return "Xhall/whole";
	}

	@Override
	protected String emptyText() {
		return "还没有话题";
	}
}
