/*
 * Supplies one set of footer behaviour and layout ids to a DailyPlanActivity. It wires the hotel
 * and car booking buttons to click listeners, shows the footer after a short delay through a
 * FooterShowTask posted on a Handler, hides the footer at once, and disables the booking and share
 * buttons. mFotter and mFotterDivider cache footer views found under the activity's view. The
 * layout getters return fixed ids whatever argument they get.
 */
package com.welderel;

import android.os.Handler;
import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;

public class DailyPlanActivityVariant implements DailyPlanActivity$ClassVariant {
	/**
	 * Delay in milliseconds passed to postDelayed, so the footer is shown 75 ms after
	 * showFooterButtons is called.
	 */
	private final int FOOTER_VISIBILITY_DELAY = 75;

    /**
     * Cached footer and divider views; showFooterButtons fills them only when null, and
     * hideFooterButtons overwrites them on every call.
     */
    View mFotter, mFotterDivider;

	@Override
	public void initFooterButtons(final DailyPlanActivity dailyPlanActivity, View view) {
		View tripItemsListView=view;
        // A button missing from the given view is skipped, so a layout without one of these
        // buttons still works.
        View button = tripItemsListView.findViewById(R.id.btn_book_hotel);
        if(button!=null){
        	button.setOnClickListener(new BookHotelClickListener(this, dailyPlanActivity));
        }
        button = tripItemsListView.findViewById(R.id.btn_book_car);
        if(button!=null){
        	button.setOnClickListener(new BookCarClickListener(this, dailyPlanActivity));
        }
	}

	@Override
	public void showFooterButtons(DailyPlanActivity dailyPlanActivity) {
		if (mFotter == null){
			mFotter = dailyPlanActivity.getView().findViewById(R.id.trips_button_header);
		}
		if (mFotterDivider == null){
			mFotterDivider = dailyPlanActivity.getView().findViewById(R.id.footer_divider);
		}
		
		// A Handler built with no arguments binds to the calling thread's Looper, so this must run
		// on a thread that has one, such as the UI thread.
		new Handler().postDelayed(new FooterShowTask(this),FOOTER_VISIBILITY_DELAY);
	}

	@Override
	public void hideFooterButtons(DailyPlanActivity dailyPlanActivity) {
		// Looked up again on every call, so a rebuilt view hierarchy replaces the references
		// cached by showFooterButtons.
		mFotter = dailyPlanActivity.getView().findViewById(R.id.trips_button_header);
		mFotterDivider = dailyPlanActivity.getView().findViewById(R.id.footer_divider);
		if (mFotter != null){
			mFotter.setVisibility(View.GONE);
		}
		if (mFotterDivider != null){
			mFotterDivider.setVisibility(View.GONE);
		}
	}



	@Override
	public int getSocialLayout() {
		return R.layout.social_sharing;
	}

	@Override
	public int getUpdatedFooterId(boolean hasItems) {
		// hasItems is ignored; the same layout id is returned either way.
		return R.layout.empty_trip;
	}

	@Override
	public int getContentView_layout_trip_updated() {
		return R.layout.trip_updated;
	}

	@Override
	public boolean isEditableItem(ItineraryItem2 item) {
		// Every item is treated as editable.
		return true;
	}

    @Override
    public void disableFooterButtons(DailyPlanActivity dailyPlanActivity)
    {
        // INVISIBLE keeps the divider's space in the layout, unlike the GONE used by
        // hideFooterButtons.
        View divider = dailyPlanActivity.getView().findViewById(R.id.header_bottom_line);
        if (divider != null){
            divider.setVisibility(View.INVISIBLE);
        }

        View button = dailyPlanActivity.getView().findViewById(R.id.btn_book_hotel);
        if(button!=null){
            button.setEnabled(false);
        }
        button = dailyPlanActivity.getView().findViewById(R.id.btn_book_car);
        if(button!=null){
            button.setEnabled(false);
        }
        button = dailyPlanActivity.getView().findViewById(R.id.btn_share_by_email);
        if(button!=null){
            button.setEnabled(false);
        }
    }
}
