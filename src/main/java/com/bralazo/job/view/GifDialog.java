/*
 * Dialog whose content is the dialog_gif layout, with its look supplied by the theme argument.
 */
package com.bralazo.job.view;

import android.app.Dialog;
import android.content.Context;

import com.example.job_search_scd.R;

/**
 * 网页加载时的等待对话框：转圈和“正在加载...”。
 */
public class GifDialog extends Dialog {

	public GifDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_gif);
	}
}
