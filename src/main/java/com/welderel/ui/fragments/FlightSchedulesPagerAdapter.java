/*
 * Pages through the detail fragment's flights, one inflated child layout per flight.
 * instantiateItem inflates the page, sets the header icon, chooses where the header text goes and
 * lets the fragment fill the legs through populateLegs. The page view itself is returned as the
 * key, which is why isViewFromObject compares by identity and destroyItem removes it directly. On
 * tablets the header text is kept on text views tagged on the page, and setPrimaryItem copies it
 * into the shared title and subtitle when that page becomes current.
 */
package com.welderel.ui.fragments;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.flightsearch.Flight;

class FlightSchedulesPagerAdapter extends PagerAdapter
{
    final FlightSchedulesDetailFragment flightSchedulesFragment;
    
    FlightSchedulesPagerAdapter(final FlightSchedulesDetailFragment fragment)
        {
        super();
        flightSchedulesFragment = fragment;
        }
    
    @Override
	public void destroyItem(final ViewGroup container, final int position, final Object object)
        {
        container.removeView((View) object);
        }

	@Override
        public int getCount()
        {
        // The count is read live from the fragment's list, so changes to that list must be
        // followed by notifyDataSetChanged on this adapter.
        return flightSchedulesFragment.flights.size();
        }

	@Override
	public Object instantiateItem(final ViewGroup container, final int position)
		{
	    LayoutInflater inflater = LayoutInflater.from(container.getContext());
	    View rootView = inflater.inflate(R.layout.fragment_view_flight_detail_child, null);
	    
	    final Flight flight = flightSchedulesFragment.flights.get(position);
	    
	    //  Set the icon
	    final ImageView iconImageView = (ImageView) rootView.findViewById(R.id.header_icon);
	    iconImageView.setImageResource(R.drawable.flight_header_icon);

	    final TextView topLine;
	    final TextView bottomLine;
	    final LinearLayout topLayout;
	    if (flightSchedulesFragment.isTabletDevice()) {
		// On tablet, the title and subtitle live in the pager's parent layout and are shared by
		// all pages, so each page keeps its own header text and setPrimaryItem shows it.
		topLayout = (LinearLayout) flightSchedulesFragment.viewPager.getParent();
		// These text views are not added to any layout here; they only hold the text populateLegs
		// writes until setPrimaryItem reads it back.
		topLine  = new TextView(container.getContext());
		bottomLine  = new TextView(container.getContext());
		rootView.setTag(R.id.txt_title, topLine);
		rootView.setTag(R.id.txt_subtitle, bottomLine);
	    }else {
		topLine = (TextView) rootView.findViewById(R.id.header_top_line);
		bottomLine = (TextView) rootView.findViewById(R.id.header_bottom_line);
	    }
        final ViewGroup viewContainer = (ViewGroup) rootView.findViewById(R.id.view_container);
	    flightSchedulesFragment.populateLegs(flight, viewContainer, topLine, bottomLine);

        // The adapter must add the page to the container itself; the pager only keeps the returned
        // key.
        container.addView(rootView);
        return rootView;
        }

	@Override
	public void setPrimaryItem(final ViewGroup container, final int position, final Object object)
		{
        super.setPrimaryItem(container, position, object);
        // object is null when no page is current, in which case the shared header keeps its
        // previous text.
        if (flightSchedulesFragment.isTabletDevice() && object != null) {
            final View rootView = (View) object;
            final LinearLayout topLayout = (LinearLayout) flightSchedulesFragment.viewPager.getParent();
            ((TextView) topLayout.findViewById(R.id.txt_title)).setText(((TextView) rootView.getTag(R.id.txt_title)).getText());
            ((TextView) topLayout.findViewById(R.id.txt_subtitle)).setText(((TextView) rootView.getTag(R.id.txt_subtitle)).getText());
        }
        }

	@Override
	public boolean isViewFromObject(final View view, final Object object)
		{
        return view == object;
        }
}
