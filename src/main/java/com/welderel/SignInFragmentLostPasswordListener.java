/*
 * Opens the lost password page in an external viewer when a network is connected; otherwise it
 * shows a short no-network toast and does nothing else. The page address comes from the current
 * environment. A valid email typed in the fragment is URL-encoded and added to it as
 * email_address, and the page view is tracked as LostPassword.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galletix.utils.AppConstants;
import com.galletix.utils.UrlEncoder;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;
import com.welderel.utils.StringUtils;

/**
 * {@link View.OnClickListener} for the forgot password button
 * in {@link SignInFragment}.
 */
class SignInFragmentLostPasswordListener implements View.OnClickListener {
    final SignInFragment fragment;

    SignInFragmentLostPasswordListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = AppContext.getContext();
        boolean networkConnected = NetworkUtils.isNetworkConnected(context);
        if (!networkConnected) {
            DebugLog.logDebug("wm", "lost password no network");
            Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        } else {
            String url = AppConstants.getCurrentEnvironment().getLostPasswordUrl();
            DebugLog.logDebug("FORGOT_PASSWORD", url);
            String email = fragment.emailField.getText().toString();
            // A blank or invalid email leaves the environment URL unchanged. The parameter is
            // appended directly, with no '?' or '&' added here, so getLostPasswordUrl must already
            // end where a query parameter can follow.
            if (StringUtils.isNotBlank(email) && StringUtils.isValidEmail(email)) {
                email = UrlEncoder.encode(email);
                url += "email_address=" + email;
            }
            Uri target = Uri.parse(url);
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, target));
            PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
                    (LocalApplication) fragment.getRootActivity().getApplication(), "LostPassword");
        }
    }
}
