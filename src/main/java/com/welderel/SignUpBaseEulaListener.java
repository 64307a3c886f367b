/*
 * Opens the end user license agreement when its span is tapped. Without a network it shows a short
 * no-network toast. Otherwise it views the current environment's EULA URL in a new task and tracks
 * an EULA page for the root activity. The tapped view, string id and extra data are not used.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galletix.utils.AppConstants;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;

class SignUpBaseEulaListener implements SpanClickListener {
    final SignUpBaseFragment fragment;

    SignUpBaseEulaListener(SignUpBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSpanClick(final View textView, final int tappedStringId, final String extraData) {
        Context context = AppContext.getContext();
        boolean networkConnected = NetworkUtils.isNetworkConnected(context);
        if (!networkConnected) {
            String noNetwork = fragment.getString(R.string.error_no_network);
            Toast.makeText(AppContext.getContext(), noNetwork, Toast.LENGTH_SHORT).show();
        } else {
            // Uri.parse does not validate the string, and startActivity here is not guarded, so an
            // address no installed app can open fails at that call.
            Uri target = Uri.parse(AppConstants.getCurrentEnvironment().getEulaUrl());
            Intent eulaIntent = new Intent(Intent.ACTION_VIEW, target);
            eulaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(eulaIntent);
            PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
                    (LocalApplication) fragment.getRootActivity().getApplication(), "EULA");
        }
    }
}
