/*
 * Binder stub for the sync service. Callback registration and removal go to the service's callback
 * list. startSync starts the rates download.
 */
package com.welderel;

import android.os.RemoteException;

final class RemoteFilesSyncBinder extends IRemoteFilesSyncService.Stub {

    final RemoteFilesSyncService service;

    RemoteFilesSyncBinder(RemoteFilesSyncService service) {
        this.service = service;
    }

    // reports a local failure to the binder caller as a RemoteException
    private void throwRemoteException(Exception e) throws RemoteException {
        RemoteException remoteException = new RemoteException();
        remoteException.initCause(e);
        throw remoteException;
    }

    @Override
    public void registerCallback(IRemoteFilesSyncServiceCallback callback) throws RemoteException {
        try {
            // Any exception from the callback list, runtime ones included, leaves this method as a
            // RemoteException carrying the original as its cause.
            service.callbacks.register(callback);
        } catch (Exception e) {
            throwRemoteException(e);
        }
    }

    @Override
    public void startSync(String s) {
        // The argument s is not used; every call starts the same download.
        service.downloadRates();
    }

    @Override
    public void unregisterCallback(IRemoteFilesSyncServiceCallback callback) throws RemoteException {
        try {
            service.callbacks.unregister(callback);
        } catch (Exception e) {
            throwRemoteException(e);
        }
    }

}
