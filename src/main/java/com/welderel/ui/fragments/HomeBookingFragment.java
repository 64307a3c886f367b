/*
 * Home tab that lists booking services: init fills a ListView from the services adapter, and item
 * taps go to a click listener that is handed this fragment. It adds no menu items, because
 * getMenuLayoutId returns 0 and RootFragment then falls back to the default menu handling.
 */
package com.welderel.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welderel.R;
import com.welderel.home.services.ExtendedServicesTabListAdapter;

public class HomeBookingFragment extends RootFragment {

    private ListView listView;

    public static HomeBookingFragment newInstance(Bundle arguments) {
        HomeBookingFragment fragment = new HomeBookingFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

	@Override
	protected int getMenuLayoutId() {
        // No Menu
        return 0;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_home_booking;
	}

	@Override
	protected void getViewReferences(View contentView) {
    	listView = (ListView) contentView.findViewById(R.id.home_booking_list_view);
	}

	@Override
	protected void init() {
        listView.setAdapter(new ExtendedServicesTabListAdapter(getActivity()));
	}

	@Override
	protected void initListeners() {
        listView.setOnItemClickListener(new HomeBookingItemClickListener(this));
	}

    /**
     * Only calls getChildFragmentManager and discards the result.
     */
    public void ensureChildFragmentManager() {
        getChildFragmentManager();
    }

}
