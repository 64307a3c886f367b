/*
 * Replaces the base services list with a booking-focused one. A hotel booking row is always added,
 * then car booking, equipment rental, travel insurance and limo rows, each only when its
 * AppConstants switch is on. The overrides keep one view type and enable every row, but report
 * that not all items are enabled.
 */
package com.welderel.home.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galletix.utils.AppConstants;
import com.welderel.R;

import java.util.ArrayList;

public class ExtendedServicesTabListAdapter extends ServicesTabListAdapter {

    public ExtendedServicesTabListAdapter(final Context context) {
        super(context);
    }

    @Override
    protected void buildItems(final Context context) {
        // Starts a fresh list rather than appending, so none of the base flight, weather or
        // settings rows appear. The base constructor calls this override through virtual dispatch.
        // Ids do not follow display order: limo (203) is added after insurance (205).
        items = new ArrayList<>();
        items.add(new ServicesTabItem(R.drawable.services_icon_bookhotel_normal, R.string.service_hotel_booking, 201));
        if (AppConstants.isCarBookingEnabled())
            items.add(new ServicesTabItem(R.drawable.services_icon_car_normal, R.string.service_car_booking, 202));
        if (AppConstants.isEquipmentRentalEnabled())
            items.add(new ServicesTabItem(R.drawable.services_icon_telecom_normal, R.string.service_equipment_rental, 204));
        if (AppConstants.isInsuranceEnabled())
            items.add(new ServicesTabItem(R.drawable.services_icon_insurance_normal, R.string.service_travel_insurance, 205));
        if (AppConstants.isLimoEnabled())
            items.add(new ServicesTabItem(R.drawable.services_icon_limo_normal, R.string.service_limo_reservation, 203));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
