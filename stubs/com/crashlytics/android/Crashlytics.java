package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit: started through Fabric, it reports nothing.
 */
public class Crashlytics {
}
