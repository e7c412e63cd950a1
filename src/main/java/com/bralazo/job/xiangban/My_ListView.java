/*
 * State machine for pull-to-refresh plus a "load more" footer that works by tapping or scrolling.
 * While the first row is visible, touches pull the header down by half the finger distance. The
 * state moves from DONE to PULL to RELEASE as the pull grows, and letting go in RELEASE enters
 * REFRESHING and calls onRefresh. It stays there until onRefreshComplete. The footer loads only
 * while it is shown and no load is running, and only onLoadComplete clears the running flag.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 构造时加一个自己的头部（列表位置 0，调用方点击时减 1）和一个“加载更多”底部。
 * 下拉松开后回调 OnRefreshListener，滑到底或点底部时回调 OnLoadListener。
 */
public class My_ListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Header states; REFRESHING stops all pull tracking until onRefreshComplete resets the state
	 * to DONE.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	/**
	 * 50dp. DONE hides the header with this much negative padding, and a pull must reach this
	 * distance to switch to RELEASE.
	 */
	private int headerHeight;

	private LinearLayout footer;
	private LinearLayout footerContent;
	private TextView footerText;
	private ProgressBar footerProgress;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private int state = DONE;
	/**
	 * Blocks a second onLoad while one is running; only onLoadComplete clears it.
	 */
	private boolean loading = false;
	/**
	 * Follows the footer's visibility. startLoad does nothing while this is false, so loading more
	 * needs showFootView first.
	 */
	private boolean footShown = false;
	private float startY;
	/**
	 * True while the current gesture counts as a pull, which can only start when the first visible
	 * position is 0, the header.
	 */
	private boolean tracking = false;

	public My_ListView(Context context) {
		super(context);
		init(context);
	}

	public My_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public My_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(int v) {
		// Converts dp to pixels and truncates: 50 at density 1.5 gives 75.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		headerHeight = dp(50);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.setOrientation(LinearLayout.HORIZONTAL);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerText.setTextColor(Color.parseColor("#666666"));
		headerText.setPadding(dp(8), 0, 0, 0);
		// The text's minimum height makes the header at least headerHeight tall, matching the
		// padding used to hide it.
		headerText.setMinHeight(headerHeight);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		header.addView(headerProgress);
		header.addView(headerText);
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Added as a header that cannot be selected and has no data, so it takes list position 0
		// and shifts every item down by one.
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setMinimumHeight(dp(44));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setTextColor(Color.parseColor("#666666"));
		footerText.setPadding(dp(8), 0, 0, 0);
		footerContent.addView(footerProgress);
		footerContent.addView(footerText);
		footer.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The listener sits on the inner content, which is GONE while hidden, and startLoad checks
		// footShown as well.
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(footer, null, false);
		// Starts with the footer hidden and idle and the header collapsed.
		hideFootView();
		onLoadComplete();
		setHeaderState(DONE);
		// This wires the class's own scroll callback. A caller's setOnScrollListener would replace
		// it, because this class does not override that method, and loading at the bottom would
		// then stop.
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setonLoadListener(OnLoadListener listener) {
		this.loadListener = listener;
	}

	/** 刷新结束：收起头部 */
	public void onRefreshComplete() {
		setHeaderState(DONE);
	}

	/** 加载更多结束：底部恢复为“加载更多” */
	public void onLoadComplete() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("点击加载更多");
	}

	public void showFootView() {
		footShown = true;
		footerContent.setVisibility(View.VISIBLE);
	}

	public void hideFootView() {
		footShown = false;
		footerContent.setVisibility(View.GONE);
	}

	/** 显示“正在刷新”的头部（调用方随后自己去取数据） */
	public void changeHeaderViewByState_new() {
		// Shows the refreshing header without calling onRefresh; setSelection(0) scrolls to the
		// header so it can be seen.
		setHeaderState(REFRESHING);
		setSelection(0);
	}

	private void setHeaderState(int newState) {
		state = newState;
		switch (newState) {
		case DONE:
			// A negative top padding equal to headerHeight slides the header up out of sight.
			header.setPadding(0, -headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		// PULL and RELEASE leave the padding to onTouchEvent, which sets it from the finger
		// distance.
		case PULL:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		case RELEASE:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新…");
			break;
		}
	}

	private void startLoad() {
		// Three checks: no load running, footer shown, and a listener present.
		if (loading || !footShown || loadListener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载…");
		loadListener.onLoad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull handling is skipped when there is no refresh listener or a refresh is running, but
		// every event still reaches the normal ListView handling below.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tracking = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Lets a gesture that began mid-list start pulling once it scrolls back to the
				// top, measuring from that point.
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					// Half the finger distance: with a 75-pixel header (50dp at 1.5), a 140-pixel
					// drag gives 70, the padding becomes -5 and the state stays PULL; at 150 it
					// reaches 75 and becomes RELEASE.
					int pull = (int) (ev.getY() - startY) / 2;
					if (pull > 0) {
						header.setPadding(0, pull - headerHeight, 0, 0);
						setHeaderState(pull >= headerHeight ? RELEASE : PULL);
					} else if (state != DONE) {
						setHeaderState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				// Only a release past the threshold refreshes; a shorter pull just collapses the
				// header.
				if (state == RELEASE) {
					setHeaderState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setHeaderState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when scrolling stops with the
		// footer's position on screen.
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoad();
		}
	}

	/**
	 * Required by OnScrollListener; nothing needs to happen on each scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
