/*
 * ListView with a footer row that asks a listener for more data when tapped. A tap shows the
 * footer's progress bar and loading text and calls OnLoadListener.onLoad. The owner must call
 * onLoadComplete once its load finishes, or the footer stays in the loading state. showFootView
 * and hideFootView only change the footer's visibility, and the footer stays attached.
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

public class CustomListView extends ListView{

	/** 底部布局 */
	private View moreView;
	/** 底部进度条 */
	private ProgressBar moreProgressBar;
	/** 底部文字 */
	private TextView loadMoreView;
	
	/** 加载监听 */
	private OnLoadListener loadListener;
		
	public CustomListView(Context context) {
		super(context);
		init(context);
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
		// The footer is inflated with no parent, so the list attaches it through addFooterView
		// below.
		moreView = LayoutInflater.from(context).inflate(R.layout.list_foot2, null);
		moreProgressBar = (ProgressBar) moreView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) moreView.findViewById(R.id.foot_end_list2);
		moreView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onLoad();
			}
			
		});
		// The footer is added in the constructor, before any adapter is set, as older Android
		// versions require for footers.
		this.addFooterView(moreView);
	}
		
	private void onLoad() {
		// Without a listener a tap changes nothing, not even the footer text.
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
	
	public interface OnLoadListener {
		public void onLoad();
	}
	
	/**
	 * 设置加载监听
	 * @param loadListener
	 */
	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}
	
	/**
	 * 显示底部加载布局
	 */
	public void showFootView() {
		moreView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏底部加载布局
	 */
	public void hideFootView() {
		moreView.setVisibility(View.GONE);
	}
	

}
