/*
 * Base of the itinerary cards. A subclass fills its card in populateView using helpers that look
 * up views by id under a given parent. Most helpers return without effect when the view is
 * missing, so a layout may leave out any row. setTextOrHide is the core: the dash, invisible,
 * price, rate, location, phone, membership, agent and notes helpers go through it and use its
 * result to show or hide an enclosing layout. Dates and times are formatted with the locale read
 * at construction and the device's 12/24-hour setting.
 */
package com.welderel.ui.itembase;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.LocaleUtils;
import com.welderel.R;
import com.welderel.maps.TripMapItem;
import com.welderel.ui.activities.singlepane.MapImplementationRootActivity;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the item cards (flight, hotel, car, train, meeting, booking): holds the card view and
 * the activity, and the helpers that fill or hide the card's rows.
 */
public abstract class UIBaseItem {

    protected final View itemView;
    protected final Activity activity;
    /**
     * Read once in the constructor, so the formatters keep using this locale for the life of the
     * card.
     */
    protected final Locale locale;

    /**
     * The item argument is not stored here. The constructor also does not call populateView.
     */
    public UIBaseItem(View itemView, ItineraryItem2 item, Activity activity) {
        this.itemView = itemView;
        this.activity = activity;
        this.locale = LocaleUtils.getLocale(activity);
    }

    protected abstract void populateView();

    public String getFormattedString(int template, String first, String second) {
        return activity.getString(template, first, second);
    }

    /**
     * Shows the text, or hides the view when the text is empty. Returns whether it is shown.
     */
    protected boolean setTextOrHide(int id, CharSequence text, View parent) {
        TextView view = (TextView) parent.findViewById(id);
        // A missing view counts as not shown, so a caller that hides a parent layout on false also
        // hides it when the row is absent.
        if (view == null) {
            return false;
        }
        boolean show = !StringUtils.isEmpty(text);
        // Empty text leaves the view's previous text in place; only the visibility changes.
        if (show) {
            view.setText(text);
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    protected void setTextOrDash(int id, String text, View parent) {
        // Null or empty text becomes "-", which is never empty, so an existing view is always
        // shown.
        setTextOrHide(id, StringUtils.isEmpty(text) ? "-" : text, parent);
    }

    protected void setTextOrInvisible(int id, String text, View parent) {
        // setTextOrHide has already set GONE; this turns it into INVISIBLE so the empty row keeps
        // its space. The second lookup tells a missing view, which also returns false, apart from
        // empty text.
        if (!setTextOrHide(id, text, parent) && parent.findViewById(id) != null) {
            parent.findViewById(id).setVisibility(View.INVISIBLE);
        }
    }

    protected void setTextAndVisibility(int id, String text, int visibility, View parent) {
        TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(visibility);
        }
    }

    protected void setViewVisibility(int id, int visibility, View parent) {
        View view = parent.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The group shows only when one of its children after the first headerCount (its title rows)
     * is shown.
     */
    protected void updateGroupVisibility(int id, int headerCount, View parent) {
        View view = parent.findViewById(id);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        boolean anyShown = false;
        // Stops at the first visible child, and INVISIBLE children count as hidden. Example:
        // headerCount 1 with children title, a GONE row and a VISIBLE row: i starts at 1, row 1
        // fails, row 2 passes and the group shows. A group with no more than headerCount children
        // always hides.
        for (int i = headerCount; i < group.getChildCount() && !anyShown; i++) {
            anyShown = group.getChildAt(i).getVisibility() == View.VISIBLE;
        }
        group.setVisibility(anyShown ? View.VISIBLE : View.GONE);
    }

    protected void setFormattedText(int id, int template, View parent, Object... args) {
        TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            // Unlike setFormattedTextOrHide, this leaves the view's visibility as it is.
            view.setText(activity.getString(template, args));
        }
    }

    protected void setFormattedTextOrHide(int id, View parent, int template, Object... args) {
        // Hides only if the formatted result is empty, so a template with fixed text always shows.
        setTextOrHide(id, activity.getString(template, args), parent);
    }

    /**
     * Shows "title value" (e.g. "Terminal 3"), or hides the view when the value is empty.
     */
    protected void setPriceText(int id, String title, String value, View parent) {
        // An empty value hides the row even when a title is given. An empty title with a value
        // shows the value alone, because joinStrings drops empty parts.
        setTextOrHide(id, StringUtils.isEmpty(value) ? null : joinStrings(" ", title, value), parent);
    }

    protected void setRateText(int id, String amount, String second, String third, View parent) {
        // Only amount decides visibility. Example: amount "120", second "USD" and an empty third
        // give "120 USD".
        setTextOrHide(id, StringUtils.isEmpty(amount) ? null : joinStrings(" ", amount, second, third), parent);
    }

    /**
     * Joins the non-empty parts with the separator (none when it is null).
     */
    protected String joinStrings(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!StringUtils.isEmpty(part)) {
                // The separator goes only between kept parts. Example: ("/", "", "a", null, "b")
                // gives "a/b", with no leading separator.
                if (sb.length() > 0 && separator != null) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    protected String getDisplayName(Location location) {
        if (location == null) {
            // A null location gives "" here but null in getLocationString. setTextOrHide hides the
            // view for both.
            return "";
        }
        return joinStrings(", ", location.getName(), location.getAddress(), StringUtils.formatLocation(location));
    }

    protected void setDisplayName(int id, Location location, View parent) {
        setTextOrHide(id, getDisplayName(location), parent);
    }

    protected String getLocationString(Location location) {
        if (location == null) {
            return null;
        }
        // Same as getDisplayName without the location's name.
        return joinStrings(", ", location.getAddress(), StringUtils.formatLocation(location));
    }

    protected void setLocationText(int id, Location location, View parent) {
        setTextOrHide(id, getLocationString(location), parent);
    }

    protected String getLocationRange(Location origin, Location destination) {
        // Either city may be missing. Example: origin city "Paris" with no destination gives
        // "Paris" without the dash.
        return joinStrings(" - ", origin != null ? origin.getCity() : null, destination != null ? destination.getCity() : null);
    }

    protected void setDateOrEmpty(View parent, int id, Date date) {
        TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            // A null date clears the text but leaves the view's visibility unchanged.
            view.setText(date != null ? formatDate(date) : "");
        }
    }

    protected void setFormattedTime(View parent, int id, Date date) {
        TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            view.setText(date != null ? formatTimeOfDay(date) : "");
        }
    }

