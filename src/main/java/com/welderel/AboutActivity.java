/*
 * Builds the about screen: the view is inflated from the about layout, the version label is filled
 * from the app settings, and the credits and learn-more texts are made clickable. With debug
 * logging on, it also writes one fixed time of day to the log, formatted both in GMT and in the
 * device zone, so date formatting can be checked.
 */
package com.welderel;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galletix.utils.DatePattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.ui.fragments.about.OpenFirstLinkListener;
import com.welderel.ui.fragments.about.OpenSecondLinkListener;
import com.welderel.utils.AppLog;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AboutActivity extends AboutActivityBase {

    /**
     * This single-argument overload is called by onCreateView right after inflation. It ends by
     * forwarding to the framework's onViewCreated with a null saved state. Each view lookup is
     * null-checked, so a layout without one of these ids just skips that step.
     */
    public final void onViewCreated(View view) {
        TextView tvVersion = ViewHelper.findTextView(view, R.id.txt_version);
        if (tvVersion != null) {
            tvVersion.setText(getString(R.string.about_version_format, AppSettings.getInstance((BaseActivity) getActivity()).getVersionName()));
        }

        TextView tvCredits = ViewHelper.findTextView(view, R.id.txt_credits);
        if (tvCredits != null) {
            // Linkify turns web URLs in the text into spans, and the click listener opens the
            // first link when the text is tapped outside a span.
            Linkify.addLinks(tvCredits, Linkify.WEB_URLS);
            tvCredits.setOnClickListener(new OpenFirstLinkListener(this));
        }

        TextView tvLearnMore = ViewHelper.findTextView(view, R.id.txt_learn_more);
        if (tvLearnMore != null) {
            Linkify.addLinks(tvLearnMore, Linkify.WEB_URLS);
            tvLearnMore.setOnClickListener(new OpenSecondLinkListener(this));
        }

        if (AppLog.isDebugEnabled()) {
            // Today at 16:00:01.000 GMT. Formatting the same instant in GMT and then in the device
            // zone makes the two strings differ by exactly the device's offset from GMT.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.set(Calendar.HOUR_OF_DAY, 16);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);
            cal.set(Calendar.MILLISECOND, 0);

            Date testDate = cal.getTime();

            DateFormatter formatter = DateUtils2.createUsFormatter(DatePattern.LOG_TIMESTAMP);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            String gmt = formatter.format(testDate);
            // The same formatter is reused for the local string, so its zone must be switched only
            // after the GMT string has been produced.
            formatter.setTimeZone(TimeZone.getDefault());

            String local = formatter.format(testDate);

            String logString = "GMT " + gmt + ", Local " + local + ", date toString(): [" + testDate + "]";
            AppLog.debug(logString);
        }

        super.onViewCreated(view, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.about, container, false);
        // The view is not attached yet, so this call runs before the framework's own
        // onViewCreated.
        onViewCreated(rootView);
        return rootView;
    }
}
