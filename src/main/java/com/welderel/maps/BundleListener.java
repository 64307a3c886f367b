package com.welderel.maps;

import android.os.Bundle;

/**
 * Callback through which the trip map adapter passes the tapped item's data.
 */
public interface BundleListener {

    /**
     * Receives the data of the selected map item.
     *
     * @param data Bundle of data to pass back to the listener.
     */
    void onResult (Bundle data);
}
