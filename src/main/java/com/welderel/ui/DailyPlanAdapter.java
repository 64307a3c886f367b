/*
 * Feeds a ListView with a daily plan built from ItineraryRowModel rows, keeping its own copy of
 * the row list. Rows whose view type is 2 are selectable entries; all other rows are drawn as day
 * headers with a date, an optional forecast and a date-line marker. getItemViewType sorts entries
 * into five more layouts, and getView inflates or reuses views to match. updateCities runs
 * whenever the rows are replaced: it writes a city id into the note of each upcoming day header
 * and collects up to five ids, which applyWeatherToItems then uses as forecast keys.
 */
package com.welderel.ui;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.reporting.JsonReportingEventBuilder;
import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingManager;
import com.galletix.reporting.download.dto.ReferrerDTO;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import com.welderel.DailyPlanManager;
import com.welderel.ItineraryLookup;
import com.welderel.ItineraryStore;
import com.welderel.LocalApplication;
import com.welderel.PastTripsManager;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DailyPlanAdapter extends BaseAdapter
{
	/**
	 * Keeps the low 16 bits; for 0x00030005 the result is 5.
	 */
	public static int lowWord(int value)
	{
		return value & 0xFFFF;
	}

	/**
	 * The unsigned shift keeps the result in 0 to 0xFFFF even for negative input; for 0x00030005
	 * the result is 3.
	 */
	public static int highWord(int value)
	{
		return (value >>> 16) & 0xFFFF;
	}
	
	/**
	 * Counts the itinerary's items whose position differs from the itinerary's own position; the
	 * count picks the off-channel footer text.
	 */
	private int countDifferentChannel(int dayChannle, Itinerary it)
	{
		int count = 0;
		Iterator<ItineraryItem2> items = it.getItems().iterator();
		while (items.hasNext())
		{
			ItineraryItem2 item = items.next();
			count = item.getPosition() != it.getInfo().getPosition() ? count + 1 : count;
		}
		return count;
	}
	
	/**
	 * Builds the off-channel row by inflating a new layout on every call instead of reusing
	 * convertView. The row title serves as a trip id. It is looked up among past trips when
	 * isFrozen is true for the current sync status, and among stored itineraries otherwise.
	 */
	private View getOffChannelView(int position, View convertView, ViewGroup parent)
	{
		String offChannelText = null;
		ItineraryRowModel item = items.get(position);
		boolean isPast = item.isFrozen(appSettings.getSyncStatus());
		Itinerary it = null;
		int count = 0;
			
		String tripBusiness = activity.getResources().getString(R.string.off_channel_business_type_value);
		String tripLeisure = activity.getResources().getString(R.string.off_channel_leisure_type_value);
		LayoutInflater inflater = LayoutInflater.from(activity);
		convertView = inflater.inflate(R.layout.item_list_off_channel, null);
		TextView position_value = (TextView) convertView.findViewById(R.id.txt_trip_type_value);
		ImageView infoIcon =  (ImageView) convertView.findViewById(R.id.icon);
		
		if (isPast)
		{
			// Past trips get no info icon, and the label's parent gets a 30 pixel left margin in
			// its place.
			it = PastTripsManager.getInstance().getTrip(item.getItemTitle());
			infoIcon.setVisibility(View.GONE);
			View parentLayout = (View)position_value.getParent();
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
			p.setMargins(30, 0, 0, 0);
			parentLayout.requestLayout();
		}
		else
		{
			it = ItineraryStore.getInstance().findItineraryById(item.getItemTitle());
			infoIcon.setOnClickListener(new OffChannelInfoClickListener(this));
		}
		
		count = countDifferentChannel(it.getInfo().getPosition(), it);
		
		// Itinerary position 0 shows the business label; any other value shows the leisure label.
		if (it.getInfo().getPosition() == 0)
		{
			position_value.setText(tripBusiness);

		}
		else
		{
			position_value.setText(tripLeisure);
		}
		
		if (count > 0)
		{
			View footer = convertView.findViewById(R.id.off_chnnel_footer);
			TextView footerTxt = ((TextView) footer.findViewById(R.id.text_footer));
			// One differing item uses the singular text. More use the multiple text with every X
			// replaced by the count, so a count of 3 puts 3 where X stood.
			if (count == 1)
			{	
				offChannelText = (it.getInfo().getPosition() == 1) ? activity.getResources().getString(R.string.off_channel_item_change_alert_business_singular) : activity.getResources().getString(R.string.off_channel_item_change_alert_leisure_singular);
			}
			else
			{
				offChannelText = (it.getInfo().getPosition() == 1) ? activity.getResources().getString(R.string.off_channel_item_change_alert_business_multiple) : activity.getResources().getString(R.string.off_channel_item_change_alert_leisure_multiple);
				offChannelText = offChannelText.replace("X", String.valueOf(count));
			}
			
			footerTxt.setText(offChannelText);
			footer.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Private copy of the rows, replaced as a whole by setItems; getItems hands out this same
	 * list.
	 */
	private ArrayList<ItineraryRowModel> items;

	private final SettingsManager appSettings;
    private final DateFormatter timeFormat12h;
    private final DateFormatter timeSuffixFormat;
    private final DateFormatter timeFormat24h;
    private final DateFormatter sectionDateFormat;
    /**
     * Package-private so the click listeners can build dialogs, read strings and dial through it.
     */
    final Activity activity;
    
	private boolean hasLocations;
	/**
	 * Always has five entries after updateCities, with unused slots set to the empty string.
	 */
	private String[] cityIds;
	/**
	 * Row drawn pressed on tablets; -1 means none.
	 */
	private int pressedPosition = -1;

	public DailyPlanAdapter(Activity activity, List<ItineraryRowModel> items_)
	{
		this.activity = activity;
		this.appSettings = SettingsManager.getInstance(this.activity);

		if (items_ == null)
		{
			items = new ArrayList<ItineraryRowModel>();
		}
		else
		{
			// The list is copied, so later changes to the caller's list are not seen; null gives
			// an empty list.
			items = new ArrayList<ItineraryRowModel>(items_);
		}

        Locale locale = LocaleUtils.getLocale(activity);
        int order = DateUtils2.getDateOrder(activity, true);

        timeFormat12h = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
        timeSuffixFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
        timeFormat24h = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H, locale);
        // Header dates follow the device's date order in the given locale.
        sectionDateFormat = DateUtils2.createStyleFormatter(DateFormatPattern.dayMonthDayYear, locale, order);

		updateCities();
	}

	/**
	 * Reports a show event each time a contact-agent row is bound. It then wires the button, when
	 * the layout has one, to dial the corporate agent.
	 */
	public void bindContactAgentButton(View convertView)
	{
		reportClick(ReportingConstants.events.show.toString());
		if ((convertView != null))
		{
		    View contactAgentBtnLayout = convertView.findViewById(R.id.optional_contact_agent_button_layout_itinerary);
		    if (contactAgentBtnLayout != null)
		    {
		    	contactAgentBtnLayout.setOnClickListener(new SkypeClickListener(this));
		    }
		}
	}

	/**
	 * Sends one JSON reporting event of the given type for the daily plan module and view,
	 * labelled Click2CallButton. SkypeClickListener calls it with the click type.
	 */
	void reportClick(String type)
	{
		ReferrerDTO dto = new ReferrerDTO(ReferrerDTO.type.application.toString(), null);
		ReportingManager reportingManager = ReportingManager.getInstance(activity);
		reportingManager.reportJson(new JsonReportingEventBuilder(type, ReportingConstants.modules.dailyPlan.toString(), ReportingConstants.views.dailyPlan.toString(), dto, "Click2CallButton").build());
	}

	/**
	 * Walks back from the row before i and returns the nearest non-selectable row, which is the
	 * previous day header, or null when there is none.
	 */
	private ItineraryRowModel findPreviousSection(ArrayList<ItineraryRowModel> items, int i)
	{
		i -= 1;
		while (i >= 0)
		{
			if (!isEnabled(i))
			{
				return items.get(i);
			}
			i -= 1;
		}
		return null;
	}

	/**
	 * The row's note holds the city id used as the key into weatherMap. The forecast index is the
	 * number of calendar days from the record's forecast date to the row's date, so a row two days
	 * later takes forecast 2. It is used only when it falls inside the forecast list; otherwise
	 * the row keeps its old forecast.
	 */
	private static void applyWeather(ItineraryRowModel itemHotel, RecordMap<WeatherRecord> weatherMap)
	{
		Date date = itemHotel.getStartDate();
		if (date != null)
		{
			String location = itemHotel.getNote();
			WeatherRecord weatherRecord = weatherMap.get(location);
			if (weatherRecord != null)
			{
				int dayIndex = DateUtils2.calendarDaysBetween(weatherRecord.getForecastDate(), date);
				if ((dayIndex > -1) && dayIndex < weatherRecord.getForecasts().size())
				{
					itemHotel.setForecast(weatherRecord.getForecast(dayIndex));
				}
			}
		}
	}

	/**
	 * Only day rows (view type 1) with a city id in their note are looked up, so this depends on
	 * updateCities having filled the notes.
	 */
	public void applyWeatherToItems(RecordMap<WeatherRecord> weatherMap)
	{
		ItineraryRowModel itemHotel;
		for (int i = 0; i < items.size(); i += 1)
		{
			itemHotel = items.get(i);
			if (itemHotel.getViewType() == 1)
			{
				if (itemHotel.getNote() != null)
				{
					applyWeather(itemHotel, weatherMap);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	public ItineraryRowModel getItemAt(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change whenever rows are replaced.
		return position;
	}

    @Override
    public boolean isEnabled(int position)
    {
        // Only view type 2 rows are selectable; all others are day headers.
        return items.get(position).getViewType() == 2;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Must be false because header rows report disabled in isEnabled.
        return false;
    }

    /**
     * Checks run in order. A header gives 0; item number 7 or 8 gives 1; 9 gives 4; past the sync
     * cutoff gives 2. An expanded row at scroll position 3 gives 5 when settings allow the
     * corporate number, and any other entry gives 3. A past-cutoff row therefore never gets the
     * contact layout.
     */
    @Override
    public int getItemViewType(int position)
    {
		if (!isEnabled(position))
		{
			return 0;
		}

		ItineraryRowModel item = items.get(position);
		switch (item.getItemNumber())
		{
			case 7:
			case 8:
				return 1;
			case 9:
				return 4;
			default:
				if (item.isPastCutoff(appSettings.getSyncStatus()))
				{
					return 2;
				}

				{
					if (appSettings.isCorporateNumberEligible() && item.getScrollPosition() == 3 && item.isExpanded())
					{
						return 5;
					}
				}

				return 3;
		}

    }

    @Override
    public int getViewTypeCount()
    {
		// Must cover every value getItemViewType returns, 0 through 5, so recycled views go back
		// only to rows of the same type.
		return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		int iconResourceID;
		ItineraryRowModel item;

		item = items.get(position);
		if (!isEnabled(position))
		{
			if (convertView == null)
			{
                convertView = LayoutInflater.from(activity).inflate(R.layout.blue_item_list_section2, null);
			}
			TextView textView;
			textView = (TextView) convertView.findViewById(R.id.section_left_text);
			textView.setText(sectionDateFormat.format(item.getStartDate()));
			textView = (TextView) convertView.findViewById(R.id.section_right_text);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.section_right_image);
			// Temperature and weather icon appear only once applyWeatherToItems has set a
			// forecast. Otherwise both are hidden, so a recycled header shows no stale weather.
			if (item.getForecast() != null)
			{
				textView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				textView.setText(item.getTemperatureText());
				imageView.setImageResource(item.getWeatherCode());
			}
			else
			{
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}

			imageView = (ImageView) convertView.findViewById(R.id.section_left_image);
			ItineraryRowModel previousSection = findPreviousSection(items, position);
			// A previous header dated later than this one means the plan's dates step backwards,
			// so a tappable date-line icon is shown.
			if ((previousSection != null) && previousSection.getStartDate().after(item.getStartDate()))
			{
				imageView.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(new InternationalDateLineClickListener(this));
			}
			else
			{
				imageView.setVisibility(View.GONE);
			}
		}
		else
		{
			if ((item.getItemNumber() == 7) || (item.getItemNumber() == 8))
			{
                convertView = getSingleRowView(position, convertView, parent);
			}
			else
			{
				int viewType = getItemViewType(position);
				if (viewType == 2)
				{
					if (convertView == null)
					{
						convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_item_disabled, null);
					}
				}
				else if (viewType == 4)
				{
					// Returns at once because the off-channel layout lacks the icon, time and text
					// views bound below.
					convertView = getOffChannelView(position, convertView, parent);
					return convertView;
				}
			    else if (viewType == 5)
			    {
			    	if (convertView == null)
			        {
			        	convertView = LayoutInflater.from(activity).inflate(R.layout.optional_item_list_cancelled_contact, null);	
			        }
			        // Binding reports a show event, so one is sent each time the row is redrawn.
			        bindContactAgentButton(convertView);
			    }
				else
				{
					if (convertView == null)
					{
						convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_item, null);
					}
				}
				
				if (viewType != 4)
				{
					DownloaderImageCompoundView imageCompoundView = (DownloaderImageCompoundView) convertView.findViewById(R.id.icon);
					imageCompoundView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
					// Rows with alternate text show it in place of an icon. Otherwise a nonzero
					// color resource is shown, and zero leaves the reused view's image as it was.
					if (item.hasAlternateText())
					{
						String alternateText = item.getDisplayText(appSettings.getSyncStatus());
						if (alternateText != null)
						{
							imageCompoundView.setImage(alternateText);
						}
					}
					else
					{
						iconResourceID = item.getColorFor(appSettings.getSyncStatus());
						if (iconResourceID != 0)
						{
							imageCompoundView.setImage(iconResourceID);
						}
					}

					TextView time1View;
					TextView time2View;
					TextView textView;
					time1View = (TextView) convertView.findViewById(R.id.time1);
					time2View = (TextView) convertView.findViewById(R.id.time2);
					// The variable is reused for the text color, where -1 means keep the layout's
					// color; text3 below checks it too.
					iconResourceID = item.getTextColor(appSettings.getSyncStatus());
					if (iconResourceID != -1)
					{
						time1View.setTextColor(iconResourceID);
						time2View.setTextColor(iconResourceID);
					}
					// Rows with item number 3 or scroll position 3 show no time. Others show
					// 12-hour time with an AM/PM suffix or 24-hour time, following the device
					// setting.
					if ((item.getItemNumber() == 3) || (3 == item.getScrollPosition()))
					{
						time1View.setText("");
						time2View.setText("");
					}
                    else
                    {
                        if (!DateFormat.is24HourFormat(activity))
                        {
                            time1View.setText(timeFormat12h.format(item.getStartDate()));
                            time2View.setText(timeSuffixFormat.format(item.getStartDate()));
                        }
                        else
                        {
                            time1View.setText(timeFormat24h.format(item.getStartDate()));
                            time2View.setText("");
                        }
                    }

					LinearLayout timeSection = (LinearLayout) convertView.findViewById(R.id.times_section);
					// The time column is hidden for item number 3 and for rows whose own isEnabled
					// is false.
					if ((item.getItemNumber() != 3) && item.isEnabled())
					{
						timeSection.setVisibility(View.VISIBLE);
					}
					else
					{
						timeSection.setVisibility(View.GONE);
					}

					textView = (TextView) convertView.findViewById(R.id.text1);
					textView.setText(item.getLabel(0));
					textView = (TextView) convertView.findViewById(R.id.text2);
					textView.setText(item.getLabel(1));
					
					textView = (TextView) convertView.findViewById(R.id.text3);
					// text3 turns red for scroll position 3 and dark gray otherwise, but only when
					// a text color override applies.
					if (iconResourceID != -1)
					{
						if (3 == item.getScrollPosition())
						{
							textView.setTextColor(activity.getResources().getColor(R.color.details_red));
						}
						else
						{
							textView.setTextColor(activity.getResources().getColor(R.color.dark_gray));
						}
					}
					
					textView.setText(item.getLabel(2));
					textView = (TextView) convertView.findViewById(R.id.text4);
					textView.setText(item.getLabel(3));
					textView = (TextView) convertView.findViewById(R.id.text5);
					textView.setText(item.getLabel(4));
				}
				
				// Pressed state is set both ways because a recycled view may still carry it from
				// another row.
				if (LocalApplication.isTablet())
				{	
					if (pressedPosition != -1 && pressedPosition == position)
					{
						convertView.setPressed(true);
					} 
					else
					{
						convertView.setPressed(false);
					}
				}
			}
		}

		return convertView;
    }

    /**
     * Draws item number 7 and 8 rows with the icon scaled by matrix and only the first label.
     */
    private View getSingleRowView(int position, View convertView, ViewGroup parent)
    {
		ItineraryRowModel item = items.get(position);
    	if (convertView == null)
        {
        	convertView = LayoutInflater.from(activity).inflate(R.layout.single_row_list_item2, null);
        }

		DownloaderImageCompoundView imageCompoundView = (DownloaderImageCompoundView) convertView.findViewById(R.id.item_icon);
		imageCompoundView.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
		if (item.hasAlternateText())
		{
			String alternateText = item.getDisplayText(appSettings.getSyncStatus());
			if (alternateText != null)
			{
				imageCompoundView.setImage(alternateText);
			}
		}
		else
		{
			int colorResourceID = item.getColorFor(appSettings.getSyncStatus());
			if (colorResourceID != 0)
			{
				imageCompoundView.setImage(colorResourceID);
			}
		}

		TextView textView = (TextView)convertView.findViewById(R.id.item_middle_text);
		textView.setText(item.getLabel(0));

    	return convertView;
	}

	/**
	 * Counts changes of subtitle between consecutive item number 3 rows, not distinct values
	 * overall, so subtitles A, A, B, A give 3. A leading null subtitle is not counted. The result
	 * keeps only the low 16 bits of the count.
	 */
	public int countDistinctCities()
	{
		String last = null;
		int count = 0;

		for (ItineraryRowModel item : items)
		{
			int itemNumber = item.getItemNumber();
			if (itemNumber == 3)
			{
				String label = item.getItemSubtitle();

				if ((last != label) && !StringUtils.equalsNullSafe(last, label))
				{
					count++;
					last = label;
				}
			}
		}
		
		int result = 0;
		result |= (count & 0xFFFF);
		
		return result;
	}

	/**
	 * Copies the new rows and rebuilds the city ids; with refreshView false, notifyDataSetChanged
	 * is left to the caller.
	 */
	public void setItems(List<ItineraryRowModel> newItems, boolean refreshView)
	{
		if (newItems == null)
		{
			items = new ArrayList<ItineraryRowModel>();
		}
		else
		{
			items = new ArrayList<ItineraryRowModel>(newItems);
		}
		
		updateCities();

		if (refreshView)
		{
			notifyDataSetChanged();
		}
	}

	public boolean getHasLocations()
	{
		return hasLocations;
	}
	
	/**
	 * Returns the internal array itself, not a copy.
	 */
	public String[] getCityIds()
	{
		return cityIds;
	}

	/**
	 * Walks the rows and gives each upcoming day header the city of the last regular row before
	 * the next header. Regular rows are those that are neither headers nor item number 7 or 8. For
	 * rows Day1, flight, hotel, Day2, tour, with both days after today, Day1 gets the hotel's city
	 * and Day2 the tour's, giving two ids.
	 */
	public void updateCities()
	{
		ItineraryRowModel lastDayRow = null;
		ItineraryRowModel lastItem = null;
		ItineraryRowModel nextItem = null;
		Location location;
		int counter = 0;
		cityIds = new String[5];
		// Start of today; only day headers starting after it become the target for a city.
		Date tripEndDate = DateUtils2.startOfDay(new Date());

		for (int i = 0; i < items.size(); i++)
		{
			lastItem = items.get(i);
			if (lastItem.getViewType() == 1)
			{
				// Resolve the location of the previous day from its last regular item
				if (lastDayRow != null && nextItem != null)
				{
					location = DailyPlanManager.getGeneralLocation(ItineraryLookup.findItem(nextItem.getItemTitle(), nextItem.getItemSubtitle(), nextItem.getItemNumber()), i, this);
					if (location != null)
					{
						lastDayRow.setNote(location.getCityId());
						cityIds[counter++] = location.getCityId();
					}
					nextItem = null;
				}
				if (tripEndDate.before(lastItem.getStartDate()))
				{
					lastDayRow = lastItem;
				}
				// The fifth id stops the walk, and because nextItem was just cleared, the block
				// after the loop adds nothing, so cityIds never needs a sixth slot.
				if (counter == 5)
				{
					break;
				}
			}
			else if (lastItem.getItemNumber() != 7 && lastItem.getItemNumber() != 8)
			{
				nextItem = lastItem;
			}
		}

		if (lastDayRow != null && nextItem != null)
		{
			// The last header has no following header to trigger it, so its city comes from the
			// last regular row, with the final row index passed as the position.
			location = DailyPlanManager.getGeneralLocation(ItineraryLookup.findItem(nextItem.getItemTitle(), nextItem.getItemSubtitle(), nextItem.getItemNumber()), items.size() - 1, this);
			if (location != null)
			{
				lastDayRow.setNote(location.getCityId());
				cityIds[counter++] = location.getCityId();
			}
		}
		
		//Filling the rest of the array with empty string since some of the position might not be filled 
		for(int i = 0; i < cityIds.length; i++)
		{
			if (cityIds[i] == null) 
			{
				cityIds[i] = "";
			}
		}
		
		// True when at least one city id was found.
		hasLocations = (counter != 0);
	}

	/**
	 * Redraws the list so the pressed highlight moves; -1 clears it.
	 */
	public void setPressedPosition(int pos)
	{
		this.pressedPosition = pos;
		notifyDataSetChanged();
	}
	
	public ArrayList<ItineraryRowModel> getItems() {
		
		return items;
	}
}
