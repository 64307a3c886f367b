/*
 * Caches two unit choices, Celsius or Fahrenheit and KPH or MPH, read from the settings manager.
 * The constructor registers this object as a preference listener and fills both flags. A later
 * change to either key re-reads that flag and, if it flipped, asks a weakly held view for a
 * deferred redraw. Listening stops on close, or at the first change after the weakly held handle
 * is gone.
 */
package com.welderel;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public final class WeldeRelSettingsSnapshot implements WeldeRelSettingsAdapter, SharedPreferences.OnSharedPreferenceChangeListener {

	private final SettingsManager settings;
	private boolean celsius;
	private boolean windSpeedKPH;
	/**
	 * Listening continues only while this referent stays reachable, and the weak reference does
	 * not keep it alive.
	 */
	private WeakReference<Object> handleRef; 
	private WeakReference<RefreshableView> viewToRefreshRef;
	
	public WeldeRelSettingsSnapshot(Object handle, Context context) {
		this(handle, SettingsManager.getInstance(context));
	}
	
	public WeldeRelSettingsSnapshot(Object handle, SettingsManager settings) {
		if (settings == null) {
			throw new IllegalArgumentException("settings may not be null");
		}
		this.settings = settings;
		handleRef = new WeakReference<Object>(handle);
		settings.addListener(this);
		refresh();
	}
	public void refresh() {
		refreshTempertureUnit();
		refreshWindUnit();
	}	
	public void close() {
		unregisterAll();
	}
	/**
	 * Clears and nulls both references before removing the listener, so a later callback finds no
	 * handle; a second call only repeats the removal.
	 */
	private void unregisterAll() {
		SettingsManager settings = this.settings;
		WeakReference<Object> handleRef = this.handleRef;
		WeakReference<RefreshableView> viewToRefreshRef = this.viewToRefreshRef;
		if (handleRef != null) {
			handleRef.clear();
			this.handleRef = null;
		}
		if (viewToRefreshRef != null) {
			viewToRefreshRef.clear();
			this.viewToRefreshRef = null;
		}
		if (settings != null)
		settings.removeListener(this);
	}
	private boolean refreshTempertureUnit() {
		boolean currnetValue = celsius;
		celsius = "C".equals(settings.getWeatherTemperatureUnit());
		// True only when the flag flipped: if it was false and the unit is now "C", true ^ false
		// gives true.
		return (celsius ^ currnetValue);
	}
	private boolean refreshWindUnit() {
		boolean currnetValue = windSpeedKPH;
		// Any value other than "K", including null, counts as MPH.
		windSpeedKPH = "K".equals(settings.getWeatherWindUnit());
		return (windSpeedKPH ^ currnetValue);
	}
	@Override
	public boolean isCelsius() {
		return celsius;
	}	
	@Override
	public boolean isFahrenheit() {
		return !isCelsius();
	}
	@Override
	public boolean isWindSpeedKPH() {
		return windSpeedKPH;
	}
	@Override
	public boolean isWindSpeedMPH() {
		return !isWindSpeedKPH();
	}

	public void setViewToRefresh(RefreshableView viewToRefresh) {
		viewToRefreshRef = new WeakReference<RefreshableView>(viewToRefresh);
	}
	
	//weak listener
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Object handle = (handleRef == null ? null : handleRef.get());
		if (handle == null) {
			unregisterAll();
		} else {
			boolean changed = false;
			if ("weather-temperature".equals(key)) {
				changed = refreshTempertureUnit();
			} else if ("weather-wind".equals(key)) {
				changed = refreshWindUnit();
			}
			if (changed) {
				RefreshableView view = (viewToRefreshRef == null ? null : viewToRefreshRef.get());
				if (view != null) {
					try {
						view.deferredRefresh(0);
					} catch (Exception e) {
						// ignore any errors, just make sure the redraw in done on the UI elements 
					}
				}
			}
		}
	}
}
