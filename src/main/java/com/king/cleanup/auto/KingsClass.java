package com.king.cleanup.auto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * App-wide helpers of the screens: toasts, the online check, the ad consent question, the exit
 * dialog, rating and sharing.
 */
public class KingsClass {

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    /**
     * Asked on resume of a screen for EEA users who have not answered yet.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(activity);
    }

    /**
     * Asked again from the settings consent row, so the user can change the answer.
     */
    public static void DoConsentProcessSetting(Context context, Activity activity) {
        ConsentDialog(activity);
    }

    /**
     * Asks whether ads may be personalised. The answer stores ADS_CONSENT_SET and
     * SHOW_NON_PERSONALIZE_ADS, which each screen's AdMobConsent reads before it loads its ads.
     */
    private static void ConsentDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("Ads keep this app free. May our ad partner use your data to show you ads that are relevant to you?")
                .setCancelable(false)
                .setPositiveButton("Yes, relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No, less relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean show_non_personalize_ads) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", show_non_personalize_ads);
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Opens this app's page in the store app, or on the store's web site where no store app
     * answers.
     */
    public static void RateApp(Context context) {
        String package_name = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLink(context))));
        }
    }

    public static void ShareApp(Context context) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share_intent.putExtra(Intent.EXTRA_TEXT, "Keep your phone cool and fast with " + context.getString(R.string.app_name) + ": " + StoreLink(context));
        context.startActivity(Intent.createChooser(share_intent, "Share via"));
    }

    private static String StoreLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
