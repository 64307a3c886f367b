/*
 * Forgot password click handler for SignInActivity. With no network it shows a short toast. With a
 * network it opens a fixed lost password page in an external viewer and tracks LostPassword
 * through the activity's delegate.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galletix.utils.UrlEncoder;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

/**
 * {@link View.OnClickListener} for the forgot password button
 * in {@link SignInActivity}.
 */
class SignInLostPasswordListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInLostPasswordListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = AppContext.getContext();
        boolean networkConnected = NetworkUtils.isNetworkConnected(context);
        if (!networkConnected) {
            DebugLog.logDebug("wm", "lost password no network");
            Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        } else {
            String email = activity.emailField.getText().toString();
            String url = "https://www.tripservice.example/trips/common/lostPassword.mhtml?";
            // Only a non-blank, valid email is URL-encoded and sent as the email_address
            // parameter; otherwise the base page address is used unchanged.
            if (StringUtils.isNotBlank(email) && StringUtils.isValidEmail(email)) {
                email = UrlEncoder.encode(email);
                // The whole address is rebuilt here rather than appended to url, so both address
                // literals must be changed together.
                url = "https://www.tripservice.example/trips/common/lostPassword.mhtml?email_address=" + email;
            }
            Uri target = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
            activity.getDelegate().trackScreen(activity.getLocalApp(), "LostPassword");
        }
    }
}
