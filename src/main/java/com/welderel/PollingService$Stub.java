/*
 * Binder implementation that PollingService.onBind hands to clients. Start requests become intents
 * the service sends to itself, so they pass through its normal start handling. Callback
 * registration goes straight to the service's RemoteCallbackList.
 */
package com.welderel;

import android.content.Intent;
import android.os.RemoteException;

import com.welderel.utils.DebugLog;

import java.lang.ref.WeakReference;

public final class PollingService$Stub extends IPollingService.Stub {

    final PollingService service;

    protected PollingService$Stub(PollingService service) {
        this.service = service;
    }

    /**
     * Wraps any failure in a RemoteException with the original as its cause, since that is the
     * only checked exception these interface methods declare.
     */
    private void rethrowAsRemote(Exception e) throws RemoteException {
        RemoteException remote = new RemoteException();
        remote.initCause(e);
        throw remote;
    }

    @Override
    public void startPolling() {
        Intent intent = new Intent(service.getBaseContext(), PollingService.class);
        intent.setAction("app_actions.action.CHECK_SYNC");
        service.startService(intent);
    }

    @Override
    public void registerCallback(IPollingServiceCallback callback) throws RemoteException {
        try {
            service.callbacks.register(callback);
            WeakReference<IPollingServiceCallback> reference = new WeakReference<>(callback);
            // After registering, posts a NotifyCallbackRunnable that holds only a weak reference
            // to the callback onto the service's handler; service.post drops it if the handler is
            // null.
            service.post(new NotifyCallbackRunnable(this, reference));
        } catch (Exception e) {
            DebugLog.logWarning(PollingService.TAG, "Failed to register callback: " + e.getMessage());
            rethrowAsRemote(e);
        }
    }

    @Override
    public void stopPolling() {
        Intent intent = new Intent(service.getBaseContext(), PollingService.class);
        intent.setAction("app_actions.action.MANUAL_SYNC");
        service.startService(intent);
    }

    @Override
    public void unregisterCallback(IPollingServiceCallback callback) throws RemoteException {
        try {
            service.callbacks.unregister(callback);
        } catch (Exception e) {
            DebugLog.logWarning(PollingService.TAG, "Failed to unregister callback: " + e.getMessage());
            rethrowAsRemote(e);
        }
    }

}
