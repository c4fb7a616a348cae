/*
 * Stand-in for Google Mobile Ads' InterstitialAd, an ad service that is not rebuilt here. It loads
 * no ad, so isLoaded() stays false and the screens take their "not loaded" path and leave directly.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String ad_unit_id) {
    }

    public void setAdListener(AdListener ad_listener) {
    }

    public void loadAd(AdRequest ad_request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
