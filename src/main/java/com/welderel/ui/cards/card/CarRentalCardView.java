/*
 * Offers a rental car for an itinerary, driven by a notification action. getView fills a fixed car
 * layout from the action's extras: the pickup city, a day count, and pick-up and drop-off dates.
 * It wires the rental button to CarRentalClickListener. The card can be closed, and it does no
 * refresh or update work. getCloseExpirationDate returns one day after the action's timestamp.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galletix.carbooking.CarAvailabilityRequestParams;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.ui.DownloaderImageCompoundView;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.IntentFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CarRentalCardView extends Card {
    CarRentalCardData cardData;
    private View rentalButton;

    public CarRentalCardView(CarRentalCardData data) {
        super(data);
        this.cardData = data;
    }

    private void bindActions() {
    }

    @Override
    protected String getSimpleCardName() {
        return "CarRentalCard";
    }

    @Override
    protected View getView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_car, null);
        CardViewUtils.setTitleText(context.getString(R.string.text_get_directions), view);
        // This card is dismissible, so its close image is made visible.
        view.findViewById(R.id.close_image).setVisibility(View.VISIBLE);
        ((DownloaderImageCompoundView) view.findViewById(R.id.card_title_with_image_icon)).setImage(R.drawable.rent_car);
        ((TextView) view.findViewById(R.id.card_title_with_image_text)).setText(AppContext.getString(R.string.service_car_booking));
        ((TextView) view.findViewById(R.id.car_main_title)).setText(String.format(AppContext.getString(R.string.reserve_rental_car), new Object[]{this.cardData.booking.getExtra("pickupCity")}));
        // Pick-up and drop-off calendars come from search params built out of the action's extras,
        // not from the itinerary.
        CarAvailabilityRequestParams params = IntentFactory.createCarSearchParams(this.cardData.booking.getExtras());
        Calendar pickUpDate = params.getPickUpDate();
        Calendar dropOffDate = params.getDropOffDate();
        // The first format argument is the whole-day count between pick-up and drop-off. Both
        // dates use a fixed US "MMM d yyyy" pattern whatever the device locale.
        String subTitle = String.format(AppContext.getString(R.string.car_time), new Object[]{DateUtils2.daysBetween(pickUpDate.getTime(), dropOffDate.getTime()), new SimpleDateFormat("MMM d yyyy", Locale.US).format(pickUpDate.getTime()), new SimpleDateFormat("MMM d yyyy", Locale.US).format(dropOffDate.getTime())});
        ((TextView) view.findViewById(R.id.car_sub_title)).setText(subTitle);
        this.rentalButton = view.findViewById(R.id.car_rental_btn);
        // The listener reads cardData.booking when clicked, so the data must stay set for the
        // card's lifetime.
        this.rentalButton.setOnClickListener(new CarRentalClickListener(this));
        bindActions();
        return view;
    }

    @Override
    protected void updateCard(CardData data) {
    }

    @Override
    protected long getCloseExpirationDate() {
        // 86400000 ms is 24 hours, so the result is the action timestamp plus one day, in epoch
        // milliseconds.
        return this.cardData.booking.getTimestamp().getTime() + 86400000;
    }

    @Override
    protected void doRefresh() {
    }

    @Override
    protected long getRefreshDelay() {
        return 0;
    }
}
