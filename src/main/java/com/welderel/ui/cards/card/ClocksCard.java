/*
 * Card that lists clocks for the cities in a ClocksModel, showing four at first and revealing the
 * rest through a show-more bar. getView and updateCard build the rows; ShowMoreClickListener
 * toggles expanded and collapsed by starting a height animation whose ResizeListener sets the
 * container height each frame, while ExpandListener adds the extra rows at start and
 * CollapseListener removes them at end. The package-private fields are the state these helpers
 * share, and the animating flag keeps one animation running at a time. doRefresh rewrites every
 * row's time, date and day/night icon just after each minute boundary.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClocksCard extends com.welderel.ui.cards.card.Card
{
    ViewGroup clocksContainer;
    ClocksModel data;
    RelativeLayout showMoreLayout;
    TextView titleView;
    /**
     * Set by ShowMoreClickListener when an animation starts and cleared by the expand or collapse
     * listener when it ends; clicks are ignored while it is true.
     */
    boolean animating;
    /**
     * Rows built by rebuildClocks: four when collapsed with more than four cities, otherwise the
     * city count; set to the full count on expand.
     */
    int visibleCount;
    /**
     * Container height with four rows, measured on the first expand and used as both the expand
     * base and the collapse target.
     */
    int fullHeight;
    /**
     * Milliseconds added past the minute boundary so the refresh lands after the minute has
     * changed.
     */
    private final long refreshOffset = 40;

    public ClocksCard(ClocksModel data)
    {
        super(data);
        this.data = data;
    }

    private void setupShowMoreClick()
    {
        showMoreLayout.setOnClickListener(new ShowMoreClickListener(this));
    }

    // Inflates the clock view of the city at the given index and adds it to the container
    private void addCityClock(int index)
    {
        ViewGroup root = clocksContainer;
        // Inflated against the container for its layout params but not attached; it is added
        // explicitly below.
        View cityViews = LayoutInflater.from(root.getContext()).inflate(R.layout.clock_card_city_layout, root, false);

        ClockCity city = data.cities.get(index);

        TimeZone tz = TimeZone.getTimeZone(city.timeZoneId);
        TextView cityName = (TextView) cityViews.findViewById(R.id.clock_card_city_name);
        if (city.isHome)
        {
            cityViews.findViewById(R.id.clock_card_home_icon).setVisibility(View.VISIBLE);
        }
        cityName.setText(city.cityName);
        TextView time = (TextView) cityViews.findViewById(R.id.clock_card_time);
        ViewHelper.setLightTypeface(time, Typeface.NORMAL);

        updateClockViews(cityViews, tz);

        clocksContainer.addView(cityViews);

        // The first row hides its divider; later rows keep theirs.
        if (index == 0)
        {
            View divider = cityViews.findViewById(R.id.clock_card_divider);
            divider.setVisibility(View.GONE);
        }
    }

    private void updateClockViews(View cityView, TimeZone tz)
    {
        setDayNightIcon(tz, cityView, R.id.clock_card_day_night_icon);

        // One Date feeds both the date and time texts so they cannot disagree across a minute
        // change.
        Date now = new Date();
        setDateText(now, tz, cityView, R.id.clock_card_date, DateFormatPattern.longDayMonthDay);

        // In 12-hour mode the time uses the 12-hour pattern and a separate AM/PM view is shown; in
        // 24-hour mode the unpadded 24-hour pattern is used and that view is hidden.
        if (!DateFormat.is24HourFormat(cityView.getContext()))
        {
            setTimeText(now, tz, cityView, R.id.clock_card_time, DatePattern.TIME_12H);
        }
        else
        {
            setTimeText(now, tz, cityView, R.id.clock_card_time, DatePattern.TIME_24H_NOPAD);
        }

        if (!DateFormat.is24HourFormat(cityView.getContext()))
        {
            setTimeText(now, tz, cityView, R.id.clock_card_am_pm, DatePattern.AM_PM_MARKER);
            cityView.findViewById(R.id.clock_card_am_pm).setVisibility(View.VISIBLE);
        }
        else
        {
            cityView.findViewById(R.id.clock_card_am_pm).setVisibility(View.GONE);
        }
    }

    private void setDateText(Date date, TimeZone tz, View cityView, int dateViewId, DateFormatPattern requestedStyle)
    {
        TextView dateText = (TextView) cityView.findViewById(dateViewId);
        if (dateText != null)
        {
            DateFormatter formatter = DateUtils2.createFormatterFromStyle(cityView.getContext(), requestedStyle);
            formatter.setTimeZone(tz);

            dateText.setText(formatter.format(date));
        }
    }

    private void setTimeText(Date now, TimeZone tz, View cityView, int timeViewId, DatePattern requestedPattern)
    {
        TextView timeText = (TextView) cityView.findViewById(timeViewId);
        if (timeText != null)
        {
            DateFormatter formatter = DateUtils2.createPatternFormatter(cityView.getContext(), requestedPattern);
            formatter.setTimeZone(tz);

            timeText.setText(formatter.format(now));
        }
    }

    private void setDayNightIcon(TimeZone tz, View cityView, int imageId)
    {
        ImageView dayNightImage = (ImageView) cityView.findViewById(imageId);
        if (dayNightImage != null)
        {
            // A Calendar in the city's zone gives the local hour there, not the device's.
            Calendar c = Calendar.getInstance(tz);
            int hourOfDay = c.get(Calendar.HOUR_OF_DAY);

            // Day covers local hours 6 through 19; e.g. 19:59 shows the day icon, 20:00 through
            // 05:59 the night icon.
            if (hourOfDay >= 6 && hourOfDay < 20)
            {
                dayNightImage.setImageResource(R.drawable.clock_day);
            }
            else
            {
                dayNightImage.setImageResource(R.drawable.clock_night);
            }
        }
    }

    /**
     * Only the count and per-position cityKey are compared, so a reorder counts as a change but a
     * new name or zone under the same key does not.
     */
    private boolean hasDataChanged(ClocksModel newData)
    {
        boolean result = false;

        if (data.cities.size() == newData.cities.size())
        {
            for (int i = 0; i < data.cities.size(); i++)
            {
                ClockCity oldCity = data.cities.get(i);
                ClockCity newCity = newData.cities.get(i);
                if (!StringUtils.equalsNullSafe(oldCity.cityKey, newCity.cityKey))
                {
                    result = true;
                    break;
                }
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    private com.nineoldandroids.animation.Animator createResizeAnimation(int animationType)
    {
        int currHeight = 0;
        int newHeight = 0;

        switch (animationType)
        {
            case 1: // Expand
                // Expand the view by a number of pixels = new clocks * 62dp
                int heightDelta = DisplayUtils.dipToPx(62) * (data.cities.size() - 4);
                currHeight = fullHeight;
                newHeight = fullHeight + heightDelta;
                break;
            case 2: // Collapse
                // Collapse starts from the current measured height and shrinks back to the
                // four-row height.
                currHeight = clocksContainer.getMeasuredHeight();
                newHeight = fullHeight;
                break;
        }

        // The value named "Size" runs from the current to the new height; ResizeListener reads it
        // by that name.
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofPropertyValuesHolder(new com.nineoldandroids.animation.PropertyValuesHolder[] {com.nineoldandroids.animation.PropertyValuesHolder.ofInt("Size", new int[] {currHeight, newHeight})});
		animator.addUpdateListener(new ResizeListener(this));

		animator.setDuration(400);

        return animator;
    }

    private void rebuildClocks()
    {
        // Rows are removed and the height reset to wrap content, clearing any fixed height left by
        // a resize animation.
        clocksContainer.removeAllViews();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clocksContainer.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        clocksContainer.setLayoutParams(params);
        // visibleCount is clamped so the loop never reads past the city list.
        if (data.cities.size() < visibleCount)
        {
            visibleCount = data.cities.size();
        }
        for (int i = 0; i < visibleCount; i++)
        {
            addCityClock(i);
        }
    }

    final void addExtraClocks()
    {
        // Skip the default 4 clocks
        for (int i = 4; i < data.cities.size(); i++)
        {
            addCityClock(i);
        }
    }

    final void expandClocks()
    {
        com.nineoldandroids.animation.Animator animator = createResizeAnimation(1);

		animator.addListener(new ExpandListener(this));
        animator.start();
    }

    final void collapseClocks()
    {
        com.nineoldandroids.animation.Animator animator = createResizeAnimation(2);

		animator.addListener(new CollapseListener(this));
        animator.start();
    }

    private void updateTimes()
    {
        // Rows are added in list order, so row i always shows city i and takes that city's zone.
        for (int i = 0; i < clocksContainer.getChildCount(); i++)
        {
            updateClockViews(clocksContainer.getChildAt(i), TimeZone.getTimeZone(data.cities.get(i).timeZoneId));
        }
    }

    /*
     *  Override methods
     */

    @Override
    protected void doRefresh()
    {
        updateTimes();
    }

    @Override
    protected long getRefreshDelay()
    {
        // If the clock is 15 s into a minute, the delay is 60000 − 15000 + 40 = 45040 ms, firing
        // 40 ms after the next minute starts.
        return 60000 - System.currentTimeMillis() % 60000 + refreshOffset; // Update every minute plus a time offset
    }

    @Override
    protected String getSimpleCardName()
    {
        return "ClocksCard";
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return true;
    }

    @Override
    protected View getView(Context context)
    {
        View root = LayoutInflater.from(context).inflate(R.layout.clocks_card, null);

        CardViewUtils.setTitleText(context.getText(R.string.time), root);

        showMoreLayout = (RelativeLayout) root.findViewById(R.id.clocks_card_ab_show_more_les);
        titleView = (TextView) showMoreLayout.findViewById(R.id.card_action_bar_title);
        titleView.setText(context.getString(R.string.show_more));

        setupShowMoreClick();

        clocksContainer = (ViewGroup) root.findViewById(R.id.clock_card_clocks_container);
        // Start with every city, capped at four with the show-more bar made visible when there are
        // more.
        visibleCount = data.cities.size();
        if (data.cities.size() > 4)
        {
            visibleCount = 4;
            showMoreLayout.setVisibility(View.VISIBLE);
        }
        rebuildClocks();

        return root;
    }

    @Override
    protected void updateCard(CardData cityModel)
    {
        ClocksModel newData = (ClocksModel) cityModel;
        if (hasDataChanged(newData))
        {
            // The new model is adopted only when the city set changed; the card then returns to
            // the four-row view and rebuilds.
            data = newData;
            if (data.cities.size() > 4)
            {
                visibleCount = 4;
                showMoreLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                visibleCount = data.cities.size();
                showMoreLayout.setVisibility(View.GONE);
            }

            rebuildClocks();
        }
    }

}
