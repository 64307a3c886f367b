/*
 * Reads a serialized reservation-details response from the launching intent and turns each detail
 * section into a two-string row map. The rows are bound to a list through the platform's two-line
 * list item layout. A missing response or section list leaves the list empty rather than failing.
 * The up button simply finishes the activity.
 */
package com.welderel.carbooking;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galletix.carbooking.CarReservationDetailSubType;
import com.galletix.carbooking.CarReservationDetailsResponse;
import com.welderel.R;
import com.welderel.ui.activities.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the rental terms sent under "reservation_details": one row per section, its title over
 * its lines.
 */
public class CarReservationDetailsActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_reservation_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cast assumes the caller stored a CarReservationDetailsResponse under this key; any
        // other serializable type throws ClassCastException.
        CarReservationDetailsResponse response = (CarReservationDetailsResponse) getIntent()
                .getSerializableExtra("reservation_details");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (response != null && response.getCarReservationDetailSubTypeList() != null) {
            for (CarReservationDetailSubType section : response.getCarReservationDetailSubTypeList()) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("title", section.title);
                // A section without text shows an empty second line; otherwise the text comes from
                // generatedString's toString.
                row.put("text", section.generatedString == null ? "" : section.generatedString.toString());
                rows.add(row);
            }
        }
        ListView list = (ListView) findViewById(R.id.reservation_details_list);
        // The "title" and "text" keys map in order to text1 and text2, so these keys must match
        // the ones put into each row above.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "text"}, new int[] {android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Items other than up go to the base activity.
        return super.onOptionsItemSelected(item);
    }
}
