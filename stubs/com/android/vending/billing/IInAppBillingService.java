// Stand-in for Google Play's In-app Billing v3 service interface (com.android.vending.billing.IInAppBillingService),
// which no served package provides. It answers as a store where nothing has been paid: no owned items, and a purchase
// cannot be made. Only a test's own call (setOwnedForTest) makes it sell and report an owned item.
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

        /**
         * Answers BILLING_UNAVAILABLE (3): nothing can be bought here. Only when a test has paid (setOwnedForTest) for
         * this sku does it answer OK with the store's purchase screen, whose result the test then gives.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            boolean paid = ownedData != null && ownedData.contains("\"productId\":\"" + sku + "\"");
            reply.putInt("RESPONSE_CODE", paid ? 0 : 3);
            if (paid) {
                reply.putParcelable("BUY_INTENT", android.app.PendingIntent.getActivity(android.app.ActivityThread.currentApplication(), 0,
                        new android.content.Intent("com.android.vending.billing.PURCHASE").putExtra("INAPP_PURCHASE_DATA", ownedData)
                                .putExtra("INAPP_DATA_SIGNATURE", ownedSignature), android.app.PendingIntent.FLAG_IMMUTABLE));
            }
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
