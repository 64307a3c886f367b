/*
 * List adapter that renders each Flight result as a row with airline logo, carrier names, first
 * departure, last arrival and a line for duration and stops. Every helper reads the flight's legs
 * list: the first leg gives the departure and the last leg gives the arrival. Each flight
 * therefore needs at least one leg. getView fills the flight_search_result_item layout and reuses
 * convertView when Android passes one. All times are formatted by the single 12-hour AM/PM
 * formatter built in the constructor.
 */
package com.welderel;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DatePattern;
import com.welderel.flightsearch.Flight;
import com.welderel.flightsearch.FlightLeg;
import com.welderel.flightsearch.FlightSearchHelper;

import java.util.List;

class FlightSearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final List<Flight> flights;
    private final DateFormatter dateFormatter;

    public FlightSearchResultAdapter(Context context, List<Flight> flights) {
        this.context = context;
        this.flights = flights;
        this.dateFormatter = DateUtils2.createPatternFormatter(context, DatePattern.TIME_12H_AMPM);
    }

    /**
     * Picks the row icon. A direct flight, or a connecting one whose first and last legs share a
     * carrier code, uses that carrier's icon from FlightSearchHelper. Otherwise the row gets the
     * generic non-direct placeholder. Only the first and last legs are compared, so a middle leg
     * on another carrier still gets the single-carrier icon.
     */
    private int airlineLogoRes(Flight flight) {
        FlightLeg firstLeg = flight.getLegs().get(0);
        FlightLeg lastLeg = flight.getLegs().get(flight.getLegs().size()-1);
        return isDirect(flight)?
            FlightSearchHelper.getAirlineIcon(firstLeg.getFlightDetails().getCarrierCode()):
            firstLeg.getFlightDetails().getCarrierCode().equals(lastLeg.getFlightDetails().getCarrierCode())?
                    FlightSearchHelper.getAirlineIcon(firstLeg.getFlightDetails().getCarrierCode()):
                    R.drawable.airline_placeholder_nondirect;
    }

    /**
     * Direct means exactly one leg; each connection adds another leg.
     */
    private boolean isDirect(Flight flight) {
        return flight.getLegs().size() == 1;
    }

    /**
     * Joins every leg's carrier name in order with ' / ', repeating a name when consecutive legs
     * share a carrier. For example, three legs on A, A and B give 'A / A / B'.
     */
    private String joinCarrierNames(Flight flight) {
        StringBuilder sb = new StringBuilder();
        FlightLeg firstLeg = flight.getLegs().get(0);
        sb.append(firstLeg.getFlightDetails().getCarrierName());
        if (flight.getLegs().size() > 1) {
            for (int i=1; i<flight.getLegs().size(); i++) {
                FlightLeg leg = flight.getLegs().get(i);

                sb.append(" / ").append(leg.getFlightDetails().getCarrierName());
            }
        }
        return sb.toString();
    }

    /**
     * Builds 'CODE: time' from the first leg's departure airport code and its scheduled departure
     * time. getView later passes the result through Html.fromHtml.
     */
    private String departureText(Flight flight) {
        String time = "";
        FlightLeg firstLeg = flight.getLegs().get(0);

        time+=String.format("%s: %s",
                firstLeg.getDeparture().getAirport().getCode(),
                dateFormatter.format(firstLeg.getDeparture().getTime().getScheduled()));
        return time;
    }

    /**
     * Uses the same format as departureText but reads the last leg's arrival, so a connecting
     * flight shows its final airport and time.
     */
    private String arrivalText(Flight flight) {
        String time = "";
        FlightLeg lastLeg = flight.getLegs().get(flight.getLegs().size()-1);

        time+=String.format("%s: %s",
                lastLeg.getArrival().getAirport().getCode(),
                dateFormatter.format(lastLeg.getArrival().getTime().getScheduled()));
        return time;
    }

    // Duration  |  1 stop
    // Duration  |  Nonstop
    private String durationText(Flight flight) {
        StringBuilder sb = new StringBuilder();

        // Total duration is read as minutes and turned into a duration string by
        // DateUtils2.formatMinutesAsDuration.
        sb.append(String.format("%1$s", DateUtils2.formatMinutesAsDuration(flight.getTotalDuration())));

        sb.append(" | ");
        // Stops are legs minus one, so three legs give '2 ' followed by the stop text. The stop
        // label comes from AppContext, while the nonstop label comes from the adapter's context.
        if (flight.getLegs().size() > 1){
            sb.append(String.format("%1$d "+ AppContext.getString(R.string.stop_txt), flight.getLegs().size()-1));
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

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call rebinds all five views from the flight at this position, so a recycled row never
     * keeps another flight's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_search_result_item, null);
        }

        Flight flight = flights.get(position);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_logo);
        TextView title = (TextView) convertView.findViewById(R.id.txt_title);
        TextView subtitle1 = (TextView) convertView.findViewById(R.id.txt_subtitle1);
        TextView subtitle2 = (TextView) convertView.findViewById(R.id.txt_subtitle2);
        TextView details = (TextView) convertView.findViewById(R.id.txt_details);

        icon.setImageResource(airlineLogoRes(flight));
        title.setText(joinCarrierNames(flight));
        // These texts go through Html.fromHtml, so any markup in the formatted strings or string
        // resources is rendered rather than shown literally.
        subtitle1.setText(Html.fromHtml(departureText(flight)));
        subtitle2.setText(Html.fromHtml(arrivalText(flight)));
        details.setText(Html.fromHtml(durationText(flight)));

        return convertView;
    }

}
