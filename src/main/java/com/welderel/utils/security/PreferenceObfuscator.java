package com.welderel.utils.security;

import android.content.SharedPreferences;

import com.welderel.utils.DebugLog;

public class PreferenceObfuscator {
    private final Obfuscator obfuscator;

    public PreferenceObfuscator(Obfuscator obfuscator) {
        if (obfuscator == null) {
            throw new IllegalArgumentException();
        }
        this.obfuscator = obfuscator;
    }

    public String getObfuscatedString(SharedPreferences sp, String key, String defValue) {
        final String original = sp.getString(key, null);
        if (original != null) {
            try {
                return obfuscator.unobfuscate(original);
            } catch (Exception e) {
                DebugLog.logWarning("PreferenceObfuscator", "Validation error while reading preference: " + key);
            }
        }
        return defValue;
    }

    /**
     * Writes only to the editor; the caller must apply or commit it for the value to persist.
     */
    public void putObfuscatedString(final SharedPreferences.Editor edit, String key, String value) {
        String obfuscated = obfuscator.obfuscate(value);
        edit.putString(key, obfuscated);
    }
}
