/*
 * Sends each IPollingService method to the remote binder as a blocking transaction, and rethrows
 * any exception that the remote side wrote into the reply.
 */
package com.welderel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

	/*package*/class PollingServiceProxy implements IPollingService {

		/**
		 * Client side of IPollingService.Stub: calls go out as transactions 1 to 4 on this binder.
		 */
		private IBinder remote;

		PollingServiceProxy(IBinder remote) {
			this.remote = remote;
		}

		private void call(int code, IPollingServiceCallback callback) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.welderel.IPollingService");
				// Only codes 3 and 4, register and unregister, carry the callback's binder, and a
				// null callback is written as a null binder; codes 1 and 2 send only the interface
				// token.
				if (code > 2) {
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				}
				remote.transact(code, data, reply, 0);
				// With flag 0, transact waits for the reply, and readException throws if the
				// remote call failed.
				reply.readException();
			} finally {
				// Both parcels go back to the pool even when transact or readException throws.
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public void startPolling() throws RemoteException {
			call(1, null);
		}

		@Override
		public void stopPolling() throws RemoteException {
			call(2, null);
		}

		@Override
		public void registerCallback(IPollingServiceCallback callback) throws RemoteException {
			call(3, callback);
		}

		@Override
		public void unregisterCallback(IPollingServiceCallback callback) throws RemoteException {
			call(4, callback);
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}
	}
