/*
 * Shows names for the first column of the selection dialogs and colours one row as selected. With
 * no explicit selection, selected() looks for listView2 in the row's root view to tell the two
 * dialogs apart. It then reads that dialog's static list_pos, taking whichever of the two package
 * copies has been set.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CityModel;

import java.util.ArrayList;

/**
 * 选择对话框的第一列（大类、省、市、区）：每行一个名称，选中的一行高亮。
 * 选中行默认跟随所在对话框的静态 list_pos（JobTypeDialog 两级对话框的布局里有 listView2，
 * JobPtTypeDialog 的没有，以此区分），也可用 setSelectedPosition 直接指定。
 */
public class JobTypeDetailAdapter extends BaseAdapter {

	/** 未指定选中行：跟随对话框的 list_pos */
	private static final int FOLLOW_DIALOG = -1;

	private Context context;
	private ArrayList<CityModel> list;
	/**
	 * Starts as FOLLOW_DIALOG, so the highlight tracks the dialog until setSelectedPosition is
	 * called.
	 */
	private int selectedPosition = FOLLOW_DIALOG;

	/**
	 * @param mode 所在列，对话框传 0（第一列）或 1（第二列）；显示不因它而不同
	 */
	public JobTypeDetailAdapter(Context context, ArrayList<CityModel> list, int mode) {
		this.context = context;
		this.list = list;
	}

	/** 指定高亮的行；传入不存在的行号（如 Integer.MAX_VALUE）则不高亮 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the rows so the new highlight appears at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_job_type_detail, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_job_type_detail_name);
		name.setText(list.get(position).getCityName());
		boolean selected = position == selected(parent);
		// Both colours are set for every row, so a recycled row that was highlighted loses its
		// highlight.
		convertView.setBackgroundResource(selected ? R.color.job_type_detail_selected : R.color.job_type_detail_normal);
		name.setTextColor(context.getResources().getColor(selected ? R.color.job_type_detail_selected_text : R.color.job_type_detail_text));
		return convertView;
	}

	private int selected(ViewGroup parent) {
		if (selectedPosition != FOLLOW_DIALOG) {
			return selectedPosition;
		}
		// getRootView reaches the top of the row's window, so finding listView2 there tells which
		// dialog the list sits in.
		boolean twoLevel = parent.getRootView().findViewById(R.id.listView2) != null;
		if (twoLevel) {
			return pick(com.bralazo.job.view.JobTypeDialog.list_pos, com.bralazo.job.xiangbandata.JobTypeDialog.list_pos);
		}
		return pick(com.bralazo.job.view.JobPtTypeDialog.list_pos, com.bralazo.job.xiangbandata.JobPtTypeDialog.list_pos);
	}

	// 同一对话框有两份（view 与 xiangbandata 包），未点过的那份仍是初值 999
	private static int pick(int a, int b) {
		// For example, a = 999 and b = 4 gives 4, while a = 2 gives 2 whatever b is.
		return a != 999 ? a : b;
	}
}
