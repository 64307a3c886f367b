/*
 * Countdown card for a flight: shows hours and minutes until the flight's end time, the first
 * leg's labels, and a progress bar with a plane icon placed along it. Refresh is always enabled
 * and timed to fire just after each minute boundary; each refresh calls refreshTimes, which
 * removes the card once the end time has passed. The current time comes from the settings' sync
 * status, not from the system clock. getView must run first, since it sets the settings and views;
 * LandingProgressLayoutListener triggers the first fill after layout.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ui.itembase.ItemTimeUtils;

import java.util.Date;

public class TimeToLandingCard extends Card
{
    private final long refreshIntervalMs = 60000L;
    private final long refreshOffsetMs = 40L;
    private TextView hourText;
    private TextView minuteText;
    private TextView departureText;
    private TextView arrivalText;
    ProgressBar progressBar;
    private ImageView flightIcon;
    private int progressPercent;
    private int iconWidth;
    private FlightType flight;
    private SettingsManager settings;
    /**
     * Last time read from the sync status; refreshTimes, isPast and remainingMs update it, while
     * updateCountdown only reads it.
     */
    private Date now;

    public TimeToLandingCard(TimeToLandingCardData data)
    {
        super(data);
        setFlight(data.flight);
    }

    /**
     * Positive when end is after start; used as the flight's total duration.
     */
    private long elapsedMs(Date end, Date start)
    {
        return end.getTime() - start.getTime();
    }

    private boolean isPast(Date date)
    {
        now = settings.getSyncStatus().currentDate();
        return this.now.getTime() > date.getTime();
    }

    private long remainingMs(Date date)
    {
        now = settings.getSyncStatus().currentDate();
        return date.getTime() - this.now.getTime();
    }

    /**
     * Start and end times are taken in local or home zone according to the setting. The legs list
     * must be non-empty, since get(0) is used. Past the end time the card removes itself and stops
     * without updating the views.
     */
    final void refreshTimes()
    {
        boolean localTime = SettingsManager.getInstance(homeActivityRef.get()).isLocalTimeEnabled();
        ItineraryDetail firstLeg = flight.getLegs().get(0);
        Date endTime = ItemTimeUtils.getEndTimeInZone(this.flight, localTime);
        Date startTime = ItemTimeUtils.getStartTimeInZone(this.flight, localTime);
        this.now = this.settings.getSyncStatus().currentDate();
        if (this.now.getTime() > endTime.getTime())
        {
            super.doRemoveCardFromParentView();
            return;
        }
        updateCountdown(endTime);
        departureText.setText(firstLeg.getLabel());
        arrivalText.setText(firstLeg.getTag());
        updateProgress(endTime, startTime);
    }

    private void bindViews(View view)
    {
        hourText = (TextView)view.findViewById(R.id.tta_hour_text);
        minuteText = (TextView)view.findViewById(R.id.tta_minute_text);
        departureText = (TextView)view.findViewById(R.id.tta_departure_text);
        arrivalText = (TextView)view.findViewById(R.id.tta_arrival_text);
        progressBar = (ProgressBar)view.findViewById(R.id.tta_flight_progress_bar);
        flightIcon = (ImageView)view.findViewById(R.id.tta_flight_indication_img);
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new LandingProgressLayoutListener(this));
    }

    private void setFlight(FlightType flight)
    {
        this.flight = flight;
    }

    /**
     * Example: 5,400,000 ms left gives 5400000/3600000 = 1 hour and 5400000/60000 = 90 minutes, 90
     * % 60 = 30, so "01" and "30". Hours wrap at 24, so 25 hours also shows "01"; at or past the
     * end both show "00".
     */
    private void updateCountdown(Date endTime)
    {
        if (this.now.getTime() < endTime.getTime())
        {
            long timeLeft = endTime.getTime() - this.now.getTime();
            hourText.setText(String.format("%02d", new Object[] { (int)(timeLeft / 3600000L % 24L) }));
            minuteText.setText(String.format("%02d", new Object[] { (int)Math.ceil(timeLeft / 60000L) % 60 }));
            return;
        }
        hourText.setText("00");
        minuteText.setText("00");
    }

    /**
     * The icon's left edge is aligned with the bar and moved right by the progress offset minus
     * the icon width, so its right edge sits at the progress point. Example: width 400 at 35%
     * gives 140, and with a 48 px icon the margin is 92. At 100% or more it aligns to the bar's
     * right edge instead, and with an offset at or below the icon width the margin is left
     * unchanged.
     */
    final void updateIconPosition()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)flightIcon.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, progressBar.getId());
        float progressOffset = progressBar.getWidth() * this.progressPercent / 100;
        if (this.progressPercent >= 100)
        {
            // A subject of 0 clears the earlier ALIGN_LEFT rule so it does not conflict with
            // ALIGN_RIGHT.
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, progressBar.getId());
        }
        else if (progressOffset > this.iconWidth)
            layoutParams.leftMargin = ((int)(progressOffset - this.iconWidth));
        flightIcon.setLayoutParams(layoutParams);
    }

    /**
     * Once the start has passed, the percent is elapsed time over duration. Example: a 7,200,000
     * ms flight with 1,800,000 ms left gives 5,400,000/7,200,000 = 75%. Before the start it is 0.
     */
    private void updateProgress(Date endTime, Date startTime)
    {
        long duration = elapsedMs(endTime, startTime);
        long remaining = remainingMs(endTime);
        boolean past = isPast(startTime);
        if (past)
            this.progressPercent = (int) (float) (((double) duration - remaining) / duration * 100.0);

        else
            this.progressPercent = 0;
        progressBar.setProgress(this.progressPercent);
        updateIconPosition();
    }

    protected void doRefresh()
    {
        refreshTimes();
    }

    protected long getRefreshDelay()
    {
        return 60000L - System.currentTimeMillis() % 60000L + 40L;
    }

    protected String getSimpleCardName()
    {
        return "TimeToLandingCard";
    }

    protected View getView(Context context)
    {
        iconWidth = this.homeActivityRef.get().getResources().getDrawable(R.drawable.arrive_in_icon).getIntrinsicWidth();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.time_to_landing_card, null);
        settings = SettingsManager.getInstance(homeActivityRef.get());
        bindViews(view);
        return view;
    }

    protected boolean isRefreshEnabled()
    {
        return true;
    }

    public void onOrientationUpdated()
    {
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressBarLayoutListener(this));
        super.onOrientationUpdated();
    }

    protected void updateCard(CardData data)
    {
    }
}
