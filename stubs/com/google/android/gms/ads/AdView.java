/*
 * Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here. It serves no
 * ad: the layouts hold it and loadAd only logs the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest ad_request) {
        Log.i("AdView", "Stand-in: no banner ad is served.");
    }
}
