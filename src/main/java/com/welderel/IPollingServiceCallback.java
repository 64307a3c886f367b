package com.welderel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback the polling service invokes across processes.
 */
public interface IPollingServiceCallback extends IInterface
{
    /**
     * topic travels as a single long, read with readLong.
     */
    void onUpdate(long topic) throws RemoteException;
}
