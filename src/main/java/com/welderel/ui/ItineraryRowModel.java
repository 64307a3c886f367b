/*
 * Holds the display state of one itinerary row, including texts, labels, colours, dates, forecast,
 * an item key and flags, which views read back through getters. Getters that take a TimeSource
 * switch on isPastCutoff. Once the current time passes cutoffTime, they use the alternate text,
 * the second colour and white text. Read-only rows never count as past cutoff. The constructor
 * needs a non-null UnitSettings and reads the default accent colour from the app resources.
 */
package com.welderel.ui;

import android.graphics.Color;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.weather.ForecastRecord;
import com.galletix.weather.WeatherManager;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.UnitSettings;
import com.welderel.clock.TimeSource;
import com.welderel.notifications.ItineraryItemKey;

import java.util.Date;
import java.util.List;

public class ItineraryRowModel {
    private boolean visible;

    public int getScrollPosition() {
        return scrollPosition;
    }

    private String normalText;
    private String alternateText;
    private final ItineraryItemKey itemKey;
    private int index;
    private int scrollPosition;
    /**
     * Milliseconds, compared with timeSource.currentMillis(); zero means there is no cutoff.
     */
    private long cutoffTime;
    /**
     * The view type; only the value 1 makes isNormalMode false.
     */
    private int mode;
    private final UnitSettings settings;
    private int weatherCode;
    private ForecastRecord forecast;
    private Date startDate;
    private Date endDate;
    private int accentColor;
    private boolean expanded;
    private boolean highlighted;
    /**
     * Index 0 is used before the cutoff and index 1 after it, so the array needs two entries once
     * a cutoff can pass.
     */
    private int[] colors;
    private List<? extends CharSequence> labels;
    private boolean enabled;
    private String note;
    private boolean readOnly;
    private boolean pickup;

    public ItineraryRowModel(UnitSettings unitSettings, boolean readOnly) {
        itemKey = new ItineraryItemKey();
        visible = true;
        cutoffTime = 0;
        accentColor = AppContext.getContext().getResources().getColor(R.color.color_t2);
        scrollPosition = 0;
        enabled = true;
        // This check runs after the resource lookup above, so that lookup is the first thing to
        // fail if it cannot run.
        if (unitSettings == null) throw new IllegalArgumentException("settingsAdapter may not be null");
        settings = unitSettings;
        this.readOnly = readOnly;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCutoffTime(long value) {
        cutoffTime = value;
    }

    public void setItineraryItem(ItineraryItem2 item) {
        // A null item clears the key, and title, subtitle and number then come from the cleared
        // key.
        if (item == null) itemKey.clear();
        else itemKey.set(item.getName(), item.getId(), item.getItemType());
    }

    public void setForecast(ForecastRecord forecastRecord) {
        this.forecast = forecastRecord;
        // The forecast must be non-null, because its sky code is read at once; the small icon id
        // is cached for getWeatherCode.
        weatherCode = WeatherManager.getSmallIcon(forecast.getDaySkyCode());
    }

    public void setNote(String value) {
        note = value;
    }

    public void setItemKey(String itineraryId, String itemId, int count) {
        itemKey.set(itineraryId, itemId, count);
    }

    public void setStartDate(Date value) {
        startDate = value;
    }

    public void setLabels(List<? extends CharSequence> value) {
        labels = value;
    }


    public void setVisible(boolean value) {
        visible = value;
    }

    public void setColors(int[] value) {
        colors = value;
    }

    /**
     * Ignores timeSource and gives the same answer as isReadOnly.
     */
    public boolean isFrozen(TimeSource timeSource) {
        return isReadOnly();
    }

    public String getNote() {
        return note;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setNormalText(String value) {
        normalText = value;
    }

    public void setEndDate(Date value) {
        endDate = value;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    public boolean isPastCutoff(TimeSource timeSource) {
        // For example, with cutoff 1000 and now 1500 the result is true for an editable row. With
        // cutoff 0, or for a read-only row, it is false.
        return isReadOnly() ? false : cutoffTime != 0 && timeSource.currentMillis() > cutoffTime;
    }

    public ForecastRecord getForecast() {
        return forecast;
    }

    public CharSequence getLabel(int index) {
        CharSequence result = findLabel(index);
        // Returns an empty string instead of null, so callers can pass the result straight to
        // setText.
        return result == null ? "" : result;
    }

    public void setAlternateText(String value) {
        alternateText = value;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public int getColorFor(TimeSource timeSource) {
        int result = 0;
        if (colors != null) {
            // For example, with colours {A, B} the result is B past cutoff and A before it; a null
            // array gives 0.
            result = colors[isPastCutoff(timeSource) ? 1 : 0];
        }
        return result;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public CharSequence findLabel(int index) {
        final List<? extends CharSequence> labels = this.labels;
        // Out-of-range indexes such as -1 or size() give null, as does an unset list.
        return labels != null && index >= 0 && index < labels.size() ? labels.get(index) : null;
    }

    public void setExpanded(boolean value) {
        expanded = value;
    }

    public String getDisplayText(TimeSource timeSource) {
        // Both texts must be set. If only normalText is set the result is still null; with both
        // set, past cutoff gives alternateText.
        return normalText != null && alternateText != null ? isPastCutoff(timeSource) ? alternateText : normalText : null;
    }

    public String getTemperatureText() {
        String result = "";
        if (forecast != null) {
            boolean isCelsius = settings.isCelsius();
            // The unit is read from settings on each call; a high of 25 and a low of 14 give
            // "25°/14°". With no forecast the result is an empty string.
            result = forecast.getDayHighTemperature(isCelsius) + "\u00b0/" +
                forecast.getNightLowTemperature(isCelsius) + "\u00b0";
        }
        return result;
    }

    public int getTextColor(TimeSource timeSource) {
        // White past cutoff, otherwise accentColor, which defaults to color_t2 from the
        // constructor.
        return isPastCutoff(timeSource) ? Color.WHITE : accentColor;
    }

    public void setViewType(int value) {
        mode = value;
    }

    public int getViewType() {
        return mode;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public boolean hasAlternateText() {
        return normalText != null && alternateText != null;
    }

    /**
     * Title, subtitle and number come from the item key. setItineraryItem fills it with name, id
     * and item type, while setItemKey fills it with itinerary id, item id and count.
     */
    public String getItemTitle() {
        return itemKey.getItineraryId();
    }

    public String getItemSubtitle() {
        return itemKey.getItemId();
    }

    public int getItemNumber() {
        return itemKey.getSequence();
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isNormalMode() {
        return mode != 1;
    }

    public int[] getColors() {
        return colors;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * True on the pick-up row of a car rental, false on its drop-off row.
     */
    public void setPickup(boolean value) {
        pickup = value;
    }

    public boolean isPickup() {
        return pickup;
    }

    /**
     * Returns the same list reference given to setLabels, or null if none was set.
     */
    public List<? extends CharSequence> getDisplayData() {
        return labels;
    }
}
