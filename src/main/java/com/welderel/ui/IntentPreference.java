/*
 * Supplies a preference summary from the stored string value, falling back first to a summary read
 * from the preference's own styled attribute and then to the summary the base class holds. The
 * attribute is read once at construction. getSummary re-checks the stored value on every call.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.welderel.StyleIds;
import com.welderel.utils.StringUtils;

public class IntentPreference extends Preference {

    public IntentPreference(final Context context) {
        super(context);
        readAttributes(null);
    }

    public IntentPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public IntentPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private CharSequence defaultSummary;

    /**
     * Takes index 0 of the styled attribute set as the default summary. When that attribute is
     * absent, it keeps whatever summary the base constructor already set.
     */
    private void readAttributes(final AttributeSet attrs) {

        // Load summary.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleIds.com_welderel_ui_IntentPreference);
        try {
            defaultSummary = a.getString(0);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading it
            // throws.
            a.recycle();
        }
        if (defaultSummary == null) {
            defaultSummary = super.getSummary();
        }

    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = getPersistedString(null);
        // Example: with nothing stored, getPersistedString returns null, so the attribute summary
        // is shown. If that is also empty, the base summary is used.
        if (!StringUtils.isNotEmpty(summary)) {
            summary = defaultSummary;
            if (!StringUtils.isNotEmpty(summary)) {
                summary = super.getSummary();
            }
        }
        return summary;
    }

}
