package com.welderel;

/**
 * Looks the listener up at run time; after unbind the update is dropped.
 */
class BitFlagsUpdateRunnable implements Runnable {

    final PollingServiceCallback stub;
    final BitFlags state;

    BitFlagsUpdateRunnable(PollingServiceCallback stub1, BitFlags state1) {
        this.stub = stub1;
        this.state = state1;
    }

    @Override
    public void run() {
        PollingServiceListener listener = stub.owner.getListener();
        if (listener != null) {
            listener.onStatusChanged(stub.owner, this.state);
        }
    }

}
