/*
 * NearByList variant that only changes topicRowType to return 1.
 */
package com.bralazo.job.xiangban;

/**
 * 热门/最新话题的详情：同 NearByList，头部话题行带所属圈子（点圈子进圈子）。
 * extra：topic_info（Topic_Info）。
 */
public class Hot_List extends NearByList {

	@Override
	protected int topicRowType() {
		return 1;
	}
}
