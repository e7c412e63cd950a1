/*
 * A plain View subclass with no behavior of its own; each of its three constructors passes
 * straight through to View.
 */
package com.bralazo.job.db;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 字母索引条（城市列表的字段类型）。
 */
public class MyLetterListView extends View {

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
