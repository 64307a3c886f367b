/*
 * Binds a list of Flight results to ListView rows. getView inflates a row or reuses one, then
 * fills it from per-flight helpers: a carrier logo, a slash-joined carrier line, departure and
 * arrival lines, and a duration-and-stops line. Every helper reads legs by index 0 or size-1, so
 * each flight must have at least one leg. The adapter keeps the caller's list rather than a copy,
 * so its positions follow that list's current order.
 */
package com.welderel.ui.fragments.flightschedules;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.flightsearch.Flight;
import com.welderel.flightsearch.FlightLeg;
import com.welderel.flightsearch.FlightSearchHelper;

import java.util.List;

class FlightResultsAdapter
        extends BaseAdapter {
    private final List<Flight> flights;
    private final Context context;
    /**
     * Built once per adapter with a 12-hour AM/PM time pattern and reused for every row's
     * departure and arrival times.
     */
    private final DateFormatter dateFormatter;

    public FlightResultsAdapter(Context ctx, List<Flight> flightList) {
        context = ctx;
        flights = flightList;
        dateFormatter = DateUtils2.createContextFormatter(ctx, DatePattern.TIME_12H_AMPM);
    }

    /**
     * Picks the row logo. A direct flight gets its carrier's icon. A multi-leg flight gets a
     * carrier icon only when its first and last legs share a carrier code; otherwise it gets the
     * non-direct placeholder. Middle legs are not checked, so legs on carriers A, B, A still show
     * A's icon. get(0) runs before any size check, so a flight with no legs throws here.
     */
    private int carrierLogoRes(Flight f) {
        FlightLeg firstLeg = f.getLegs().get(0);
        FlightLeg lastLeg = f.getLegs().get(f.getLegs().size() - 1);
        if (isDirect(f)) {
            return FlightSearchHelper.getAirlineIcon(firstLeg.getFlightDetails().getCarrierCode())
                    .intValue();
        }
        return firstLeg.getFlightDetails().getCarrierCode().equals(lastLeg.getFlightDetails().getCarrierCode())
                ? FlightSearchHelper.getAirlineIcon(firstLeg.getFlightDetails().getCarrierCode())
                .intValue() : R.drawable.airline_placeholder_nondirect;
    }

    /**
     * Direct means exactly one leg. Two or more legs count as a connection.
     */
    private boolean isDirect(Flight f) {
        return f.getLegs().size() == 1;
    }

    /**
     * Joins every leg's carrier name with " / " in leg order. For example, legs on X, Y and X give
     * "X / Y / X"; repeated carriers are not merged.
     */
    private String carrierNames(Flight f) {
        StringBuilder sb = new StringBuilder();
        sb.append(f.getLegs().get(0).getFlightDetails().getCarrierName());
        if (f.getLegs().size() > 1) {
            for (int i = 1; i < f.getLegs().size(); i++) {
                FlightLeg leg = f.getLegs().get(i);
                sb.append(" / ").append(leg.getFlightDetails().getCarrierName());
            }
        }
        return sb.toString();
    }

    /**
     * Builds "CODE: time" from the first leg's departure airport and its scheduled departure time.
     * getView passes the result through Html.fromHtml.
     */
    private String departureSummary(Flight f) {
        FlightLeg leg = f.getLegs().get(0);
        String departure = "";
        departure = departure + String.format("%s: %s",
                leg.getDeparture().getAirport().getCode(),
                        dateFormatter.format(leg.getDeparture().getTime().getScheduled()));
        return departure;
    }

    /**
     * Uses the same format as departureSummary but reads the last leg's arrival, so a connecting
     * flight shows its final destination and arrival time.
     */
    private String arrivalSummary(Flight f) {
        FlightLeg leg = f.getLegs().get(f.getLegs().size() - 1);
        String arrival = "";
        arrival = arrival + String.format("%s: %s", leg.getArrival().getAirport()
                .getCode(), dateFormatter.format(leg.getArrival().getTime().getScheduled()));
        return arrival;
    }

    /**
     * Builds "duration | stops". The total minutes become a duration string. With more than one
     * leg the stop count is legs minus one, so 3 legs give "2 " followed by the stop text; a
     * single leg gets the nonstop text.
     */
    private String durationSummary(Flight f) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%1$s", DateUtils2.formatMinutesAsDuration(f.getTotalDuration()
                .intValue())));
        sb.append(" | ");
        if (f.getLegs().size() > 1) {
            sb.append(String.format("%1$d " + AppContext.getString(R.string.stop_txt),
                    f.getLegs().size() - 1));
        } else {
            sb.append(String.format("%1$s", context.getString(R.string.flight_search_nonstop)));
        }
        return sb.toString();
    }

    public int getCount() {
        return flights.size();
    }

    public Object getItem(int position) {
        return flights.get(position);
    }

    /**
     * Row ids are just positions, so an id names a different flight once the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every view in the row is set on each call, so a recycled convertView keeps nothing from the
     * flight it showed before.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_search_result_item,
                    null);
        }
        Flight f = flights.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_logo);
        TextView title = (TextView) convertView.findViewById(R.id.txt_title);
        TextView subtitle1 = (TextView) convertView.findViewById(R.id.txt_subtitle1);
        TextView subtitle2 = (TextView) convertView.findViewById(R.id.txt_subtitle2);
        TextView details = (TextView) convertView.findViewById(R.id.txt_details);

        icon.setImageResource(carrierLogoRes(f));
        title.setText(carrierNames(f));
        subtitle1.setText(Html.fromHtml(departureSummary(f)));
        subtitle2.setText(Html.fromHtml(arrivalSummary(f)));
        details.setText(Html.fromHtml(durationSummary(f)));
        return convertView;
    }
}
