/*
 * Supplies the item screen's ViewPager pages: each position maps to the owning fragment's item at
 * the same index, and that item's type picks which detail fragment is built through its
 * newInstance factory. The page count is held apart from the item list, so it has to be kept in
 * step through setPageCount, because getItem indexes fragment.items directly.
 */
package com.welderel.ui.fragments.itemview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galletix.schemas.itinerary.ItineraryItem2;

class ItemPagerAdapter extends FragmentStatePagerAdapter {
    final ItemViewRootFragment fragment;
    /**
     * Reported by getCount; a value larger than fragment.items makes getItem index past the end of
     * the list.
     */
    private int pageCount;

    public ItemPagerAdapter(ItemViewRootFragment fragment, FragmentManager fm, int pageCount) {
        super(fm);
        this.fragment = fragment;
        this.pageCount = pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        // Get the pages amount
        return pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        // Get the ItineraryItem2 matching the current required position
        ItineraryItem2 chosenItem = fragment.items.get(i);

        ItemViewBaseFragment chosenFragment;
        // Create the matching Fragment
        switch (chosenItem.getItemType()) {
            case 1:
                chosenFragment = ItemViewCarRentalFragment.newInstance(chosenItem);
                break;
            case 2:
                chosenFragment = ItemViewFlightFragment.newInstance(chosenItem);
                break;
            case 3:
                chosenFragment = ItemViewHotelFragment.newInstance(chosenItem);
                break;
            case 5:
                chosenFragment = ItemViewMeetingFragment.newInstance(chosenItem);
                break;
            case 6:
                chosenFragment = ItemViewTransportationFragment.newInstance(chosenItem);
                break;
            case 10:
                chosenFragment = ItemViewBookingFragment.newInstance(chosenItem);
                break;
            // Types other than 1, 2, 3, 5, 6 and 10 get a plain empty Fragment, so the page is
            // blank.
            default:
                return new Fragment();
        }

        // Return the chosen Item's View
        return chosenFragment;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new count or item list
     * shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        // always recreate the pages
        return POSITION_NONE;
    }
}
