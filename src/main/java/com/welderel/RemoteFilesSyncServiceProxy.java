/*
 * Sends each IRemoteFilesSyncService method to the remote binder as a blocking transaction, and
 * rethrows any exception that the remote side wrote into the reply.
 */
package com.welderel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

	/*package*/class RemoteFilesSyncServiceProxy implements IRemoteFilesSyncService {

		/**
		 * Client side of IRemoteFilesSyncService.Stub: startSync is transaction 1, callback
		 * registration 2 and 3.
		 */
		private IBinder remote;

		RemoteFilesSyncServiceProxy(IBinder remote) {
			this.remote = remote;
		}

		private void call(int code, String url, IRemoteFilesSyncServiceCallback callback) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.welderel.IRemoteFilesSyncService");
				// Code 1 carries only the url string; codes 2 and 3 carry only the callback's
				// binder, written as null when the callback is null.
				if (code == 1) {
					data.writeString(url);
				} else {
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				}
				// With flag 0, transact waits for the reply, and readException turns a failure
				// reported by the remote side into an exception here.
				remote.transact(code, data, reply, 0);
				reply.readException();
			} finally {
				// Recycled in finally so that neither parcel is lost when the call throws.
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public void startSync(String url) throws RemoteException {
			call(1, url, null);
		}

		@Override
		public void registerCallback(IRemoteFilesSyncServiceCallback callback) throws RemoteException {
			call(2, null, callback);
		}

		@Override
		public void unregisterCallback(IRemoteFilesSyncServiceCallback callback) throws RemoteException {
			call(3, null, callback);
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}
	}
