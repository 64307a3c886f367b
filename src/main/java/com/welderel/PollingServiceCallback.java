/*
 * Callback stub that receives raw change bits from the polling service, wraps them in BitFlags and
 * posts their delivery to the connector's handler thread.
 */
package com.welderel;

final class PollingServiceCallback extends IPollingServiceCallback.Stub {

    final PollingServiceConnector owner;

    PollingServiceCallback(PollingServiceConnector instance) {
        this.owner = instance;
    }

    @Override
    public void onUpdate(long changes) {
        BitFlags flags = new BitFlags(changes);
        owner.handler.post(new BitFlagsUpdateRunnable(this, flags));
    }
}
