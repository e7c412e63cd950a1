/*
 * Binds each string of the list to one row of layoutRes through ArrayAdapter's own getView.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 单列文字选择列表（学历、薪资、工作年限等）。行布局的根必须是 TextView。
 */
public class SpecialList extends ArrayAdapter<String> {

	public SpecialList(Context context, int layoutRes, ArrayList<String> list) {
		super(context, layoutRes, list);
	}
}
