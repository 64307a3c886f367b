/*
 * Stores byte arrays on disk under a file name taken from fileNamer's hash of each key. put and
 * get hold the instance lock, so writes and reads made through them never interleave. writeFile
 * and readFile are public and take no lock when called directly. A get for a key never written, or
 * whose file cannot be read, yields null.
 */
package com.welderel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File-backed cache: each key maps to one file in the cache directory, named by Md5Hash.
 * Errors are logged, never thrown.
 */
public class ByteArrayFileCache implements TimedCache<String, byte[]> {

    private static final String TAG = ByteArrayFileCache.class.getSimpleName();

    private File cacheDir;
    private Md5Hash fileNamer = new Md5Hash();

    public ByteArrayFileCache(Context context) {
        this.cacheDir = IntentUtils.getCacheDirectory(context);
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
     * FileOutputStream replaces any earlier file for the same key. On failure the partial file is
     * deleted, so a later read sees a miss rather than truncated bytes.
     */
    public void writeFile(String fn, byte[] value, long ttl) {
        String fileName = fileNamer.hash(fn);
        File f = new File(cacheDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f.getPath());
            fos.write(value);

        } catch (Exception e) {
            DebugLog.logError(TAG, e.toString());
            f.delete();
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

    /**
     * Returns null both when no file exists and when reading fails, so callers cannot tell the two
     * apart.
     */
    public byte[] readFile(String fn) {
        byte[] imageData = null;
        String fileName = fileNamer.hash(fn);
        File f = new File(cacheDir, fileName);
        if (f.exists()) {
            try {
                imageData = DataStreams.readFileBytes(f);
            } catch (IOException e) {
                DebugLog.logError(TAG, e.toString());
            }
        }
        return imageData;
    }

}
