/*
 * Declares one factory that builds a marker icon from an integer hue.
 */
package com.welderel.gms.maps;

public interface DescriptorFactory
{
    BitmapDescriptor fromHue(int hue);
}
