/*
 * Builds the weather card's pages, one per weather record. Each page shows a headline for the
 * first forecast day not yet past, plus a row for each later day. Page 0 needs coarse location
 * permission; without it, that page shows a prompt that opens the app's settings screen. Dates
 * come from a GMT calendar set to the record's local forecast time and moved on one day per
 * forecast.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.PermissionChecker;
import com.galletix.weather.ForecastRecord;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.UnitPreferenceListener;
import com.welderel.ViewHelper;
import android.support.v4.view.PagerAdapter;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.ForecastAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class WeatherCardPagerAdapter extends PagerAdapter {
    final WeatherCard parentCard;
    /**
     * Defaults to empty so a null list passed to the constructor gives zero pages.
     */
    private List<WeatherRecord> records = new ArrayList();
    /**
     * Captured at construction. Each page clones it and overwrites the time, so only its zone and
     * settings carry over.
     */
    private Calendar today = DateUtils2.getGmtNowCalendar();
    private boolean useMetricUnits;

    public WeatherCardPagerAdapter(WeatherCard parentCard, Context context, List<WeatherRecord> records) {
        this.parentCard = parentCard;
        if (records != null) {
            this.records = records;
        }
        // The unit choice is read once here; pages built later use this value.
        this.useMetricUnits = new UnitPreferenceListener(context, SettingsManager.getInstance(context)).isCelsius();
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        WeatherRecord record;
        View view;
        // Every position except 0 always shows data. Position 0 shows data only with coarse
        // location permission, checked against the card's home activity.
        if (position != 0 || PermissionChecker.hasPermission(this.parentCard.homeActivityRef.get(), "android.permission.ACCESS_COARSE_LOCATION")) {
            record = this.records.get(position);
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.weather_card_city_data_layout, null);
            // Copied so that dropping past days does not change the record's own forecast list.
            List<ForecastRecord> dayForecasts = new ArrayList(record.getForecasts());
            Calendar cal = (Calendar) this.today.clone();
            // cal now holds the record's local forecast time.
            cal.setTime(DateUtils2.parseTimestamp(record.getForecastTimeLocal()));
            // Skip forecasts for days that already passed
            int fillDays = ForecastAdapter.getDayOffset(cal);
            // For example, an offset of 2 with 5 forecasts drops the first two and moves cal ahead
            // two days, leaving 3. The loop also stops when forecasts run out.
            while (fillDays > 0 && dayForecasts.size() > 0) {
                dayForecasts.remove(0);
                cal.add(5, 1);
                fillDays--;
            }
            // If every forecast was dropped, the page keeps the bare inflated layout with no data
            // filled in.
            if (!dayForecasts.isEmpty()) {
                // The first remaining forecast fills the headline block, and cal holds its day.
                ForecastRecord currentWeather = dayForecasts.get(0);
                ((TextView) view.findViewById(R.id.weather_fd_desc)).setText(currentWeather.getDayWeatherDescription());
                ((TextView) view.findViewById(R.id.weather_fd_wd)).setText(this.parentCard.getIconFont(container.getContext()).format(cal.getTime()));
                ((TextView) view.findViewById(R.id.weather_fd_date)).setText(this.parentCard.getTitleFont(container.getContext()).format(cal.getTime()));
                TextView temperatureView = (TextView) view.findViewById(R.id.weather_fd_temperature);
                temperatureView.setText(this.parentCard.formatTemperatures(currentWeather.getDayHighTemperature(this.useMetricUnits), currentWeather.getNightLowTemperature(this.useMetricUnits)));
                ViewHelper.setLightTypeface(temperatureView, 0);
                ((ImageView) view.findViewById(R.id.weather_fd_icon)).setImageResource(WeatherManager.getIcon(currentWeather.getDaySkyCode()));
                // Day rows are added into this container below the headline.
                ViewGroup daysContainerView = (ViewGroup) view.findViewById(R.id.weather_card_days_container);
                DateFormatter titleFont = this.parentCard.getLabelFont(container.getContext());
                View lastView = null;
                // Starts at 1 because index 0 is the headline. cal moves one day per row so each
                // label matches its forecast.
                for (int i = 1; i < dayForecasts.size(); i++) {
                    cal.add(5, 1);
                    lastView = LayoutInflater.from(container.getContext()).inflate(R.layout.weather_card_day_layout, daysContainerView, false);
                    ForecastRecord forecast = dayForecasts.get(i);
                    ((TextView) lastView.findViewById(R.id.weather_d2_temperature)).setText(this.parentCard.formatTemperatures(forecast.getDayHighTemperature(this.useMetricUnits), forecast.getNightLowTemperature(this.useMetricUnits)));
                    ((TextView) lastView.findViewById(R.id.weather_d2_wd)).setText(titleFont.format(cal.getTime()));
                    ((ImageView) lastView.findViewById(R.id.weather_d2_icon)).setImageResource(WeatherManager.getSmallIcon(forecast.getDaySkyCode()));
                    daysContainerView.addView(lastView);
                }
                // Hides the last row's divider so no separator trails the list; with no extra rows
                // there is nothing to hide.
                if (lastView != null) {
                    lastView.findViewById(R.id.weather_d2_divider).setVisibility(View.GONE);
                }
            }
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.weather_card_city_data_no_permission_layout, null);
            // This listener opens this app's details screen in system settings.
            view.findViewById(R.id.weather_go_to_permission_screen).setOnClickListener(new AppSettingsClickListener(this));
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved; returning null leaves nothing to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
