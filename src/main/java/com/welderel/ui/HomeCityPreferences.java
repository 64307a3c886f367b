/*
 * A preference whose summary shows the saved home city's UI name, or an empty string when none is
 * stored, and which refreshes itself once settings change.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.galletix.weather.CityRecord;
import com.welderel.SettingsManager;

public class HomeCityPreferences extends Preference implements SharedPreferences.OnSharedPreferenceChangeListener
{
	Context context;
	public HomeCityPreferences(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
	}
	
	@Override
	public CharSequence getSummary()
	{
		// The summary is the name of the saved home city, if any
		SettingsManager settingsManager = SettingsManager.getInstance(context);
		CityRecord cr = settingsManager.getHomeCity();
		return cr != null ? cr.getUiFormatName() : "";
	}
	
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) 
	{
		super.onBindViewHolder(holder);
		// Registered on each bind and removed again by the first settings change, so a bound item
		// is refreshed after that change.
		SettingsManager.getInstance(context).registerListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) 
	{
		// notifyChanged makes the preference list rebind this item, which reads getSummary again
		// and registers the listener anew.
		notifyChanged();
		SettingsManager.getInstance(context).unregisterListener(this);
	}
	
}
