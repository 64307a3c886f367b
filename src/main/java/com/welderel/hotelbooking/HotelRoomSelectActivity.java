/*
 * Lists the rooms of the hotel chosen earlier, using the HotelBookingData passed in the intent,
 * along with its star rating and address. The toolbar shows the hotel name and the date range.
 * Tapping a room stores it as the selected room and starts the reservation screen with the updated
 * booking data.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galletix.booking.HotelAvailability;
import com.galletix.booking.HotelBookingData;
import com.galletix.booking.RoomAvailability;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.BaseActivity;
import com.welderel.R;

import java.util.List;

public class HotelRoomSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView roomsList;
    private HotelBookingData bookingData;

    /**
     * Requires bookingData to be set. It shows the rooms list, the hotel's star rating and its
     * address, and makes this activity the row click handler.
     */
    private void populateRooms() {
        roomsList = (ListView) findViewById(R.id.hotel_rooms_list);

        final HotelAvailability hotel = bookingData.getSelectedHotel();
        final List<RoomAvailability> rooms = bookingData.getRooms();

        roomsList.setOnItemClickListener(this);

        final RoomListAdapter adapter = new RoomListAdapter(this, rooms);
        roomsList.setAdapter(adapter);

        RatingBar rating = (RatingBar) findViewById(R.id.rating);
        rating.setRating(hotel.getStarRating());

        TextView address = (TextView) findViewById(R.id.txt_address);
        address.setText(bookingData.getHotelAddress());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_rooms);

        // Without extras, bookingData stays null and no views are filled in.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        // Must run before populateRooms and setupActionBar, because both read bookingData.
        bookingData = HotelBookingIntents.getBookingData(getIntent(), HotelBookingData.class);
        populateRooms();
        setupActionBar();
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(createActionBarView());
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Builds the toolbar view: the title is the hotel name, the subtitle is the check-in and
     * check-out in month-day format joined by " - ", the image is hidden, and a tap goes to
     * BackClickListener.
     */
    private View createActionBarView() {
        final View result = getLayoutInflater()
                .inflate(R.layout.actionbar_drilldown_custom_view, null);
        final ImageView previewImage = (ImageView) result.findViewById(R.id.actionbar_custom_img);
        final TextView title = (TextView) result.findViewById(R.id.actionbar_custom_title);
        final TextView subTitle = (TextView) result.findViewById(R.id.actionbar_custom_subtitle);
        result.setOnClickListener(new BackClickListener(this));
        previewImage.setVisibility(View.GONE);
        title.setText(bookingData.getSelectedHotel().getHotelName());
        DateFormatter mediumFormatter = DateUtils2.createLocaleStyleFormatter(this,
                DateFormatPattern.monthDay);
        subTitle.setText(String.format("%s - %s", mediumFormatter.format(bookingData.getCheckIn().getTime()), mediumFormatter.format(bookingData.getCheckOut().getTime())));
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes bookingData.getRooms(), the same list given to the adapter, so the
        // tapped row maps to its room.
        bookingData.setSelectedRoom((RoomAvailability) bookingData.getRooms().get(position));
        Intent intent = new Intent(this, HotelBookingReservationActivity.class);
        HotelBookingIntents.putBookingData(intent, bookingData);
        startActivity(intent);
    }

}
