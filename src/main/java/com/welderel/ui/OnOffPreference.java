/*
 * Shows a summary of the localized "on" text when the stored string equals "on", ignoring case.
 * Any other value shows "off", including null when nothing is stored.
 */
package com.welderel.ui;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.welderel.R;

public class OnOffPreference extends Preference {

    public OnOffPreference(Context context) {
        super(context);
    }

    public OnOffPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        
        String newValue = getPersistedString(null);
        return "on".equalsIgnoreCase(newValue) ? getContext().getString(R.string.on) : getContext().getString(R.string.off);
    }
    
}
