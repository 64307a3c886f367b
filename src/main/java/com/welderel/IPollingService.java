/*
 * Declares the binder contract for starting and stopping polling and for adding or removing
 * IPollingServiceCallback listeners, plus the Stub base that a service extends. asInterface turns
 * an IBinder into an IPollingService, and onTransact unpacks incoming transactions into calls on
 * the four abstract methods. The descriptor string must match in attachInterface,
 * queryLocalInterface and every enforceInterface check. Otherwise local lookups fall back to the
 * proxy and incoming calls are rejected.
 */
package com.welderel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPollingService extends IInterface {
	public void startPolling() throws RemoteException;

	public void stopPolling() throws RemoteException;

	void registerCallback(IPollingServiceCallback callback) throws RemoteException;

	void unregisterCallback(IPollingServiceCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IPollingService
	{
		public Stub()
		{
			// Registering this object under the descriptor lets queryLocalInterface on it return
			// the object itself.
			attachInterface(this, "com.welderel.IPollingService");
		}

		public static IPollingService asInterface(IBinder iBinder)
		{
			IPollingService iPollingService;

			// A null binder gives null rather than a wrapper.
			if (iBinder == null)
			{
				iPollingService = null;
			}
			else
			{
				IInterface iInterface = iBinder.queryLocalInterface("com.welderel.IPollingService");
				// A same-process binder yields this Stub and is cast directly. A remote binder, or
				// a local object of another type, is wrapped in a PollingServiceProxy.
				if (iInterface == null || !(iInterface instanceof IPollingService))
				{
					iPollingService = new PollingServiceProxy(iBinder);
				}
				else
				{
					iPollingService = (IPollingService) iInterface;
				}
			}

			return iPollingService;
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

			// Codes 1 to 4 and the parcel layouts read here form the wire contract, so the sending
			// side must use the same numbers and write its arguments in the same order.
			switch (requestCode)
			{
				case 1:
					data.enforceInterface("com.welderel.IPollingService");
					this.startPolling();
					reply.writeNoException();
					break;
				case 2:
					data.enforceInterface("com.welderel.IPollingService");
					this.stopPolling();
					reply.writeNoException();
					break;
				case 3:
					data.enforceInterface("com.welderel.IPollingService");
					// The callback arrives as a binder and is converted with the callback Stub's
					// asInterface, so a null binder reaches registerCallback as null.
					this.registerCallback(IPollingServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				case 4:
					data.enforceInterface("com.welderel.IPollingService");
					this.unregisterCallback(IPollingServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					break;
				// This code skips enforceInterface and only writes the descriptor into the reply.
				case 1598968902:
					reply.writeString("com.welderel.IPollingService");
					break;
				default:
					// Unknown codes go to Binder.onTransact, whose result is returned unchanged;
					// handled codes return true.
					result = super.onTransact(requestCode, data, reply, flags);
					break;
			}

			return result;
		}
	}
}
