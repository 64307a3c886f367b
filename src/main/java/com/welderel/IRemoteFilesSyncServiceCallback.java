/*
 * Defines the listener type that IRemoteFilesSyncService registers, reporting one relative path
 * per onFileSynced call. Its Stub is what a receiver extends. asInterface returns the local object
 * for same-process binders and otherwise wraps the binder in a
 * RemoteFilesSyncServiceCallbackProxy. onTransact decodes code 1 into onFileSynced and answers the
 * descriptor query.
 */
package com.welderel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteFilesSyncServiceCallback extends IInterface
{
    void onFileSynced(String relPath) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteFilesSyncServiceCallback
    {
        public Stub()
        {
            // Attaching under the descriptor lets queryLocalInterface return this object directly.
            attachInterface(this, "com.welderel.IRemoteFilesSyncServiceCallback");
        }

        public static IRemoteFilesSyncServiceCallback asInterface(IBinder iBinder)
        {
            IRemoteFilesSyncServiceCallback iRemoteFilesSyncServiceCallback;

            if (iBinder == null)
            {
                iRemoteFilesSyncServiceCallback = null;
            }
            else
            {
                IInterface iInterface = iBinder.queryLocalInterface("com.welderel.IRemoteFilesSyncServiceCallback");
                // A local object of another interface type is wrapped like a remote binder instead
                // of being cast.
                if (iInterface == null || !(iInterface instanceof IRemoteFilesSyncServiceCallback))
                {
                    iRemoteFilesSyncServiceCallback = new RemoteFilesSyncServiceCallbackProxy(iBinder);
                }
                else
                {
                    iRemoteFilesSyncServiceCallback = (IRemoteFilesSyncServiceCallback)iInterface;
                }
            }

            return iRemoteFilesSyncServiceCallback;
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
                    data.enforceInterface("com.welderel.IRemoteFilesSyncServiceCallback");
                    // The relative path is the only argument, and a null string written by the
                    // sender arrives here as null.
                    String relPath = data.readString();
                    this.onFileSynced(relPath);
                    reply.writeNoException();
                    break;
                // This reply carries only the descriptor, with no token check.
                case 1598968902:
                    reply.writeString("com.welderel.IRemoteFilesSyncServiceCallback");
                    break;
                default:
                    // Other codes are left to Binder.onTransact.
                    result = super.onTransact(requestCode, data, reply, flags);
                    break;
            }

            return result;
        }
    }
}
