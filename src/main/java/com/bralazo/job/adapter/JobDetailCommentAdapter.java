/*
 * Lists the consultations (comments) on a job. Each CommentBean row shows its content, its
 * remark_num followed by 条跟帖, and its icon url loaded as a rounded avatar. Rows are reused through
 * a ViewHolder kept in each row's tag.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CommentBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 职位详情里的求职咨询（评论）列表：头像、内容、跟帖数。
 */
public class JobDetailCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> list;
	private DisplayImageOptions options;

	public JobDetailCommentAdapter(Context context, List<CommentBean> list) {
		this.context = context;
		this.list = list;
		// The myphoto drawable stands in while loading, for an empty url and on failure.
		// RoundedBitmapDisplayer(20) rounds the corners with a 20-pixel radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myphoto)
				.showImageForEmptyUri(R.drawable.myphoto)
				.showImageOnFail(R.drawable.myphoto)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		// Child views are found once, when a row is inflated, and stored in its tag; a recycled
		// row reads them back instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_job_detail_comment, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.remarkNum = (TextView) convertView.findViewById(R.id.comment_remark_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		holder.content.setText(bean.content);
		// For example, a remark_num of 3 shows "3条跟帖".
		holder.remarkNum.setText(bean.remark_num + "条跟帖");
		// Loading on every bind replaces the avatar left in a recycled row, and the loading
		// placeholder shows until the new image arrives.
		ImageLoader.getInstance().displayImage(bean.icon, holder.icon, options);
		return convertView;
	}

	/**
	 * Caches one row's three child views. It is static, so it holds no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView content;
		TextView remarkNum;
	}
}
