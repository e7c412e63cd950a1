/*
 * Gives TopicListFragment the Xhall/my-topic route and its own empty-list message.
 */
package com.bralazo.job.fragment;

/**
 * 职场圈分页 — 我的话题：当前用户发的话题。
 */
public class MyTopicFragment extends TopicListFragment {

	@Override
	protected String route() {
		return "Xhall/my-topic";
	}

	@Override
	protected String emptyText() {
		return "你还没有发过话题";
	}
}
