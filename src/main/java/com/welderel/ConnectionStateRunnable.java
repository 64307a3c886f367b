/*
 * Reports a connect or disconnect on the handler thread, choosing onConnected or onDisconnected by
 * the flag fixed at construction; if no listener is set when it runs, nothing is reported.
 */
package com.welderel;

final class ConnectionStateRunnable implements Runnable {

    final PollingServiceConnector owner;
    private final boolean connected;
    public ConnectionStateRunnable(PollingServiceConnector owner, boolean connected) {
        this.owner = owner;
        this.connected = connected;
    }
    @Override
    public void run() {
        PollingServiceListener listener = owner.getListener();
        if (listener != null) {
            if (connected) {
                listener.onConnected(owner);
            } else {
                listener.onDisconnected(owner);
            }
        }
    }

}
