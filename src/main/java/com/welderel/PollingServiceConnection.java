/*
 * Links the connector to the polling service. On connect it stores the proxy and registers the
 * connector's callback, then marks the connector connected and posts a notice to the handler. On
 * disconnect it undoes those steps. The connector's unbind() also calls onServiceDisconnected
 * directly with a null name, so a second call finds service already null and does nothing.
 */
package com.welderel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.welderel.utils.DebugLog;

final class PollingServiceConnection implements ServiceConnection {

    final PollingServiceConnector owner;
    
    PollingServiceConnection(PollingServiceConnector instance) {
        this.owner = instance;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The proxy is stored before registration so that it is already set even if registering
        // fails.
        IPollingService lease = IPollingService.Stub.asInterface(service);
        owner.service = lease;
        try {
            lease.registerCallback(owner.callback);
            // connected turns true only after registration succeeds. On RemoteException, service
            // stays set but connected stays false, so getService() returns null.
            owner.connected = true;
            owner.handler.post(new ConnectionStateRunnable(owner, true));
        } catch (RemoteException e) {
            DebugLog.logInfoThrowable(PollingServiceConnector.TAG, "error registering callback", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        IPollingService lease = owner.service;
        if (lease != null) {
            // service is cleared before unregistering, so a concurrent getService() cannot hand
            // out a proxy that is being torn down.
            owner.service = null;
            try {
                lease.unregisterCallback(owner.callback);
            } catch (RemoteException e) {
                DebugLog.logInfoThrowable(PollingServiceConnector.TAG, "error unregistering callback", e);
            }
            owner.connected = false;
            owner.handler.post(new ConnectionStateRunnable(owner, false));
        }
    }
}
