/*
 * Builds a grid of face images from FaceConversionUtil's codes and, on a tap, inserts the tapped
 * code as an image span at the input's cursor. The grid is added in the plain constructor or, when
 * inflated, in onFinishInflate below the last inflated child. The target EditText is found on the
 * first tap and kept for every later tap.
 */
package com.bralazo.job.tools.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralazo.job.view.MyGridView;

import java.util.List;

/**
 * 表情面板：一格格表情，点一个就把它的代码（显示为图片）插到输入框的光标处。
 * 输入框是面板里的第一个 EditText，没有时用同一窗口里的第一个。
 * 在布局里写出的子视图排在表情格上方。
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	private EditText editText;
	private MyGridView faceGrid;
	private List<String> codes;

	public FaceRelativeLayout(Context context) {
		super(context);
		init(context);
		addView(faceGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		// Read once at construction; this may load the asset table on the calling thread.
		codes = FaceConversionUtil.getInstance().getFaceCodes(context);
		faceGrid = new MyGridView(context);
		// Columns of at least 44 dp, stretched to fill; for example, a 360 dp width minus 16 dp
		// padding fits 7 columns.
		faceGrid.setNumColumns(GridView.AUTO_FIT);
		faceGrid.setColumnWidth(dp(44));
		faceGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		faceGrid.setPadding(dp(8), dp(8), dp(8), dp(8));
		faceGrid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return codes.size();
			}

			@Override
			public Object getItem(int position) {
				return codes.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only cells made by this adapter come back as convertView, so the cast holds.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(context);
					image.setLayoutParams(new GridView.LayoutParams(dp(40), dp(40)));
					image.setPadding(dp(4), dp(4), dp(4), dp(4));
				}
				image.setImageResource(FaceConversionUtil.getInstance().getFaceRes(context, codes.get(position)));
				return image;
			}
		});
		faceGrid.setOnItemClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The last child gets a generated id if it has none, so the BELOW rule has a target; with
		// no children the grid sits at the top.
		if (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			if (last.getId() == View.NO_ID) {
				last.setId(View.generateViewId());
			}
			lp.addRule(BELOW, last.getId());
		}
		addView(faceGrid, lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The lookup runs once. Afterwards the cached field is used, so a later replacement input
		// is not picked up.
		if (editText == null) {
			editText = findEditText(this);
			if (editText == null) {
				// Falls back to the first EditText in the whole window, found depth-first.
				editText = findEditText(getRootView());
			}
			if (editText == null) {
				return;
			}
		}
		// getSelectionStart is -1 when there is no cursor, so the face goes at the start of the
		// text.
		int start = Math.max(editText.getSelectionStart(), 0);
		editText.getText().insert(start, FaceConversionUtil.getInstance().addFace(getContext(), codes.get(position)));
	}

	/**
	 * Depth-first in child order, returning the first match.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private int dp(int value) {
		// Truncates; at density 1.5, 44 dp becomes 66 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
