/*
 * Card-based start screen variant that uses the cards layout and reports portrait as unsupported.
 * It shows a logo instead of a title and fills the booking tab with an extended services list. On
 * each resume it decides whether to show or hide a help overlay.
 */
package com.welderel;

import android.view.View;
import android.widget.ListView;

import com.galletix.utils.AppConstants;
import com.welderel.home.services.ExtendedServicesTabListAdapter;
import com.welderel.gplus.GooglePlusManager;

public class StartActivityCardsWm extends StartActivityCards
{

    private GooglePlusManager mGplusSocialManager;

    @Override
    protected int getLayoutId()
    {
        return R.layout.home_layout_cards;
    }

    @Override
    protected void forceKeyboardDismissal()
    {
    }

    @Override
    protected void applyBookingParamsRefresgPolicy(boolean refresgPolicy)
    {
    }

    @Override
    protected boolean isPortraitSupported()
    {
        return false;
    }

    @Override
    protected void setActionBarTitle(boolean showBtnMenu)
    {
        // The logo resource depends on whether the menu button is shown, and the empty title
        // leaves only the icon visible.
        getBaseActivity().getSupportActionBar().setIcon(AppConstants.getLogoResId(showBtnMenu));
        getBaseActivity().getSupportActionBar().setTitle("");
    }

    @Override
    protected void initBookingTab(View root)
    {
        ListView lv = (ListView) root.findViewById(R.id.booking_list_view_layout_id);
        ExtendedServicesTabListAdapter adapter = new ExtendedServicesTabListAdapter(getActivity());
        lv.setAdapter(adapter);
        // The click listener is given this screen, so item clicks are handled with a reference
        // back to it.
        lv.setOnItemClickListener(new BookingItemClickListener(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        OverlayHelper overlayHelper = new OverlayHelper(getActivity());
        AppSettings appPrefernces = AppSettings.getInstance(getActivity());
        // A new overlay helper is made on every resume. When the settings ask for the overlay, it
        // is shown and the first-run flag is cleared; otherwise it is hidden.
        if (appPrefernces.shouldShowOverlay())
        {
            overlayHelper.show();

            // show the overlay only once
            appPrefernces.setFirstRun(false);
        }
        else
        {
            overlayHelper.hide();
        }
    }

}
