/*
 * Plain holder for one bitmap, its cache key and timestamp.
 */
package com.welderel.utils;

import android.graphics.Bitmap;

final class CacheEntry {
    String key;
    Bitmap bitmap;
    long timestamp;
}
