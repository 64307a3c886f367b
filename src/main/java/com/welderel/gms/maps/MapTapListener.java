/*
 * Single-method callback notified of a tap, with no arguments.
 */
package com.welderel.gms.maps;

public interface MapTapListener
{
    void onTap();
}
