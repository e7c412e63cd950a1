/*
 * Draws 27 index labels spread evenly down the view's height and turns touches into label changes.
 * dispatchTouchEvent maps the touch's Y position to an index. Only when that index differs from
 * the last one does it call the listener, fill the optional overlay TextView and repaint with that
 * label highlighted. Lifting or cancelling the touch clears the highlight and hides the overlay.
 * The choose field is the state that drawing and touch handling share.
 */
package com.bralazo.job.tools.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：手指按住或滑过某个字母时回调该字母，并在 setTextView 给的浮层里显示它。
 */
public class SideBar extends View {
	/**
	 * The order here is the order on screen. onDraw and dispatchTouchEvent both divide the height
	 * by this array's length, so adding an entry makes every cell smaller.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index of the highlighted label, or -1 when nothing is touched; each new index is compared
	 * with it, so sliding within one cell reports only once.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示当前字母的浮层（平时隐藏） */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// cell is the height of one label slot: a 540-pixel view gives 20 per slot, so the text
		// size becomes min(16, 0.7 × width).
		float cell = height / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, width * 0.7f));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#ff6600") : Color.parseColor("#555555"));
			// The baseline sits 0.8 of a cell below the slot top, matching the text size, so each
			// glyph stays inside its own slot.
			canvas.drawText(LETTERS[i], width / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Scales Y to a slot: on a 540-pixel view, y = 250 gives 250 / 540 × 27 = 12.5, truncated
		// to 12, which is "M". Positions past the bottom give 27 or more, and the range check
		// below skips them.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// The listener fires only on a change, so holding still on a letter calls it once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
				choose = index;
				invalidate();
			}
			break;
		}
		// Returning true for every action keeps the whole gesture coming here, including moves
		// that leave the view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
