/*
 * Turns a ScrollView into a stretchable header. After the first layout it scrolls down by the
 * height of rl_top, so the header starts hidden. A downward drag made while already at the top is
 * divided by five and fed to setT, which grows rl_top and scales a3. On release, the stretch
 * either animates back or, if there was no drag, the view toggles between open and close. All
 * animations drive one "t" property through the single ObjectAnimator in oa, and a new one is
 * refused while oa runs.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.example.job_search_scd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 下拉放大上拉缩小的ScrollView
 */
public class PullLayout extends ScrollView {
	public static interface AnimationEndCallback {
		public void register();
	}
	/**
	 * Static, so one callback is shared by every PullLayout; open() calls it when its animation
	 * ends, so it has to be set before then.
	 */
	public static AnimationEndCallback animationEndCallback ;
	
	private View rl_top;
	private View a3;
	private View ll_weather ;
	private float lastY;
	/**
	 * Height of rl_top at first layout; scroll offsets below it mean the header is at least partly
	 * on screen.
	 */
	private int range;
	private float deltaY;
	private boolean isTouchOrRunning;
	private Status status;
	private ObjectAnimator oa;
	private boolean isActionCancel;
	/**
	 * Header height from the last pull, written by animatePull; while it is 0, close and the
	 * snap-back use range instead.
	 */
	private int range2;
	private boolean isbegin_top=false;
	private SharedPreferences sharedstart;
	public PullLayout(Context context) {
		super(context);
		lastY = -1;
		deltaY = -1;
		
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastY = -1;
		deltaY = -1;
		
	}

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lastY = -1;
		deltaY = -1;
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setVerticalScrollBarEnabled(false);
		rl_top = findViewById(R.id.rl_top);
		a3 = findViewById(R.id.a3);
		ll_weather = findViewById(R.id.ll_weather);
		rl_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				rl_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				range = rl_top.getHeight();
				// Scrolling by range hides the header at start, and pinning the params height
				// gives animatePull a fixed base for range - t.
				scrollTo(0, range);
				rl_top.getLayoutParams().height = range;
			}
		});
		ll_weather.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture clears the cancel flag left by the previous one and sets the starting
			// point for deltaY.
			isActionCancel = false;
			isTouchOrRunning = true;
			lastY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//动画运行中时取消本次触摸
		if ((oa != null) && (oa.isRunning())) {
			// Rewriting the event as ACTION_UP ends the gesture for ScrollView; isActionCancel
			// then makes the rest of this gesture return false until the next ACTION_DOWN.
			ev.setAction(MotionEvent.ACTION_UP);
			isActionCancel = true;
		}
		if ((!isActionCancel) || (ev.getAction() == MotionEvent.ACTION_DOWN)) {
			// 多点触控且头部未收起时取消本次手势
			if (ev.getActionIndex() != 0 && getScrollY() < range) {
				ev.setAction(MotionEvent.ACTION_UP);
				isActionCancel = true;
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				isTouchOrRunning = false;
				if (getScrollY() < range) {
					// 第一种情况是记录到了上次y坐标,即检测到了滑动，执行reset
					if (deltaY != 0) {
						reset();
						// 第二种情况是scrollY < range，即没有检测到滑动，切换开合状态
					} else {
						toggle();
					}
					// Consuming the UP keeps ScrollView from handling the release while the header
					// is visible.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				isTouchOrRunning = true;
				// Until the content reaches the very top, deltaY stays 0 and lastY follows the
				// finger, so a pull is measured only from where the top was reached.
				if (getScrollY() != 0) {
					deltaY = 0;
					lastY = ev.getY();
				} else {
					// Example: a finger 100 px below lastY gives deltaY 100 and setT(-20); upward
					// moves leave the header unchanged.
					deltaY = ev.getY() - lastY;
					if (deltaY > 0) {
						//下拉时滚动并缩放头部
						setT((int) -deltaY / 5);
					}
				}
				break;

			default:
				break;

			}
			return super.onTouchEvent(ev);
		}
		return false;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t <= range) {
			// The offset is kept during a touch or animation, or when it rests at range; any other
			// change, such as a fling settling, is undone by scrolling to range2 or range.
			if ((isTouchOrRunning) || (t == range)) {
				animateScroll(t);
			} else {
				// !isTouchOrRunning && t != range时滚回原位置
				if(range2==0){
					scrollTo(0, range);
				}else{
					scrollTo(0, range2);
				}
			}
		}
	}
	
	/**
	 * ObjectAnimator calls this setter by reflection for the "t" property, so its name and public
	 * access must stay. ScrollView clamps scrollTo, so a negative t scrolls to 0 and the overshoot
	 * goes to animatePull.
	 */
	public void setT(int t) {
		scrollTo(0, t);
		if (t < 0) {
			animatePull(t);
		}
	}
	
	private void animateScroll(int t) {
		
	}
	private void animatePull(int t) {
		// With range 300 and t -20, the header becomes 320 high, range2 becomes 320, and a3 is
		// scaled by 1 - (-20/300), about 1.067.
		rl_top.getLayoutParams().height = range - t;
		range2=range - t;
		rl_top.requestLayout();
		float a = (float) t / (float)range;
		ViewHelper.setScaleX(a3, 1 - a);
		ViewHelper.setScaleY(a3, 1 - a);
		ViewHelper.setTranslationX(a3, 0);
	}

	

	/**
	 * status starts null, so the first toggle opens.
	 */
	public void toggle() {
		if (isOpen()) {
			close();
		} else {
			open();
		}
	}

	public static enum Status {
		Open, Close
	}

	public boolean isOpen() {
		return status == Status.Open;
	}

	private void reset() {
		// Ignored while another animation runs; otherwise it animates t back to 0 in 150 ms,
		// shrinking the header through setT.
		if ((oa == null) || (!oa.isRunning())) {
			// The cast binds before the division: deltaY 103.7 gives -103 / 5 = -20, the same
			// value setT received during the pull.
			oa = ObjectAnimator.ofInt(this, "t", (int) -deltaY / 5, 0);
			oa.setDuration(150);
			oa.start();
		}
	}

	public void close() {
		if ((oa == null) || (!oa.isRunning())) {
			// Animates from the current offset to the last pulled height, or to range if no pull
			// has happened yet.
			oa = ObjectAnimator.ofInt(this, "t", getScrollY(), range2 == 0 ? range : range2);
			oa.setInterpolator(new DecelerateInterpolator());
			oa.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					// Keeps onScrollChanged from snapping the scroll back while setT moves it.
					isTouchOrRunning = true;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					isTouchOrRunning = false;
					status = Status.Close;
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
			oa.setDuration(250);
			oa.start();
		}
	}

	public void open() {
		if ((oa == null) || (!oa.isRunning())) {
			// Three keyframes: the current offset, then past the top to a negative value that
			// stretches the header, then 0. With scrollY 300: 300, (int)(-136.36) = -136, 0.
			oa = ObjectAnimator.ofInt(this, "t", getScrollY(), (int) (-getScrollY() / 2.2F),0);
			oa.setInterpolator(new DecelerateInterpolator());
			oa.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isTouchOrRunning = true;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					isTouchOrRunning = false;
					status = Status.Open;
					animationEndCallback.register();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
			oa.setDuration(400);
			oa.start();
		}
	}
	
	//读取保存的位置
	public int getRang(){
		// Reads key "rang" from the private "pull" preferences, giving 0 if it was never stored.
		SharedPreferences sharedstart=getContext().getSharedPreferences("pull", Context.MODE_PRIVATE);
		int a =sharedstart.getInt("rang", 0);
		return a;
		
	};
	//设置打开动画结束时的回调
	public void setAnimationEndCallback(AnimationEndCallback ani) {
			PullLayout.animationEndCallback = ani;
	}

}
