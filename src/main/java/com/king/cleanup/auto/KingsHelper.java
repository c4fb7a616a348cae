package com.king.cleanup.auto;

/**
 * Values that the screens, the receivers and the purchase flow share.
 */
public class KingsHelper {

    // Fonts in src/main/assets.
    public static String app_font_path = "fonts/app_font.ttf";
    public static String header_font_path = "fonts/header_font.ttf";
    public static String roboto_font_path = "fonts/roboto_font.ttf";

    public static boolean is_ad_closed = false;
    public static boolean is_come_from_notification = false;

    // In-app product that removes the ads.
    public static String remove_ads_sku = "remove_ads";

    // Google's published test unit for interstitial ads.
    public static String admob_interstial_ad_unit = "ca-app-pub-3940256099942544/1033173712";

    // "N Apps killed..." from the last clean-up; empty until one has run.
    public static String total_apps_killed = "";
}
