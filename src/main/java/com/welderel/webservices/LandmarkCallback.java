/*
 * Receives the decoded landmark list and moves the entry matched by CityCenterMatcher to the
 * front. It then hands the list to LandmarkListener; errors are forwarded unchanged.
 */
package com.welderel.webservices;

import android.content.Context;

import com.galletix.schemas.itinerary.Landmark;
import com.welderel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class LandmarkCallback implements ResponseListener {
    final LandmarkSearch owner;
    final Context context;
    final LandmarkListener listener;

    LandmarkCallback(LandmarkSearch owner, Context context, LandmarkListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onError(code, message);
    }

    @Override
    public void onSuccess(Object result) {
        // A missing or non-list result is reported as an empty list, not as an error.
        if (result == null || !(result instanceof List)) {
            listener.onLandmarks(new ArrayList<Landmark>());
            return;
        }

        List<Landmark> list = (List) result;

        Landmark center = CollectionUtils.find(list, new CityCenterMatcher(this));

        if (center != null) {
            // Removing and then inserting at index 0 turns [A, City Center, B] into [City Center,
            // A, B]; the list is reordered in place.
            list.remove(center);
            list.add(0, center);
        }

        listener.onLandmarks(list);
    }
}
