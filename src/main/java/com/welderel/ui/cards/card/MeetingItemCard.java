/*
 * Meeting card view. getView inflates the meeting layout, sets the action-bar title to the
 * get-directions text and fills the layout from the held MeetingCardData through bindMeetingView.
 * updateCard rebinds the existing view only when the meeting's last-update value has changed, and
 * the new data then replaces the old. Click and permission behaviour comes from FlightCardBase.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Meeting;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.StringUtils;

import java.util.Date;

public class MeetingItemCard extends FlightCardBase {
	private MeetingCardData data;

	public MeetingItemCard(final MeetingCardData data) {
		super(data);
		this.data = data;
	}

	private void bindMeetingView(View view) {

		Meeting meeting = data.itinerary;
		Date date = meeting.getDateTime();
		// Requires at least one segment, because the end time is taken from the first segment
		// only.
		Date endDate = meeting.getSegments().get(0).getEndTime();

		CardViewUtils.setTitleWithImage(meeting.getTitle(), R.drawable.meeting, view);

		TextView meetingAddress = (TextView) view.findViewById(R.id.card_next_item_meeting_address);
		if (StringUtils.isNotEmpty(meeting.getLocation().getAddress())) {
			meetingAddress.setVisibility(View.VISIBLE);
			meetingAddress.setText(meeting.getLocation().getAddress());
		} else {
			meetingAddress.setVisibility(View.GONE);
		}
		TextView city = (TextView) view.findViewById(R.id.card_next_item_meeting_city);
		city.setText(meeting.getLocation().getCity());

		String dateText = CardViewUtils.formatDate(date, view.getContext());
		TextView startDate = (TextView) view.findViewById(R.id.card_next_item_meeting_start_date);
		startDate.setText(dateText);

		TextView endDateText = (TextView) view.findViewById(R.id.card_next_item_meeting_end_date);
		// The end date is shown only when the meeting ends on a different calendar day from its
		// start; e.g. a meeting from 23:00 to 01:00 the next day shows both dates.
		if (!DateUtils2.isSameDay(date, endDate)) {
			endDateText.setText(CardViewUtils.formatDate(endDate, view.getContext()));
			endDateText.setVisibility(View.VISIBLE);
		} else {
			endDateText.setVisibility(View.GONE);
		}

		// The device's 12/24-hour setting is read once and applied to both the start and the end
		// time views.
		boolean is24h = DateFormat.is24HourFormat(view.getContext());
		CardViewUtils.setTimeViews(R.id.card_next_item_meeting_start_time, R.id.card_next_item_meeting_start_ampm, view, date, is24h);
		CardViewUtils.setTimeViews(R.id.card_next_item_meeting_end_time, R.id.card_next_item_meeting_end_ampm, view, endDate, is24h);
	}

	@Override
	protected String getSimpleCardName() {
		return "MeetingItemCard";
	}

	@Override
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.card_next_item_meeting, null);

		CardViewUtils.setActionBarTitle(context.getString(R.string.text_get_directions), view);

		bindMeetingView(view);

		return view;
	}

	@Override
	protected void updateCard(CardData newCardData) {
		MeetingCardData flightData = (MeetingCardData) newCardData;

		// Rebinding is skipped when the last-update values are equal, even if other meeting fields
		// differ.
		if (!data.itinerary.getLastUpdate().equals(flightData.itinerary.getLastUpdate())) {
			data = flightData;
			// Refills the view that already exists instead of inflating a new one.
			bindMeetingView(mainView);
		}
	}
}
