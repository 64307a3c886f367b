/*
 * Placeholder screen whose layout id comes from the frag_no_data_layout argument. Its optional
 * header and text views get light or regular typefaces, and a demo-trip button, if the layout has
 * one, gets a SampleTripClickListener. initListeners attaches that listener only to the button
 * stored by getViewReferences, so it has to run afterwards. The options menu is turned off in
 * onCreate.
 */
package com.welderel.ui.fragments.itinerary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.ui.fragments.RootFragment;

public class ItineraryEmptyFragment extends RootFragment {

    private View demoTripButton;

    /**
     * Callers must pass a bundle holding frag_no_data_layout, because getViewLayoutId reads it
     * from the arguments.
     */
    public static ItineraryEmptyFragment newInstance(Bundle args) {
        ItineraryEmptyFragment fragment = new ItineraryEmptyFragment();
        if (args != null)
            fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getViewReferences(View fragmentRoot) {
        TextView headline = (TextView) fragmentRoot.findViewById(R.id.empty_trips_header);
        // Every lookup is null-checked, so the layout supplied through the argument may leave out
        // any of these views.
        if (headline != null) {
            ViewHelper.setLightTypeface(headline, 0);
        }

        TextView emailText = (TextView) fragmentRoot.findViewById(R.id.empty_upcoming_trips_email);
        if (emailText != null) {
            ViewHelper.setRegularTypeface(emailText, 0);
        }

        TextView text2 = (TextView) fragmentRoot.findViewById(R.id.text2);
        if (text2 != null) {
            ViewHelper.setRegularTypeface(text2, 0);
        }

        demoTripButton = fragmentRoot.findViewById(R.id.no_trips_demo_trip_btn);
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        // get the layout from the arguments bundle
        return getArguments().getInt("frag_no_data_layout");
    }

    @Override
    protected void initListeners() {
        if (demoTripButton != null) {
            demoTripButton.setOnClickListener(new SampleTripClickListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }
}
