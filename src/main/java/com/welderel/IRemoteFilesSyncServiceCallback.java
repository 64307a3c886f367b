package com.welderel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback reporting each synced file by its relative path.
 */
public interface IRemoteFilesSyncServiceCallback extends IInterface
{
    void onFileSynced(String relPath) throws RemoteException;
}
