/*
 * Declares the binder contract for starting a sync from a URL string and for adding or removing
 * IRemoteFilesSyncServiceCallback listeners, with the Stub base a service extends. Calls arrive in
 * onTransact, which checks the interface token, reads the arguments in wire order and invokes the
 * matching abstract method. asInterface gives clients either the local object or a
 * RemoteFilesSyncServiceProxy.
 */
package com.welderel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteFilesSyncService extends IInterface {

	public void startSync(String url) throws RemoteException;
	
	void registerCallback(IRemoteFilesSyncServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteFilesSyncServiceCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteFilesSyncService
	{
		public Stub()
		{
			attachInterface(this, "com.welderel.IRemoteFilesSyncService");
		}

		public static IRemoteFilesSyncService asInterface(IBinder iBinder)
		{
			IRemoteFilesSyncService iRemoteFilesSyncService;

			if (iBinder == null)
			{
				iRemoteFilesSyncService = null;
			}
			else
			{
				// A non-null result here means the binder lives in this process and implements
				// this interface, so it is used without wrapping.
				IInterface iInterface = iBinder.queryLocalInterface("com.welderel.IRemoteFilesSyncService");
				if (iInterface == null || !(iInterface instanceof IRemoteFilesSyncService))
				{
					iRemoteFilesSyncService = new RemoteFilesSyncServiceProxy(iBinder);
				}
				else
				{
					iRemoteFilesSyncService = (IRemoteFilesSyncService)iInterface;
				}
			}

			return iRemoteFilesSyncService;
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

			// Here registerCallback is code 2 and unregisterCallback is code 3, unlike
			// IPollingService where they are 3 and 4, so codes from one interface cannot be reused
			// for the other.
			switch (requestCode)
			{
				case 1:
					data.enforceInterface("com.welderel.IRemoteFilesSyncService");
					// The URL is read as a parcel string, which may be null, and is passed to
					// startSync without a check.
					String url = data.readString();
					this.startSync(url);
					reply.writeNoException();
					break;
				case 2:
					data.enforceInterface("com.welderel.IRemoteFilesSyncService");
					// A null binder in the parcel turns into a null callback through asInterface.
					this.registerCallback(IRemoteFilesSyncServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				case 3:
					data.enforceInterface("com.welderel.IRemoteFilesSyncService");
					this.unregisterCallback(IRemoteFilesSyncServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				case 1598968902:
					reply.writeString("com.welderel.IRemoteFilesSyncService");
					break;
				default:
					// Unrecognised codes fall through to Binder.onTransact.
					result = super.onTransact(requestCode, data, reply, flags);
					break;
			}

			return result;
		}
	}
}
