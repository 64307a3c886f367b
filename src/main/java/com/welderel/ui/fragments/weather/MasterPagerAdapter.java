/*
 * Supplies the three pages of the weather master screen: current city, trip cities and search.
 * Only the trip-cities page receives arguments, which carry the trip id copied from the master
 * fragment's own arguments when it is present.
 */
package com.welderel.ui.fragments.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class MasterPagerAdapter extends FragmentStatePagerAdapter
{

    public MasterPagerAdapter(WeatherForecastMasterFragment fragment, FragmentManager fm)
    {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions outside 0..2 return null; getCount keeps the pager from asking for them.
        Fragment fragmentResult = null;
        switch(position)
        {
        case 0:
            fragmentResult = WeatherForecastCurrentCityChildFragment.newInstance();
            break;
        case 1:
            Bundle bundle = new Bundle();
            // The master fragment must have arguments set, or getArguments() returns null and this
            // line throws.
            String tripUuid = fragment.getArguments().getString("trip_id_key");
            if(tripUuid != null)
                bundle.putString("trip_id_key", tripUuid);
            fragmentResult = WeatherForecastTripCitiesChildFragment.newInstance(bundle);
            
            // The same bundle is set again after newInstance, so the page has the trip id whatever
            // newInstance does with the bundle.
            fragmentResult.setArguments(bundle);
            break;
        case 2:
            fragmentResult = WeatherForecastSearchChildFragment.newInstance();
            break;
        }
        return fragmentResult;
    }

    // POSITION_NONE: pages are always recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object)
    {
        return -2;
    }

    final WeatherForecastMasterFragment fragment;
}
