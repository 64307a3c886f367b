package com.welderel;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/**
 * A local adaptor of <code>SharedPreferences</code> interface implementation. It keeps track of
 * changes related to temperature units and wind units.
 */
public final class UnitPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener, UnitSettings {
  /**
   * A weather settings provider
   */
  private final SettingsManager settings;
  /**
   * A temperature unit in effect
   */
  private boolean celsius;
  /**
   * A wind unit in effect
   */
  private boolean kilometers;
  /**
   * A weak reference to the owner
   */
  private WeakReference<Object> owner;
  /**
   * A weak reference to the optional listener
   */
  private WeakReference<IndexSelectionListener> listener;

  /**
   * Constructor
   *
   * @param ctx instance of {@code Context} used to retrieve settings
   */
  public UnitPreferenceListener(Object owner, Context ctx) {
    // Delegates to the other constructor, so registration and the first refresh happen the same
    // way.
    this(owner, SettingsManager.getInstance(ctx));
  }

  /**
   * Constructor
   *
   * @param settings instance of {@code SettingsManager} to provide data
   */
  public UnitPreferenceListener(Object owner, SettingsManager settings) {
    super();
    // Fails before registering, so a rejected instance is never left as a listener.
    if (settings == null) {
      throw new IllegalArgumentException("settings may not be null");
    }
    this.settings = settings;
    // The owner is held weakly so this listener does not keep it alive. A preference change that
    // arrives after the owner is gone unregisters this listener. Until then, dispose must be
    // called to unregister, since registration happens right here.
    this.owner = new WeakReference<Object>(owner);
    // assign self as a listener here
    settings.registerListener(this);
    // now refresh
    refresh();
  }

  /**
   * A convenience function to release any external resources in use
   */
  private void release() {
    // capture the settings
    final SettingsManager settings = this.settings;
    // capture the owner
    final WeakReference<Object> owner = this.owner;
    // capture the listener
    final WeakReference<IndexSelectionListener> listener = this.listener;
    // clear the referencea
    if (owner != null) {
      // clear the reference to the prevent potential retains
      owner.clear();
      // clear the reference in the self
      this.owner = null;
    }
    // The fields are nulled after clearing, so a second release skips them, but unregisterListener
    // is still called every time.
    if (listener != null) {
      // clear the reference to the prevent potential retains
      listener.clear();
      // clear the reference in the self
      this.listener = null;
    }
    // check for nullity
    if (settings == null) {
      return;
    }
    // release the listener in settings
    settings.unregisterListener(this);
  }

  /**
   * Helper to update the temperature unit
   *
   * @return {@code true} if the unit is changed and {@code false} otherwise
   */
  private boolean updateTemperatureUnit() {
    // a convenience reference for the old value
    final boolean old = celsius;
    // update the unit
    celsius = "C".equals(settings.getWeatherTemperatureUnit());
    // check for the change
    return old != celsius;
  }

  /**
   * Helper to update the wind unit
   *
   * @return {@code true} if the unit is changed and {@code false} otherwise
   */
  private boolean updateWindUnit() {
    // a convenience reference for the old value
    final boolean old = kilometers;
    // update the unit
    kilometers = "KM".equals(settings.getWeatherWindUnit());
    // check for the change
    return old != kilometers;
  }

  /**
   * Sets the optional listener for the class
   *
   * @param listener an instance of {@code IndexSelectionListener}
   */
  public void setListener(IndexSelectionListener listener) {
    // Held weakly: the caller must keep its own reference or notifications stop. A null listener
    // is accepted and simply never notified.
    this.listener = new WeakReference<IndexSelectionListener>(listener);
  }

  /**
   * Gets a temperature unit installed for the user
   *
   * @return {@code boolean} if celsius is required
   */
  @Override
  public boolean isCelsius() {
    // True only when the stored temperature unit was exactly "C" at the last update; null or any
    // other value gives false.
    return celsius;
  }

  /**
   * Gets a wind unit in effect
   *
   * @return {@code boolean} if kilometers is required
   */
  @Override
  public boolean isKilometers() {
    // True only when the stored wind unit was exactly "KM" at the last update; null or any other
    // value gives false.
    return kilometers;
  }

  /**
   * Refreshes internal values
   */
  public void refresh() {
    // The change results are discarded, so refresh never notifies the listener.
    updateTemperatureUnit();
    updateWindUnit();
  }

  /**
   * A convenience function to release any external resources in use
   */
  public void dispose() {
    // After dispose, isCelsius and isKilometers keep returning the last values read.
    release();
  }

  /* (non-Javadoc)
   * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // the listener to notify
    IndexSelectionListener listener = null;
    // a flag to determine if the unit is changed
    boolean changed = false;
    // snapshot the weak reference to the owner
    final WeakReference<Object> owner = this.owner;
    // check whether the owner is still alive
    if ((owner == null ? null : owner.get()) == null) {
      // we should release external resources
      release();
      // our work here is done
      return;
    }
    // recheck the unit as it may have changed
    if ("weather-temperature".equals(key)) {
      // concentrate on temperature
      changed = updateTemperatureUnit();
    } else if ("weather-wind".equals(key)) {
      // concentrate on wind
      changed = updateWindUnit();
    }
    // we concentrate only on the unit change
    if (changed) {
      // take the listener from the weak reference
      listener = (this.listener == null ? null : this.listener.get());
      // the listener should be valid
      if (listener != null) {
        // call the listener only if not null
        try {
          // Reached only when the owner is still alive, the key is "weather-temperature" or
          // "weather-wind", and the unit actually flipped. Index 0 is always passed. Exceptions
          // from the listener are swallowed so preference dispatch carries on.
          listener.onIndexSelected(0);
        } catch (Exception ex) {
          // just ignore the exception
        }
      }
    }
  }
}
