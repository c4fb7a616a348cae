package com.king.cleanup.auto.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase verification: a purchase counts only when its signature verifies. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    /**
     * Set by the listeners; each later call overwrites the earlier values.
     */
    IabResult last_result;
    Purchase last_purchase;

    /**
     * Starts a flow with request code 7, then answers that code with response 0 and the given data
     * and signature. Returns whether the helper took the result as its own.
     */
    private boolean BuyWithResult(IabHelper helper, Activity activity, String purchase_data, String signature) {
        // The stand-in refuses the buy intent; the result below is what Play would send back.
        helper.launchPurchaseFlow(activity, "remove_ads", 7, (result, purchase) -> {
            last_result = result;
            last_purchase = purchase;
        }, "");
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase_data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
        return helper.handleActivityResult(7, Activity.RESULT_OK, data);
    }

    @Test
    public void purchaseCountsOnlyWithAVerifiedSignature() throws Exception {
        KeyPair key_pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String purchase_data = "{\"productId\":\"remove_ads\",\"purchaseToken\":\"token\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key_pair.getPrivate());
        signer.update(purchase_data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        Activity activity = Robolectric.setupActivity(Activity.class);
        IabHelper helper = new IabHelper(activity, Base64.encodeToString(key_pair.getPublic().getEncoded(), Base64.NO_WRAP));
        // Before startSetup, the flow fails at once with IABHELPER_SETUP_NOT_DONE.
        helper.launchPurchaseFlow(activity, "remove_ads", 7, (result, purchase) -> last_result = result, "");
        assertEquals(IabHelper.IABHELPER_SETUP_NOT_DONE, last_result.getResponse());

        helper.startSetup(result -> last_result = result);
        // Idling the main looper runs queued work, so the setup listener has run before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last_result.isSuccess());

        assertTrue(BuyWithResult(helper, activity, purchase_data, signature));
        assertTrue(last_result.isSuccess());
        // The SKU is read from the signed JSON's productId.
        assertEquals("remove_ads", last_purchase.mSku);

        // The old signature no longer matches the changed bytes, so verification fails and the
        // purchase is null, yet the result still counts as handled.
        assertTrue(BuyWithResult(helper, activity, purchase_data.replace("token", "other"), signature));
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, last_result.getResponse());
        assertNull(last_purchase);

        // Request code 8 is not the flow's 7, so the helper declines it.
        assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, new Intent()));
    }
}
