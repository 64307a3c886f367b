/*
 * Shows the time as text in a TextView. The pattern is picked by updateFormat from the system
 * 24-hour setting, and a settings observer built with this view watches system settings. The
 * observer is registered in the constructor, unregistered on detach and registered again on
 * reattach, where the format is also refreshed. Each attach creates a fresh handler and a
 * ClockTickRunnable built with this view, and runs that runnable once at once.
 */
package com.welderel.ui;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class DigitalClock extends TextView {
    Calendar calendar;
    String format;
    private SettingsObserver settingsObserver;
    private TimeZone timeZone;
    Handler handler;
    Runnable ticker;
    /**
     * Starts false so the first attach does not register the observer a second time after the
     * constructor has registered it.
     */
    boolean detached = false;

    public DigitalClock(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        context.getResources();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        timeZone = TimeZone.getDefault();
        calendar.setTimeZone(timeZone);
        settingsObserver = new SettingsObserver(this);
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);
        updateFormat();
    }

    final void updateFormat() {
        if (DateFormat.is24HourFormat(getContext())) {
            // This pattern is used when the user's setting is 24-hour time; otherwise the 12-hour
            // pattern with an AM/PM marker is used.
            format = "kk:mm";
        } else {
            format = "h:mm aa";
        }
    }

    public final void setTimeZone(final TimeZone timeZone) {
        this.timeZone = timeZone;
        calendar.setTimeZone(timeZone);
    }

    @Override
    protected void onAttachedToWindow() {
        if (detached) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, settingsObserver);
            updateFormat();
        }
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();
        ticker = new ClockTickRunnable(this);
        // Runs the ticker once right away, on the attaching thread.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        detached = true;
    }
}
