/*
 * Apply-button handler for the purpose dialog. It builds an OffChannelRequest for the owner's trip
 * and item and sets the purpose from the owner's selection. It then sends the request through the
 * fragment to the API base URL plus the owner's path suffix, and closes the dialog.
 */
package com.welderel.ui.fragments.itemview;

import android.content.DialogInterface;

import com.galletix.utils.AppConstants;
import com.welderel.rest.OffChannelRequest;

class PurposeApplyListener implements DialogInterface.OnClickListener {

    final PurposeClickListener owner;

    PurposeApplyListener(PurposeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OffChannelRequest request = new OffChannelRequest();
        request.query.tripId = owner.fragment.getItemViewFragment().getItemViewActivity().getTripId();
        request.query.itemId = owner.item.getId();
        // Index 0, the first option, maps to BUSINESS; any other index maps to LEISURE.
        if (owner.selectedIndex == 0) {
            request.update.purpose = "BUSINESS";
        } else {
            request.update.purpose = "LEISURE";
        }
        String path = AppConstants.getCurrentEnvironment().getApiBaseUrl()
                + owner.pathSuffix;
        owner.fragment.requestOffChannel(owner.fragment.getActivity(), request, path);
        dialog.dismiss();
    }
}
