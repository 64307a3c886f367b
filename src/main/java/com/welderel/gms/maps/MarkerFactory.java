/*
 * Declares one factory that creates fresh marker options for addMarker.
 */
package com.welderel.gms.maps;

public interface MarkerFactory
{
    MarkerOptionsApi newMarker();
}
