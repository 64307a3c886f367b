/*
 * Adapter variant that leaves the services tab list unchanged: both the contact-agent hook and the
 * airport-maps hook return without adding any item to the given list.
 */
package com.welderel.utils.variant.variants;

import android.content.Context;

import com.welderel.home.services.ServicesTabItem;
import com.welderel.home.services.ServicesTabListAdapter;

import java.util.ArrayList;

public class ServicesTabListAdapterVariant implements ServicesTabListAdapter.ClassVariant {

	@Override
	public void addContactAgent(ArrayList<ServicesTabItem> services, final Context ctxt) {
		// do nothing
	}


    @Override
    public void addAirportMaps(ArrayList<ServicesTabItem> services) {
		// Do nothing
    }
}
