/*
 * Binds one flight itinerary entry into a card view whose layout depends on an integer card type
 * from 1 to 6. The constructor caches the departure and arrival sub-layouts, setting flags and
 * colors. bindCard first runs populateView to hide sections for the card type, then runs that
 * type's binders: route text, departure and arrival times with terminals and gates, status badge
 * and colors, countdown timer, baggage claim, traveler name, check-in prompt and extra detail
 * rows. Status coloring follows the "RED" or "GREEN" subtitle of the departure and arrival labels,
 * and only when local-time monitoring is on. Click listeners hold the card through weak references
 * and route taps back to reporting, the check-in web page activity, or dismissing the check-in
 * prompt.
 */
package com.welderel.ui.itembase;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.reporting.JsonReportingEventBuilder;
import com.galletix.reporting.ReportingConstants.events;
import com.galletix.reporting.ReportingConstants.modules;
import com.galletix.reporting.ReportingConstants.views;
import com.galletix.reporting.ReportingManager;
import com.galletix.reporting.download.dto.ReferrerDTO;
import com.galletix.reporting.download.dto.ReferrerDTO.type;
import com.galletix.schemas.itinerary.CheckInData;
import com.galletix.schemas.itinerary.CheckInWebPage;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DurationFormatter;
import com.galletix.utils.LocaleUtils;
import com.galletix.xml.BaseXmlParser;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.AppSettings;
import com.welderel.ItineraryStore;
import com.welderel.maps.TripMapItem;
import com.welderel.ui.DownloaderImageCompoundView;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.singlepane.OnlineCheckinRootActivity;
import com.welderel.ui.wizard.CheckInHelper;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.StringUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.variant.MainVariantHolder;
import com.welderel.utils.variant.variants.UIItemVariant;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FlightCardItem extends UIBaseItem {
    /**
     * Tag for the debug log lines written by showWasTimes and setStatusColor.
     */
    private static final String logTag = FlightCardItem.class.getSimpleName();

    /**
     * Holds the constructor's activity and is used to start the check-in activity;
     * openCheckInWebPage casts it to RootActivity before tracking the event.
     */
    private Context checkInContext;
    /**
     * Answers isFromPnr, which is one of the conditions for showing the contact-agent button. It
     * is never null after construction, because a null argument is replaced with the main
     * variant's default.
     */
    private final UIItemVariant itemVariant;
    /**
     * Selects the layout variant. populateView and bindCard both switch on values 1 to 6; any
     * other value hides nothing and binds nothing.
     */
    private int cardType;

    /**
     * These three colors are resolved once in the constructor and used only by setStatusColor; the
     * other coloring methods look up the same resources again on each call.
     */
    private int redColor;
    private int greenColor;
    private int blackColor;

    /**
     * Read once from settings. When false, RED/GREEN coloring is skipped, the status badge shows
     * the not-monitored state, and type 1 skips the update time. It is also passed as the option
     * flag to the ItemTimeUtils start and end time lookups.
     */
    private boolean useLocalTime;
    /**
     * Corporate-number eligibility from settings; it is the first condition checked before any
     * contact-agent button is shown.
     */
    private boolean contactAgentEnabled;
    /**
     * Set through setContactAgentSuppressed. Only card types 1 and 5 in populateView check it;
     * type 2 shows the button without looking at it.
     */
    private boolean contactAgentSuppressed = false;

    /**
     * Both sub-layouts are found once here. Most binders write into them with the same child ids,
     * so one id resolves to the departure or the arrival view depending on which layout is
     * searched.
     */
    private View departureLayout;
    private View arrivalLayout;

    /**
     * Current flight; package-private so CheckInDismissListener can read it, and replaced by
     * setItem.
     */
    FlightType item;

    public FlightCardItem(View itemView, ItineraryItem2 item, Activity activity, int cardType) {
        // Uses the main variant's default item variant.
        this(itemView, item, activity, cardType, MainVariantHolder.getMainVariant().getDefaultUIItemVariant());
    }

    /**
     * Settings are read through the activity field inherited from the base class, after super has
     * run. The flags are read only here, so a settings change is not seen until a new card is
     * built.
     */
    public FlightCardItem(View itemView, ItineraryItem2 item, Activity activity, int cardType, UIItemVariant itemVariant) {
        super(itemView, item, activity);

        this.checkInContext = activity;
        this.cardType = cardType;
        departureLayout = itemView.findViewById(R.id.departure_layout);
        arrivalLayout = itemView.findViewById(R.id.arrival_layout);
        // The generic itinerary item is cast here, so passing an item that is not a FlightType
        // throws ClassCastException at construction.
        this.item = (FlightType) item;
        AppSettings cfg = AppSettings.getInstance(this.activity);
        this.useLocalTime = cfg.isLocalTimeEnabled();
        this.contactAgentEnabled = cfg.isCorporateNumberEligible();

        Resources res = AppContext.getContext().getResources();
        redColor = res.getColor(R.color.color_t7);
        greenColor = res.getColor(R.color.color_t6);
        blackColor = res.getColor(R.color.black);

        // A null variant falls back to the same default that the shorter constructor passes.
        if (itemVariant == null)
            itemVariant = MainVariantHolder.getMainVariant().getDefaultUIItemVariant();
        this.itemVariant = itemVariant;
    }

    /**
     * Chooses the 12-hour pattern or the unpadded 24-hour pattern from the device's 24-hour clock
     * setting. A null time yields an empty string, although both formatters are still built.
     */
    private static String formatTime(Date time, Locale locale) {
        com.galletix.utils.DateFormatter f = com.galletix.utils.DateUtils2.createLocaleFormatter(DatePattern.TIME_12H, locale);
        com.galletix.utils.DateFormatter f24h = com.galletix.utils.DateUtils2.createLocaleFormatter(DatePattern.TIME_24H_NOPAD, locale);
        if (time != null)
            if (!DateFormat.is24HourFormat(AppContext.getContext())) {
                return f.format(time);
            } else {
                return f24h.format(time);
            }
        return "";
    }

    /**
     * Returns the AM/PM marker only under a 12-hour device clock; in 24-hour mode or for a null
     * time it returns "", which leaves the marker views blank.
     */
    private static String formatAmPm(Date time, Locale locale) {
        com.galletix.utils.DateFormatter amPmFormatter = com.galletix.utils.DateUtils2.createLocaleFormatter(DatePattern.AM_PM_MARKER, locale);
        String amPm = "";
        if (time != null) {
            if (!DateFormat.is24HourFormat(AppContext.getContext())) {
                amPm = amPmFormatter.format(time);
            } else {
                amPm = "";
            }
        }
        return amPm;
    }

    /**
     * Writes the formatted time into the view with the given id; when the id is not in viewContext
     * nothing happens.
     */
    private static void setTimeText(View viewContext, int idTime, Date time, Locale locale) {
        TextView timeText = (TextView) viewContext.findViewById(idTime);
        if (timeText != null) {
            String str = formatTime(time, locale);
            timeText.setText(str);
        }
    }

    /**
     * Builds the "was" label by passing the time and its AM/PM marker to a string resource, and
     * clears the label for null. Unlike the neighbouring setters it does not null-check the view,
     * so the id must exist in viewContext.
     */
    private static void setPrevTimeText(View viewContext, int id_time, Date time) {
        Locale locale = LocaleUtils.getLocale(AppContext.getContext());
        Context context = AppContext.getContext();
        TextView timeText = (TextView) viewContext.findViewById(id_time);

        if (time != null) {
            String formattedTime = formatTime(time, locale);
            String formattedAmPm = formatAmPm(time, locale);
            timeText.setText(context.getString(R.string.ui_details_prev_time_format_1s_time_2s_ampm, formattedTime, formattedAmPm));
        } else {
            timeText.setText("");
        }
    }

    /**
     * Same lookup and null-view skip as setTimeText, but writes only the AM/PM marker.
     */
    private static void setAmPmText(View viewContext, int idTime, Date time, Locale locale) {
        TextView ampmText = (TextView) viewContext.findViewById(idTime);
        if (ampmText != null) {
            String str = formatAmPm(time, locale);
            ampmText.setText(str);
        }
    }

    /**
     * Formats the date part with a style formatter for the given date order. The prefix is
     * prepended only when addPrefix is true, and a null time clears the text.
     */
    private static void setTimeTextWithPrefix(View viewContext, int idTime, Date time, Locale locale, int format, String prefix, boolean addPrefix) {
        com.galletix.utils.DateFormatter df = com.galletix.utils.DateUtils2.createStyleFormatter(DateFormatPattern.dayMonthDayYear, locale, format);
        TextView timeText = (TextView) viewContext.findViewById(idTime);
        if (timeText != null) {
            if (time != null) {
                if (addPrefix) {
                    timeText.setText(prefix + df.format(time));
                } else {
                    timeText.setText(df.format(time));
                }
            } else
                timeText.setText("");
        }
    }

    /**
     * Fills the three time views of one location block: the date (with optional prefix), the clock
     * time and the AM/PM marker. The date order comes from DateUtils2.getDateOrder.
     * bindFlightTimes passes addPrefix true only for card type 2.
     */
    private static void setTimeFields(View viewContext, Date time, String prefix, boolean addPrefix) {
        Locale locale = LocaleUtils.getLocale(AppContext.getContext());
        setTimeTextWithPrefix(viewContext, R.id.next_item_location_time_first, time, locale,
                com.galletix.utils.DateUtils2.getDateOrder(AppContext.getContext(), true), prefix, addPrefix);
        setTimeText(viewContext, R.id.next_item_location_time_time, time, locale);
        setAmPmText(viewContext, R.id.next_item_location_time_ampm, time, locale);
    }

    /**
     * Takes the later of the settings' last successful polling time and the store's last update
     * time, adds the current time zone's offset, and shows "Updated: date, time" with the marker
     * appended with no space. Example: store 1,000,000 ms, settings 2,000,000 ms, offset 3,600,000
     * ms gives a calendar set to 5,600,000 ms.
     */
    private void showUpdateTime(View viewContext) {
        Calendar cal = com.galletix.utils.DateUtils2.getNowCalendar();

        AppSettings config = AppSettings.getInstance(AppContext.getContext());
        long lastUpdateTimeFromSettings = config.getLastSuccessfulPolling();
        ItineraryStore del = ItineraryStore.getInstance();
        long timeFromDel = del.getLastUpdateTime();
        // The offset is taken at the store's time, even when the settings time wins the max below.
        long deltaOffset = cal.getTimeZone().getOffset(timeFromDel);
        long lastUpdate = Math.max(timeFromDel, lastUpdateTimeFromSettings);

        cal.setTimeInMillis(lastUpdate + deltaOffset);

        Date dateToFormat = cal.getTime();

        setTextOrHide(R.id.flight_update_time, getStringRes(R.string.text_updated) + ": " + formatDate(dateToFormat) + ", " + formatTimeOfDay(dateToFormat) + formatTimeAmPmMarker(dateToFormat), viewContext);
    }

    /**
     * Resolves the string through the application context's resources rather than the activity.
     */
    public String getStringRes(int resId) {
        return AppContext.getContext().getResources().getString(resId);
    }

    /**
     * Both values present gives the template filled with both. Only one present gives that value
     * alone, and neither gives "". Example: types 3 and 4 pass origin and destination cities, so a
     * null destination city leaves the title as just the origin city.
     */
    @Override
    public String getFormattedString(int template, String terminal, String gate) {
        String result;

        if (terminal != null && gate != null) {
            result = formatWithArgs(template, terminal, gate);
        } else if (terminal != null) {
            result = terminal;
        } else if (gate != null) {
            result = gate;
        } else {
            result = "";
        }

        return result;
    }

    public String formatWithArgs(int template, String one, String two) {
        // Uses String.format without a Locale argument, so the default locale applies.
        return String.format(getStringRes(template), one, two);
    }

    /**
     * Compares the end time from getEndTimeOption(item, true) with getEndTime(item). When they
     * differ by more than 60,000 ms the scheduled time is shown as the "was" time; otherwise the
     * label is cleared. Example: a 90-second gap shows it, an exact 60-second gap does not. Both
     * dates must be non-null. bindFlightTimes applies the same rule inline.
     */
    public void showArrivalWasTime(View arrivalLayout, FlightType item) {
        Date _actual = ItemTimeUtils.getEndTimeOption(item, true);
        Date _scheduled = ItemTimeUtils.getEndTime(item);

        /*If actual time is different from scheduled time, show scheduled time.*/
        if (Math.abs(_actual.getTime() - _scheduled.getTime()) > 60000) {
            setPrevTimeText(arrivalLayout, R.id.next_item_location_was_time, _scheduled);
        } else {
            setPrevTimeText(arrivalLayout, R.id.next_item_location_was_time, null);
        }
    }

    /**
     * An arrival status title that passes isLxOrDcsnCode hides the whole arrival layout. Otherwise
     * the arrival time and marker are colored black, color_t7 for RED or color_t6 for GREEN, and
     * the two colors apply only when useLocalTime is on. bindFlightTimes calls this last, so it
     * can hide the arrival layout again after applyStatusColors made it visible.
     */
    private void applyArrivalStatusColor(View arrivalLayout, FlightType item) {
        ItineraryLabels labelsDestination = item.getArrivalStatus();
        if (ItemTimeUtils.isLxOrDcsnCode(labelsDestination.getTitle())) {
            arrivalLayout.setVisibility(View.GONE);
        } else {
            int arrivalTimeColor = com.welderel.AppContext.getContext().getResources().getColor(android.R.color.black);
            if ("RED".equalsIgnoreCase(labelsDestination.getSubtitle()) && useLocalTime) {
                arrivalTimeColor = com.welderel.AppContext.getContext().getResources().getColor(R.color.color_t7);
            } else if ("GREEN".equalsIgnoreCase(labelsDestination.getSubtitle()) && useLocalTime) {
                arrivalTimeColor = com.welderel.AppContext.getContext().getResources().getColor(R.color.color_t6);
            }
            setTextColorById(arrivalLayout, R.id.next_item_location_time_time, arrivalTimeColor);
            setTextColorById(arrivalLayout, R.id.next_item_location_time_ampm, arrivalTimeColor);
        }
    }

    /**
     * A missing view is skipped, so callers can pass ids that only some layouts contain.
     */
    private static void setTextColorById(View viewContext, int id, int color) {
        TextView txt = (TextView) viewContext.findViewById(id);
        if (txt != null)
            txt.setTextColor(color);
    }

    @Override
    protected void populateView() {
        String status = item.getDepartureStatus().getTitle();
        switch (cardType) {
            // Type 1 hides the expanded header and the separate baggage claim block. The
            // contact-agent button needs all four conditions; when they fail, the button is left
            // as the layout defines it.
            case 1: {
                // Hide unneeded fields
                itemView.findViewById(R.id.flight_header).setVisibility(View.GONE);
                itemView.findViewById(R.id.baggage_claim_layout).setVisibility(View.GONE);
                if (contactAgentEnabled && ItemTimeUtils.isLxOrDcsnCode(status) && isFromPnr() && !contactAgentSuppressed) {
                    showContactAgent(itemView.findViewById(R.id.contactAgentLayout));
                }
                break;
            }
            // Type 2 hides the nested headers, titles and maps inside both location layouts, plus
            // the check-in prompt. Its contact-agent check also accepts the Ded and Dee codes and
            // ignores contactAgentSuppressed. bindCard repeats the same check for type 2 and hides
            // the button when it fails.
            case 2: {
                // make sure arrival, departure layout headers are hidden
                itemView.findViewById(R.id.flight_title_header_layout).setVisibility(View.GONE);
                arrivalLayout.findViewById(R.id.flight_item_header_layout).setVisibility(View.GONE);
                departureLayout.findViewById(R.id.flight_item_header_layout).setVisibility(View.GONE);
                arrivalLayout.findViewById(R.id.flight_header_layout).setVisibility(View.GONE);
                arrivalLayout.findViewById(R.id.card_title_with_image_id).setVisibility(View.GONE);
                arrivalLayout.findViewById(R.id.map_flight_item).setVisibility(View.GONE);
                departureLayout.findViewById(R.id.flight_header_layout).setVisibility(View.GONE);
                departureLayout.findViewById(R.id.card_title_with_image_id).setVisibility(View.GONE);
                departureLayout.findViewById(R.id.map_flight_item).setVisibility(View.GONE);
                itemView.findViewById(R.id.card_check_in_layout).setVisibility(View.GONE);

                if (contactAgentEnabled && isFromPnr()
                        && (ItemTimeUtils.isLxOrDcsnCode(status) || ItemTimeUtils.isDedCode(status) || ItemTimeUtils.isDeeCode(status))) {
                    showContactAgent(itemView.findViewById(R.id.flight_contact_agent));
                }

                itemView.findViewById(R.id.flight_other_fields).setVisibility(View.GONE);
                break;
            }
            // Type 3 hides the detail groups and the expanded header; the maps stay because
            // bindCard sets them for this type.
            case 3: {
                hideFlightLayouts();
                itemView.findViewById(R.id.flight_header).setVisibility(View.GONE);
                break;
            }
            // Type 4 also hides the animation area and both maps, and bindCard sets no maps for
            // this type.
            case 4: {
                hideFlightLayouts();
                itemView.findViewById(R.id.animation_layout).setVisibility(View.GONE);
                departureLayout.findViewById(R.id.map_flight_item).setVisibility(View.GONE);
                arrivalLayout.findViewById(R.id.map_flight_item).setVisibility(View.GONE);
                itemView.findViewById(R.id.flight_header).setVisibility(View.GONE);
                break;
            }
            // Type 5 hides the same groups as type 3 and applies the same four-part contact-agent
            // check as type 1.
            case 5: {
                // Hide unneeded fields
                hideFlightLayouts();
                itemView.findViewById(R.id.flight_header).setVisibility(View.GONE);

                if (contactAgentEnabled && ItemTimeUtils.isLxOrDcsnCode(status) && isFromPnr() && !contactAgentSuppressed) {
                    showContactAgent(itemView.findViewById(R.id.contactAgentLayout));
                }

                break;
            }

            // Type 6 hides almost everything except the two location blocks, including the timer.
            // It binds the header icons here because bindCard's type-6 branch does not.
            case 6: {
                itemView.findViewById(R.id.flight_header).setVisibility(View.GONE);
                itemView.findViewById(R.id.flight_title_header_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.flight_other_fields).setVisibility(View.GONE);
                itemView.findViewById(R.id.baggage_claim_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.flight_get_directions).setVisibility(View.GONE);
                itemView.findViewById(R.id.card_check_in_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.rel_card_timer_layout).setVisibility(View.GONE);
                bindHeaderIcons();
                break;
            }
        }
    }

    /**
     * Sets icon and title in each layout through the same child ids. The casts assume both views
     * exist in both layouts and throw otherwise.
     */
    private void bindHeaderIcons() {
        ((ImageView) arrivalLayout.findViewById(R.id.flight_header_icon)).setImageResource(R.drawable.arrival);
        ((TextView) arrivalLayout.findViewById(R.id.flight_header_text)).setText(
                AppContext.getString(R.string.title_arrival)
        );

        ((ImageView) departureLayout.findViewById(R.id.flight_header_icon)).setImageResource(R.drawable.departure);
        ((TextView) departureLayout.findViewById(R.id.flight_header_text)).setText(
                AppContext.getString(R.string.title_departure)
        );
    }

    /**
     * Hides the detail groups shared by types 3, 4 and 5. Later binders can show some of them
     * again: for type 5 bindCheckIn sets operating_layout visible when an operating airline is
     * shown, and type 4's operating block does the same.
     */
    private void hideFlightLayouts() {
        itemView.findViewById(R.id.flight_price_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.card_check_in_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.agent_info_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.membership_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.operating_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.baggage_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.notes_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.flight_airline_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.flight_eticket_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.flight_confirm_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.flight_reservation_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.flight_checkin_item_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.flight_get_directions).setVisibility(View.GONE);
    }

    /**
     * Reports a "show" event on every call, even when the button is already visible. It then makes
     * the button visible and attaches MobileClickListener, which reports "click".
     */
    private void showContactAgent(View viewContext) {
        reportContactClick(events.show.toString());
        viewContext.setVisibility(View.VISIBLE);
        viewContext.setOnClickListener(new MobileClickListener(this));
    }

    /**
     * Departure counterpart of showArrivalWasTime, with the same 60,000 ms threshold, using the
     * start-time lookups.
     */
    public void showDepartureWasTime(View departureLayout, FlightType item) {
        Date _actual = ItemTimeUtils.getStartTimeOption(item, true);
        Date _scheduled = ItemTimeUtils.getStartTime(item);

        /*If actual time is different from scheduled time, show scheduled time.*/
        if (Math.abs(_actual.getTime() - _scheduled.getTime()) > 60000) {
            setPrevTimeText(departureLayout, R.id.next_item_location_was_time, _scheduled);
        } else {
            setPrevTimeText(departureLayout, R.id.next_item_location_was_time, null);
        }
    }

    /**
     * For each non-empty updated origin terminal, origin gate, destination terminal and
     * destination gate, it writes the "updated" marker into the matching was-platform or was-gate
     * view of the departure or arrival layout. An empty value leaves that view untouched rather
     * than clearing it. Only card types 4 and 5 call this.
     */
    public void showWasTimes(View departureLayout, View arrivalLayout, FlightType item) {

        if (!StringUtils.isEmpty(item.getUpdatedOriginTerminal())) {
            setTextOrHide(R.id.next_item_location_time_was_platform,
                    AppContext.getString(R.string.ui_details_updated_marker),
                    departureLayout
            );

            // The debug line reads the first leg's original value for comparison and is skipped
            // when there is no first leg.
            if (DebugLog.isDebugEnabled() && item.getFirstLeg() != null) {
                DebugLog.logDebug(logTag, "getOriginTerminal=" + item.getFirstLeg().getOriginTerminal() + " " + item.getUpdatedOriginTerminal());
            }
        }

        if (!StringUtils.isEmpty(item.getUpdatedOriginGate())) {
            setTextOrHide(R.id.next_item_was_gate,
                    AppContext.getString(R.string.ui_details_updated_marker),
                    departureLayout
            );

            if (DebugLog.isDebugEnabled() && item.getFirstLeg() != null) {
                DebugLog.logDebug(logTag, "getOriginGate=" + item.getFirstLeg().getOriginGate() + " " + item.getUpdatedOriginGate());
            }
        }

        if (!StringUtils.isEmpty(item.getUpdatedDestinationTerminal())) {
            setTextOrHide(R.id.next_item_location_time_was_platform,
                    AppContext.getString(R.string.ui_details_updated_marker),
                    arrivalLayout
            );

            if (DebugLog.isDebugEnabled() && item.getFirstLeg() != null) {
                DebugLog.logDebug(logTag, "getDestinationTerminal=" + item.getFirstLeg().getDestinationTerminal() + " " + item.getUpdatedDestinationTerminal());
            }
        }

        if (!StringUtils.isEmpty(item.getUpdatedDestinationGate())) {
            setTextOrHide(R.id.next_item_was_gate,
                    AppContext.getString(R.string.ui_details_updated_marker),
                    arrivalLayout
            );

            if (DebugLog.isDebugEnabled() && item.getFirstLeg() != null) {
                DebugLog.logDebug(logTag, "getDestinationGate=" + item.getFirstLeg().getDestinationGate() + " " + item.getUpdatedDestinationGate());
            }
        }
    }

    /**
     * The upper line joins the airline name and flight number with a space; the flight number must
     * be non-null because toString is called on it. The lower line fills a pattern with origin
     * city, origin code, destination city and destination code. Only the two codes go through
     * nullToEmpty, so the origin and destination must be non-null.
     */
    private void bindFlightRoute(ItineraryDetail itemDetails) {
        CharSequence upperText = joinStrings(" ", itemDetails.getAirlineName(), itemDetails.getFlightNumber().toString());
        CharSequence lowerText = String.format(com.welderel.AppContext.getString(R.string.flight_lower_title_pattern),
                itemDetails.getOrigin().getCity(),
                StringUtils.nullToEmpty(itemDetails.getOriginAirportCode()),
                itemDetails.getDestination().getCity(),
                StringUtils.nullToEmpty(itemDetails.getDestinationAirportCode()));

        setTextOrHide(R.id.flight_upper_text, upperText, itemView);
        setTextOrHide(R.id.flight_lower_text, lowerText, itemView);
    }

    /**
     * Fills the departure block, then the status badge and departure colors, then the arrival
     * block and its color. applyStatusColors runs after setTimeFields so that its cancelled or
     * diverted text replaces the departure time; moved earlier, setTimeFields would overwrite it.
     * Arrival fields are still written when the arrival layout has been hidden.
     */
    private void bindFlightTimes(View cardView, FlightType item, boolean useLocal, ItineraryDetail itemDetails, View arrivalLayout, View departureLayout, boolean isDetailTimeShow) {
        String strGate = com.welderel.AppContext.getString(R.string.flight_gate_txt);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // departure

        Date depDate = ItemTimeUtils.getStartTimeOption(item, useLocal);
        final Calendar mCalDeparture = Calendar.getInstance();
        mCalDeparture.setTime(depDate);

        // The location reads as "name (code)". Because nullToEmpty is applied to both parts, a
        // missing code leaves empty parentheses.
        String tmpDep = String.format("%s (%s)", StringUtils.nullToEmpty(itemDetails.getOrigin().getName()), StringUtils.nullToEmpty(itemDetails.getOriginAirportCode()));

        TextView departureLocation = (TextView) departureLayout.findViewById(R.id.next_item_location_time_second);
        departureLocation.setText(tmpDep);

        // The "Departure: " prefix appears only when isDetailTimeShow is true, which is card type
        // 2.
        setTimeFields(departureLayout, depDate, AppContext.getString(R.string.departure) + ": ", isDetailTimeShow);

        // Terminal and gate values pass through StringUtils.stripPrefix with
        // ItineraryItem2.TERMINAL_KEYWORDS before being shown after their labels.
        setPriceText(R.id.next_item_location_time_platform, AppContext.getString(R.string.terminal), StringUtils.stripPrefix(itemDetails.getOriginTerminal(), ItineraryItem2.TERMINAL_KEYWORDS), departureLayout);
        setPriceText(R.id.next_item_gate, strGate, StringUtils.stripPrefix(itemDetails.getOriginGate(), ItineraryItem2.TERMINAL_KEYWORDS), departureLayout);

        Date depDateActual = ItemTimeUtils.getStartTimeOption(item, true);
        Date depDateScheduled = ItemTimeUtils.getStartTime(item);

        // Example: an actual departure 5 minutes after the schedule differs by 300,000 ms, which
        // is more than 60,000, so the scheduled time appears as the "was" time.
        if (Math.abs(depDateActual.getTime() - depDateScheduled.getTime()) > 60000)
            setPrevTimeText(departureLayout, R.id.next_item_location_was_time, depDateScheduled);
        else
            setPrevTimeText(departureLayout, R.id.next_item_location_was_time, null);

        // The badge is bound before applyStatusColors, which may then hide the arrival layout and
        // the timer.
        bindStatusBadge(useLocal, cardView, item);
        applyStatusColors(arrivalLayout, departureLayout, item);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // arrival
        String tmpArr = String.format("%s (%s)", StringUtils.nullToEmpty(itemDetails.getDestination().getName()), StringUtils.nullToEmpty(itemDetails.getDestinationAirportCode()));

        TextView arrivalLocation = (TextView) arrivalLayout.findViewById(R.id.next_item_location_time_second);
        arrivalLocation.setText(tmpArr);

        // The arrival time uses the same useLocal option as the departure time above.
        Date endDate = ItemTimeUtils.getEndTimeOption(item, useLocal);
        setTimeFields(arrivalLayout, endDate, AppContext.getString(R.string.flight_reminder_arrival) + ": ", isDetailTimeShow);

        setPriceText(R.id.next_item_location_time_platform, AppContext.getString(R.string.terminal), StringUtils.stripPrefix(itemDetails.getDestinationTerminal(), ItineraryItem2.TERMINAL_KEYWORDS), arrivalLayout);
        setPriceText(R.id.next_item_gate, strGate, StringUtils.stripPrefix(itemDetails.getDestinationGate(), ItineraryItem2.TERMINAL_KEYWORDS), arrivalLayout);

        Date endDateActual = ItemTimeUtils.getEndTimeOption(item, true);
        Date endDateScheduled = ItemTimeUtils.getEndTime(item);

        if (Math.abs(endDateActual.getTime() - endDateScheduled.getTime()) > 60000)
            setPrevTimeText(arrivalLayout, R.id.next_item_location_was_time, endDateScheduled);
        else
            setPrevTimeText(arrivalLayout, R.id.next_item_location_was_time, null);

        // Must come after applyStatusColors, because that method sets the arrival layout visible
        // in its non-cancelled branch and this call may hide it again.
        applyArrivalStatusColor(arrivalLayout, item);
    }

    void onStatusChanged(String newStatus) {
    }

    /**
     * Builds one JSON reporting event with the given action, the card module, the home screen
     * view, an application referrer and the "Click2CallButton" label. The action is "show" from
     * showContactAgent and "click" from MobileClickListener.
     */
    void reportContactClick(String action) {
        ReferrerDTO referrer = new ReferrerDTO(type.application.toString(), null);
        ReportingManager.getInstance(activity).reportJson(
                new JsonReportingEventBuilder(action, modules.card.toString(), views.homeScreen.toString(), referrer, "Click2CallButton").build());
    }

    /**
     * Splits total minutes into days, hours and minutes with integer division. Example: 1,565
     * minutes gives 1,565 / 1,440 = 1 day, 125 / 60 = 2 hours and 1,565 % 60 = 5 minutes. A
     * missing view is skipped.
     */
    private static void setDurationText(int id, int minsTotal, View viewContext) {
        TextView textView = (TextView) viewContext.findViewById(id);
        if (textView != null) {
            DurationFormatter formatter = new DurationFormatter();
            int days = minsTotal / (24 * 60);
            int hours = (minsTotal % (24 * 60)) / 60;
            int mins = minsTotal % 60;

            textView.setText(formatter.formatDuration(AppContext.getContext(), days, hours, mins));
        }
    }

    /**
     * A departure title that passes isLxOrDcsnCode replaces the departure time with the cancelled
     * text for "LX" or the diverted text otherwise. It paints that text red and hides the arrival
     * layout, terminal, gate, was-time, marker and timer. The other branch restores only the
     * arrival layout, so those departure views stay hidden if the same card is rebound through
     * setItem with a different status. In types 1 and 5, bindTimer runs later and sets the timer's
     * visibility again from the departure time alone.
     */
    private void applyStatusColors(View arrivalLayout, View departureLayout, FlightType item) {
        ItineraryLabels labels = item.getDepartureStatus();

        String status = labels.getTitle();

        if (ItemTimeUtils.isLxOrDcsnCode(status)) {
            if ("LX".equalsIgnoreCase(status)) {
                setTextAndVisibility(R.id.next_item_location_time_time, AppContext.getString(R.string.text_flight_cancelled), View.VISIBLE, departureLayout);
            } else {
                setTextAndVisibility(R.id.next_item_location_time_time, AppContext.getString(R.string.text_flight_diverted), View.VISIBLE, departureLayout);
            }

            setTextColorById(departureLayout, R.id.next_item_location_time_time,
                    AppContext.getContext().getResources().getColor(R.color.details_red));
            arrivalLayout.setVisibility(View.GONE);
            departureLayout.findViewById(R.id.next_item_location_time_platform).setVisibility(View.GONE);
            departureLayout.findViewById(R.id.next_item_gate).setVisibility(View.GONE);
            departureLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
            departureLayout.findViewById(R.id.next_item_location_time_ampm).setVisibility(View.GONE);
            itemView.findViewById(R.id.rel_card_timer_layout).setVisibility(View.GONE);
        } else {
            arrivalLayout.setVisibility(View.VISIBLE);
            // In the active branch the departure time starts black; color_t7 for RED or color_t6
            // for GREEN applies only with useLocalTime on.
            int departureTimeColor = com.welderel.AppContext.getContext().getResources().getColor(R.color.black);

            if ("RED".equalsIgnoreCase(labels.getSubtitle()) && useLocalTime) {
                departureTimeColor = com.welderel.AppContext.getContext().getResources().getColor(R.color.color_t7);
            } else if ("GREEN".equalsIgnoreCase(labels.getSubtitle()) && useLocalTime) {
                departureTimeColor = com.welderel.AppContext.getContext().getResources().getColor(R.color.color_t6);
            }
            setTextColorById(departureLayout, R.id.next_item_location_time_time, departureTimeColor);
            setTextColorById(departureLayout, R.id.next_item_location_time_ampm, departureTimeColor);
        }
    }

    /**
     * A non-null, non-empty claim value shows the flight_baggage_layout with "label value";
     * otherwise the layout is hidden.
     */
    private void bindBaggageClaim() {
        TextView baggageClaim = (TextView) itemView.findViewById(R.id.arrival_baggage_claim);
        if (item.getBaggageClaim() != null && !item.getBaggageClaim().equals("")) {
            itemView.findViewById(R.id.flight_baggage_layout).setVisibility(View.VISIBLE);
            baggageClaim.setText(
                    AppContext.getString(R.string.text_baggage_claim) + " " + item.getBaggageClaim()
            );
        } else {
            itemView.findViewById(R.id.flight_baggage_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Card type 2 variant of bindBaggageClaim using different view ids. When there is no claim it
     * also shows the arrival layout's bottom divider.
     */
    private void bindBaggageClaimLayout() {
        if (item.getBaggageClaim() != null && !item.getBaggageClaim().equals("")) {
            itemView.findViewById(R.id.baggage_claim_layout).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.baggage_claim)).setText(
                    AppContext.getString(R.string.text_baggage_claim) + " " + item.getBaggageClaim()
            );
        } else {
            arrivalLayout.findViewById(R.id.bottom_flight_clock_devider).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.baggage_claim_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a countdown only when departure is more than one minute and less than one day away.
     * The current time is taken from the settings' sync status rather than the device clock. The
     * first test in the condition is already covered by diff <= MINUTE_IN_MILLIS.
     */
    private void bindTimer() {
        Date date = ItemTimeUtils.getStartTimeInZone(item, useLocalTime);
        long timeStamp = AppSettings.getInstance(itemView.getContext()).getSyncStatus().currentMillis();

        long diff = date.getTime() - timeStamp;
        RelativeLayout timerLayout = (RelativeLayout) itemView.findViewById(R.id.rel_card_timer_layout);
        RelativeLayout statusColorLayout = (RelativeLayout) itemView.findViewById(R.id.rel_card_status_color_layout);
        if ((date.getTime() <= timeStamp) || diff >= DateUtils.DAY_IN_MILLIS || diff <= DateUtils.MINUTE_IN_MILLIS) {
            timerLayout.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.VISIBLE);
            // When shown, the status color layout is placed below the timer. This rule is added on
            // every visible bind and is not removed when the timer is hidden later.
            RelativeLayout.LayoutParams OLDLayoutParams = (RelativeLayout.LayoutParams) statusColorLayout.getLayoutParams();
            OLDLayoutParams.addRule(RelativeLayout.BELOW, timerLayout.getId());
            statusColorLayout.setLayoutParams(OLDLayoutParams);
            statusColorLayout.requestLayout();
            timerLayout.requestLayout();

            TextView timer = (TextView) itemView.findViewById(R.id.card_timer_text);

            // Minutes are rounded up and hours carry from them. For example, a diff of 5,430,000 ms
            // (90.5 min) gives ceil(90.5) = 91, and 91 % 60 = 31 minutes. Hours are 91 / 60 = 1,
            // so the text is "01:31".
            long totalMins = (long) Math.ceil(1.0 * diff / DateUtils.MINUTE_IN_MILLIS);
            double mins = totalMins % 60;
            // Because diff is under one day, totalMins is at most 1,440. Example: a diff of
            // 86,399,999 ms rounds up to 1,440 minutes, and 24 % 24 gives the text "00:00".
            double hours = (totalMins / 60) % 24;

            timer.setText(String.format(Locale.US, "%02d:%02d", (int) hours, (int) mins));
        }
    }

    private boolean isFromPnr() {
        // Delegates to the item variant chosen at construction.
        return itemVariant.isFromPnr(item);
    }

    private void bindTravelerName() {
        // Shows the traveler row only when the app constant allows it and the booking check
        // passes; otherwise the row's visibility is not touched. The name is written only when
        // settings hold a non-null full name.
        if (AppConstants.isShowTravelerName() && isBookingOrProvisioned()) {
            itemView.findViewById(R.id.flight_traveler_name_layout).setVisibility(View.VISIBLE);
            TextView travelerName = (TextView) itemView.findViewById(R.id.flight_traveler_name_value);
            AppSettings config = AppSettings.getInstance(AppContext.getContext());
            if (config.getFullName() != null)
                travelerName.setText(config.getFullName());
        }
    }

    private boolean isBookingOrProvisioned() {
        // Compares the creator and modifier codes with the exact literals as written, character
        // for character. A null item returns false, while a null creator or modifier code throws.
        return (null != item) &&
                (item.getCreatorCode().equals("BOOKING ") || item.getCreatorCode().equals("PROVISIONING_API")
                        || item.getModifierCode().equals("BOOKING ") || item.getModifierCode().equals("PROVISIONING_API"));
    }

    @SuppressLint("NewApi")
    public AnimatorSet createEntryAnimation(
            final View animationLayout,
            final View cardsLayout,
            TextView departureStrucView,
            ImageView flightPlaneIcon,
            TextView departureFlightFromTextView) {
        // The three views start fully transparent at 80% of the animation layout's scale. Example:
        // a layout scale of 1 starts them at 0.8, and they animate to alpha 1 and scale 1.
        departureStrucView.setAlpha(0f);
        departureStrucView.setScaleX(animationLayout.getScaleX() * 0.8f);
        departureStrucView.setScaleY(animationLayout.getScaleY() * 0.8f);

        flightPlaneIcon.setAlpha(0f);
        flightPlaneIcon.setScaleX(animationLayout.getScaleX() * 0.8f);
        flightPlaneIcon.setScaleY(animationLayout.getScaleY() * 0.8f);

        departureFlightFromTextView.setAlpha(0f);
        departureFlightFromTextView.setScaleX(animationLayout.getScaleX() * 0.8f);
        departureFlightFromTextView.setScaleY(animationLayout.getScaleY() * 0.8f);

        // The animation layout's height is read now, so the layout must already be measured;
        // otherwise the "TransY" values run from 0 to 0. This ValueAnimator has no target, so its
        // values reach only the update listener.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("TransY", 0, animationLayout.getHeight()));
        animator.addListener(new ViewRevealAnimatorListener(this, cardsLayout));
        animator.addUpdateListener(new MarginAnimatorUpdateListener(this, animationLayout));

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator planeAnimation = ObjectAnimator.ofPropertyValuesHolder(flightPlaneIcon, alpha, scaleX, scaleY);
        ObjectAnimator greenDot1Animation = ObjectAnimator.ofPropertyValuesHolder(departureStrucView, alpha, scaleX, scaleY);
        ObjectAnimator greenDot2Animation = ObjectAnimator.ofPropertyValuesHolder(departureFlightFromTextView, alpha, scaleX, scaleY);

        // All four animations run together for 240 ms, since AnimatorSet.setDuration applies to
        // every child. The set is returned unstarted for the caller to start.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, planeAnimation, greenDot1Animation, greenDot2Animation);
        animatorSet.setDuration(240);

        return animatorSet;
    }

    /**
     * Returns true only when val is not before compareTo, both bounds are non-null, and the gap in
     * minutes lies strictly between back and forward. Example: a 120-minute gap with forward 1,440
     * and back 60 is true; a 30-minute gap is false.
     */
    private static boolean isWithinWindow(Date val, Date compareTo, Integer forward, Integer back) {
        boolean rc = false;
        if (!val.before(compareTo) && forward != null && back != null) {
            float delta = (val.getTime() - compareTo.getTime()) / (1000 * 60.0f);
            if (delta > back && delta < forward) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Uses the first leg, so legs must be non-empty. It prefers the in page with a non-empty URL,
     * then the out page, otherwise none, and with no page the result is false. The window bounds
     * are the page's getPriority as forward and getRetryCount as back. The first leg's local start
     * is compared with the sync status's current date. Example: a start 180 minutes away with
     * forward 1,440 and back 60 counts as open.
     */
    public static boolean isCheckInOpen(FlightType flight) {
        ItineraryDetail itemDetails = flight.getLegs().get(0);
        CheckInWebPage webPage = null;
        CheckInData checkInData = itemDetails.getCheckInData();
        if (checkInData != null) {
            webPage = checkInData.getInPage();
            if (webPage == null || !StringUtils.isNotEmpty(webPage.getUrl())) {
                webPage = checkInData.getOutPage();
                if (webPage == null || !StringUtils.isNotEmpty(webPage.getUrl())) {
                    webPage = null;
                }
            }
        }
        boolean show = false;
        if (webPage != null) {
            Integer forward = webPage.getPriority();
            Integer back = webPage.getRetryCount();
            show = isWithinWindow(itemDetails.getStartDateLocal(), AppSettings.getInstance(AppContext.getContext()).getSyncStatus().currentDate(), forward, back);
        }
        return show;
    }

    /**
     * checkInContext must be a RootActivity, because it is cast before the event is tracked. Nothing
     * happens without a page URL.
     */
    void openCheckInWebPage(CheckInWebPage webPage) {
        if (item != null && webPage != null && webPage.getUrl() != null) {
            ((RootActivity) checkInContext).trackEvent("Online Check-in web view open");
            // The target activity gets its extras from CheckInHelper.populateBundle, built from
            // the flight, its first leg and the chosen page.
            Intent intent = new Intent(checkInContext, OnlineCheckinRootActivity.class);

            Bundle bundle = new Bundle();

            CheckInHelper.populateBundle(checkInContext, bundle, item, item.getFirstLeg(), webPage);

            intent.putExtras(bundle);

            checkInContext.startActivity(intent);
        }
    }

    /**
     * With no suggested page the prompt is hidden and the check-in row keeps whatever listener and
     * title it had. With a page, the prompt is shown only when check-in is open, the notifications
     * manager still wants a prompt for this flight, and bSuggest is true (type 1 passes true, type
     * 5 false). The check-in row always gets a click listener and a title. The detail rows below
     * are filled whether or not a page exists.
     */
    private void bindCheckIn(boolean bSuggest) {
        ItineraryDetail itemDetails = item.getLegs().get(0);

        itemDetails.getCheckInData();

        CheckInWebPage suggestedWebPage = CheckInHelper.findCheckInPageFor(itemDetails);

        if ((suggestedWebPage == null)) {
            View checkInSuggest = itemView.findViewById(R.id.card_check_in_layout);
            checkInSuggest.setVisibility(View.GONE);
        } else {
            if (isCheckInOpen(item) && MiscNotificationsManager.getInstance().shouldPromptFlight(item) && bSuggest) {
                View checkInSuggest = itemView.findViewById(R.id.card_check_in_layout);
                checkInSuggest.setVisibility(View.VISIBLE);
                // set info text
                String str = String.format(com.welderel.AppContext.getString(R.string.check_in_str), itemDetails.getAirlineCode(), itemDetails.getFlightNumber());
                TextView suggestText = (TextView) itemView.findViewById(R.id.check_in_text);
                suggestText.setText(str);

                // The prompt opens the same page as the check-in row, and its close image marks
                // the flight as shown.
                checkInSuggest = itemView.findViewById(R.id.card_check_in_layout);
                // set click actions
                checkInSuggest.setOnClickListener(new CheckInSuggestionClickListener(this, itemDetails, suggestedWebPage));

                itemView.findViewById(R.id.close_image).setOnClickListener(new CheckInDismissListener(this));
            } else {
                itemView.findViewById(R.id.card_check_in_layout).setVisibility(View.GONE);
            }

            View layout = itemView.findViewById(R.id.flight_checkin_item_layout);
            layout.setOnClickListener(new FlightCheckInClickListener(this, itemDetails, suggestedWebPage));

            // An empty page label gives the no-availability text; otherwise the label is placed in
            // the availability HTML format. That Spanned is inserted with %s, which uses its plain
            // text, into an outer HTML string with a bold title, grey label and blue open-site
            // text, and the result is parsed again.
            String format = suggestedWebPage.getLabel();

            TextView txt = (TextView) itemView.findViewById(R.id.flight_checkin_title);
            if (txt != null) {
                if (StringUtils.isEmpty(format)) {
                    format = com.welderel.AppContext.getString(R.string.flight_checking_no_availability_text);
                } else {
                    format = AppContext.getContext().getString(R.string.flight_checking_with_availability_html_format, format);
                }

                Spanned spanned = Html.fromHtml(format);

                String pre = com.welderel.AppContext.getString(R.string.flight_checking_title);
                format = String.format(
                        "<b><font color='#373d48'>%s</font></b>" +
                                "<font color='#888888' face='sans-serif'> %s</font> <font color=\"#0181d4\">" +
                                com.welderel.AppContext.getString(R.string.flight_open_site) + "</font>"
                        , pre, spanned);
                txt.setText(Html.fromHtml(format));
            }
        }

        // The price is shown with its currency only when non-empty; otherwise setTextOrHide
        // receives null for the value view.
        if (StringUtils.nullToEmpty(itemDetails.getPrice()).length() > 0) {
            setFormattedTextOrHide(R.id.flight_price_value, itemView, R.string.format_simple_price, new Object[]{StringUtils.nullToEmpty(itemDetails.getPrice()), itemDetails.getCurrency()});
        } else {
            setTextOrHide(R.id.flight_price_value, null, itemView);
        }
        setTextOrDash(R.id.flight_eticket_value, itemDetails.getETicket(), itemView);
        setTextOrDash(R.id.flight_confirmation_value, itemDetails.getConfirmationNumber(), itemView);
        setTextOrHide(R.id.flight_reservation_value, item.getReservationNumber(), itemView);
        setDurationText(R.id.flight_duration_value, itemDetails.getDurationMinutes(), itemView);
        setTextOrHide(R.id.flight_class_value, itemDetails.getFlightClass(), itemView);
        setTextOrHide(R.id.flight_seat_value, itemDetails.getSeat(), itemView);
        setTextOrHide(R.id.flight_meal_value, itemDetails.getMeal(), itemView);
        setTextOrHide(R.id.flight_airline_value, itemDetails.getAirlineName(), itemView);
        setTextOrHide(R.id.flight_airplane_value, itemDetails.getAircraft(), itemView);

        // setTextOrHide's boolean result for the operating airline name drives both the operating
        // number check and the visibility of the operating group.
        boolean opearting = setTextOrHide(R.id.flight_operating_airline_name_value, itemDetails.getOperatingAirlineName(), itemView);
        String opearingflightNumber = itemDetails.getOperatingFlightNumber();

        Integer num = null;
        if (opearting && StringUtils.isNotEmpty(opearingflightNumber)) {
            num = BaseXmlParser.parseIntegerOrNull(opearingflightNumber);
        }

        // Example: "0042" parses to 42 and is shown as the original text "0042". "0", a negative
        // number or non-numeric text hides the number, as does a missing operating airline name.
        if (!opearting || num == null || num <= 0) {
            opearingflightNumber = null;
        }

        setTextOrHide(R.id.flight_operating_number_value, opearingflightNumber, itemView);

        setViewVisibility(R.id.operating_layout, opearting ? View.VISIBLE : View.GONE, itemView);

        setMembership(itemView, itemDetails.getMembershipProgram(), itemDetails.getMembershipNumber(), itemDetails.getMembershipLevel());

        setAgentInfo(activity, itemView, item.getAgencyName(), item.getAgentName(), item.getAgentEmail(), item.getAgentPhone());

        setNotes(itemView, item.getNotes());

        setTextOrHide(R.id.baggage_last_checkin_value, itemDetails.getBaggageLastCheckIn(), itemView);
        setTextOrHide(R.id.baggage_allowed_amount_value, itemDetails.getBaggageAllowedAmount(), itemView);
        setTextOrHide(R.id.baggage_allowed_weight_value, itemDetails.getBaggageAllowedWeight(), itemView);
        if (!StringUtils.isEmpty(itemDetails.getBaggagePrice())) {
            setFormattedTextOrHide(R.id.baggage_price_value, itemView, R.string.format_simple_price, new Object[]{itemDetails.getBaggagePrice(), StringUtils.nullToEmpty(itemDetails.getBaggageCurrency())});
        } else {
            setTextOrHide(R.id.baggage_price, null, itemView);
        }

        updateGroupVisibility(R.id.baggage_layout, 2, itemView);
    }

    public void setItem(FlightType item) {
        // Replaces the flight and rebinds the whole card, including populateView.
        this.item = item;
        bindCard();
    }

    public void setContactAgentSuppressed(boolean contactAgentSuppressed) {
        // Takes effect only on the next bindCard, and only for card types 1 and 5.
        this.contactAgentSuppressed = contactAgentSuppressed;
    }

    /**
     * With useLocal on, the subtitle picks the cached red, green or black color; null labels leave
     * the color unchanged. With useLocal off the text is always black. The id must exist in
     * cardView, because the view is not null-checked.
     */
    public void setStatusColor(boolean useLocal, View cardView, int id, ItineraryLabels labels) {
        TextView textView = (TextView) cardView.findViewById(id);

        if (useLocal) {

            if (labels != null) {
                int color = blackColor;

                if ("RED".equalsIgnoreCase(labels.getSubtitle())) {
                    DebugLog.logDebug(logTag, "setStatusFlightColor color red");
                    color = redColor;
                } else if ("GREEN".equalsIgnoreCase(labels.getSubtitle())) {
                    DebugLog.logDebug(logTag, "setStatusFlightColor color green");
                    color = greenColor;
                } else {
                    DebugLog.logDebug(logTag, "setStatusFlightColor color status_active");
                }
                textView.setTextColor(color);
            }
        } else {
            int color = blackColor;
            DebugLog.logDebug(logTag, "setStatusFlightColor color status_inactive");
            textView.setTextColor(color);
        }
    }

    /**
     * With useLocal on and labels present, RED gives the color_t7 background with the delayed
     * icon, GREEN gives color_t6 with the on-time icon, and anything else gives the status_active
     * drawable with the on-time icon. The label description is shown, or a default text when it is
     * empty; null labels leave the badge untouched. With useLocal off the badge shows inactive,
     * not monitored, and gets a click listener that is not removed if a later bind turns
     * monitoring on.
     */
    public void bindStatusBadge(boolean useLocal, final View cardView, FlightType item) {
        if (useLocal) {
            ItineraryLabels labels = item.getDepartureStatus();

            int statusBgColor;
            int statusIcon;

            if (labels == null) {
                //Nothing to do
            } else {
                if ("RED".equalsIgnoreCase(labels.getSubtitle())) {
                    statusBgColor = R.color.color_t7;
                    statusIcon = R.drawable.flight_delayed;
                } else if ("GREEN".equalsIgnoreCase(labels.getSubtitle())) {
                    statusBgColor = R.color.color_t6;
                    statusIcon = R.drawable.flight_on_time;
                } else {
                    statusBgColor = R.drawable.status_active;
                    statusIcon = R.drawable.flight_on_time;
                }

                View parent = cardView.findViewById(R.id.card_status_layout);
                parent.setBackgroundResource(statusBgColor);

                if (!StringUtils.isEmpty(labels.getDescription())) {
                    setTextAndVisibility(R.id.card_status_text, labels.getDescription(), View.VISIBLE, parent);
                } else {
                    setTextAndVisibility(R.id.card_status_text, AppContext.getString(R.string.flight_card), View.VISIBLE, parent);
                }

                ((ImageView) parent.findViewById(R.id.card_status_icon)).setImageResource(statusIcon);
            }
        } else {
            cardView.findViewById(R.id.card_status_layout).setBackgroundResource(R.drawable.status_inactive);
            ((ImageView) cardView.findViewById(R.id.card_status_icon)).setImageResource(R.drawable.close);
            ((TextView) cardView.findViewById(R.id.card_status_text)).setText(R.string.ui_details_flight_not_monitored);
            cardView.findViewById(R.id.card_status_layout).setOnClickListener(new BillingOpenClickListener(this));
        }
    }

    public void setDepartureTimeText(View viewContext, FlightType item) {
        // Chooses the start time by useLocalTime and formats it with the locale field inherited
        // from the base class; the null check repeats the one inside setTimeText.
        Date _date = ItemTimeUtils.getStartTimeOption(item, useLocalTime);
        TextView timeText = (TextView) viewContext.findViewById(R.id.next_item_location_time_time);
        if (timeText != null)
            setTimeText(viewContext, R.id.next_item_location_time_time, _date, locale);
    }

    public void setDepartureAmPmText(View viewContext, FlightType item) {
        // Same start time as setDepartureTimeText, but writes only the AM/PM marker.
        Date _date = ItemTimeUtils.getStartTimeOption(item, useLocalTime);
        TextView timeText = (TextView) viewContext.findViewById(R.id.next_item_location_time_ampm);
        if (timeText != null)
            setAmPmText(viewContext, R.id.next_item_location_time_ampm, _date, locale);
    }

    public void setArrivalTimeText(View viewContext, FlightType item) {
        // Arrival counterpart that reads the end time by useLocalTime.
        Date _date = ItemTimeUtils.getEndTimeOption(item, useLocalTime);
        TextView timeText = (TextView) viewContext.findViewById(R.id.next_item_location_time_time);
        if (timeText != null)
            setTimeText(viewContext, R.id.next_item_location_time_time, _date, locale);
    }

    public void setArrivalAmPmText(View viewContext, FlightType item) {
        // Arrival counterpart that writes only the end time's AM/PM marker.
        Date _date = ItemTimeUtils.getEndTimeOption(item, useLocalTime);
        TextView timeText = (TextView) viewContext.findViewById(R.id.next_item_location_time_ampm);
        if (timeText != null)
            setAmPmText(viewContext, R.id.next_item_location_time_ampm, _date, locale);
    }

    public void bindCard() {
        // populateView runs first so that each type's hiding is in place before binders, some of
        // which show sections again. The first leg is required, and the status color layout is
        // where the update time is written.
        this.populateView();
        final ItineraryDetail itemDetails = item.getLegs().get(0);
        View cardView = itemView;
        final View statusColorLayout = cardView.findViewById(R.id.rel_card_status_color_layout);

        switch (cardType) {
            // Type 1 binds route, times, header icons and both maps, then the timer, traveler
            // name, baggage claim and the check-in prompt with suggestion enabled. bindTimer
            // follows bindFlightTimes, so it decides the timer's final visibility.
            case 1:
                bindFlightRoute(itemDetails);
                bindFlightTimes(cardView, item, useLocalTime, itemDetails, arrivalLayout, departureLayout, false);
                bindHeaderIcons();
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getOrigin(), TripMapItem.describeItem(item, true), TripMapItem.describeLocation(item, true), item.getItemType(), departureLayout);
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getDestination(), TripMapItem.describeItem(item, false), TripMapItem.describeLocation(item, false), item.getItemType(), arrivalLayout);
                bindTimer();
                bindTravelerName();
                bindBaggageClaim();
                bindCheckIn(true);
                // Type 1 shows the update time only while monitoring is on; type 5 shows it
                // unconditionally.
                if (useLocalTime) {
                    showUpdateTime(statusColorLayout);
                }
                break;
            // Type 6 binds only times and maps; its header icons were set in populateView.
            case 6: {
                bindFlightTimes(cardView, item, useLocalTime, itemDetails, arrivalLayout, departureLayout, false);
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getOrigin(), TripMapItem.describeItem(item, true), TripMapItem.describeLocation(item, true), item.getItemType(), departureLayout);
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getDestination(), TripMapItem.describeItem(item, false), TripMapItem.describeLocation(item, false), item.getItemType(), arrivalLayout);

                break;
            }
            case 2: {
                View expandedHeader = cardView.findViewById(R.id.flight_header);

                DownloaderImageCompoundView imageView = (DownloaderImageCompoundView) expandedHeader.findViewById(R.id.card_title_with_image_icon);
                imageView.setImage(R.drawable.flight);

                // Example: airline name "Air", flight number 12 and code "AR" give the title "Air
                // 12 (AR 12)".
                String title = String.format("%s %s (%s %s)", itemDetails.getAirlineName(), itemDetails.getFlightNumber(), itemDetails.getAirlineCode(), itemDetails.getFlightNumber());


                TextView header = (TextView) expandedHeader.findViewById(R.id.card_title_with_image_text);
                header.setText(title);

                String status = item.getDepartureStatus().getTitle();
                // Same condition as type 2 in populateView, but here a failing check also hides
                // the contact-agent button.
                if (contactAgentEnabled && isFromPnr()
                        && (ItemTimeUtils.isLxOrDcsnCode(status) || ItemTimeUtils.isDedCode(status) || ItemTimeUtils.isDeeCode(status))) {
                    showContactAgent(cardView.findViewById(R.id.flight_contact_agent));
                } else {
                    cardView.findViewById(R.id.flight_contact_agent).setVisibility(View.GONE);
                }

                // Passing true prefixes the dates with "Departure: " and the arrival label.
                bindFlightTimes(cardView, item, useLocalTime, itemDetails, arrivalLayout, departureLayout, true);
                bindBaggageClaimLayout();

                break;
            }
            // Type 3 adds duration, class, seat, meal and aircraft rows and a city-to-city title,
            // after hideFlightLayouts hid the larger groups in populateView.
            case 3: {
                bindFlightRoute(itemDetails);
                bindHeaderIcons();
                bindFlightTimes(cardView, item, useLocalTime, itemDetails, arrivalLayout, departureLayout, false);

                setDurationText(R.id.flight_duration_value, itemDetails.getDurationMinutes(), cardView);
                setTextOrHide(R.id.flight_class_value, itemDetails.getFlightClass(), cardView);
                setTextOrHide(R.id.flight_seat_value, itemDetails.getSeat(), cardView);
                setTextOrHide(R.id.flight_meal_value, itemDetails.getMeal(), cardView);
                setTextOrHide(R.id.flight_airplane_value, itemDetails.getAircraft(), cardView);

                // With a missing city getFormattedString falls back to the other city, or "" when
                // both are missing.
                String str = getFormattedString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, itemDetails.getOrigin().getCity(), itemDetails.getDestination().getCity());

                setTextOrHide(R.id.card_title_with_image_text, str, cardView);

                bindBaggageClaim();

                setLocationMap(R.id.map_flight_item,
                        itemDetails.getOrigin(), TripMapItem.describeItem(item, true), TripMapItem.describeLocation(item, true), item.getItemType(), departureLayout);
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getDestination(), TripMapItem.describeItem(item, false), TripMapItem.describeLocation(item, false), item.getItemType(), arrivalLayout);
                break;
            }
            // Type 4 binds like type 3, then hides both terminal/gate boxes and adds the updated
            // markers and operating details.
            case 4: {
                bindHeaderIcons();
                bindFlightTimes(cardView, item, useLocalTime, itemDetails, arrivalLayout, departureLayout, false);

                setDurationText(R.id.flight_duration_value, itemDetails.getDurationMinutes(), cardView);
                setTextOrHide(R.id.flight_class_value, itemDetails.getFlightClass(), cardView);
                setTextOrHide(R.id.flight_seat_value, itemDetails.getSeat(), cardView);
                setTextOrHide(R.id.flight_meal_value, itemDetails.getMeal(), cardView);
                setTextOrHide(R.id.flight_airplane_value, itemDetails.getAircraft(), cardView);

                String str = getFormattedString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, itemDetails.getOrigin().getCity(), itemDetails.getDestination().getCity());

                setTextOrHide(R.id.card_title_with_image_text, str, cardView);

                bindBaggageClaim();

                View departureTerminalGateBox = departureLayout.findViewById(R.id.next_item_terminal_gate_box);
                departureTerminalGateBox.setVisibility(View.GONE);
                View arrivalTerminalGateBox = arrivalLayout.findViewById(R.id.next_item_terminal_gate_box);
                arrivalTerminalGateBox.setVisibility(View.GONE);

                showWasTimes(departureLayout, arrivalLayout, item);

                // The operating group is only ever made visible here; it stays hidden from
                // hideFlightLayouts when there is neither an operating name nor a positive
                // operating number.
                boolean anyOperatinValue = false;
                if (itemDetails.getOperatingAirlineName() != null) {
                    anyOperatinValue = true;
                    setTextOrHide(R.id.flight_operating_airline_name_value, itemDetails.getOperatingAirlineName(), cardView);
                }

                // The operating flight number is read with a parse that yields null for text that
                // is not numeric, as in bindCheckIn.
                Integer operatingNumber = BaseXmlParser.parseIntegerOrNull(itemDetails.getOperatingFlightNumber());
                if (operatingNumber != null && operatingNumber > 0) {
                    anyOperatinValue = true;
                    setTextOrHide(R.id.flight_operating_number_value, itemDetails.getOperatingFlightNumber(), cardView);
                }

                if (anyOperatinValue) {
                    cardView.findViewById(R.id.operating_layout).setVisibility(View.VISIBLE);
                }

                // This button may not exist in every layout, hence the null check.
                View optionalContactAgentButton = cardView.findViewById(R.id.optional_contact_agent_button_layout_item_view);
                if (optionalContactAgentButton != null) {
                    optionalContactAgentButton.setVisibility(View.GONE);
                }
                break;
            }
            // Type 5 binds check-in with suggestion disabled, so the prompt stays hidden while the
            // check-in row and detail rows are still filled. It also marks updated terminals and
            // gates and sets the timer last.
            case 5: {
                bindFlightRoute(itemDetails);
                bindFlightTimes(cardView, item, useLocalTime, itemDetails, arrivalLayout, departureLayout, false);
                bindHeaderIcons();
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getOrigin(), TripMapItem.describeItem(item, true), TripMapItem.describeLocation(item, true), item.getItemType(), departureLayout);
                setLocationMap(R.id.map_flight_item,
                        itemDetails.getDestination(), TripMapItem.describeItem(item, false), TripMapItem.describeLocation(item, false), item.getItemType(), arrivalLayout);

                bindCheckIn(false);
                showUpdateTime(statusColorLayout);

                bindBaggageClaim();

                showWasTimes(departureLayout, arrivalLayout, item);

                bindTimer();
                break;
            }
        }
    }

    /**
     * Attached by bindStatusBadge to the badge when monitoring is off, and holds the card weakly
     * like the other listeners.
     */
    private static class BillingOpenClickListener implements View.OnClickListener {
        private final WeakReference<FlightCardItem> p;

        public BillingOpenClickListener(FlightCardItem p) {
            this.p = new WeakReference<FlightCardItem>(p);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holding the card through a WeakReference keeps the view's listener from keeping the card
     * alive; once the card is collected, a click does nothing.
     */
    private static class MobileClickListener implements View.OnClickListener {
        private final WeakReference<FlightCardItem> p;

        public MobileClickListener(final FlightCardItem p) {
            this.p = new WeakReference<FlightCardItem>(p);
        }

        @Override
        public void onClick(View v) {
            final FlightCardItem p = this.p.get();
            if (p != null) {
                // Only reports the click event through reportContactClick.
                p.reportContactClick(events.click.toString());
            }
        }
    }

    /**
     * Attached to the check-in prompt; a tap opens the page that bindCheckIn found for the flight.
     */
    private static class CheckInSuggestionClickListener implements View.OnClickListener {
        private final WeakReference<FlightCardItem> p;
        private final ItineraryDetail itemDetails;
        private final CheckInWebPage suggestedWebPage;

        public CheckInSuggestionClickListener(final FlightCardItem p, final ItineraryDetail itemDetails, final CheckInWebPage suggestedWebPage) {
            this.p = new WeakReference<FlightCardItem>(p);
            this.itemDetails = itemDetails;
            this.suggestedWebPage = suggestedWebPage;
        }

        @Override
        public void onClick(View v) {
            final FlightCardItem p = this.p.get();
            if (p != null) {
                p.openCheckInWebPage(suggestedWebPage);
            }
        }
    }

    /**
     * Attached to the check-in detail row. It opens the same page as the prompt and is set
     * whenever a suggested page exists, regardless of the prompt's visibility.
     */
    private static class FlightCheckInClickListener implements View.OnClickListener {
        private final WeakReference<FlightCardItem> p;
        private final ItineraryDetail itemDetails;
        private final CheckInWebPage suggestedWebPage;

        public FlightCheckInClickListener(FlightCardItem p, ItineraryDetail itemDetails, CheckInWebPage suggestedWebPage) {
            this.p = new WeakReference<FlightCardItem>(p);
            this.itemDetails = itemDetails;
            this.suggestedWebPage = suggestedWebPage;
        }

        @Override
        public void onClick(View v) {
            final FlightCardItem p = this.p.get();

            if (p != null) {
                p.openCheckInWebPage(suggestedWebPage);
            }
        }
    }

    /**
     * Attached to the prompt's close image. It records the flight with the notifications manager
     * that bindCheckIn consults through shouldPromptFlight, and hides the prompt at once without
     * rebinding.
     */
    private static class CheckInDismissListener implements View.OnClickListener {
        private final WeakReference<FlightCardItem> p;

        public CheckInDismissListener(FlightCardItem p) {
            this.p = new WeakReference<FlightCardItem>(p);
        }

        @Override
        public void onClick(View v) {
            final FlightCardItem p = this.p.get();

            if (p != null) {
                MiscNotificationsManager.getInstance().markFlightShown(p.item);
                p.itemView.findViewById(R.id.card_check_in_layout).setVisibility(View.GONE);
            }
        }
    }
}
