/*
 * Declares what DailyPlanActivity gets from a loaded variant: the content and social layout ids,
 * the choice of footer id, footer button setup and show, hide and disable, and whether an
 * itinerary item can be edited.
 */
package com.welderel;

import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.variant.WmVariant;

public interface DailyPlanActivity$ClassVariant extends WmVariant {
    int getContentView_layout_trip_updated();

    void initFooterButtons(DailyPlanActivity target, View view);

    int getUpdatedFooterId(boolean hideListing);

    void showFooterButtons(DailyPlanActivity target);

    void hideFooterButtons(DailyPlanActivity target);

    void disableFooterButtons(DailyPlanActivity target);

    boolean isEditableItem(ItineraryItem2 event);

    int getSocialLayout();
}
