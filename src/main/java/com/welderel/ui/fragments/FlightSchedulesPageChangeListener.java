/*
 * Keeps the flight schedules detail fragment in step with its pager: the scroll state picks which
 * set of buttons the fragment enables, and each page selection is stored as the fragment's
 * selectedIndex.
 */
package com.welderel.ui.fragments;

import android.support.v4.view.ViewPager;

class FlightSchedulesPageChangeListener implements ViewPager.OnPageChangeListener
{
    final FlightSchedulesDetailFragment flightSchedulesFragment;
    
    FlightSchedulesPageChangeListener(final FlightSchedulesDetailFragment fragment)
        {
        flightSchedulesFragment = fragment;
        }
    
    @Override
    public void onPageScrollStateChanged(final int state)
        {
        //  If the state changed to idle
        if (state == ViewPager.SCROLL_STATE_IDLE)
            {
            flightSchedulesFragment.enablePagerButtons();
            }
        else
            {
            flightSchedulesFragment.enableNavigationButtons();
            }
        }
    
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
        {
        return;
        }
    
    @Override
    public void onPageSelected(final int position)
        {
        flightSchedulesFragment.selectedIndex = position;
        }
}
