package com.welderel.gms.maps;

/**
 * Описывает иконку, используемую для маркера.
 */
public interface BitmapDescriptor extends NativeWrapper
{

}
