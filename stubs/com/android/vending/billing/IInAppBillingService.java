/*
 * Stand-in for Play's in-app billing service (version 3), a host these machines lack. Only the
 * members IabHelper calls. Stub.asInterface hands out the stand-in whatever binder comes back, as
 * no Play service runs here. It answers unpaid: a buy intent is refused with
 * BILLING_UNAVAILABLE (3), except for a product that a test's own call to SetOwned marked owned,
 * which gets ITEM_ALREADY_OWNED (7).
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    class Stub {

        private static String owned_sku;

        /** Marks one product owned; null marks none. Only a test calls it. */
        public static void SetOwned(String sku) {
            owned_sku = sku;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return new IInAppBillingService() {
                @Override
                public int isBillingSupported(int apiVersion, String packageName, String type) {
                    return 0;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                    Bundle buy_intent_bundle = new Bundle();
                    buy_intent_bundle.putInt("RESPONSE_CODE", sku.equals(owned_sku) ? 7 : 3);
                    return buy_intent_bundle;
                }
            };
        }
    }
}
