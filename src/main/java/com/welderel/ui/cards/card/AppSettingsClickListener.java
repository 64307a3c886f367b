/*
 * Click handler that opens the system app-details settings screen for this app's own package. The
 * weather card's no-location-permission page uses it so the user can grant access there.
 */
package com.welderel.ui.cards.card;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welderel.AppContext;
import com.welderel.LocalApplication;

class AppSettingsClickListener implements View.OnClickListener {
    final WeatherCardPagerAdapter adapter;

    AppSettingsClickListener(WeatherCardPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The package: URI points the settings action at this application, using the running
        // context's package name.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + AppContext.getContext().getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        // The settings screen is started in a new task instead of being stacked inside the current
        // activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalApplication.getCurrentActivity().startActivity(intent);
    }
}
