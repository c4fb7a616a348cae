/*
 * Stand-in for Google Mobile Ads' AdRequest, an ad service that is not rebuilt here. It keeps the
 * network extras a screen adds, such as "npa" = "1" for non-personalised ads.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

public class AdRequest {

    private final HashMap<Class<?>, Bundle> network_extras;

    private AdRequest(HashMap<Class<?>, Bundle> network_extras) {
        this.network_extras = network_extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter_class) {
        return network_extras.get(adapter_class);
    }

    public static class Builder {

        private final HashMap<Class<?>, Bundle> network_extras = new HashMap<Class<?>, Bundle>();

        public Builder addNetworkExtrasBundle(Class<?> adapter_class, Bundle extras) {
            network_extras.put(adapter_class, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(network_extras);
        }
    }
}
