/*
 * Holds this class's simple name as a constant log tag string.
 */
package com.welderel.tasks;

class LogTag {
        static final String tag = LogTag.class.getSimpleName();     
}
