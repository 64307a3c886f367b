/*
 * Process-wide cache that hands out one SettingsManager per application context. Lookups read a
 * volatile map without locking; creation is checked again under a lock and publishes a new map.
 * Contexts are keys held weakly and managers are held softly. Under memory pressure a manager may
 * be rebuilt, which registers its callbacks and sets the log level again.
 */
package com.welderel;

import android.content.Context;
import android.content.SharedPreferences;

import com.welderel.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

final class SettingsManagerCache {

    static final SettingsManagerCache INSTANCE = new SettingsManagerCache();

    private final Object lock;
    private volatile WeakHashMap<Context, SoftReference<SettingsManager>> contextMap;

    private SettingsManagerCache() {
        this.lock = new Object();
    }

    private SettingsManager findCachedSettings(Context context) {
        WeakHashMap<Context, SoftReference<SettingsManager>> lease = contextMap;
        if (lease != null) {
            SoftReference<SettingsManager> ref = lease.get(context);
            if (ref != null) {
                return ref.get();
            }
        }
        return null;
    }

    public SettingsManager getSettings(Context context) {
        // Keying by the application context makes every component of the app share one manager; a
        // null application context falls back to the context given.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        SettingsManager settings = findCachedSettings(context);
        if (settings == null) {
            boolean created;
            SharedPreferences prefs = null;
            synchronized (lock) {
                // Checked again under the lock because another thread may have created the manager
                // since the unlocked lookup.
                settings = findCachedSettings(context);
                if (settings == null) {
                    // copy-on-write so that unsynchronized readers always see a complete map
                    WeakHashMap<Context, SoftReference<SettingsManager>> lease = contextMap;
                    WeakHashMap<Context, SoftReference<SettingsManager>> newMap = lease == null ? new WeakHashMap<Context, SoftReference<SettingsManager>>()
                            : new WeakHashMap<Context, SoftReference<SettingsManager>>(lease);
                    settings = new AppSettings(context);
                    prefs = settings.getPreferences();
                    newMap.put(context, new SoftReference<SettingsManager>(settings));
                    contextMap = newMap;
                    created = true;
                } else {
                    created = false;
                }
            }
            // Example: two threads both miss on first use; one creates the manager, the other
            // finds it on the locked check with created false, so callbacks are registered once
            // per created manager.
            if (created) {
                if (prefs != null) {
                    prefs.registerOnSharedPreferenceChangeListener(settings.getCallbacks());
                }
                DebugLog.setLevel(settings.getLoggingLevel());
            }
        }
        return settings;
    }

}
