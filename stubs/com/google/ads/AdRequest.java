package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's AdRequest.
 */
public class AdRequest {
}
