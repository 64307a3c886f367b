/*
 * Client-side Binder proxy that delivers onUpdate to a remote callback. The change value is
 * written after the interface token and sent with the first transaction code. Any exception
 * written by the remote side is rethrown here.
 */
package com.welderel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

	/*package*/class PollingServiceCallbackProxy implements IPollingServiceCallback {

		private IBinder remote;
		
		PollingServiceCallbackProxy(IBinder remote) {
			this.remote = remote;
		}
		
		@Override
		public void onUpdate(long changes) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.welderel.IPollingServiceCallback");
				data.writeLong(changes);
				// Flags of 0 make this a synchronous call that waits for the reply.
				remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
				reply.readException();
			} finally {
				// Both parcels are recycled even when the transaction or readException throws.
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}
		
		
	}
