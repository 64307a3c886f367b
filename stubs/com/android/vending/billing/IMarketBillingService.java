// Stand-in for Android Market's In-app Billing v2 service interface (com.android.vending.billing.IMarketBillingService),
// which no served package provides. It answers every request with RESULT_BILLING_UNAVAILABLE (3): nothing is paid.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub implements IMarketBillingService {
        public static IMarketBillingService asInterface(IBinder binder) {
            return new Stub() {
            };
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle sendBillingRequest(Bundle request) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 3);
            return reply;
        }
    }
}
