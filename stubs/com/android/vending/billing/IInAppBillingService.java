// Stand-in for Google Play's In-app Billing v3 service interface (com.android.vending.billing.IInAppBillingService),
// which no served package provides. It answers as a store where nothing has been paid: no owned items, and a purchase
// cannot be made. Only a test's own call (setOwnedForTest) makes it report an owned item.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub implements IInAppBillingService {
        static String ownedData;
        static String ownedSignature;

        /** For tests only: report one owned purchase (its purchase JSON and signature); null clears it. */
        public static void setOwnedForTest(String purchaseData, String signature) {
            ownedData = purchaseData;
            ownedSignature = signature;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub() {
            };
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"\"}");
            }
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        /** Answers BILLING_UNAVAILABLE (3): nothing can be bought here; 7 (already owned) when a test set one. */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", ownedData != null ? 7 : 3);
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            if (ownedData != null) {
                data.add(ownedData);
                signatures.add(ownedSignature);
            }
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (ownedData == null) {
                return 8;
            }
            ownedData = null;
            ownedSignature = null;
            return 0;
        }
    }
}
