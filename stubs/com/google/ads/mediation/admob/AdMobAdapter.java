/*
 * Stand-in for Google Mobile Ads' AdMob adapter, an ad service that is not rebuilt here. The app
 * only names it as the key of an ad request's network extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
