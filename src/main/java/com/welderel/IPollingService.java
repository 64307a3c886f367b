package com.welderel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for starting and stopping polling. Callbacks cross processes as binders.
 */
public interface IPollingService extends IInterface {
	public void startPolling() throws RemoteException;

	public void stopPolling() throws RemoteException;

	void registerCallback(IPollingServiceCallback service) throws RemoteException;

	void unregisterCallback(IPollingServiceCallback service) throws RemoteException;
}
