/*
 * Detail screen that pages through a list of flights with a ViewPager and next and previous arrow
 * buttons. selectedIndex is the shared position: the arrows change it and move the pager to it,
 * and setupPager opens the pager there. getViewReferences must run before init and initListeners,
 * because those use viewPager and the two buttons it looks up. On tablets the content area and the
 * two side borders are reweighted for the orientation, both when the views are found and on every
 * configuration change. On phones the directions and email share buttons are hidden.
 */
package com.welderel.ui.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.flightsearch.Flight;
import com.welderel.ui.fragments.flightschedules.FlightSchedulesDetailRootFragment;

public class FlightSchedulesDetailFragment extends FlightSchedulesDetailRootFragment implements View.OnClickListener {

    private View nextButton;
    private View prevButton;
    private FlightSchedulesPagerAdapter pagerAdapter;
    ViewPager viewPager;

    private View leftBorder;
    private View rightBorder;
    private View content;

    private void adjustLayoutWeights(Configuration config) {
        if (isTabletDevice()) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape weights 19 + 62 + 19 add up to 100, so the content gets 62% of the
                // space the three share and each border gets 19%; width 0 lets the weight alone
                // decide.
                content.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 62));
                leftBorder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 19));
                rightBorder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 19));
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait gives all 100 to the content and 0 to each border, so the borders take
                // no width; any other orientation value leaves the current params untouched.
                content.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100));
                leftBorder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0));
                rightBorder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }
            // Asks the pager to redraw after its neighbours have been resized; phones skip all of
            // this.
            viewPager.invalidate();
        }
    }
    
    private void setupPager() {
        pagerAdapter = new FlightSchedulesPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // false jumps straight to the inherited selectedIndex without a scroll animation.
        viewPager.setCurrentItem(selectedIndex, false);
        viewPager.setOnPageChangeListener(new FlightSchedulesPageChangeListener(this));
    }

    /**
     * Turns both arrows on; it is package-private so other code in this package can call it, and
     * enableNavigationButtons does the same two steps.
     */
    final void enablePagerButtons(){
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
    }

    final void enableNavigationButtons() {
        nextButton.setEnabled(true);
        prevButton.setEnabled(true);
    }

    /**
     * The position only grows while it is below the last index. Otherwise the pager is asked again
     * for the same position.
     */
    private void showNextPage() {
        // Example: with 5 flights the last index is 4, so a press at 4 leaves the index at 4 and
        // only re-sets page 4.
        if (selectedIndex < flights.size() - 1) {
            selectedIndex++;
        }
        viewPager.setCurrentItem(selectedIndex, true);
    }

    private void showPreviousPage() {
        // Stops at 0, so pressing previous on the first page just re-selects page 0.
        if (selectedIndex > 0) {
            selectedIndex--;
        }
        viewPager.setCurrentItem(selectedIndex, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_flight_schedules_detail;
    }

    /**
     * Does nothing here; view lookups and visibility changes happen in getViewReferences.
     */
    @Override
    protected void setupViews(Activity activity, View view) {
    }

    /**
     * For one-stop flights, appends " | <one stop text>, <total duration>" to the subtitle text
     * already shown. Tablets use the page's own subtitle, which the pager shows next to it once the
     * page is current; phones reach two parents up from the page view to the header line.
     */
    @Override
    protected void bindFlightDetails(View view, Flight flight, boolean hasLayovers) {
        String oneStopExt = "";
        if (hasLayovers) {
            oneStopExt = " | " + getActivity().getString(R.string.flight_schecduel_one_stop_txt) + "" + ", "
                    + DateUtils2.formatMinutesAsDuration(flight.getTotalDuration());
        }
        if (isTabletDevice()) {
            // Both branches go two parents up from the page view; here the subtitle view is read
            // from a view tag keyed by R.id.txt_subtitle, so that tag must already be set on the
            // grandparent.
            TextView textView = (TextView) ((LinearLayout) view.getParent().getParent()).getTag(R.id.txt_subtitle);
            textView.setText(textView.getText() + oneStopExt);
        } else {
            // On phones, header_bottom_line under the grandparent is cast to TextView, so in that
            // layout it must be a TextView.
            TextView textView = (TextView) ((LinearLayout) view.getParent().getParent()).findViewById(R.id.header_bottom_line);
            textView.setText(textView.getText() + oneStopExt);
        }
    }

    @Override
    protected void getViewReferences(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.item_view_pager);

        leftBorder = view.findViewById(R.id.left_border);
        rightBorder = view.findViewById(R.id.right_border);
        content = view.findViewById(R.id.content);
        // Runs only after the borders, content and viewPager are assigned, because
        // adjustLayoutWeights uses all four.
        adjustLayoutWeights(getResources().getConfiguration());
        // Phones disable and hide both the directions and email share buttons; INVISIBLE keeps
        // their space in the layout.
        if (!isTabletDevice()) {
            View directionsButton = view.findViewById(R.id.get_directions_button);
            directionsButton.setEnabled(false);
            directionsButton.setVisibility(View.INVISIBLE);

            directionsButton = view.findViewById(R.id.btn_share_by_email);
            directionsButton.setEnabled(false);
            directionsButton.setVisibility(View.INVISIBLE);
        }
        // Both arrows must be found here, because initListeners and the enable methods use them
        // without null checks.
        nextButton = view.findViewById(R.id.next_button);
        prevButton = view.findViewById(R.id.prev_button);
    }

    @Override
    protected void init() {
        // The base init runs first; setupPager then needs viewPager from getViewReferences and the
        // inherited selectedIndex.
        super.init();
        setupPager();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Compares against the stored arrow views; a click from any other view does nothing.
        if (v.equals(nextButton)) {
            showNextPage();
        } else if (v.equals(prevButton)) {
            showPreviousPage();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the tablet weights for the new orientation after the base class has handled
        // the change.
        adjustLayoutWeights(newConfig);
    }
}
