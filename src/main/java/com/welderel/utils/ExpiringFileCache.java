/*
 * Keeps byte arrays as files in the cache directory and their expiry times, in milliseconds since
 * the epoch, in a private SharedPreferences map. That map is keyed by the raw key, while the file
 * name comes from fileNamer's hash of it. put and get are synchronized and go through writeFile
 * and readFile, and get returns null once the stored expiry has passed. listKeys, removeExpired
 * and remove work from the expiry map, and clear wipes both the directory and the map.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpiringFileCache implements TimedCache<String, byte[]> {

    private static final String TAG = ExpiringFileCache.class.getSimpleName();

    private SharedPreferences prefs;
    private File cacheDir;
    private Md5Hash fileNamer = new Md5Hash();

    public ExpiringFileCache(Context context) {
        this.cacheDir = IntentUtils.getCacheDirectory(context);
        prefs = context.getSharedPreferences("IMAGES_CACHE_MAP", Context.MODE_PRIVATE);
    }

    /**
     * Deletes every file that listFiles returns for the cache directory, not only ones written
     * through this class, then drops all expiry entries.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
        prefs.edit().clear().apply();
    }

    @Override
    public void put(String key, byte[] value, long ttl) {
        synchronized (this) {
            writeFile(key, value, ttl);
        }
    }

    @Override
    public synchronized byte[] get(String key) {
        return readFile(key);
    }

    /**
     * The keys that have a stored expiry; with includeExpired false only those not yet expired.
     */
    public List<String> listKeys(boolean includeExpired) {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The cast assumes each stored value is a Long, which holds for entries written by
            // writeFile. An expiry equal to the current time still counts as live.
            if (includeExpired || (long) entry.getValue() >= System.currentTimeMillis()) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * Example: an entry of 61000 read at time 70000 is past, so remove deletes its file and entry,
     * while one of 80000 stays.
     */
    public void removeExpired() {
        Map<String, ?> allTimeToExpire = prefs.getAll();
        for (Map.Entry<String, ?> entry : allTimeToExpire.entrySet()) {
            long expTime = (long) entry.getValue();
            if (expTime < System.currentTimeMillis()) {
                remove(entry.getKey());
            }
        }
    }

    public void writeFile(String fn, byte[] value, long ttl) {
        String fileName = fileNamer.hash(fn);
        File f = new File(cacheDir, fileName);
        FileOutputStream fos = null;
        try {
            prefs.edit().remove(fn).apply();
            fos = new FileOutputStream(f.getPath());
            fos.write(value);
            // Any old expiry is dropped first and the new one is recorded only after the bytes
            // are written, so a failed write leaves no expiry.
            // Example: ttl 60000 at time 1000 stores 61000.
            prefs.edit().putLong(fn, System.currentTimeMillis() + ttl).apply();
        } catch (Exception e) {
            DebugLog.logError(TAG, e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                DebugLog.logError(TAG, e.toString());
            }
        }
    }

    public byte[] readFile(String fn) {
        byte[] imageData = null;
        String fileName = fileNamer.hash(fn);
        File f = new File(cacheDir, fileName);
        if (f.exists()) {
            try {
                // A key with no expiry entry reads as 0 and is therefore treated as expired.
                long expTime = prefs.getLong(fn, 0);
                if (expTime < System.currentTimeMillis()) {
                    // Only the expiry entry is removed here; the file stays until remove or
                    // clear.
                    prefs.edit().remove(fn).apply();
                } else {
                    imageData = DataStreams.readFileBytes(f);
                }
            } catch (IOException e) {
                DebugLog.logError(TAG, e.toString());
            }
        }
        return imageData;
    }

    /**
     * Returns 1 when a file was deleted and 0 otherwise. The expiry entry is removed only when the
     * file exists, so an entry without a file survives this call.
     */
    public int remove(String fn) {
        String fileName = fileNamer.hash(fn);
        File f = new File(cacheDir, fileName);
        int removed = 0;
        if (f.exists()) {
            f.delete();
            prefs.edit().remove(fn).apply();
            removed = 1;
        }
        return removed;
    }

}
