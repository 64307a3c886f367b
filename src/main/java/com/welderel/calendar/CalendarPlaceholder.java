/*
 * Empty package-private class with no fields or methods.
 */
package com.welderel.calendar;

class CalendarPlaceholder {
}
