package com.welderel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.welderel.utils.DebugLog;

/**
 * Encapsulate logic of scrollable screens window.
 */
public final class HorizontalPager extends ViewGroup {

	private static final String TAG = HorizontalPager.class.getSimpleName();

	private Scroller scroller;
	// current screen
	private int currentScreen;

	// screen user is currently switching to
	private int pendingScreen = -1;

	private int touchSlop;
	private int touchState = 0;

	private float lastMotionX;
	private float lastMotionY;

	private VelocityTracker velocityTracker;

	private int flingThreshold;
	private int maximumVelocity;

	private ViewClickListener screenSwitchListener;

	private int lastMeasuredWidth = -1;
	private boolean firstMeasure = true;

	private Scroller defaultScroller;

	private Scroller linearScroller;

	public HorizontalPager(Context context) {
		super(context);
		init();
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inits scrollable screens container.
	 */
	private void init() {
		// Both scrollers are built once; setLinearScrolling swaps between them, and linear is the
		// default.
		defaultScroller = new Scroller(getContext());
		linearScroller = new Scroller(getContext(), new LinearInterpolator());
		scroller = linearScroller;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// 400 dp per second converted to pixels; at density 2 a fling must exceed 800 px/s to turn
		// the page.
		flingThreshold = (int) (400 * displayMetrics.density);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		maximumVelocity = (int) (8000 * displayMetrics.scaledDensity);
		DebugLog.logDebugFormat(TAG, "mMaximumVelocity: %d", maximumVelocity);
	}

	private void scrollToScreen(int index) {
		scrollToScreenWithDuration(index, -1);

	}

	/**
	 * Picks the nearest page once a drag ends without a fling.
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		final int scrollX = getScrollX();
		int whichScreen = currentScreen;

		// Example: width 1000, currentScreen 2, scrollX 2300 gives delta 300, which is more than
		// 250, so the pager moves to screen 3.
		final int delta = scrollX - (currentScreen * screenWidth);
		// If they have scrolled through more than a quarter of the screen,
		// then move them to the neighbouring screen in that direction
		if ((delta < 0 && currentScreen != 0) && ((screenWidth / 4 < -delta))) {
			// snap to previous screen
			whichScreen--;
		} else {
			if ((delta > 0 && currentScreen + 1 != getChildCount()) && ((screenWidth / 4 < delta))) {
				// snap to next screen
				whichScreen++;
			}
		}

		scrollToScreen(whichScreen);
	}

	/**
	 * Snap to specified screen using given duration; a negative duration derives it from the distance.
	 */
	public void scrollToScreenWithDuration(int whichScreen, int duration) {
		// Clamped to the valid range. The value is only committed to currentScreen by
		// computeScroll once the animation ends.
		pendingScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		final int newX = pendingScreen * getWidth();
		final int delta = newX - getScrollX();

		if (duration < 0) {
			// A negative duration scales with distance: a full page width takes 1000 ms, so 250 px
			// on a 1000 px page takes 250 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, (int) ((Math.abs(delta) / ((float) getWidth())) * 1000));
		} else {
			scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		}

		invalidate();
	}

	/**
	 * Set the current screen immediately.
	 */
	public void setCurrentScreen(int whichScreen, boolean compensateOrientationChange) {
		// currentScreen is clamped and set before any animation starts. With compensation, the
		// listener still fires when the 1000 ms scroll completes.
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (compensateOrientationChange) {
			scrollToScreenWithDuration(whichScreen, 1000);
		} else {
			scrollTo(currentScreen * getWidth(), 0);
		}

		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame applies the next offset and schedules another pass.
		if (scroller.computeScrollOffset()) {

			scrollTo(scroller.getCurrX(), scroller.getCurrY());

			postInvalidate();
		} else if (pendingScreen != -1) {
			// The animation is done, so the pending page is committed. Resetting it to -1 makes
			// the listener fire only once per switch, and the listener receives a null view.
			currentScreen = Math.max(0, Math.min(pendingScreen, getChildCount() - 1));
			if (screenSwitchListener != null) {
				screenSwitchListener.onItemClick(currentScreen, null);
			}

			pendingScreen = -1;
		}

	}

	/**
	 * @return current screen index.
	 */
	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean intercept = false;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_SCROLLING) {
				// Already scrolling: take over the events
				intercept = true;
				break;
			}

