/*
 * Builds a briefing screen for today or the next day, chosen from the local clock, with sections
 * for the current or upcoming trip and up to five of its segments, the first calendar meeting of
 * that day, and a weather forecast that can be read aloud from an audio clip. refreshFromIntent
 * runs from onCreate and onNewIntent; it fills these sections and prepares the shared audioState.
 * onResume then calls resumePendingWeather, which uses a cached forecast when one is close enough
 * to now and otherwise posts playbackRunnable. Fetch results come back through the
 * WeatherCasterListener callbacks, and MediaPlayer prepared and completion events are re-posted to
 * handler. The paused flag stops any playback from starting while the activity is not resumed.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.TimedItemBase;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.galletix.weather.ForecastRecord;
import com.galletix.weather.ForecastSettings;
import com.galletix.weather.WeatherCasterFetcher;
import com.galletix.weather.WeatherCasterListener;
import com.galletix.weather.WeatherCasterRecord;
import com.galletix.weather.WeatherCasterResult;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.clock.TimeSource;
import com.welderel.notifications.TripStatusNotifier;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.ItineraryRowModel;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.AudioFile;
import com.welderel.utils.Cache;
import com.welderel.utils.CalendarEvent;
import com.welderel.utils.CalendarEventReader;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.Pair;
import com.welderel.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MorningAssistantActivity extends RootActivity implements WeatherCasterListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	static final String TAG = MorningAssistantActivity.class.getSimpleName();
	
	/**
	 * Read in onCreate and used throughout for the time source, narration settings and the stored
	 * daily weather description.
	 */
	private AppSettings settings;
	
	/**
	 * Passed to ItineraryCardBuilder when trip rows are built, and disposed and set to null in
	 * onDestroy.
	 */
	private UnitPreferenceListener resourceHolder;
	
	/**
	 * Checked for null before any use in onKeyDown and onSaveInstanceState, because the back key
	 * and state saving only act on it when it exists.
	 */
	private View facebookBalloon;
	
	private RelativeLayout mainLayout;
	
	/**
	 * Set in onCreate with this activity as listener and handler as the callback handler. It is
	 * canceled on each refresh, and it is reset and set to null in onDestroy.
	 */
	WeatherCasterFetcher weatherFetcher;
	
	/**
	 * Created lazily by getOrCreatePlayer and set to null by releasePlayer. Code that needs a
	 * player must go through getOrCreatePlayer rather than read this field directly.
	 */
	MediaPlayer mediaPlayer;
	
	/**
	 * Created while the activity is being constructed, so it posts to that thread's looper. Player
	 * callbacks and the weather runnable are sent through it.
	 */
	final Handler handler = new Handler();
	
	private final WeatherPlaybackRunnable playbackRunnable = new WeatherPlaybackRunnable(this);
	
	final KeyguardRunnable lifecycleTracker = new KeyguardRunnable(this);
	
	/**
	 * Starts true, so checkAudioEnabled refuses playback until onCreate or onResume clears it.
	 * onPause, onStop and onDestroy set it back to true.
	 */
	private boolean paused = true;
	
	/**
	 * Holds the pending, snoozed, dismissed and finished flags, the media name and the weather
	 * title that the lifecycle methods, the fetch callbacks and the player callbacks share.
	 */
	final MorningAssistantState audioState = new MorningAssistantState();
	
	/**
	 * Playback is allowed only while the activity is not paused, the notification stream had a
	 * nonzero volume when updatePlaying last ran, and weather narration is enabled in settings for
	 * the current morning flag.
	 */
	final boolean checkAudioEnabled() {
		if (paused) {
			return false;
		}
		final boolean morningEnabled = audioState.isMorningEnabled();
		if (morningEnabled) {
			settings.getMorningAssistant();
		}
		else {
			settings.getEveningAssistant();
		}
		
		return audioState.isPlaying() && settings.isWeatherNarrationEnabled(morningEnabled);
	}
	
	/**
	 * Unselects the audio toggle so the button no longer shows playback as on. Used on fetch
	 * failures, playback errors and refreshes where audio cannot play.
	 */
	final void deselectAudioButton() {
		findViewById(R.id.btn_audio).setSelected(false);
	}
	
	// From 02:00 until 14:00 the day counts as today; otherwise it refers to the coming day.
	private Pair<Boolean, Date> resolveDayPeriod(final Date date) {
		// The result's Date is always reset to the start of a day. Only the Boolean tells the two
		// periods apart.
		final Calendar local = DateUtils2.getNowCalendar();
		local.setTime(date);
		
		final int hourMinutes = 60*local.get(Calendar.HOUR_OF_DAY);
		
		final int minutes = hourMinutes + local.get(Calendar.MINUTE);
		
		DateUtils2.setStartOfDay(local);
		
		final int MORNING_START = 2*60;
		
		// 13:59 gives 839 minutes, so the result is (true, start of today). 14:00 gives 840
		// minutes and falls through to the next-day branch.
		if (minutes >= MORNING_START && minutes < 14*60) {
			return new Pair<Boolean, Date>(Boolean.TRUE, local.getTime());
		}
		
		// Only 14:00–23:59 moves to the next day. For 00:00–01:59 (for example 01:15, which is 75
		// minutes) the result is (false, start of the same day), because after midnight that day
		// is already the coming day.
		if (minutes >= MORNING_START) {
			local.add(Calendar.DATE, 1);
		}
		
		return new Pair<Boolean, Date>(Boolean.FALSE, local.getTime());
	}
	
	/**
	 * Builds the subtitle from the location when it has a city, and otherwise from the trip name.
	 * Returns an empty string rather than null, so setText never receives null.
	 */
	private final CharSequence buildTripName(final Resources resources, final ItineraryInfo info) {
		String template = null;
		CharSequence text = null;
		
		final Location location = info.getLocation();
		
		if (location != null) {
			final String city = location.getCity();
			
			if (city != null) {
				final String state = location.getStateOrProvince();
				final String countryCode = location.getCountryCode();
				
				final int id;
				
				// The format is chosen from what is present: city only when the country code is
				// blank, city and country when the state is blank, or all three. All three values
				// are always passed, and a format that uses fewer of them leaves the rest unused.
				if (StringUtils.isBlank(countryCode)) {
					id = R.string.morning_assistant_trip_name_by_city_format;
				}
				else {
					if (StringUtils.isBlank(state)) {
						id = R.string.morning_assistant_trip_name_by_city_country_format;	
					}
					else {
						id = R.string.morning_assistant_trip_name_by_city_state_country_format;
					}
				}
				
				template = resources.getString(id, city, state, countryCode);
			}
		}
		
		if (template == null) {
			text = info.getTripName();
		}
		else {
			text = template;
		}
		
		if (text == null) {
			text = "";
		}
		
		return text;
	}
	
	/**
	 * Builds the same location-based choice as buildTripName with a leading "today"/"tomorrow"
	 * word. It falls back to a name-based format, and then to an empty string when the trip has
	 * neither a city nor a name.
	 */
	private final CharSequence buildTripTitle(final Resources resources, final ItineraryInfo info, final boolean isToday) {
		String template = null;
		
		final Location location = info.getLocation();
		
		final String dayTitle = resources.getString(isToday ? R.string.morning_assistant_today : R.string.morning_assistant_tomorrow);
		
		if (location != null) {
			final String city = location.getCity();
			
			if (city != null) {
				final String state = location.getStateOrProvince();
				final String countryCode = location.getCountryCode();
				
				final int id;
				
				if (StringUtils.isBlank(countryCode)) {
					id = R.string.morning_assistant_trip_title_by_city_format;
				}
				else {
					if (StringUtils.isBlank(state)) {
						id = R.string.morning_assistant_trip_title_by_city_country_format;	
					}
					else {
						id = R.string.morning_assistant_trip_title_by_city_state_country_format;
					}
				}
				
				template = resources.getString(id, dayTitle, city, state, countryCode);
			}
		}
		
		if (template == null) {
			final String name = info.getTripName();
			
			if (name != null) {
				template = resources.getString(R.string.morning_assistant_trip_title_by_name_format, dayTitle, name);
			}
		}
		
		if (template == null) {
			return "";
		}
		
		return template;
	}
	
	/**
	 * Keeps up to limit items, in list order, whose start or end falls inside the whole calendar
	 * day of date. An item that starts the day before and ends on that day is included.
	 */
	private final List<TimedItemBase> collectItemsInRange(final List<TimedItemBase> items, final Date date, final int limit) {
		final List<TimedItemBase> working = new ArrayList<TimedItemBase>();

		final Calendar temp = DateUtils2.getNowCalendar();

		temp.setTime(date);
		DateUtils2.setStartOfDay(temp);
		final Date startRange = temp.getTime();

		DateUtils2.setEndOfDay(temp);
		final Date endRange = temp.getTime();

		// Counts only accepted items, so with limit 5 the loop stops after the fifth match. Later
		// items are never examined.
		int sz = 0;

		final Iterator<TimedItemBase> iterator = items.iterator();

		while (sz < limit && iterator.hasNext()) {
			final TimedItemBase item = iterator.next();

			final Date startDate = item.getStartDate();
			final Date endDate = item.getEndDate();
			
			// The start date is tested first. The end date is checked only when the start is null
			// or outside the day, so no item is added twice.
			if (startDate != null && DateUtils2.isBetweenInclusive(startDate, startRange, endRange)) {
				working.add(item);
				++sz;
			}
			else if (endDate != null && DateUtils2.isBetweenInclusive(endDate, startRange, endRange)) {
				working.add(item);
				++sz;
			}
		}
			
		return working;
	}
	
	/**
	 * Same scan as collectItemsInRange but with no lower bound: keeps up to limit items whose
	 * start, or failing that whose end, is at or before date. Past segments therefore count toward
	 * the limit too.
	 */
	private final List<TimedItemBase> collectItemsNotAfter(final List<TimedItemBase> items, final Date date, final int limit) {
		final List<TimedItemBase> working = new ArrayList<TimedItemBase>();
		int sz = 0;
		
		final Iterator<TimedItemBase> iterator = items.iterator();
		
		while (sz < limit && iterator.hasNext()) {
			final TimedItemBase item = iterator.next();
			
			final Date startDate = item.getStartDate();
			final Date endDate = item.getEndDate();
			
			if (startDate != null && DateUtils2.isNotAfter(startDate, date)) {
				working.add(item);
				++sz;
			}
			else if (endDate != null && DateUtils2.isNotAfter(endDate, date)) {
				working.add(item);
				++sz;
			}
		}
		
		return working;
	}
	
	/**
	 * These patterns are used by showMeeting. addTripItemViews refers to the DatePattern constants
	 * directly.
	 */
	private static final DatePattern TIME_12H_PATTERN = DatePattern.TIME_12H;
	private static final DatePattern TIME_24H_NOPAD_PATTERN = DatePattern.TIME_24H_NOPAD;
	private static final DatePattern AM_PM_PATTERN = DatePattern.AM_PM_MARKER;
	
    /**
     * Inflates one row per displayable model into container and puts a one-pixel grey divider
     * between rows. The first pass counts the visible rows so that no divider follows the last
     * one.
     */
    private void addTripItemViews(final ViewGroup container, final List<ItineraryRowModel> items) {
    	final LayoutInflater inflater = LayoutInflater.from(getBaseContext());
    	
    	final int sz = items.size();
    	
    	final TimeSource timeSource = settings.getSyncStatus();
    	
    	final Locale locale = LocaleUtils.getLocale(this);

    	final DateFormatter timeFormatter = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
    	final DateFormatter dateFormatter = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H, locale);
    	final DateFormatter amPmFormatter = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
    	
    	// Example: four models with three of them visible gives fragments = 3. Dividers are then
    	// added after the first and second shown rows only.
    	int fragments = 0;
    	
    	for (int i = 0; i < sz; ++i) {
    		final ItineraryRowModel model = items.get(i);
    		final int itemNumber = model.getItemNumber();
			final boolean show = shouldShowRow(model.getViewType(), itemNumber);
			if (show) {
				++fragments;
			}
    	}
    	
    	int shown = 0;
    	
    	for (int i = 0; i < sz; ++i) {
    		final ItineraryRowModel model = items.get(i);
    		
    		final int itemNumber = model.getItemNumber();
    		
			final boolean show = shouldShowRow(model.getViewType(), itemNumber);
			
			if (show) {
				++shown;
    		
				final View view = inflater.inflate(R.layout.morning_assistant_trip_item, null);
				
	            final ImageView icon = (ImageView)view.findViewById(R.id.icon);

	            if (model.getColors() != null) {
		            icon.setImageResource(model.getColorFor(timeSource));
	            }
	            else {
	                icon.setImageDrawable(null);
	            }
	    		
	            final TextView text1 = (TextView)view.findViewById(R.id.text1);
	        	text1.setText(model.getLabel(0));
	        	
	        	final TextView time1 = (TextView)view.findViewById(R.id.time1);
	        	final TextView time2 = (TextView)view.findViewById(R.id.time2);
	        	
	        	// Time and detail text colours are changed only when the model asks for a colour
	        	// other than white. Otherwise the layout's own colours stay.
	        	final int color = model.getTextColor(settings.getSyncStatus());
	        	
	        	if (color != Color.WHITE) {
	                time1.setTextColor(color);
	                time2.setTextColor(color);
	        	}
	        	
	        	// Rows whose item number or scroll position is 3 get blank time cells. The same
	        	// scroll position value turns text3 red further down.
	        	if (itemNumber == 3 || 3 == model.getScrollPosition()) {
	        		time1.setText("");
	        		time2.setText("");
	        	}
	        	else if (model.getStartDate() != null) {
					// With a 12-hour device setting the start time and its AM/PM marker go in
					// separate views. With 24-hour time the second view is cleared.
					if (!DateFormat.is24HourFormat(getBaseContext())) {
	        			time1.setText(timeFormatter.format(model.getStartDate()));
	        			time2.setText(amPmFormatter.format(model.getStartDate()));
	        		}
	        		else {
	        			time1.setText(dateFormatter.format(model.getStartDate()));
	        			time2.setText("");
	        		}
	        	}
	        	
	        	final TextView text2 = (TextView)view.findViewById(R.id.text2);
	            text2.setText(model.getLabel(1));
	            
	            final TextView text3 = (TextView)view.findViewById(R.id.text3);
	            
	            if (color != Color.WHITE) {
	            	if (3 == model.getScrollPosition()) {
	                	text3.setTextColor(getResources().getColor(R.color.details_red));
	            	}
	            	else {
	                	text3.setTextColor(getResources().getColor(R.color.theme_color_text_list));
	            	}
	            }
	            
	            text3.setText(model.getLabel(2));
	            
	            final TextView text4 = (TextView)view.findViewById(R.id.text4);
	            text4.setText(model.getLabel(3));
	            
	            final TextView text5 = (TextView)view.findViewById(R.id.text5);
	            text5.setText(model.getLabel(4));
	            
				// Each row fills the container width and wraps its content height.
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				container.addView(view, params);
				
				// shown has already been incremented for this row, so it equals fragments only on
				// the last visible row, which gets no divider.
				if (shown < fragments) {
					final ImageView line = new ImageView(getBaseContext());
					
					final ColorDrawable grey = new ColorDrawable(Color.parseColor("#9B9B9B"));
					
					line.setImageDrawable(grey);
					
					container.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}
    	}
    }
    
    /**
     * Formats the two dates with different flag values and joins them with " - ".
     */
    private void setDateRange(final TextView dateText, final Date startDate, final Date endDate) {
    	dateText.setText(String.format("%s - %s", DateUtils2.formatDateWithLocale(this, startDate, true), DateUtils2.formatDateWithLocale(this, endDate, false)));
    }
    
    /**
     * Fills and shows the trip_upcoming card for an itinerary. isToday only switches the title
     * between the today and tomorrow wording.
     */
    private void showUpcomingTrip(final Itinerary itinerary, final boolean isToday) {
		final Resources resources = getResources();
		
		final View tripUpcoming = findViewById(R.id.trip_upcoming);
		
		final TextView txtTripUpcomingTitle = (TextView) tripUpcoming.findViewById(R.id.trip_upcoming_title);	
		txtTripUpcomingTitle.setText(buildTripTitle(resources, itinerary.getInfo(), isToday));
		
		final TextView txtTripUpcomingName = (TextView) tripUpcoming.findViewById(R.id.txt_trip_upcoming_name);	    	    	    	
		txtTripUpcomingName.setText(buildTripName(resources, itinerary.getInfo()));
		
		final TextView txtTripUpcomingDate = (TextView) tripUpcoming.findViewById(R.id.txt_trip_upcoming_date);
	    setDateRange(txtTripUpcomingDate, itinerary.getStartDate5(), itinerary.getEndDate5());
	    
	    tripUpcoming.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows the forecast from record, or hides the weather section when the record, its forecast
     * date or the chosen forecast entry is missing.
     */
    private final void bindWeatherRecord(final WeatherCasterRecord record) {
		boolean result = false;
		
		if (record != null) {
			final WeatherRecord weatherRecord = record.getWeatherRecord();
			Date date = weatherRecord.getLocalForecastDate();
			
			final boolean evening = audioState.isEveningEnabled();
		
			if (date != null) {
				// With the evening flag set, forecast 0 is shown for the record's local forecast
				// date. Otherwise forecast 1 is shown and the date is moved forward one day to
				// match it.
				final ForecastRecord forecastRecord = weatherRecord.getForecast(evening ? 0 : 1);
				
				if (forecastRecord != null) {
					if (!evening) {
						date = DateUtils2.nextDay(date);
					}
					
					// A record without settings gets a default ForecastSettings, which decides
					// Celsius versus Fahrenheit and km/h versus mph.
					ForecastSettings settings = record.getSettings();
					
					if (settings == null) {
						settings = new ForecastSettings();
					}
					
					showWeather(date, evening, weatherRecord.getCityName(), forecastRecord.getNightLowTemperature(settings.isCelsius()), forecastRecord.getDayHighTemperature(settings.isCelsius()), forecastRecord.getDayWeatherDescription(), WeatherManager.getIcon(forecastRecord.getDaySkyCode()), forecastRecord.getDayRelativeHumidity(), forecastRecord.getDayWindSpeed(settings.isWindSpeedKph()), settings.isWindSpeedKph());
					// Stores the day description that refreshFromIntent cleared at the start of
					// the refresh.
					this.settings.setDailyNotificationWeatherDescription(forecastRecord.getDayWeatherDescription());
					result = true;
					
					final TextView edit_message = (TextView)findViewById(R.id.edit_message);
					if (DebugLog.isDebugEnabled()) {DebugLog.logDebug("TripStatus", "R.id.edit_message = " + edit_message.getText().toString());}	
					// The status text is filled in only when edit_message is blank, so text
					// already shown is never overwritten.
					if(StringUtils.isBlank(edit_message.getText().toString())){
						TripStatusNotifier outro = new TripStatusNotifier();
						edit_message.setText(outro.getTripStatusText(getBaseContext()));
					}
				}
			}
		}
		
		if (!result) {
			hideWeather();
		}
    }
    
    /**
     * Reads calendar events for the period's day and shows the first timed meeting of that day, or
     * the earliest all-day event when no timed one exists.
     */
    private void loadMeetingForPeriod(final Pair<Boolean, Date> period) {
		final Calendar calendar = DateUtils2.getNowCalendar();
		calendar.setTime(DateUtils2.startOfDay(period.second));
		// The window runs from one second after the day's start to one second after DateUtils2's
		// end of day. The next day's start is therefore included, and the first second of this day
		// is not.
		calendar.add(Calendar.SECOND, 1);
		final Date startTime = calendar.getTime();
		calendar.setTime(DateUtils2.endOfDay(period.second));
		calendar.add(Calendar.SECOND, 1);
		final Date endTime = calendar.getTime();
    	
		List<CalendarEvent> tomorrowEvents;
		
		final CalendarEventReader eventReader = new CalendarEventReader(getBaseContext());
		
		// Any failure while reading the calendar is logged and treated like an empty day, so the
		// card then shows the "no meeting" text.
		try {
			tomorrowEvents =  eventReader.getEventsBetween(startTime, endTime);
		}
		catch (Exception e) {
			DebugLog.logErrorThrowable(TAG, "unable to retrieve calendar events", e);
			tomorrowEvents = null;
		}
		
		if (tomorrowEvents != null && !tomorrowEvents.isEmpty()) {
			// Sorted by start so that both the loop and the fallback to index 0 pick the earliest
			// candidate.
			final List<CalendarEvent> events = CalendarEventReader.sortByStart(tomorrowEvents);
			
			CalendarEvent event = null;
			
			// trying to search for a not all-day meeting first
			for (final CalendarEvent item : events) {
				if (!item.allDay) {
					event = item;
					break;
				}
			}
			
			if (event == null) {
				event = events.get(0);
			}
			
			showMeeting(period.first, event);
		}
		else {
			showMeeting(period.first, null);
		}
    }

	/**
	 * Always makes the meeting group visible. The time row appears only for timed events, and the
	 * location shows only when the event has one.
	 */
	private void showMeeting(final Boolean isToday, final CalendarEvent event) {
		final TextView txtMeetingCaption = (TextView) findViewById(R.id.txt_meeting_caption);
		
		if (isToday) {
			txtMeetingCaption.setText(R.string.title_meeting_today);
		}
		else {
			txtMeetingCaption.setText(R.string.title_meeting_tomorrow);
		}

		final TextView txtMeetingTitle = (TextView) findViewById(R.id.txt_meeting_title);
		final TextView txtMeetingLocation = (TextView) findViewById(R.id.txt_location);
		
		// Cleared first so that a location from an earlier refresh does not stay next to a new
		// event that has none.
		txtMeetingLocation.setText("");
		
		findViewById(R.id.view_meeting_time).setVisibility(View.GONE);
				
		if (event != null) {
			if (!event.allDay) {
				final Locale locale = LocaleUtils.getLocale(this);

				final DateFormatter timeFormatter = DateUtils2.createSimpleFormatter(TIME_12H_PATTERN, locale);
		    	final DateFormatter dateFormatter = DateUtils2.createSimpleFormatter(TIME_24H_NOPAD_PATTERN, locale);
		    	final DateFormatter amPmFormatter = DateUtils2.createSimpleFormatter(AM_PM_PATTERN, locale);
		    	
				TimeZone timeZone = null;
				
				// The start time is shown in the event's own time zone. If the lookup throws, the
				// formatters keep the device zone; an unknown zone ID gives GMT in
				// java.util.TimeZone.
				try {
					timeZone = TimeZone.getTimeZone(event.timeZone);
				}
				catch (Throwable e) {
					DebugLog.logWarning(TAG, "error retrieving time zone");
				}
				
				if (timeZone != null) {
					timeFormatter.setTimeZone(timeZone);
					amPmFormatter.setTimeZone(timeZone);
					dateFormatter.setTimeZone(timeZone);
				}
				
				findViewById(R.id.view_meeting_time).setVisibility(View.VISIBLE);
				
		        final TextView txtTime = (TextView)findViewById(R.id.txt_meeting_time);
		
				if (!DateFormat.is24HourFormat(getBaseContext())) {
					txtTime.setText(timeFormatter.format(event.startDate));
					final TextView txtAmPm = (TextView)findViewById(R.id.txt_meeting_ampm);
					txtAmPm.setText(amPmFormatter.format(event.startDate));
				}
				else {
					txtTime.setText(dateFormatter.format(event.startDate));
					final TextView txtAmPm = (TextView)findViewById(R.id.txt_meeting_ampm);
					txtAmPm.setText("");
				}
			}
			
			txtMeetingTitle.setText(event.title);
			
			if (event.location != null) {
				txtMeetingLocation.setText(event.location);
			}						
		}
		else {
			txtMeetingTitle.setText(R.string.message_no_meeting_scheduled);
		}
		
		findViewById(R.id.meeting_element_group).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows how many trips start on requestedTime, using the returned itinerary for the name and
	 * dates. The trip_no panel is shown instead when there is no itinerary or the count is not
	 * positive.
	 */
	private void showUpcomingTripCount(final Date currentTime, final Date requestedTime) {
		final Pair<Integer, Itinerary> tripsToShow = TripRepository.countTripsStartingOn(requestedTime);
		
		final Integer count = tripsToShow.first;
		final Itinerary itinerary = tripsToShow.second;
		
		if (itinerary != null && count != null && count > 0) {
			final Resources resources = getResources();
			
			final View tripUpcoming = findViewById(R.id.trip_upcoming);
			
			final TextView txtTripUpcomingTitle = (TextView) tripUpcoming.findViewById(R.id.trip_upcoming_title);	
			// The count is passed both to choose the plural form and as the format argument. For
			// example, 2 yields the plural title filled with "2".
			txtTripUpcomingTitle.setText(resources.getQuantityString(R.plurals.morning_assistant_upcoming_trips_plurals_title, count, count));
			
			final TextView txtTripUpcomingName = (TextView) tripUpcoming.findViewById(R.id.txt_trip_upcoming_name);	    	    	    	
			txtTripUpcomingName.setText(buildTripName(resources, itinerary.getInfo()));
			
			final TextView txtTripUpcomingDate = (TextView) tripUpcoming.findViewById(R.id.txt_trip_upcoming_date);
		    setDateRange(txtTripUpcomingDate, itinerary.getStartDate5(), itinerary.getEndDate5());
			
		    tripUpcoming.setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.trip_no).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the trip_in card only when there are segments and the card builder turns them into at
	 * least one row. Otherwise the card stays hidden as resetLayouts or clearTripIn left it.
	 */
	private void showInTrip(final Date date, final boolean isToday, final Itinerary itinerary, final List<? extends ItineraryItem2> items) {
		
		final View view = findViewById(R.id.trip_in);
		
		if (items.size() > 0) {
			final TextView title = (TextView)view.findViewById(R.id.trip_in_title);
			title.setText(getResources().getString(isToday ? R.string.morning_assistant_in_trip_today_title : R.string.morning_assistant_in_trip_tomorrow_title));
			
			// The rows are built relative to date and this itinerary's id. This is the only place
			// resourceHolder is used.
			final List<ItineraryRowModel> rows = ItineraryCardBuilder.buildUpcomingItems(this, resourceHolder, items, itinerary.getId(), date, null, itinerary);
			
			if (rows.size() > 0) {
				final ViewGroup container = (ViewGroup)view.findViewById(R.id.trip_in_items);
			
				addTripItemViews(container, rows);
				
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fills and shows the weather group. When templateDate is the reference day, the title says
	 * today or tomorrow and the date line is hidden; for any other day a generic title is shown
	 * with the date visible.
	 */
	private void showWeather(final Date templateDate, final boolean isToday, final String city, final int low, final int high, final String summary, final int icon, final int humidity, final double wind, final boolean isKph) {
		
		final Resources resources = getResources();
		
		final View view = findViewById(R.id.weather_element_group);
		
		// The reference day is the local day, or the next local day when the evening flag is off.
		// This matches the one-day shift bindWeatherRecord applies to forecast index 1.
		final Calendar currDate = settings.getSyncStatus().localCalendar();
		
		final TextView title = (TextView) view.findViewById(R.id.txt_weather_date_title);
		
		if (!audioState.isEveningEnabled()) {
			DateUtils2.addOneDay(currDate);
		}
		
		boolean hideDate = false;
		
		if (DateUtils2.calendarDaysBetween(templateDate, currDate.getTime()) == 0) {
			if (StringUtils.isBlank(city)) { 
				title.setText(resources.getString(isToday ? R.string.morning_assistant_weather_today_title : R.string.morning_assistant_weather_tomorrow_title));
			}
			else {
				title.setText(resources.getString(isToday ? R.string.morning_assistant_weather_today_title_with_location_format : R.string.morning_assistant_weather_tomorrow_title_with_location_format, city));
			}
			
			hideDate = true;
		}
		else {
			if (StringUtils.isBlank(city)) { 
				title.setText(resources.getString(R.string.morning_assistant_weather_title));
			}
			else {
				title.setText(resources.getString(R.string.morning_assistant_weather_title_with_location_format, city));
			}
		}
		
		final TextView date = (TextView) view.findViewById(R.id.txt_weather_date);
		
		if (hideDate) {
			date.setVisibility(View.GONE);
		}
		else {
			date.setVisibility(View.VISIBLE);
			date.setText(DateUtils2.formatDate(this, templateDate));
		}
		
		final TextView txtTemperature = (TextView) view.findViewById(R.id.txt_temperature);
		// The high temperature comes first, so high 24 and low 15 display as "24°-15°".
		txtTemperature.setText(String.format("%d°-%d°", high, low));
		
		final TextView txtConditions = (TextView) view.findViewById(R.id.txt_conditions);
		txtConditions.setText(summary);
		
		final ImageView iconView = (ImageView) view.findViewById(R.id.img_conditions);
		iconView.setImageResource(icon);
				
		final TextView humidityView = (TextView) view.findViewById(R.id.txt_humidity);
		humidityView.setText(Html.fromHtml(resources.getString(R.string.personal_travel_assistant_humidity_format, humidity)));
		
		final TextView windView = (TextView) view.findViewById(R.id.txt_wind);
		
		// The wind value is used as given; only the format string changes between km/h and mph.
		if (isKph) {
			windView.setText(Html.fromHtml(resources.getString(R.string.personal_travel_assistant_wind_format, wind)));
		}
		else {
			windView.setText(Html.fromHtml(resources.getString(R.string.personal_travel_assistant_wind_format_mph, wind)));
		}
		
		view.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * A row is shown only when its view type is 2 and its item number is neither 7 nor 9.
	 */
	private static boolean shouldShowRow(final int viewType, final int itemNumber) {
		return viewType == 2 && itemNumber != 7 && itemNumber != 9;
	}
	
	
	/**
	 * Sets the player's volume from the notification stream level and reports whether that level
	 * is above zero. Callers skip preparing the player when it returns false.
	 */
	private boolean applyVolume(final MediaPlayer player) {
		final int volume = getVolume();
		player.setVolume(volume, volume);
		return volume > 0;
	}
	
	/**
	 * Applies the cached weather result when it belongs to weatherId and was made near now.
	 * Returns true in that case, so resumePendingWeather does not start a fetch.
	 */
	private boolean tryApplyCachedWeather(final String weatherId) {
		final WeatherCasterResult result = loadCachedWeather();
		
		if (result != null) {
			final WeatherCasterRecord weatherCasterRecord = result.getRecord();
			
			if (weatherCasterRecord != null) {
				final WeatherRecord weatherRecord = weatherCasterRecord.getWeatherRecord();
			
				if (weatherRecord != null) {
					final Date currentDate = weatherRecord.getLocalForecastDate();
					
					if (currentDate != null) {
						final TimeSource timeSource = settings.getSyncStatus();
					
						final long currentTime = timeSource.localMillis();
						
						final Calendar fromDate = DateUtils2.getNowCalendar();
						final Calendar toDate = DateUtils2.cloneCalendar(fromDate);
						
						// A record is accepted when its local forecast time is within 8 hours of
						// local now. With a local time of 07:00, forecasts stamped from 23:00 the
						// day before to 15:00 qualify.
						final long TIME_DELTA = 8 * 60 * 60 * 1000L; // 8 hours
						
						fromDate.setTimeInMillis(currentTime - TIME_DELTA);
						toDate.setTimeInMillis(currentTime + TIME_DELTA);
					
						boolean availableToUse = DateUtils2.isBetweenInclusive(currentDate, fromDate.getTime(), toDate.getTime());
						
						final Date gmtForecastDate;
						
						// Only when the local check fails is the GMT forecast date compared
						// against the source's current time with the same ±8 hour window.
						if (!availableToUse && (gmtForecastDate = weatherRecord.getGmtForecastDate()) != null) {
							final long timeMillis = timeSource.currentMillis();
						
							fromDate.setTimeInMillis(timeMillis - TIME_DELTA);
							toDate.setTimeInMillis(timeMillis + TIME_DELTA);
						
							availableToUse = DateUtils2.isBetweenInclusive(gmtForecastDate, fromDate.getTime(), toDate.getTime());
						}
					
						if (availableToUse && weatherId.equals(weatherRecord.getWeatherId())) {
							bindWeatherRecord(weatherCasterRecord);
						
							// For results flagged as errors, the error message string is resolved
							// as a file name. It is played only when that file exists with a
							// modification time equal to the result's timestamp; a missing file
							// reports 0 and is skipped.
							if (result.hasError()) {
								final String errorMessage = result.getErrorMessage();
								
								if (errorMessage != null) {
									final File file = ContextFileStore.resolveFile(getBaseContext(), errorMessage);
									final long lastModified = file.lastModified();
									
									if (lastModified != 0L && lastModified == result.getTimestamp()) {
										handleAudioFile(errorMessage);
									}
								}
							}
							
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Plays mediaId at once when the snoozed sound has already gone. Otherwise it stores the id
	 * with a pending stop so that it can be played later. Exceptions are logged at info level and
	 * do not reach the caller.
	 */
	private void handleAudioFile(final String mediaId) {
		if (mediaId != null) {
			try {
				if (audioState.isSnoozed()) {
					audioState.setSnoozed(false);
					startPlayback(mediaId);
				}
				else {
					audioState.setMessage(mediaId);
					audioState.setPendingStop(true);
				}
			}
			catch (Exception e) {
				if (DebugLog.isInfoEnabled()) {
					DebugLog.logInfo(TAG, "failed to initialize audio file: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * The details button inside the button bar gets a MorningHomeClickListener bound to this
	 * activity.
	 */
	private void bindDetailsButton() {
		final View buttonBar = findViewById(R.id.morning_assistant_button_bar);
		final View btnSettings = buttonBar.findViewById(R.id.btn_details);
		btnSettings.setOnClickListener(new MorningHomeClickListener(this));
	}
	
	/**
	 * Records mediaId, then plays that stored file when nothing else is pending. When a prepare is
	 * already in flight or the player is busy, it sets a pending stop instead.
	 */
	final void startPlayback(final String mediaId) {
		audioState.setMessage(mediaId);
		
		// If audio is disabled or there is nothing to play, the pending stop is cleared so no
		// later playback step acts on it.
		if (!checkAudioEnabled() || mediaId == null) {
			audioState.setPendingStop(false);
			return;
		}
		
		if (!audioState.isPendingStart() && !audioState.hasPendingType()) {
			final MediaPlayer player = getOrCreatePlayer();
			
			if (player != null) {

				if (player.isPlaying()) {
					audioState.setPendingStop(true);
				}
				else {
					ParcelFileDescriptor resolved = null;
					try {
						final File file = ContextFileStore.resolveFile(getBaseContext(), mediaId);
						// A missing file leaves audioState untouched and plays nothing.
						if (file.exists()) {
							resolved = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
							
							player.reset();
							
							// A muted notification stream resets audioState instead of preparing.
							// Preparing ends in onPrepared, and pending type 2 marks that this
							// prepare is for a file rather than the raw sound.
							if (applyVolume(player)) {
								player.setDataSource(resolved.getFileDescriptor());
								player.prepareAsync();
								
								audioState.setPendingType(2);
							}
							else {
								audioState.reset();
							}
						}
					}
					catch (Exception e) {
						DebugLog.logErrorThrowable(TAG, "unable to play weather audio file", e);
						audioState.reset();
						deselectAudioButton();
					}
					finally {
						// The descriptor is closed on every path, including after setDataSource
						// has taken it and after an exception.
						if (resolved != null) {
							try {
								resolved.close();
							}
							catch (Exception e) {
								
							}
						}
					}
				}
			}
		}
		else {
			audioState.setPendingStop(true);
		}
	}
	
	/**
	 * Rebuilds every section from the current intent and the clock, then stops any audio and
	 * leaves audioState marked so that resumePendingWeather fetches or applies the weather.
	 * Callers must hide the old sections first, as onCreate and onNewIntent do with resetLayouts.
	 */
	private void refreshFromIntent() {
		if (getIntent() != null) {
			
			final Itinerary displayedTripItinerary;
			
			final TimeSource timeSource = settings.getSyncStatus();
			final Date now = timeSource.currentDate();
			
			final Calendar localCalendar = timeSource.localCalendar();
			final Date localDate = localCalendar.getTime();
			
			final Pair<Boolean, Date> todayOrTomorrow = resolveDayPeriod(localDate);
			
			final boolean todayMorning = todayOrTomorrow.first;
			
			// The intent is read first, and the fields below are then overwritten from the clock.
			// Both weather flags end up equal to the today-morning result.
			audioState.readFromIntent(getIntent());

			audioState.setMediaPath(null);
			audioState.setWeatherEnabled(todayMorning);
			
			audioState.setDate(todayOrTomorrow.second);
			audioState.setEveningEnabled(audioState.isWeatherEnabled());
	
			lifecycleTracker.setEnabled(true);
			
			final Pair<Itinerary, Itinerary> tripPair = TripRepository.getTripPairForDate(localDate);
			
			Itinerary currentTrip = tripPair.first;
			Itinerary nextTrip = tripPair.second;
			
			// Unassigned trips are never displayed. Outside the 02:00–14:00 window, a current trip
			// is also dropped when TripRepository reports a segment for it at now.
			if (currentTrip != null) {
				if (currentTrip.isUnassigned()) {
					currentTrip = null;
				}
				else if (!todayMorning) {
					if (TripRepository.hasSegmentOn(now, currentTrip)) {
						currentTrip = null;
					}
				}
			}
			
			if (nextTrip != null && nextTrip.isUnassigned()) {
				nextTrip = null;
			}
			
			// The chosen state decides how segments are collected below. State 0 means no
			// itinerary is displayed.
			int state = 0;
			// 1 - current trip
			// 2 - upcoming trip
			// 3 - trip found on the local date
			
			if (currentTrip != null) {
				state = 1;
				displayedTripItinerary = currentTrip;
			}
			else if (nextTrip != null) {
				state = 2;
				displayedTripItinerary = nextTrip;
			}
			else {
				final Collection<Itinerary> tripsOn = TripRepository.findTripsOn(localDate);
				
				if (!tripsOn.isEmpty()) {
					Itinerary itinerary = null;
					
					final Iterator<Itinerary> iterator = tripsOn.iterator();
					
					// Takes the first assigned trip found on the local date. If every trip on that
					// date is unassigned, state stays 0.
					while (itinerary == null && iterator.hasNext()) {
						final Itinerary working = iterator.next();
						if (working.isUnassigned()) {
							continue;
						}
						itinerary = working;
					}
					
					displayedTripItinerary = itinerary;
					
					if (displayedTripItinerary != null) {
						state = 3;
					}
				}
				else {
					displayedTripItinerary = null;
				}
			}
			
			// Only a toast is shown when there is no network; the rest of the refresh continues
			// with what is already stored.
			if (!NetworkUtils.isNetworkConnected(getBaseContext())) {
				final CharSequence text = getBaseContext().getString(R.string.error_no_network);
				Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
			}
			
			// The weather name is resolved before branching, and every branch stores it as the
			// title that later serves as the weather id.
			final String city = NotificationService.resolveWeatherName(audioState.isEveningEnabled(), localCalendar, displayedTripItinerary);
			
			if (displayedTripItinerary == null || state == 0) {
				showUpcomingTripCount(now, localDate);
				audioState.setTitle(city);
			}
			else {
				audioState.setMediaPath(displayedTripItinerary.getId());
		
				if (state == 1 || state == 2) {
					final boolean isToday = state == 1;
					
					showUpcomingTrip(displayedTripItinerary, isToday);
		
					final List<TimedItemBase> items;
						
					{
						final List<TimedItemBase> segments = TripRepository.getSegmentsForDay(now, displayedTripItinerary);
					
						final Calendar temp = DateUtils2.getNowCalendar();
				
						temp.setTime(localDate);
						
						DateUtils2.setEndOfDay(temp);
						
						// When the trip is upcoming rather than current, the cutoff becomes the
						// end of the next day. Up to five segments ending or starting by then are
						// shown.
						if (!isToday) {
							temp.add(Calendar.DATE, 1); // tomorrow
						}
				
						items = collectItemsNotAfter(segments, temp.getTime(), 5);

						showInTrip(temp.getTime(), isToday, displayedTripItinerary, items);
					}
					
					audioState.setTitle(city);
				}
				else if (state == 3) {
					// For trips found only by date, the segments are limited to the resolved day's
					// full calendar range rather than everything up to a cutoff.
					final boolean isToday = todayOrTomorrow.first;
					final Date departureDate = todayOrTomorrow.second;
					
					if (state == 1 || state == 2) {
						showUpcomingTrip(displayedTripItinerary, isToday);
					}
					
					final List<TimedItemBase> segments = TripRepository.getSegmentsForDay(now, displayedTripItinerary);
					
					final List<TimedItemBase> items = collectItemsInRange(segments, departureDate, 5);
					
					showInTrip(departureDate, isToday, displayedTripItinerary, items);
					
					audioState.setTitle(city);
				}
			}
			
			loadMeetingForPeriod(todayOrTomorrow);
			
			// Cleared here and refilled by bindWeatherRecord once a forecast is bound.
			settings.setDailyNotificationWeatherDescription("");
			
			// Must run before the toggle's selected state is computed, because checkAudioEnabled
			// reads the playing flag it sets.
			updatePlaying();
			
			final View btnAudio = findViewById(R.id.btn_audio);
			btnAudio.setSelected(checkAudioEnabled());
			btnAudio.setOnClickListener(new MorningAlarmToggleListener(this));
			
			final View btnHelp = findViewById(R.id.btn_help);
			btnHelp.setOnClickListener(new NotificationSettingsClickListener(this));
			
			final View btnDismiss = findViewById(R.id.btn_dismiss);
			
			if (btnDismiss != null) {
				btnDismiss.setOnClickListener(new MorningFinishClickListener(this));
			}
			
			final View btnNotification = findViewById(R.id.btn_notification_dismiss);
			
			if (btnNotification != null) {
				btnNotification.setOnClickListener(new MorningDismissClickListener(this));
			}
			
			// With no title no weather can be fetched, so the toggle is cleared. Otherwise the
			// weather group shows its "updating" placeholder until data arrives.
			if (audioState.getTitle() == null) {
				deselectAudioButton();
			}
			else {
				if (!checkAudioEnabled()) {
					deselectAudioButton();
				}
				
				showWeatherUpdating();
			}
			
			// Any fetch from an earlier refresh is canceled, and audio is stopped and reset before
			// the state is marked for resumePendingWeather.
			if (weatherFetcher != null) {
				weatherFetcher.cancel();
			}
			
			stopPlayback();
			audioState.reset();
			
			audioState.markFinished();
		}
	}
	
	/**
	 * Runs on resume and acts only when audioState reports finished. The flag is cleared first, so
	 * repeated resumes do not repeat the work.
	 */
	private void resumePendingWeather() {
		if (audioState.isFinished()) {
			audioState.setFinished(false);
			
			boolean hide = false;
			
			final String weatherId = audioState.getTitle();
			
			if (weatherId != null) {
				if (!tryApplyCachedWeather(weatherId)) {
					// The callback is removed before posting so that at most one copy of
					// playbackRunnable waits on the handler.
					handler.removeCallbacks(playbackRunnable);
					handler.post(playbackRunnable);
				}
			}
			else {
				hide = true;
			}
			
			if (hide) {
				hideWeather();
			}
		}
	}
	
	/**
	 * Wraps readCachedResult so that any exception is logged and returns null, which
	 * tryApplyCachedWeather treats as no cache.
	 */
	private WeatherCasterResult loadCachedWeather() {
		WeatherCasterResult result = null;
		
		try {
			result = readCachedResult();
		}
		catch (Exception e) {
			DebugLog.logInfo(TAG, "failed to get data from cache: " + e.getMessage());
		}
		
		return result;
	}
	
	private WeatherCasterResult readCachedResult() throws IOException {
		final Cache cacheManager = Cache.getInstance(getBaseContext());
		
		// The cache key depends on the evening flag. Nothing is decoded when the cache has no
		// entry.
		final String cacheKey = audioState.isEveningEnabled() ? "app_cache_key.action.notification.wc.morning" : "app_cache_key.action.notification.wc.evening"; 
		
		final byte[] bytes = cacheManager.get(cacheKey);
		
		return bytes != null ? WeatherCasterResult.fromBytes(bytes) : null;
	}
	
	/**
	 * Runs only once per dismissal: it turns the dismissed flag into snoozed and plays the bundled
	 * notification sound. A weather file arriving later while snoozed is then played directly.
	 */
	private void playSnoozedAudio() {
		if (audioState.isDismissed()) {
			audioState.setDismissed(false);
			audioState.setSnoozed(true);
			
			playRawWeatherCast();
		}
	}
	
	/**
	 * Hides all five sections and removes old trip rows, so refreshFromIntent only shows what it
	 * fills in this pass.
	 */
	private void resetLayouts() {
		hideTripNo();
		hideTripUpcoming();
		clearTripIn();
		hideMeeting();
		hideWeather();
	}
	
	private void hideTripNo() {
		findViewById(R.id.trip_no).setVisibility(View.GONE);
	}
	
	private void hideTripUpcoming() {
		findViewById(R.id.trip_upcoming).setVisibility(View.GONE);
	}
	
	/**
	 * The inflated rows are removed as well as hidden; otherwise each refresh would add another
	 * set to the container.
	 */
	private void clearTripIn() {
		final View tripIn = findViewById(R.id.trip_in);
		tripIn.setVisibility(View.GONE);
		
        final ViewGroup container = (ViewGroup)tripIn.findViewById(R.id.trip_in_items);
        container.removeAllViews();
	}

	private void hideMeeting() {
		findViewById(R.id.meeting_element_group).setVisibility(View.GONE);		
	}
	
	final void hideWeather() {
		findViewById(R.id.weather_element_group).setVisibility(View.GONE);		
	}
	
	/**
	 * Shows the weather group with an "updating" title, the icon for code 0 and every value
	 * cleared, until bindWeatherRecord or hideWeather replaces it.
	 */
	private void showWeatherUpdating() {
		final View view = findViewById(R.id.weather_element_group);
		
		final TextView title = (TextView) view.findViewById(R.id.txt_weather_date_title);
		
		title.setText(getString(R.string.morning_assistant_weather_updating_title));
		
		final TextView date = (TextView) view.findViewById(R.id.txt_weather_date);
		date.setVisibility(View.GONE);
		
		final TextView txtTemperature = (TextView) view.findViewById(R.id.txt_temperature);
		txtTemperature.setText("");
		
		final TextView txtConditions = (TextView) view.findViewById(R.id.txt_conditions);
		txtConditions.setText("");
		
		final ImageView iconView = (ImageView) view.findViewById(R.id.img_conditions);
		iconView.setImageResource(WeatherManager.getIcon(0));
				
		final TextView humidityView = (TextView) view.findViewById(R.id.txt_humidity);
		humidityView.setText("");
		
		final TextView windView = (TextView) view.findViewById(R.id.txt_wind);
		windView.setText("");
		
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only tablets are padded. The padding gives a 5% margin plus half of the difference between
	 * the long and short screen sides, which centres the content in a square-like area.
	 */
	private void updatePadding() {
		if (isTablet()) {
			final Point realScreenSize = getRealScreenSize();
			int paddingLeft = 0;
			int paddingRight = 0;
			int paddingTop = 0;
			int paddingBottom = 0;
	
			// Landscape 2560x1600: left and right are 80 + 480 = 560, and top and bottom are 2560
			// × 0.05 = 128.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				paddingLeft = (int) (realScreenSize.y * 0.05F);
				paddingRight = paddingLeft;
				paddingTop = (int) (realScreenSize.x * 0.05F);
				paddingBottom = (int) (realScreenSize.x * 0.05F);
				paddingLeft += (int) ((realScreenSize.x - realScreenSize.y) * 0.5F);
				paddingRight += (int) ((realScreenSize.x - realScreenSize.y) * 0.5F);
	
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait 1600x2560: left and right are 128, and top and bottom are 128 + (2560 −
				// 1600) / 2 = 608.
				paddingTop = (int) (realScreenSize.y * 0.05F);
				paddingLeft = (int) (realScreenSize.y * 0.05F);
				paddingBottom = paddingTop;
				paddingRight = paddingLeft;
				paddingTop += (int) ((realScreenSize.y - realScreenSize.x) * 0.5F);
				paddingBottom += (int) ((realScreenSize.y - realScreenSize.x) * 0.5F);
	
			}
	
			mainLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			mainLayout.requestLayout();
		}
	}
	
	/**
	 * Stops playback but keeps the player for reuse. Exceptions from a player in an invalid state
	 * are ignored, and audioState is reset in every case.
	 */
	final void stopPlayback() {
		final MediaPlayer mediaPlayer;
		
		if ((mediaPlayer = this.mediaPlayer) != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
			catch (Exception e) {
				
			}
		}
		
		audioState.reset();
	}
	
	/**
	 * The field is set to null before stop and release, so any later call goes through
	 * getOrCreatePlayer and builds a fresh player.
	 */
	private final void releasePlayer() {
		final MediaPlayer mediaPlayer;
		
		if ((mediaPlayer = this.mediaPlayer) != null) {
			this.mediaPlayer = null;
			
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			catch (Exception e) {
				
			}
		}
		
		audioState.reset();
	}
	
	/**
	 * Plays the bundled notification sound unless audio is disabled, a prepare is already pending,
	 * or the player is busy. Pending type 1 marks this prepare for onPrepared.
	 */
	final void playRawWeatherCast() {
		if (checkAudioEnabled() && !audioState.hasPendingType()) {
		
			final MediaPlayer player = getOrCreatePlayer();
			
			if (player != null && !player.isPlaying()) {
				final AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.welderel_weathercast_ntf);
				if (descriptor != null) {
					try {
						player.reset();
						
						if (applyVolume(player)) {
							// The raw resource is read through its offset and length, because it
							// sits inside the package file rather than in its own file.
							player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
							player.prepareAsync();
							
							audioState.setPendingType(1);
						}
						else {
							audioState.reset();
						}
					}
					catch (Exception e) {
					}
					finally {
						try {
							descriptor.close();
						}
						catch (Exception e) {
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Creates the player on first use and registers this activity for prepared and completion
	 * events, so every player created here reports back through handler.
	 */
	private MediaPlayer getOrCreatePlayer() {
		MediaPlayer player = mediaPlayer;
		
		if (player == null) {
			player = new MediaPlayer();
			
			if (player != null) {
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
		
				mediaPlayer = player;
			}
		}
		
		return player;
	}
	
	/**
	 * Reads the notification stream level, not the media stream level. Playback permission and
	 * volume both depend on it.
	 */
	private final int getVolume() {
		final AudioManager audioManager = (AudioManager)getBaseContext().getSystemService(AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	}
	
	/**
	 * The playing flag means only that the notification stream was not muted at refresh time.
	 * checkAudioEnabled combines it with the other conditions.
	 */
	private final void updatePlaying() {
		final int volume = getVolume();
		final boolean canPlay =  volume > 0;
		audioState.setPlaying(canPlay);
	}

	@Override
	public void onRecordReceived(final WeatherCasterFetcher weatherFetcher, final WeatherCasterRecord weatherCasterRecord) {
		bindWeatherRecord(weatherCasterRecord);
	}

	@Override
	public void onCacheLoaded(final WeatherCasterFetcher weatherFetcher, final ContextFileStore mediaFile) {
		if (mediaFile != null) {
			final AudioFile audioFile = new AudioFile(new ContextFileStore(getBaseContext(), "ma_weather.mp3"), mediaFile);
			try {
				audioFile.commit();
				
				if (audioState.isSnoozed()) {
					audioState.setSnoozed(false);
					startPlayback("ma_weather.mp3");
				}
				else {
					audioState.setMessage("ma_weather.mp3");
					audioState.setPendingStop(true);
				}
			}
			catch (Exception e) {
				if (DebugLog.isInfoEnabled()) {
					DebugLog.logInfo(TAG, "failed to initialize audio file: " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onFailure(final WeatherCasterFetcher weatherFetcher, final Throwable t) {
		hideWeather();
		deselectAudioButton();
		
		if (DebugLog.isInfoEnabled()) {
			final String message = t == null ? "N/A" : t.getMessage();
			DebugLog.logInfo(TAG, "failed to fetch weather: " + message);
		}
	}

	@Override
	public void onParseFailure(final WeatherCasterFetcher weatherFetcher, final Throwable t) {
		deselectAudioButton();
		
		if (DebugLog.isInfoEnabled()) {
			final String message = t == null ? "N/A" : t.getMessage();
			DebugLog.logInfo(TAG, "failed to fetch weather audio: " + message);
		}
	}
	
	@Override
	protected boolean shouldTrackResume() {
		return false;
	}
	
	/**
	 * The completion work is posted to handler rather than run inside the MediaPlayer callback.
	 */
	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		handler.post(new MorningAssistantRunnable(this));
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Padding is recomputed for the new orientation before the superclass handles the change.
		updatePadding();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
        final Context applicationContext = getBaseContext();
        
        paused = false;
        
        settings = AppSettings.getInstance(applicationContext);
        
        resourceHolder = new UnitPreferenceListener(this, settings);
		
		weatherFetcher = new WeatherCasterFetcher(applicationContext, this, handler);
		
		setContentView(R.layout.morning_assistant);
		
		mainLayout = (RelativeLayout) findViewById(R.id.main);
    	updatePadding();
		
		resetLayouts();
		
		bindDetailsButton();
		
		refreshFromIntent();
	}
	
	@Override
	protected void onDestroy() {
		// Marked paused and the fetcher field set to null before reset, so no later call in this
		// activity uses a fetcher being torn down. The player is released last.
		super.onDestroy();
		
		paused = true;
		
    	if (resourceHolder != null) {
    		resourceHolder.dispose();
    		resourceHolder = null;
    	}

		final WeatherCasterFetcher weatherFetcher;
		
		if ((weatherFetcher = this.weatherFetcher) != null) {
			this.weatherFetcher = null;
			
			try {
				weatherFetcher.reset();
			}
			catch (Exception e) {
				
			}
		}
		
		releasePlayer();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (facebookBalloon != null && facebookBalloon.getVisibility() == View.VISIBLE) {
				facebookBalloon.setVisibility(View.GONE);
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);

        resetLayouts();
        
        refreshFromIntent();
        
        final View mainContent = findViewById(R.id.main);
    	
    	if (mainContent != null && mainContent.hasWindowFocus()) {
    		playSnoozedAudio();
    	}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		final boolean dismissed;
		
		// The dismissed or pending-start result is read before releasePlayer, which resets
		// audioState. The finished flag then lets the next resume reload the weather.
		if (audioState.isDismissed() || audioState.isPendingStart()) {
			dismissed = true;
		}
		else {
			dismissed = false;
		}
		
		paused = true;
		
		releasePlayer();
		
		if (dismissed) {
			audioState.setFinished(true);
		}
		
		lifecycleTracker.restoreKeyguard();
	}
	
	@Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
		// Starting the prepared player is handed to a runnable on handler together with the
		// player.
		handler.post(new MorningPlayerRunnable(this, mediaPlayer));
    }
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// The balloon is shown again only if it was visible when saved and sharing is still
		// enabled in settings.
		if (savedInstanceState.getBoolean("facebook_balloon_visible", false) && AppSettings.getInstance(this).isFacebookShareEnabled()) {
			facebookBalloon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		// paused must be false before resumePendingWeather, because checkAudioEnabled blocks all
		// playback while paused.
		super.onResume();
		
		paused = false;
		
		resumePendingWeather();
		
		lifecycleTracker.schedule();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		if (facebookBalloon != null) {
			outState.putBoolean("facebook_balloon_visible", facebookBalloon.getVisibility() == View.VISIBLE);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping releases the player just as onPause does. A new one is created on the next
		// playback request.
		paused = true;
		releasePlayer();
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus turns the lifecycle tracker off and plays the snoozed sound, which covers
		// new intents that arrived before the window had focus.
		if (hasFocus) {
			lifecycleTracker.setEnabled(false);
			playSnoozedAudio();
		}
	}
}
