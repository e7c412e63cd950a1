/*
 * Lays children out in rows from left to right, wrapping when the next child would pass the inner
 * width. onMeasure and onLayout run the same wrapping loop over the measured sizes. They must stay
 * in step, or children are placed outside the size that was reported. GONE children take no space,
 * and spacing separates both columns and rows.
 */
package com.bralazo.job.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右依次排列，一行放不下时换到下一行（用于公司印象标签）。
 */
public class FixGridLayoutThree extends ViewGroup {

	/** 标签之间的间距（像素） */
	private int spacing;

	public FixGridLayoutThree(Context context) {
		super(context);
		init(context);
	}

	public FixGridLayoutThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 8 dp rounded to the nearest pixel; at density 1.5 this gives 12 + 0.5, truncated to 12
		// px.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit the loop never wraps, so every child goes on one row.
			maxWidth = Integer.MAX_VALUE;
		}
		int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child may be at most one line wide, so an oversized child is squeezed rather
			// than spilling past the edge. Its height is left unconstrained.
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(lineWidth, 0),
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x > 0 keeps the first child of a row from wrapping, which would leave an empty row.
			// Example: with width 300, spacing 16 and widths 120, 120 and 80, the child x values
			// are 0 and 136, then 272 + 80 > 300, so the third child wraps.
			if (x > 0 && x + w > lineWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w + spacing;
			// Drops the trailing spacing added after the last child of a row.
			usedWidth = Math.max(usedWidth, x - spacing);
			rowHeight = Math.max(rowHeight, h);
		}
		// EXACTLY keeps the given width; otherwise content width plus padding is used, and
		// resolveSize clamps it to any AT_MOST limit.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
				: usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Taken from the final bounds; it must equal the measure-time width for rows to break the
		// same way.
		int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > lineWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
