/*
 * Applies a downloaded past-locations response on the card's handler, after handleResponse has
 * built the new model from it. A response with neither header nor destinations counts as a failed
 * load. In that case the card shows the connectivity error, shrinks its header, hides the map and
 * spinner, and removes itself.
 */
package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.utils.StringUtils;
import com.welderel.utils.json.networkobj.PastLocationsResponse;

class ApplyPastLocationsRunnable implements Runnable {
    final PastLocationsResponse response;
    final PastTripsMapData newModel;
    final PastTripsMapCard fragment;

    ApplyPastLocationsRunnable(PastTripsMapCard fragment, PastLocationsResponse response, PastTripsMapData newModel) {
        this.fragment = fragment;
        this.response = response;
        this.newModel = newModel;
    }

    @Override
    public void run() {
        // Cleared before the destroyed check, so onBackStackChanged or updateCard can start a new
        // download whichever branch runs.
        fragment.loading.set(false);
        if (fragment.destroyed.get()) {
            return;
        }
        if ((response.header == null) && (response.destinations == null)) {
            fragment.doShowNoConnectivityError();
            fragment.animateHeader(true);
            fragment.mapContainer.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.doRemoveCardFromParentView();
        } else if (StringUtils.isNotEmpty(newModel.title)) {
            // A new model whose title equals the shown one is dropped, even if its geo points
            // differ.
            if (!StringUtils.equalsNullSafe(fragment.data.title, newModel.title)) {
                fragment.data = newModel;
                fragment.showPastTrips();
            }
        }
    }
}
