/*
 * A preference that, when clicked, starts the activity from its configured intent, filling in the
 * current domain from ServiceNames as the URI host when the intent's data URI has none.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.galletix.utils.ServiceNames;
import com.welderel.utils.StringUtils;

/**
 * A preference to activities with domain dependent urls.
 * When the intent's url has no host, the current domain is filled in.
 */
public class DomainDependentActivityIntentPreference
        extends Preference
        implements Preference.OnPreferenceClickListener {

    public DomainDependentActivityIntentPreference(Context context) {
        super(context);
        setUpClickListener();
    }

    public DomainDependentActivityIntentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpClickListener();
    }

    public DomainDependentActivityIntentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpClickListener();
    }

    private void setUpClickListener() {
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = preference.getIntent();
        if (intent != null) {
            // Works on a copy, so the intent held by the preference keeps its hostless URI and the
            // next click fills in the domain current at that time.
            intent = new Intent(intent);
            Uri uri = intent.getData();
            if (uri != null && StringUtils.isEmpty(uri.getHost())) {
                // Only the authority is replaced; scheme, path and query stay as given.
                uri = uri.buildUpon().authority(ServiceNames.getInstance().getDomain()).build();
                intent.setData(uri);
            }
            getContext().startActivity(intent);
        }
        // Returns true even when no intent is set, marking the click as handled.
        return true;
    }
}
