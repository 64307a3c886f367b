package com.welderel.gms.maps;

/**
 * Обрабатывает событие загрузки карты.
 */
public interface MapCallback
{
    /**
     * Called once the map has loaded; passing null clears it.
     */
    void onMapLoaded();
}
