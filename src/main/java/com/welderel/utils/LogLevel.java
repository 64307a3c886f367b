/*
 * Holds the minimum enabled level, clamped to 2 to 7; a level is enabled when it is at least that
 * minimum.
 */
package com.welderel.utils;

final class LogLevel {

    // levels range from 2 (verbose) to 7
    private volatile int level = 7;

    public final boolean isEnabled(int level) {
        return level >= this.level;
    }

    public void setLevel(int level) {
        if (level < 2) {
            level = 2;
        } else if (level > 7) {
            level = 7;
        }
        this.level = level;
    }

}
