/*
 * Draws an analog clock as a dial drawable with hour and minute hand drawables rotated about the
 * view's center. updateTime reads the current time into the shared calendar, stores fractional
 * hours and minutes, and raises needsUpdate; onSizeChanged raises the same flag. onDraw clears
 * that flag and, only when it was set, recomputes the drawables' centered bounds. While attached,
 * a receiver built with this view is registered for time-tick, time-change and time-zone-change
 * broadcasts and is removed on detach. onMeasure asks for the dial's intrinsic size, shrunk
 * proportionally to fit the parent's limits, and onDraw scales the canvas the same way.
 */
package com.welderel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.welderel.R;

import java.util.Calendar;
import java.util.TimeZone;

public class AnalogClock extends View {
    private Drawable dialDrawable;
    private Drawable hourHand;
    private Drawable minuteHand;

    /**
     * Intrinsic dial size, read once in the constructor and used by onMeasure as the preferred
     * size.
     */
    private int dialWidth, dialHeight;
    /**
     * Bounds are only recomputed in onDraw while this is true, so they stay as last set until
     * updateTime or a size change raises it.
     */
    private boolean needsUpdate;
    /**
     * Fractional minute of the hour, from 0 up to but not including 60.
     */
    private float minutes;
    /**
     * Fractional hour of the day, from 0 up to but not including 24.
     */
    private float hours;
    private long lastUpdateMillis;
    /**
     * Keeps the receiver from being registered twice, and from being unregistered when it is not
     * registered, which unregisterReceiver rejects with an exception.
     */
    private boolean registered;
    /**
     * Created on the constructing thread, so broadcasts passed to it are delivered on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new TimeTickReceiver(this);
    TimeZone timeZone;
    Calendar calendar;

    public AnalogClock(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClock(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final Resources r = context.getResources();
        dialDrawable = r.getDrawable(R.drawable.clock_dial);
        hourHand = r.getDrawable(R.drawable.clock_hand_hour);
        minuteHand = r.getDrawable(R.drawable.clock_hand_minute);
        timeZone = TimeZone.getDefault();
        calendar = Calendar.getInstance(this.timeZone);
        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();
    }

    /**
     * Example: at 14:30:30, minutes becomes 30 + 30/60 = 30.5 and hours becomes 14 + 30.5/60,
     * about 14.508.
     */
    final void updateTime() {
        final long millis = System.currentTimeMillis();
        final Calendar calendar = this.calendar;
        calendar.setTimeInMillis(millis);
        lastUpdateMillis = millis;
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE) + (calendar.get(Calendar.SECOND) / 60f);
        this.hours = hours + minutes / 60.0f;
        needsUpdate = true;
    }

    public final void setTimeZone(final TimeZone timeZone) {
        this.timeZone = timeZone;
        // Only the calendar's zone changes here; the stored hours and minutes keep their old
        // values until updateTime runs again.
        calendar.setTimeZone(timeZone);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the time first, so the first draw after attaching shows the current time.
        updateTime();
        if (!registered) {
            registered = true;
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // A null permission means broadcasters need no permission; the handler makes onReceive
            // run on its thread.
            getContext().registerReceiver(timeReceiver, filter, null, handler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Reads the flag and then clears it, so bounds are set once per update and not on every
        // redraw.
        final boolean changed = needsUpdate;
        if (changed) {
            needsUpdate = false;
        }

        final int availableWidth = getRight() - getLeft();
        final int availableHeight = getBottom() - getTop();
        final int x = availableWidth / 2;
        final int y = availableHeight / 2;

        final Drawable dial = dialDrawable;
        int w = dial.getIntrinsicWidth();
        int h = dial.getIntrinsicHeight();

        // The dial is only ever scaled down. Example: a 200x100 dial in a 100x100 view gives
        // min(0.5, 1.0) = 0.5.
        final boolean scaled = availableWidth < w || availableHeight < h;
        float scale = 1.0f;
        if (scaled) {
            scale = Math.min((float) availableWidth / (float) w, (float) availableHeight / (float) h);
            // This save is paired with the restore at the end of the method, which runs under the
            // same condition.
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            // Centers the dial; w / 2 rounds down, so a 101-pixel width gets bounds 100 pixels
            // wide.
            dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        dial.draw(canvas);

        canvas.save();
        // Maps 12 hours to 360 degrees, so 14.5 hours gives 435 degrees, which is the same angle
        // as 75 degrees.
        canvas.rotate(hours / 12.0f * 360.0f, x, y);
        final Drawable hourHand = this.hourHand;
        if (changed) {
            w = hourHand.getIntrinsicWidth();
            h = hourHand.getIntrinsicHeight();
            hourHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        hourHand.draw(canvas);
        canvas.restore();

        canvas.save();
        // Maps 60 minutes to 360 degrees; 30.5 minutes gives 183 degrees.
        canvas.rotate(minutes / 60.0f * 360.0f, x, y);

        final Drawable minuteHand = this.minuteHand;
        if (changed) {
            w = minuteHand.getIntrinsicWidth();
            h = minuteHand.getIntrinsicHeight();
            minuteHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        minuteHand.draw(canvas);
        canvas.restore();

        if (scaled) {
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthDiameter = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightDiameter = MeasureSpec.getSize(heightMeasureSpec);

        float widthScale = 1.0f;
        float heightScale = 1.0f;

        // An UNSPECIFIED size is ignored. Example: AT_MOST 150 against a 300-pixel dial gives
        // widthScale 0.5.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthDiameter < dialWidth) {
            widthScale = (float) widthDiameter / (float) dialWidth;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && heightDiameter < dialHeight) {
            heightScale = (float) heightDiameter / (float) dialHeight;
        }

        // Using the smaller factor for both axes keeps the dial's aspect ratio; resolveSize then
        // fits each result to its spec.
        final float scale = Math.min(widthScale, heightScale);
        setMeasuredDimension(resolveSize((int) (dialWidth * scale), widthMeasureSpec),
                resolveSize((int) (dialHeight * scale), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawables' bounds depend on the view's center, so a new size forces them to be
        // recomputed on the next draw.
        needsUpdate = true;
    }
}
