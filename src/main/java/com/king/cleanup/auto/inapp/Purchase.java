package com.king.cleanup.auto.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified in-app purchase, read from the purchase data that Play returns and its signature.
 */
public class Purchase {
    String mSku;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject purchase_json = new JSONObject(jsonPurchaseInfo);
        mSku = purchase_json.getString("productId");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }
}
