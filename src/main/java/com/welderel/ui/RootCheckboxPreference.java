/*
 * A checkbox preference that captures its checkbox widget on every bind. On the first bind, it
 * sets that widget to match the checked state of the "notification-flight-alert-enable-speeking"
 * preference on the same screen. Each click inverts the captured widget after the base handling.
 */
package com.welderel.ui;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

public class RootCheckboxPreference extends CheckBoxPreference {

	/**
	 * Holds the widget from the latest bind and is null before the first bind. performClick and
	 * the sync both rely on it.
	 */
	CheckBox checkBox;

	public RootCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public RootCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RootCheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RootCheckboxPreference(Context context) {
		super(context);
	}

	private void syncWithSpeechSetting() {
		// Requires the preference to be attached to a screen holding a CheckBoxPreference under
		// that key.
		CheckBoxPreference speechCheckBox = (CheckBoxPreference) this.getPreferenceManager().getPreferenceScreen().findPreference("notification-flight-alert-enable-speeking");
		checkBox.setChecked(speechCheckBox.isChecked());
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The widget is captured on every bind so the current view is used; it is synced on the
		// first bind only.
		boolean firstBind = checkBox == null;
		checkBox = (CheckBox) holder.findViewById(android.R.id.checkbox);
		if (firstBind) {
			syncWithSpeechSetting();
		}
	}

    @Override
    protected void performClick(View view) {
        super.performClick(view);
        // Flips the bound widget directly, after the base class has processed the click.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
