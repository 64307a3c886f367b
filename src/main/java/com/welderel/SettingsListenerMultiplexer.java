/*
 * Fans one preference change out to every listener held as a key of a weak-keyed map, so a
 * listener referenced nowhere else drops out. The settings manager is held weakly. This object
 * unregisters itself from the preferences when the manager is gone. removeListener also
 * unregisters it once the map becomes empty.
 */
package com.welderel;

import android.content.SharedPreferences;

import com.welderel.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

final class SettingsListenerMultiplexer implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final WeakReference<SettingsManager> settingsRef;
    private final Object lock;
    /**
     * Used as a weak set; every read and write goes through lock because WeakHashMap is not
     * synchronized.
     */
    private final WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, SettingsListenerMultiplexer> listeners;

    public SettingsListenerMultiplexer(SettingsManager settings) {
        super();
        this.settingsRef = new WeakReference<SettingsManager>(settings);
        this.lock = new Object();
        this.listeners = new WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, SettingsListenerMultiplexer>();
    }

    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        final SettingsManager settings = settingsRef.get();
        // If the manager is already collected, prefs is null: the entry is still removed, but
        // nothing is unregistered.
        final SharedPreferences prefs = settings == null ? null : settings.getPreferences();
        synchronized (lock) {
            listeners.remove(listener);
            if (listeners.isEmpty() && prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final SettingsManager settingsManager = settingsRef.get();
        if (settingsManager == null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            synchronized (lock) {
                // With no manager left, the listeners are dropped as well as the registration.
                listeners.clear();
            }
        } else {
            SharedPreferences.OnSharedPreferenceChangeListener[] current;
            synchronized (lock) {
                // Keys are copied under the lock and listeners are called outside it, so a
                // listener that removes listeners does not break the loop with a
                // ConcurrentModificationException.
                current = new SharedPreferences.OnSharedPreferenceChangeListener[listeners.size()];
                current = listeners.keySet().toArray(current);
            }
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : current) {
                // A slot can be null if a weakly held listener was collected between sizing the
                // array and copying the keys.
                if (listener != null) {
                    try {
                        listener.onSharedPreferenceChanged(sharedPreferences, key);
                    } catch (Exception e) {
                        DebugLog.logInfo("SettingsManager", "faild to broadcast change: [" + e + "] " + e.getMessage());
                    }
                }
            }
        }
    }

}
