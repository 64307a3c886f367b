/*
 * Callbacks a connector delivers through its handler: connect, disconnect and status snapshots as
 * BitFlags.
 */
package com.welderel;

public interface PollingServiceListener {

    void onConnected(PollingServiceConnector connector);

    void onDisconnected(PollingServiceConnector connector);

    void onStatusChanged(PollingServiceConnector connector, BitFlags state);

}
