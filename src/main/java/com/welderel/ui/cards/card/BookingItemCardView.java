/*
 * Renders a booking itinerary item as a card. getView inflates the booking layout, sets the
 * directions action title, then fills the layout through bindViews from the data's Booking.
 * bindViews sets the title and icon, meeting address and city, start and end dates, and start and
 * end times. It hides the action bar when either location fails validation. updateCard rebinds the
 * existing view only when the incoming item's revision differs, so unchanged data leaves both the
 * view and the held data untouched.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.ui.DownloaderImageCompoundView;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.StringUtils;

import java.util.Date;

public class BookingItemCardView extends FlightCardBase {
    private BookingItemCardData cardData;

    public BookingItemCardView(BookingItemCardData data) {
        super(data);
        this.cardData = data;
    }

    private void bindViews(View cardView) {
        Booking item = this.cardData.itinerary;
        Date startDate = item.getStartDate2();
        Date endDate = item.getEndDate2();
        ((DownloaderImageCompoundView) cardView.findViewById(R.id.card_title_with_image_icon)).setImageFallbackResource(R.drawable.booking);
        // The remote icon replaces the booking fallback only when a UI config exists and its icon
        // URL is non-empty; otherwise the drawable set just above stays.
        if (!(this.cardData.uiConfig == null || !StringUtils.isNotEmpty(this.cardData.uiConfig.itemIconUrl))) {
            ((DownloaderImageCompoundView) cardView.findViewById(R.id.card_title_with_image_icon)).setImage(this.cardData.uiConfig.itemIconUrl);
        }
        ((TextView) cardView.findViewById(R.id.card_title_with_image_text)).setText(item.getExtra().getTitle());
        // With no start location, the address and city views keep their layout defaults. With one,
        // each line is shown or hidden by whether its text is empty.
        if (item.getStartLocation() != null) {
            TextView addressView = (TextView) cardView.findViewById(R.id.card_next_item_meeting_address);
            if (StringUtils.isNotEmpty(item.getStartLocation().getAddress())) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(item.getStartLocation().getAddress());
            } else {
                addressView.setVisibility(View.GONE);
            }
            TextView cityView = (TextView) cardView.findViewById(R.id.card_next_item_meeting_city);
            if (StringUtils.isNotEmpty(item.getStartLocation().getCity())) {
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(item.getStartLocation().getCity());
            } else {
                cityView.setVisibility(View.GONE);
            }
        }
        ((TextView) cardView.findViewById(R.id.card_next_item_meeting_start_date)).setText(CardViewUtils.formatDate(startDate, cardView.getContext()));
        TextView endDateView = (TextView) cardView.findViewById(R.id.card_next_item_meeting_end_date);
        // A booking that starts and ends on the same day shows only the start date; for example,
        // 09:00 to 17:00 on one day hides the end-date view.
        if (DateUtils2.isSameDay(startDate, endDate)) {
            endDateView.setVisibility(View.GONE);
        } else {
            endDateView.setText(CardViewUtils.formatDate(endDate, cardView.getContext()));
            endDateView.setVisibility(View.VISIBLE);
        }
        // The device's 12/24-hour setting is passed so start and end times follow the system clock
        // format.
        CardViewUtils.setTimeViews(R.id.card_next_item_meeting_start_time, R.id.card_next_item_meeting_start_ampm, cardView, startDate, DateFormat.is24HourFormat(cardView.getContext()));
        CardViewUtils.setTimeViews(R.id.card_next_item_meeting_end_time, R.id.card_next_item_meeting_end_ampm, cardView, endDate, DateFormat.is24HourFormat(cardView.getContext()));
        View cardActionbar = cardView.findViewById(R.id.card_action_bar_id);
        // Directions need both ends, so the bar is hidden if either the start or the end location
        // is invalid. This method only ever hides the bar, never shows it.
        if (cardActionbar != null && (!TripUtils.isValidLocation(item.getStartLocation()) || !TripUtils.isValidLocation(item.getEndLocation()))) {
            cardActionbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getSimpleCardName() {
        return "BookingItemCard";
    }

    @Override
    protected View getView(Context context) {
        View cardView = LayoutInflater.from(context).inflate(R.layout.card_next_item_booking, null);
        CardViewUtils.setTitleText(context.getString(R.string.text_get_directions), cardView);
        bindViews(cardView);
        return cardView;
    }

    /**
     * Nothing to refresh on a schedule; this card changes only through updateCard.
     */
    @Override
    protected void doRefresh() {
    }

    @Override
    protected long getRefreshDelay() {
        return 0;
    }

    @Override
    protected void updateCard(CardData data) {
        BookingItemCardData newData = (BookingItemCardData) data;
        // Compares revisions with equals, so the current item's revision must be non-null. When
        // revisions match, the old data object is kept as well.
        if (!this.cardData.itinerary.getRevision().equals(newData.itinerary.getRevision())) {
            this.cardData = newData;
            bindViews(this.mainView);
        }
    }
}