    /**
     * Fills the AM/PM view of a time; it stays empty in 24-hour mode.
     */
    protected void setTimeText(View parent, int id, Date date) {
        TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            view.setText(date != null ? formatTimeAmPmMarker(date) : "");
        }
    }

    protected String formatDate(Date date) {
        // No year in the pattern; day and month names come from the stored locale.
        return new SimpleDateFormat("EEE, MMM d", locale).format(date);
    }

    protected String formatTimeOfDay(Date date) {
        // 14:05 shows as "14:05" in 24-hour mode and "2:05" otherwise. The marker is produced
        // separately by formatTimeAmPmMarker.
        return new SimpleDateFormat(DateFormat.is24HourFormat(activity) ? "H:mm" : "h:mm", locale).format(date);
    }

    protected String formatTimeAmPmMarker(Date date) {
        // The pattern's leading space gives results such as " PM".
        return DateFormat.is24HourFormat(activity) ? "" : new SimpleDateFormat(" a", locale).format(date);
    }

    /**
     * Shows the number; a tap dials it.
     */
    protected void setSkypeLink(int id, final String phone, View parent) {
        setPhoneLink(activity, id, phone, parent);
    }

    protected void setPhoneLink(final Activity activity, int id, final String phone, View parent) {
        // The listener is added only when the number is shown. An empty number adds no listener
        // and leaves any earlier one on the now hidden view.
        if (setTextOrHide(id, phone, parent)) {
            parent.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.dialPhone(activity, phone, activity.getString(R.string.install_skype),
                            activity.getString(R.string.travel_counselor_number_unavailable_text));
                }
            });
        }
    }

    /**
     * Shows the map button of a location with coordinates; a tap opens the map on that location.
     */
    protected void setLocationMap(int id, final Location location, final String title, final String subtitle, final int itemType, View parent) {
        View view = parent.findViewById(id);
        if (view == null) {
            return;
        }
        // A null location, or one whose isValidAddress is false, hides the button, so it never
        // opens the map without a location.
        if (location == null || !location.isValidAddress()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MapImplementationRootActivity.class);
                // Coordinates go as strings and the pin drawable follows the item type. Zoom is
                // fixed at 15, and a null title or subtitle is sent as an empty string.
                intent.putExtra("MAP_DEFAULT_PARAMETER_LATITUDE", String.valueOf(location.getLatitude()));
                intent.putExtra("MAP_DEFAULT_PARAMETER_LONGITUDE", String.valueOf(location.getLongitude()));
                intent.putExtra("MAP_DEFAULT_PARAMETER_TITLE", title != null ? title : "");
                intent.putExtra("MAP_DEFAULT_PARAMETER_TITLE2", subtitle != null ? subtitle : "");
                intent.putExtra("MAP_DEFAULT_PARAMETER_PIN_ID", TripMapItem.pinDrawableForType(itemType));
                intent.putExtra("MAP_DEFAULT_PARAMETER_ZOOM_LEVEL", 15);
                activity.startActivity(intent);
            }
        });
    }

    protected void setMembership(View parent, String name, String number, String points) {
        boolean shown = setTextOrHide(R.id.membership_program_name, name, parent);
        // |= rather than || so all three setTextOrHide calls run and each row gets its own
        // visibility. The layout shows if any row is shown.
        shown |= setTextOrHide(R.id.membership_program_number, number, parent);
        shown |= setTextOrHide(R.id.membership_program_points, points, parent);
        setViewVisibility(R.id.membership_layout, shown ? View.VISIBLE : View.GONE, parent);
    }

    /**
     * The agent's non-empty details, one per line; the agent section hides when there are none.
     */
    protected void setAgentInfo(Activity activity, View parent, Object... details) {
        StringBuilder sb = new StringBuilder();
        for (Object detail : details) {
            // Each detail is tested through toString, so non-string objects such as numbers are
            // kept. Example: ("A", null, "", 5) gives "A\n5".
            if (detail != null && !StringUtils.isEmpty(detail.toString())) {
                sb.append(sb.length() > 0 ? "\n" : "").append(detail);
            }
        }
        // The StringBuilder is passed as the CharSequence; it is empty when no detail passed.
        boolean shown = setTextOrHide(R.id.agent_info_value, sb, parent);
        setViewVisibility(R.id.agent_info_layout, shown ? View.VISIBLE : View.GONE, parent);
    }

    protected void setNotes(View parent, String notes) {
        // The notes layout shows exactly when the notes text is shown, including when the text
        // view is missing, which counts as hidden.
        boolean shown = setTextOrHide(R.id.txt_notes, notes, parent);
        setViewVisibility(R.id.notes_layout, shown ? View.VISIBLE : View.GONE, parent);
    }
}
