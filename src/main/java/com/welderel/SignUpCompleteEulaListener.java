/*
 * Opens the end user license agreement from a tapped span on SignUpCompleteActivity. Without a
 * network it shows a short no-network toast. Otherwise it views the current environment's EULA URL
 * in a new task and tracks EULA through the activity's delegate.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galletix.utils.AppConstants;
import com.welderel.utils.NetworkUtils;

class SignUpCompleteEulaListener implements SpanClickListener {
    final SignUpCompleteActivity activity;

    SignUpCompleteEulaListener(SignUpCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpanClick(final View textView, final int tappedStringId, final String extraData) {
        Context context = AppContext.getContext();
        boolean networkConnected = NetworkUtils.isNetworkConnected(context);
        if (!networkConnected) {
            String noNetwork = activity.getString(R.string.error_no_network);
            Toast.makeText(AppContext.getContext(), noNetwork, Toast.LENGTH_SHORT).show();
        } else {
            // Uri.parse does not validate the string; an address no app can open fails at the
            // unguarded startActivity.
            Uri target = Uri.parse(AppConstants.getCurrentEnvironment().getEulaUrl());
            Intent eulaIntent = new Intent(Intent.ACTION_VIEW, target);
            eulaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(eulaIntent);
            activity.getDelegate().trackScreen(activity.getLocalApp(), "EULA");
        }
    }
}
