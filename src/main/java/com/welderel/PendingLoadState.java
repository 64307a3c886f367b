package com.welderel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tracks the processing of text dropped into the web view: whether a drop is
 * being handled, the text waiting to be delivered and the task that delivers it.
 */
final class PendingLoadState {

    /**
     * Set while a drop is being handled; a further drop is rejected meanwhile.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * The task expected to complete the current drop.
     */
    private final AtomicReference<Runnable> pendingRunnable = new AtomicReference<Runnable>();

    private String pendingText;

    PendingLoadState() {
        super();
    }
    
    void setPendingRunnable(Runnable runnableArg) {
        this.pendingRunnable.set(runnableArg);
    }
    
    void setPendingText(String value) {
        synchronized (this) {
            this.pendingText = value;
        }
    }

    boolean isBusy() {
        return this.busy.get();
    }
    
    boolean acquire() {
        return this.busy.compareAndSet(false, true);
    }
    
    boolean clearPendingRunnableIf(Runnable runnableArg) {
        return this.pendingRunnable.compareAndSet(runnableArg, null);
    }
    
    public void release() {
        this.busy.set(false);
    }

    public void clearPendingRunnable() {
        this.pendingRunnable.set(null);
    }

    synchronized String takePendingText() {
        String rc = this.pendingText;
        this.pendingText = null;
        return (rc);
    }
    
}
