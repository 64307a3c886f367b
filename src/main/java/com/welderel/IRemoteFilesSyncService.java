package com.welderel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface to start syncing from a URL and to register listeners told about each synced
 * file.
 */
public interface IRemoteFilesSyncService extends IInterface {

	public void startSync(String url) throws RemoteException;
	
	void registerCallback(IRemoteFilesSyncServiceCallback service) throws RemoteException;

	void unregisterCallback(IRemoteFilesSyncServiceCallback service) throws RemoteException;
}
