/*
 * Holds the tuning values the cache workers read: a priority for each worker position, a fallback
 * priority, a worker cap, the positions that take the newest entry first, an optional limit and a
 * flag that restricts workers to pending keys. The constructor replaces a missing or non-positive
 * argument with a default, and after that every field is fixed.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DataStreams;

public final class CachePolicy {

    private final int[] levels;
    private final long limit;
    private final int maxThreads;
    private final int[] allowedLevels;
    private final int fallbackLevel;
    private final boolean unbounded;

    public CachePolicy() {
        this(null, -1, -1, null, -1, false);
    }

    public CachePolicy(int[] levels,
                       int defaultLevel,
                       int maxThreads,
                       int[] allowedLevels,
                       long limit,
                       boolean unbounded) {
        // A supplied array is clamped in place, so the caller's own array is changed.
        this.levels = (levels == null) ? defaultLevels() : clampAll(levels, 1, 10);
        this.fallbackLevel = defaultLevel < 1 ? defaultLevel() : DataStreams.clampInt(1, defaultLevel, 10);
        this.maxThreads = maxThreads <= 0 ? defaultMaxThreads() : DataStreams.clampInt(1, maxThreads, 9);
        this.allowedLevels = (allowedLevels == null) ? defaultAllowedLevels() : allowedLevels;
        // Zero or a negative value becomes -1, so hasLimit is true only for a positive limit.
        this.limit = limit <= 0 ? -1 : limit;
        this.unbounded = unbounded;
    }

    private static final boolean containsLevel(int[] values, final int candidate) {
        boolean contains = false;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == candidate) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public static final int[] defaultLevels() {
        return new int[]{5};
    }

    private static final int[] clampAll(final int[] levels, final int from, final int to) {
        for (int i = 0; i < levels.length; i++) {
            levels[i] = DataStreams.clampInt(from, levels[i], to);
        }
        return levels;
    }

    public static final int defaultMaxThreads() {
        return 5;
    }

    public static final int[] defaultAllowedLevels() {
        return new int[]{1, 2, 4};
    }

    private int defaultLevel() {
        return 4;
    }

    /**
     * With the default levels {5} and no fallback given, levelAt(0) returns 5 and levelAt(1)
     * returns 4.
     */
    public final int levelAt(final int order) {
        return (order >= 0 && order < levels.length) ? levels[order] : this.fallbackLevel;
    }

    public final boolean isAllowed(int level) {
        return containsLevel(allowedLevels, level);
    }

    /**
     * Forces the value into 0..maxThreads; with 5 threads, clampTo(-2) is 0, clampTo(3) is 3 and
     * clampTo(7) is 5.
     */
    public final int clampTo(final int candidate) {
        final int max = getMaxThreads();
        final int result = (candidate > 0) ? candidate : 0;
        return (result >= max) ? max : result;
    }

    public final int getMaxThreads() {
        return this.maxThreads;
    }

    public boolean hasLimit() {
        return this.limit > 0;
    }

    public long getLimit() {
        return this.limit;
    }

    public boolean isUnbounded() {
        return this.unbounded;
    }
}
