/*
 * Click listener for one trip row in MyTripsCard: it starts DailyPlanRootActivity with the bundle
 * prepared when the row was bound. The activity reference is read at click time, so it uses
 * whatever home activity the card holds then.
 */
package com.welderel.ui.cards.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;

class TripClickListener implements View.OnClickListener {
    final MyTripsCard outer;
    final Bundle args;

    TripClickListener(MyTripsCard outer, Bundle args) {
        this.outer = outer;
        this.args = args;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(outer.homeActivityRef.get(), DailyPlanRootActivity.class);
        // putExtras copies the bundle's entries into the intent, so the same args serve every
        // later click.
        i.putExtras(args);
        //noinspection ConstantConditions
        outer.homeActivityRef.get().startActivity(i);
    }
}
