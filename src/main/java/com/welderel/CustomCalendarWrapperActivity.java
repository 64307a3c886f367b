/*
 * Adds nothing to CalendarWrapperActivity and inherits all of its behaviour.
 */
package com.welderel;

import com.welderel.base.CalendarWrapperActivity;

public class CustomCalendarWrapperActivity extends CalendarWrapperActivity {

}
