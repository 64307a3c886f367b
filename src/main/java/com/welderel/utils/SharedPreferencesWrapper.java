/*
 * Reads and writes one named private SharedPreferences file for a context held only weakly.
 * getPrefs looks the file up once and caches it, and setContext drops that cache when a different
 * context arrives. The typed getters fall back to the default when a key holds another type.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/** A convenient wrapper around persistent {@link SharedPreferences}.
 * <p>
 * Thread safety: {@link #setContext(Context)} is synchronized. */
public final class SharedPreferencesWrapper {
	private final String name;
	/**
	 * Weak so the wrapper does not keep a context alive; after collection, getContext returns null
	 * and requireContext throws.
	 */
	private transient volatile WeakReference<Context> contextRef;
	private transient volatile SharedPreferences prefs;
	
	
	public SharedPreferencesWrapper(final String name, final Context optContext) {
		if (name==null) throw new IllegalArgumentException("null name");
		this.name = name;
		if (optContext!=null) setContext(optContext);
	}
	
	
	public String getStringOr(final String key, final String defValue) {
		try {
			return getPrefs().getString(key, defValue);
		} catch (ClassCastException ex) {
			return defValue;
		}
	}
	
	public int getIntOr(final String key, final int defValue) {
		try {
			return getPrefs().getInt(key, defValue);
		} catch (ClassCastException ex) {
			return defValue;
		}
	}
	
	public long getLongOr(final String key, final long defValue) {
		try {
			return getPrefs().getLong(key, defValue);
		} catch (ClassCastException ex) {
			return defValue;
		}
	}
	
	public boolean getBooleanOr(final String key, final boolean defValue) {
		try {
			return getPrefs().getBoolean(key, defValue);
		} catch (ClassCastException ex) {
			return defValue;
		}
	}
	
	public boolean putString(final String key, final String value) {
		// Each put opens its own editor and commits synchronously, so several puts are not applied
		// as one change.
		return edit().putString(key, value).commit();
	}
	
	public boolean putInt(final String key, final int value) {
		return edit().putInt(key, value).commit();
	}
	
	public boolean putLong(final String key, final long value) {
		return edit().putLong(key, value).commit();
	}
	
	public boolean putBoolean(final String key, final boolean value) {
		return edit().putBoolean(key, value).commit();
	}
	
	public Context getContext() {
		synchronized (this) {
			WeakReference<Context> cref = contextRef;
			return (cref==null ? null : cref.get());
		}
	}
	
	public Context requireContext() {
		Context optContext = getContext();
		if (optContext==null) {
			final String noContextMsg = "no active context";
			DebugLog.logWarning("SharedPreferencesWrapper", noContextMsg);
			throw new IllegalStateException(noContextMsg);
		}
		return optContext;
	}
	
	
	public void setContext(final Context context) {
		if (context==null) throw new IllegalArgumentException("null context");
		synchronized (this) {
			// Identity check: passing the current context keeps the cached prefs.
			if (getContext()!=context) {
				// Clearing prefs forces the next getPrefs call to look up the file through the new
				// context.
				prefs = null;
				contextRef = new WeakReference<Context>(context);
			}
		}
	}
	
	/** Returns {@link SharedPreferences} instance for {@link #requireContext()} and {@link #name}. 
	 * {@link SharedPreferences} instance is cached to avoid repeating lookups. */
	public SharedPreferences getPrefs() {
		SharedPreferences result = prefs;
		if (result==null) {
			synchronized (this) {
				result = prefs;
				if (result==null) {
					// Reached only on first use or after a context change; throws
					// IllegalStateException when no live context is held.
					result = requireContext().getSharedPreferences(name, Context.MODE_PRIVATE);
					prefs = result;
				}
			}
		}
		return result;
	}
	
	public SharedPreferences.Editor edit() {
		return getPrefs().edit();
	}
}
