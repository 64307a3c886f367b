package com.welderel.ui;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

/**
 *         A {@link ListPreference} implementation with following aspects:<br />
 *         a) {@link #getSummary} returns the currently chosen value with a format.<br />
 *         b) {@link #setValue} notifies a change so UI is updated accordingly<br />
 */
public class GeneralPreference extends ListPreference {
    public GeneralPreference(Context context) {
        super(context);
    }

    public GeneralPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public CharSequence getSummary() 
    {
        // The summary is a format string taking the chosen entry. For example, "Units: %s" with
        // "Metric" gives "Units: Metric". It is null when no entry is chosen.
        CharSequence entry = getEntry();
        CharSequence summary = super.getSummary();

        return (summary == null || entry == null)? null : String.format(summary.toString(), entry);
    }
    
    @Override
    public void setValue(String value) 
    {
        super.setValue(value);
        // Notifies so the summary is refreshed when the value is set from code.
        notifyChanged();
    }
}
