package com.king.cleanup.auto;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Starts FastSave before any screen or receiver reads it, and stores EEA_USER, which the screens
 * read to decide whether ads need the user's consent first.
 */
public class CleanUpApplication extends Application {

    // The European Economic Area: the EU countries, Iceland, Liechtenstein and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(UserCountry()));
    }

    /**
     * The country of the mobile network, else the one of the device's locale.
     */
    private String UserCountry() {
        TelephonyManager telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony_manager == null ? null : telephony_manager.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = getResources().getConfiguration().locale.getCountry();
        }
        return country.toUpperCase(Locale.US);
    }
}
