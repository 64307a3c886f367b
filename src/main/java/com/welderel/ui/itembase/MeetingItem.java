/*
 * Fills one meeting card from a meeting item. The constructor finds the start and end sub-layouts
 * and casts the item to Meeting. bind then hides the unused start fields, writes the title and
 * location, shows the start date and time, and derives the end time from the start plus the
 * duration. It also fills the location, map, contact and notes rows; the contact rows show the
 * rate code, amount and currency of the first Pricing entry of the meeting's contacts as name,
 * number and email.
 */
package com.welderel.ui.itembase;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.Pricing;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.maps.TripMapItem;

import java.util.Calendar;
import java.util.Date;

public class MeetingItem extends UIBaseItem {

    private View meetingStartLayout;
    private Meeting meeting;
    private View meetingEndLayout;

    public MeetingItem(View itemView, ItineraryItem2 item, Activity activity) {
        super(itemView, item, activity);
        meetingStartLayout = itemView.findViewById(R.id.meeting_start_layout);
        meetingEndLayout = itemView.findViewById(R.id.meeting_end_layout);
        // The cast throws ClassCastException for any item that is not a Meeting.
        meeting = (Meeting) item;
    }

    @Override
    protected void populateView() {
        // Only the start block hides its was-time field and terminal/gate box; the end block keeps
        // its layout as is.
        meetingStartLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        meetingStartLayout.findViewById(R.id.next_item_terminal_gate_box).setVisibility(View.GONE);
    }

    public void bind() {

        populateView();
        String upper = meeting.getTitle();
        String ln = getLocationString(meeting.getLocation());
        // A null or empty location becomes a single space, so the lower line is passed a space
        // rather than null or empty text.
        if (ln == null || "".equalsIgnoreCase(ln)) {
            ln = " ";
        }
        setTextOrHide(R.id.meeting_upper_text, upper, itemView);
        setTextOrHide(R.id.meeting_lower_text, ln, itemView);

        ((TextView)meetingStartLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.text_start));
        ((TextView)meetingEndLayout.findViewById(R.id.item_title)).setText(AppContext.getString(R.string.text_end));

        // The start block gets a date, time and AM/PM; the end block below gets only time and
        // AM/PM.
        setDateOrEmpty(meetingStartLayout, R.id.next_item_location_time_first, meeting.getDateTime());
        setFormattedTime(meetingStartLayout, R.id.next_item_location_time_time, meeting.getDateTime());
        setTimeText(meetingStartLayout, R.id.next_item_location_time_ampm, meeting.getDateTime());


        // The end is the start plus the duration in minutes: a 9:00 start with duration 90 adds 90
        // * 60 * 1000 = 5,400,000 ms, giving 10:30. The minutes product is computed as an int, so
        // it stays exact only up to 35,791 minutes.
        Calendar cal = DateUtils2.getGmtNowCalendar();
        cal.setTimeInMillis(meeting.getDateTime().getTime() + (meeting.getDuration().intValue() * 60 * 1000));

        Date endDate = cal.getTime();

        setFormattedTime(meetingEndLayout, R.id.next_item_location_time_time, endDate);
        setTimeText(meetingEndLayout, R.id.next_item_location_time_ampm, endDate);

        Location address = meeting.getLocation();
        // area is the state or province for a US address and the country name otherwise, so a US
        // address with a state but no city still counts as placeable.
        String area = address == null ? null
                : "US".equals(address.getCountryCode()) ? address.getStateOrProvince() : address.getCountryName();
        // The location line and map are shown only for an address with a city or an area;
        // otherwise both are hidden on the start block.
        if (address != null && (address.getCity() != null || area != null)) {
            setDisplayName(R.id.next_item_location_time_second, address, meetingStartLayout);
            setLocationMap(R.id.map_flight_item, address, TripMapItem.describeItem(meeting, true), TripMapItem.describeLocation(meeting, true), meeting.getItemType() ,meetingStartLayout);
        } else {
            meetingStartLayout.findViewById(R.id.next_item_location_time_second).setVisibility(View.GONE);
            meetingStartLayout.findViewById(R.id.map_flight_item).setVisibility(View.GONE);
        }

        ((TextView)itemView.findViewById(R.id.contact_details_title)).setText(AppContext.getString(R.string.contact_details_text));
        // Only the first pricing entry is used. With no contacts or an empty list, the three
        // contact rows become INVISIBLE, which keeps their space instead of collapsing it as GONE
        // would.
        if (meeting.getContacts() != null &&meeting.getContacts().getPricings() != null && !meeting.getContacts().getPricings().isEmpty()) {
            Pricing p = meeting.getContacts().getPricings().get(0);
            setTextOrHide(R.id.contact_name_value, p.getRateCode(), itemView);
            setSkypeLink(R.id.contact_number_value, p.getAmount(), itemView);
            setTextOrInvisible(R.id.contact_email_value, p.getCurrency(), itemView);
        } else {
            itemView.findViewById(R.id.contacts_name_layout).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.contact_number_layout).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.contact_email_layout).setVisibility(View.INVISIBLE);
        }

        setNotes(itemView, meeting.getNotes());
    }
}
