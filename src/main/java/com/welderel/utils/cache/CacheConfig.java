/*
 * Holds cache tuning values and settles every input at construction, so the getters never see raw
 * arguments. Null arrays become built-in defaults and non-positive numbers become defaults or -1.
 * Other values pass through DataStreams.clampInt.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DataStreams;

public final class CacheConfig {
    public final static int[] defaultSizes() {
        final int[] sizes_default = new int[]{5};
        return sizes_default;
    }

    private int defaultMinSize() {
        return 4;
    }
    public final static int defaultMaxSize() {
        return 5;
    }
    public final static int[] defaultLevels() {
        final int[] correctedLevels = new int[]{1,2,4};
        return correctedLevels;
    }
    private static final boolean containsValue(final int[] sizes, final int size) {
        boolean contains = false;
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] == size) {
                contains = true;
                break;
            }
        }
        return contains;
    }
    /**
     * Writes each bounded value back into the given array, so a caller's sizes array is changed in
     * place and the same object is returned.
     */
    private static final int[] clampAll(int[] all, final int min, final int max) {
        for (int i = 0; i < all.length; i++) {
            all[i] = DataStreams.clampInt(min, all[i], max);
        }
        return all;
    }
    private final int[] levels;
    private final int[] sizes;
    private final int maxSizeIndex;
    private final int maxSize;
    private final long maxAge;
    private final long hardExpiry;
    private final boolean bypass;
    private final boolean isDebug;

    public CacheConfig() {
        this(false, null, -1, -1, null, -1, -1, false);
    }
    public CacheConfig(boolean isDebug, int[] sizes, int maxSizeIndex, int maxSize, int[] levels, long maxAge, boolean bypass) {
        this(isDebug, sizes, maxSizeIndex, maxSize, levels, maxAge, -1, bypass);
    }
    public CacheConfig(boolean isDebug, int[] sizes, int maxSizeIndex, int maxSize, int[] levels,
                       long maxAge, long hardExpiry, boolean bypass) {
        this.isDebug = isDebug;
        this.sizes = sizes == null ? defaultSizes() : clampAll(sizes, 1, 10);
        // Any value below 1 picks the default 4, so 0 and -1 both give 4; larger values go through
        // clampInt with bounds 1 and 10.
        this.maxSizeIndex = maxSizeIndex < 1 ? defaultMinSize() : DataStreams.clampInt(1, maxSizeIndex, 10);
        // A non-positive maxSize gives 5; other values go through clampInt with bounds 1 and 9,
        // and the result is the ceiling clampSize uses.
        this.maxSize = maxSize <= 0 ? defaultMaxSize() :
                DataStreams.clampInt(1, maxSize, 9);
        this.levels = levels == null ? defaultLevels() : levels;
        // Zero or negative ages become -1, which hasExpiry reads as no expiry and which getExpiry
        // and getHardExpiry pass on to the caches unchanged.
        this.maxAge = maxAge <= 0 ? -1 : maxAge;
        this.hardExpiry = hardExpiry <= 0 ? -1 : hardExpiry;
        this.bypass = bypass;
    }
    public final int sizeAt(int index) {
        // An out-of-range index falls back to maxSizeIndex: with the defaults, sizeAt(0) is 5,
        // while sizeAt(1) and sizeAt(-1) are both 4.
        return index >=0 && index < sizes.length ? sizes[index] : maxSizeIndex;
    }
    public final boolean containsSize(int size) {
        // Searches levels, not sizes: with the default levels {1,2,4}, containsSize(4) is true and
        // containsSize(3) is false.
        return containsValue(levels, size);
    }
    /**
     * Bounds size to the range 0..getMaxSize(); with the default maximum of 5, -3 becomes 0 and 7
     * becomes 5.
     */
    public final int clampSize(int size) {
        final int maxSize = getMaxSize();
        if (size <= 0) {
            size = 0;
        }
        if (size >= maxSize) {
            size = maxSize;
        }
        return size;
    }

    public final boolean isEnabled() {
        return isDebug;
    }
    public final int getMaxSize() {
        return maxSize;
    }
    public boolean hasExpiry() {
        return maxAge > 0;
    }
    public long getExpiry() {
        return maxAge;
    }
    public long getHardExpiry() {
        return hardExpiry;
    }
    public boolean isBypass() {
        return bypass;
    }
}
