/*
 * ListView whose load-more row is a header at the top, inflated from its own layout, and not a
 * footer. A tap on it shows its progress bar and loading text and calls OnLoadListener2.onLoad,
 * and onLoadComplete resets the text. Despite their names, showFootView and hideFootView change
 * the visibility of this header row. addHeader and removeHead let the owner attach the row again
 * or detach it.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.job_search_scd.R;

public class CustomListView2 extends ListView {

	/** 头部加载布局 */
	private View moreView;
	/** 加载进度条 */
	private ProgressBar moreProgressBar;
	/** 加载文字 */
	private TextView loadMoreView;

	/** 加载监听 */
	private OnLoadListener2 loadListener;

	public CustomListView2(Context context) {
		super(context);
		init(context);
	}

	public CustomListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化布局
	 * @param context
	 */
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
		moreView = LayoutInflater.from(context).inflate(R.layout.list_foot_third, null);
		moreProgressBar = (ProgressBar) moreView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) moreView.findViewById(R.id.foot_end_list2);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		// The row is added in the constructor, so it sits above every adapter row and shifts their
		// positions by one.
		this.addHeaderView(moreView);
	}
	
	/**
	 * 加载更多数据
	 */
	private void onLoad() {
		// Without a listener a tap changes nothing, not even the header text.
		if (loadListener != null) {
			moreProgressBar.setVisibility(View.VISIBLE);
			loadMoreView.setText("正在加载...");
			loadListener.onLoad();
		}
	}

	/**
	 * 加载完成
	 */
	public void onLoadComplete() {
		moreProgressBar.setVisibility(View.GONE);
		loadMoreView.setText("点击加载更多...");
	}

	public interface OnLoadListener2 {
		public void onLoad();
	}

	/**
	 * 设置加载监听
	 * 
	 * @param loadListener
	 */
	public void setonLoadListener(OnLoadListener2 loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * 显示加载布局
	 */
	public void showFootView() {
		moreView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载布局
	 */
	public void hideFootView() {
		moreView.setVisibility(View.GONE);
	}

	/**
	 * Attaches the same view again, for use after removeHead has detached it.
	 */
	public void addHeader() {
		this.addHeaderView(moreView);
	}

	public void removeHead() {
		// Once the row is detached, it can no longer be tapped to load, and the visibility toggles
		// have no visible effect until addHeader runs.
		this.removeHeaderView(moreView);
	}
}