			// -1 marks a vertical gesture. Only ACTION_UP or ACTION_CANCEL returns the state to
			// resting.
			if (touchState == -1) {
				// A vertical move happened. Ignore all events until next action up
				return false;
			}

			final float x = ev.getX();
			// This holds the raw y coordinate; the difference is taken below.
			final float yDiff = ev.getY();

			final int xDiff = (int) Math.abs(x - lastMotionX);

			final boolean xMoved = xDiff > touchSlop;
			if (xMoved) {
				touchState = TOUCH_STATE_SCROLLING;
				lastMotionX = x;
			}

			// This is checked after the horizontal test, so if both axes pass the slop in one
			// event, the vertical state wins.
			final int yDiffInt = (int) Math.abs(yDiff - lastMotionY);
			if (yDiffInt > touchSlop) { // this could be either a scroll or a swipe - if it is a swipe, it can be handled in onTouchEvent
				touchState = -1;
			}

			break;
		// Records the gesture origin for the slop tests; touchState is left unchanged here.
		case MotionEvent.ACTION_DOWN:
			final float y = ev.getY();
			lastMotionY = y;
			final float motionX = ev.getX();
			lastMotionX = motionX;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag.
			touchState = TOUCH_STATE_RESTING;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			break;
		}

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit side by side, each starting where the previous one ended. GONE children
		// take no width.
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be exact, because every child is measured with these same specs and
		// so fills exactly one page.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode.");
		}

		// The children are given the same width and height as the workspace
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// The first pass jumps straight to currentScreen without animating.
		if (firstMeasure) {
			scrollTo(currentScreen * width, 0);
			firstMeasure = false;
		} else if (width != lastMeasuredWidth) {// this handles orientation change
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int displayWidth = wm.getDefaultDisplay().getWidth();
			// A zero-length scroll on a width change makes the next computeScroll jump to the same
			// page at the display width and then commit it.
			pendingScreen = Math.max(0, Math.min(getCurrentScreen(), getChildCount() - 1));
			final int newX = pendingScreen * displayWidth;
			final int delta = newX - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, 0);
		}
		lastMeasuredWidth = width;
	}

	private final static int TOUCH_STATE_RESTING = 0;
	private final static int TOUCH_STATE_SCROLLING = 1;

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// Obtained lazily and recycled on ACTION_UP only after a horizontal scroll.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);

		final int action = e.getAction();
		final float x = e.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// If being flinged and user touches the screen, stop the animation.
			// scroller.isFinished should be false when being flinged.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastMotionX = x;

			touchState = scroller.isFinished() ? TOUCH_STATE_RESTING : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean xMoved = (int) Math.abs(x - lastMotionX) > touchSlop;

			if (xMoved) {
				// Scroll if the user moved far enough along the X axis
				touchState = TOUCH_STATE_SCROLLING;
			}

			if (touchState == TOUCH_STATE_SCROLLING) {
				// Scroll to follow the motion event
				final int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				final int scrollX = getScrollX();

				// Dragging is clamped: never left of the first page and never past the right edge
				// of the last child.
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
							- scrollX - getWidth();

					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) // only respond to scroll, as there is a difference between a scroll and a swipe, a swipe will be handled apart
			{
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();

				// A positive x velocity means the finger moved right, which reveals the previous
				// screen. The first and last screens cannot fling outward.
				if (velocityX > flingThreshold && currentScreen > 0) {
					// Fling hard enough to move left
					scrollToScreen(currentScreen - 1);
				} else if (velocityX < -flingThreshold && currentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					scrollToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = TOUCH_STATE_RESTING;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_RESTING;
			break;
		}

		// Every event is consumed so that the rest of the gesture keeps arriving here.
		return true;
	}

	public void setLinearScrolling(boolean isLinear) {
		if (isLinear) {
			scroller = linearScroller;
		} else {
			scroller = defaultScroller;
		}
	}

	/**
	 * Register a callback to be invoked when screen has just snapped.
	 */
	public void setOnScreenSwitchListener(ViewClickListener onScreenSwitchListener) {
		screenSwitchListener = onScreenSwitchListener;
	}

}
