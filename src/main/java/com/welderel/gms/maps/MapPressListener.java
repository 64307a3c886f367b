package com.welderel.gms.maps;

public interface MapPressListener
{
    /**
     * Called for info window clicks; untracked markers are not reported.
     */
    void onClick(MapPosition position);
}
