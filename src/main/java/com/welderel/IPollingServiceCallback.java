/*
 * Defines the listener type that IPollingService registers and unregisters, which carries one long
 * per onUpdate call. Its Stub is what a receiver extends. asInterface hands back the local object
 * for same-process binders and a PollingServiceCallbackProxy otherwise. onTransact turns code 1
 * into an onUpdate call.
 */
package com.welderel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPollingServiceCallback extends IInterface
{
    void onUpdate(long changes) throws RemoteException;

    public static abstract class Stub extends Binder implements IPollingServiceCallback
    {
        public Stub()
        {
            // Attaching under this descriptor is what lets asInterface find the object locally.
            attachInterface(this, "com.welderel.IPollingServiceCallback");
        }

        public static IPollingServiceCallback asInterface(IBinder iBinder)
        {
            IPollingServiceCallback iPollingServiceCallback;

            if (iBinder == null)
            {
                iPollingServiceCallback = null;
            }
            else
            {
                IInterface iInterface = iBinder.queryLocalInterface("com.welderel.IPollingServiceCallback");
                // A local object that does not implement this interface is treated like a remote
                // one and wrapped.
                if (iInterface == null || !(iInterface instanceof IPollingServiceCallback))
                {
                    iPollingServiceCallback = new PollingServiceCallbackProxy(iBinder);
                }
                else
                {
                    iPollingServiceCallback = (IPollingServiceCallback)iInterface;
                }
            }

            return iPollingServiceCallback;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            boolean result = true;

            switch (requestCode)
            {
                case 1:
                    data.enforceInterface("com.welderel.IPollingServiceCallback");
                    // One long is the whole payload and is passed to onUpdate as changes, so the
                    // sender must write exactly one long after the interface token.
                    long topic = data.readLong();
                    this.onUpdate(topic);
                    reply.writeNoException();
                    break;
                case 1598968902:
                    reply.writeString("com.welderel.IPollingServiceCallback");
                    break;
                default:
                    // Any code other than 1 and the descriptor query is left to Binder.onTransact.
                    result = super.onTransact(requestCode, data, reply, flags);
                    break;
            }

            return result;
        }
    }
}
