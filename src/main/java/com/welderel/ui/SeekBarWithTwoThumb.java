/*
 * Draws a horizontal range selector and turns touches into two whole-number positions from 0 to
 * 100. Positions map to pixels through xOf and back through valueAt, both measured over a track
 * inset by one thumb radius. onTouchEvent picks a thumb on press, moves it on each drag event
 * while keeping low ≤ high, and redraws. The listener is called only on release or cancel.
 * setThumbValues sets both positions from code, clamped, without calling the listener.
 */
package com.welderel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar with a low and a high thumb, each at a position from 0 to 100 (percent). Dragging
 * a thumb tells the listener both positions; the low thumb never passes the high one.
 */
public class SeekBarWithTwoThumb extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels is 12 dp times the display density, so 24 px at density 2. It also
     * sets the bar thickness and the track inset.
     */
    private final float thumbRadius;
    private int lowValue = 0;
    private int highValue = 100;
    /**
     * Chosen on ACTION_DOWN and kept for the ACTION_MOVE events that follow.
     */
    private boolean draggingLow;
    private PositionChangeListener listener;

    public SeekBarWithTwoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        barPaint.setColor(0xFFCCCCCC);
        rangePaint.setColor(0xFF0181D4);
        thumbPaint.setColor(0xFF0181D4);
        barPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setStrokeWidth(thumbRadius / 3);
    }

    public void setSeekBarChangeListener(PositionChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbValues(int low, int high) {
        lowValue = Math.max(0, Math.min(low, 100));
        // High is clamped to the range lowValue to 100, so setThumbValues(120, 50) gives low 100
        // and high 100.
        highValue = Math.max(lowValue, Math.min(high, 100));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to the thumb diameter plus the vertical padding. resolveSize lets an
        // exact or tighter parent spec win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    private float xOf(int value) {
        // The track is inset by one radius at each end so thumbs at 0 and 100 are drawn whole.
        // With width 300, no padding and radius 12, value 50 lands at 12 + 276 × 0.5 = 150.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return getPaddingLeft() + thumbRadius + width * value / 100f;
    }

    private int valueAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // This is the inverse of xOf, rounded, so x 150 gives 50. A track width of zero or less
        // yields 0 instead of dividing by it.
        int value = width <= 0 ? 0 : Math.round((x - getPaddingLeft() - thumbRadius) * 100f / width);
        return Math.max(0, Math.min(value, 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The grey full bar is drawn first, then the coloured range and the thumbs over it, since
        // later draws cover earlier ones.
        canvas.drawLine(xOf(0), y, xOf(100), y, barPaint);
        canvas.drawLine(xOf(lowValue), y, xOf(highValue), y, rangePaint);
        canvas.drawCircle(xOf(lowValue), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(highValue), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = valueAt(event.getX());
        switch (event.getAction()) {
            // With both thumbs at 40, a press at 30 takes the low thumb and a press at 50 the high
            // one.
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can still move that way.
                draggingLow = Math.abs(value - lowValue) < Math.abs(value - highValue)
                        || (lowValue == highValue && value < lowValue);
                // Keeps a scrolling parent from taking over the gesture once a thumb is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Each move clamps the dragged thumb against the other thumb.
                if (draggingLow) {
                    lowValue = Math.min(value, highValue);
                } else {
                    highValue = Math.max(value, lowValue);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener gets only the final positions, once per gesture.
                if (listener != null) {
                    listener.onPositionChanged(lowValue, highValue);
                }
                return true;
        }
        // Other actions, such as a second pointer going down or up, go to the default View
        // handling.
        return super.onTouchEvent(event);
    }
}
