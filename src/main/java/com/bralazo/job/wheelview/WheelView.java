/*
 * Custom-drawn wheel: onDraw paints visibleItems rows centred on currentItem, and onTouchEvent
 * turns vertical drag distance into whole-item steps passed to setCurrentItem. setCurrentItem is
 * the one place the selection changes. It wraps or clamps the index and notifies the changing
 * listeners only when the index actually moves. Row height and preferred width both come from the
 * static TEXT_SIZE, so changing it affects every wheel measured or drawn afterwards.
 */
package com.bralazo.job.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图：shows the adapter's items in a column, the current one in the middle; dragging moves
 * to another item.
 */
public class WheelView extends View {

	/** 文字大小（像素），set by the screens before building their wheels */
	public static int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	/**
	 * setCurrentItem wraps or clamps before it stores a value here; setAdapter does not check it
	 * again.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Drag distance in pixels not yet turned into item steps; it is positive when the finger moves
	 * up.
	 */
	private float scrolled;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo keeps negative values in range: with 12 items, -1 % 12 = -1, and
			// (-1 + 12) % 12 = 11, so moving above the first item wraps to the last.
			index = ((index % count) + count) % count;
		} else {
			// Without cycling the index is clamped, so 15 with 12 items becomes 11.
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners and repainting are skipped when the index does not change, for example when
		// clamping at either end.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		// Each row is twice the text size: 24 gives 48-pixel rows.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height is visibleItems rows (5 × 48 = 240 with the defaults) and the
		// preferred width is four text sizes; resolveSize lets the parent's spec override either
		// one.
		int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(resolveSize(TEXT_SIZE * 4, widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		int center = getHeight() / 2;
		int count = adapter.getItemsCount();
		// With visibleItems at 5 this loop runs i = -2..2, and row 0 is the selection.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			// Without cycling, rows before the first item or after the last one stay blank, as do
			// items for which the adapter returns null.
			String text = index >= 0 && index < count ? adapter.getItem(index) : null;
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Rows are itemHeight apart around the vertical centre; adding TEXT_SIZE / 3 moves the
			// baseline down so the text looks centred on its row.
			canvas.drawText(text, getWidth() / 2, center + i * itemHeight() + TEXT_SIZE / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolled = 0;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes lastY - y positive, which advances to later items.
			scrolled += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero, so only whole rows count: 100 pixels with 48-pixel
			// rows gives 2 steps and leaves 4 pixels in scrolled for the next move.
			int steps = (int) (scrolled / itemHeight());
			if (steps != 0) {
				scrolled -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
