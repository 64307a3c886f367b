/*
 * Holds the display state for one row of a daily plan list, which is either a date header or an
 * itinerary item, as set by fieldType. Callers fill it through setters: text rows, start and end
 * times, a pair of icons, a time color, a forecast and the item key. Whether the item is past is
 * worked out against a TimeSource from endDate, and that result picks the icon and blanks the time
 * color. The settings adapter given at construction picks Celsius or the other scale for the
 * temperature text.
 */
package com.welderel.ui;

import android.graphics.Color;

import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.weather.ForecastRecord;
import com.galletix.weather.WeatherManager;
import com.welderel.WeldeRelSettingsAdapter;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.clock.TimeSource;

import java.util.Date;
import java.util.List;

/**
 * This is a class that represent a Daily plan infromation item.
 * 
 */
public class DailyPlanListItem {

	public static final short ITINERARY_FIELD_TYPE_DATE = 1;
	public static final short ITINERARY_FIELD_TYPE_ITEM = 2;

	public static final short ICON_ACTIVE = 0;
	public static final short ICON_PAST = 1;

	public static final int NO_COLOR = -1;

	public static final short ITINERARY_FIELD_SUB_TYPE_CANCELLED_FLIGHT = 3;

	private int fieldType;

	private final ItineraryItemKey itemKey = new ItineraryItemKey();

	private List<? extends CharSequence> rows;

	private Date startDate;
	/**
	 * Zero means no end time was set, and isInPast then treats the item as never past.
	 */
	private long endDate = 0;
	private Date startDateUTC;

	private int[] imagesResource;

	private boolean mStartPoint;
	/**
	 * Defaults to true, so items appear in navigation unless they are turned off.
	 */
	private boolean mShowInNavigation = true;
	private String mCityCode;
	private ForecastRecord mForecastRecord;
	private int mWeatherImage;
	private final WeldeRelSettingsAdapter settingsAdapter;

	/**
	 * Returned by getTimeColor only while the item is not past.
	 */
	private int timeColor = Color.BLACK;

	private int fieldSubType = 0;

	/**
	 * @param settingsAdapter
	 *            may not be null
	 */
	public DailyPlanListItem(final WeldeRelSettingsAdapter settingsAdapter) {
		super();
		// getTemperature reads the unit setting from this adapter, so it is checked once here.
		if (settingsAdapter == null) {
			throw new IllegalArgumentException("settingsAdapter may not be null");
		}
		this.settingsAdapter = settingsAdapter;
	}

	public int getFieldSubType() {
		return fieldSubType;
	}

	public void setFieldSubType(int fieldSubType) {
		this.fieldSubType = fieldSubType;
	}

	public boolean isInPast(TimeSource clock) {
		boolean inPast;

		// Example: with endDate 1000 and the clock at 1001 the item is past, and at 1000 it is
		// not, because the test is strictly greater.
		if (endDate == 0) {
			inPast = false;
		} else {
			long now = clock.currentMillis();
			inPast = now > endDate;
		}

		return inPast;

	}

	/**
	 * @param cityCode
	 *            the cityCode to set
	 */
	public void setCityCode(final String cityCode) {
		mCityCode = cityCode;
	}

	/**
	 * @return the cityCode
	 */
	public String getCityCode() {
		return mCityCode;
	}

	/**
	 * @param foreCastrecord
	 *            the foreCastrecord to set
	 */
	public void setForecastRecord(final ForecastRecord foreCastrecord) {
		mForecastRecord = foreCastrecord;
		// The small icon is derived as soon as the record is set, so the record must not be null.
		mWeatherImage = WeatherManager.getSmallIcon(mForecastRecord.getDaySkyCode());
	}

	/**
	 * @return the foreCastrecord
	 */
	public ForecastRecord getForeCastrecord() {
		return mForecastRecord;
	}

	/**
	 * @return the weatherImage
	 */
	public int getWeatherImageResource() {
		return mWeatherImage;
	}

	public String getTemperature() {

		final String temperature;
		if (mForecastRecord != null) {
			final boolean celsius = settingsAdapter.isCelsius();
			// Builds day high then night low, for example a high of 25 and a low of 15 give
			// "25°-15°".
			temperature = (mForecastRecord.getDayHighTemperature(celsius) + "°-" + mForecastRecord.getNightLowTemperature(celsius) + "°");
		} else {
			temperature = "";
		}
		return temperature;
	}

	/**
	 * @return the endDate;
	 */
	public long getEndDate() {
		return endDate;
	}

	public int getFieldType() {
		return fieldType;
	}

	public int getImage(TimeSource clock) {
		boolean inPast = isInPast(clock);
		// Index 0 is the active icon and 1 the past icon, which match ICON_ACTIVE and ICON_PAST,
		// so setImagesResource must first be given at least two entries.
		return imagesResource[inPast ? 1 : 0];
	}

	public String getItineraryId() {
		return itemKey.getItineraryId();
	}

	public String getItemId() {
		return itemKey.getItemId();
	}

	public int getItemType() {
		return itemKey.getSequence();
	}

	/**
	 * Same as getRow but never null, giving an empty sequence for an index outside the rows or a
	 * null entry.
	 */
	public CharSequence safeGetRow(int i) {
		final CharSequence seq = getRow(i);
		return seq == null ? "" : seq;
	}

	public CharSequence getRow(int i) {
		final List<? extends CharSequence> list = rows;
		// setRows must be called first; an index outside the list, such as 3 with three rows,
		// yields null instead of throwing.
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setShowInNavigation(boolean showInNavigation) {
		this.mShowInNavigation = showInNavigation;
	}

	public boolean needToShowInNavigation() {
		return mShowInNavigation;
	}

	public void setStartPoint(boolean startPoint) {
		mStartPoint = startPoint;
	}

	public boolean isStartPoint() {
		return mStartPoint;
	}

	public boolean isActionField() {
		// Any type other than the date header counts, including the unset value 0.
		return fieldType != ITINERARY_FIELD_TYPE_DATE;
	}

	/**
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(final long endDate) {
		this.endDate = endDate;
	}

	public void setFieldType(final int fieldType) {
		this.fieldType = fieldType;
	}

	public void setImagesResource(final int[] imagesResource) {
		this.imagesResource = imagesResource;
	}

	public void setItemKey(String itineraryId, String id, int typeId) {
		itemKey.set(itineraryId, id, typeId);
	}

	public void setItemKeyFrom(final ItemBase item) {
		if (item == null) {
			// A null item resets the key instead of leaving the previous item's ids.
			itemKey.clear();
		} else {
			itemKey.set(item.getItineraryId(), item.getId(), item.getTypeId());
		}
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(final List<? extends CharSequence> rows) {
		this.rows = rows;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public void setTimeColor(int timeColor) {
		this.timeColor = timeColor;
	}

	public int getTimeColor(TimeSource clock) {
		// A past item returns the NO_COLOR sentinel, so whatever color was set only applies while
		// the item is current.
		return isInPast(clock) ? DailyPlanListItem.NO_COLOR : this.timeColor;
	}

}
