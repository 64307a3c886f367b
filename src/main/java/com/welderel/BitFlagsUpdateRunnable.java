/*
 * Delivers one decoded status snapshot to the connector's listener, read when the runnable runs;
 * with no listener set, the update is dropped.
 */
package com.welderel;

class BitFlagsUpdateRunnable implements Runnable {

    final PollingServiceCallback stub;
    final BitFlags state;

    BitFlagsUpdateRunnable(PollingServiceCallback stub, BitFlags state) {
        this.stub = stub;
        this.state = state;
    }

    @Override
    public void run() {
        PollingServiceListener listener = stub.owner.getListener();
        if (listener != null) {
            listener.onStatusChanged(stub.owner, this.state);
        }
    }

}
