/*
 * The helper keeps shared state between its steps. mService is non-null only after a successful
 * setup and until the service disconnects, and launchPurchaseFlow checks it as its "set up" test.
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult consumes them
 * once. Calls must go in order: startSetup, wait for a successful setup result, then launch. The
 * host activity must pass its onActivityResult calls to handleActivityResult, or the purchase
 * listener is never called.
 */
package com.king.cleanup.auto.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Buys an in-app product through Play's in-app billing service (API version 3): startSetup binds
 * to the service, launchPurchaseFlow asks it for a buy intent and starts it, and
 * handleActivityResult takes the purchase that comes back, which counts only when its signature
 * verifies against the app's public key.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Play's own response codes are not negative, so the negative codes below mark failures
     * detected in this class.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_NOT_DONE = -1008;

    /**
     * Sent with every service call, so only one-time products are handled, not subscriptions.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any activity, so the service binding does not keep the
        // calling screen alive.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the raw binder in the generated AIDL interface.
                IInAppBillingService billing_service = IInAppBillingService.Stub.asInterface(service);
                try {
                    int response = billing_service.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // Assigned only on an OK response, so with billing unsupported the helper
                        // stays not set up and a launch reports IABHELPER_SETUP_NOT_DONE.
                        mService = billing_service;
                        listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
                    } else {
                        listener.onIabSetupFinished(new IabResult(response, "Billing v3 is not supported."));
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, launches fail with IABHELPER_SETUP_NOT_DONE until startSetup
                // runs again.
                mService = null;
            }
        };

        Intent service_intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding needs an explicit intent; on Android 5.0 and later an implicit service intent
        // throws, so the Play Store package is named.
        service_intent.setPackage("com.android.vending");
        // On false the listener hears at once with code 3; on true it hears later, from
        // onServiceConnected.
        if (!mContext.bindService(service_intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "In-app billing is not set up."), null);
            return;
        }
        // The result of the buy intent comes back to handleActivityResult under this request code.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            Bundle buy_intent_bundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // Any code other than 0 ends the flow before the buy intent is used.
            int response = buy_intent_bundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Log.e(TAG, "Unable to buy item, error response: " + response);
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pending_intent = buy_intent_bundle.getParcelable("BUY_INTENT");
            // The three zeros are flagsMask, flagsValues and extraFlags; Play's answer reaches the
            // activity's onActivityResult under requestCode.
            act.startIntentSenderForResult(pending_intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Returns false for another request code. For the purchase's own, it reads the response, the
     * purchase data and its signature, and reports success only when the signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false when nothing is pending, so a second delivery of the same result is ignored.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before calling, so each purchase flow is reported only once even if the listener
        // starts another flow.
        mPurchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra is treated as success, and the purchase still has to pass
        // the signature check.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
        String data_signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (!verifyPurchase(mSignatureBase64, purchase_data, data_signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                // The Purchase constructor parses productId; data that verifies but is not valid
                // JSON with that field is reported as IABHELPER_BAD_RESPONSE.
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchase_data, data_signature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * True only when signature is a SHA1withRSA signature of signedData under the base64 X.509
     * public key; a key or signature that does not decode fails.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The key is read as base64 text decoded into an X.509 SubjectPublicKeyInfo structure
            // for RSA.
            PublicKey public_key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(public_key);
            // getBytes uses the platform's default charset, which is UTF-8 on Android, matching
            // the JSON text Play signed.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase not verified: " + e);
            return false;
        }
    }
}
