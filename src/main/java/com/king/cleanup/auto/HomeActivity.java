/*
 * Shows a home screen whose two arc gauges report free and used RAM as percentages, refreshed
 * every 100 ms by a Handler loop that starts in setview and stops in onDestroy. freeRamMemorySize
 * and totalRamMemorySize each turn an ActivityManager reading into a label and also store a
 * gigabyte figure in fields; RAMInfo reads those fields, so both must run before its percentage
 * step. The stored "REMOVE_ADS" flag decides whether the daily 9:00 and 18:00 alarms are
 * scheduled, whether a banner loads, and which exit path the back key takes. A successful purchase
 * of the remove-ads product sets that flag and hides the ad views.
 */
package com.king.cleanup.auto;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.king.cleanup.auto.firebase.EveningReceiver;
import com.king.cleanup.auto.firebase.MorningReceiver;
import com.king.cleanup.auto.inapp.IabHelper;
import com.king.cleanup.auto.inapp.IabResult;
import com.king.cleanup.auto.inapp.Purchase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import rb.exit.myexitviewlibrary.MyExitView;

public class HomeActivity extends AppCompatActivity {

    AdRequest banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_cleanup, rel_ad_layout;

    DeviceMemoryInfo device_memory_info;

    ImageView img_settings, img_ad_free;
    TextView txt_header, txt_cleanup;

    Typeface font_type, header_font_type;

    /**
     * Set to this activity in setview and passed to KingsClass consent and exit helpers; being
     * static, it outlives the instance until the next assignment.
     */
    public static Activity home_activity;

    ArcProgress freeram_arcprogress, usedram_arcprogress;
    /**
     * Created on the main thread, so timedTask runs there and can touch the gauges directly.
     */
    private Handler handler = new Handler();

    /**
     * Passed to launchPurchaseFlow; onActivityResult lets buyHelper claim results with this
     * request code.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    private IabHelper buyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();

    }

    /**
     * Runs once per onCreate and does all setup; view lookups below depend on setContentView
     * running first.
     */
    private void setview() {
        setContentView(R.layout.activity_home);

        // While usage access is not granted, every creation of this screen opens the system
        // usage-access settings page on top of it.
        if (!isAccessGranted()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        home_activity = this;

        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
        header_font_type = Typeface.createFromAsset(getAssets(), KingsHelper.header_font_path);

        MyExitView.init(this);

        // Setup is asynchronous and its result is only logged, so launchPurchaseFlow may be
        // reached before or after setup finishes.
        buyHelper = new IabHelper(HomeActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result)
            {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        // Alarms are scheduled only for users who have not bought ad removal; re-scheduling on
        // each onCreate replaces the earlier alarms instead of adding new ones.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            MorningTask();
            EveningTask();
        }

        //Textviews
        txt_header = findViewById(R.id.home_lbl_header);
        txt_header.setTypeface(header_font_type);

        //Relativelayouts
        rel_cleanup = findViewById(R.id.home_rel_cleanup);

        //TextViews
        txt_cleanup = findViewById(R.id.home_lbl_detectapp);
        txt_cleanup.setTypeface(font_type);

        //Imageviews
        img_settings = findViewById(R.id.home_img_settings);

        //ArcTask
        freeram_arcprogress = findViewById(R.id.cputask_internal_arc_progress);
        // Both gauges start at zero and are filled by the first timedTask run, which is posted
        // below.
        freeram_arcprogress.setProgress(0);
        freeram_arcprogress.setUnfinishedStrokeColor(getResources().getColor(R.color.arc_unfinish_color));
        freeram_arcprogress.setFinishedStrokeColor(getResources().getColor(R.color.arc_finish_color));

        usedram_arcprogress = findViewById(R.id.cputask_externalmemory_arc_progress);
        usedram_arcprogress.setProgress(0);
        usedram_arcprogress.setUnfinishedStrokeColor(getResources().getColor(R.color.arc_unfinish_color));
        usedram_arcprogress.setFinishedStrokeColor(getResources().getColor(R.color.arc_finish_color));

        device_memory_info = new DeviceMemoryInfo(this);

        // Starts the refresh loop; timedTask re-posts itself, so this single post keeps it running
        // until onDestroy removes it.
        handler.post(timedTask);

        rel_cleanup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analysis screen opens only once read access to storage is granted; both
                // outcomes clear is_ad_closed so onResume does not ask again.
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("Permission:", "Permission Granted!");
                                KingsHelper.is_ad_closed = false;
                                AnalysisScreen();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Log.e("Permission:", "Permission Denied!");
                                KingsHelper.is_ad_closed = false;
                            }
                        })
                        .check();
            }
        });

        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsScreen();
            }
        });

        img_ad_free = findViewById(R.id.img_ad_free);
        // Fades the ad-free icon from 20% to full opacity over 800 ms and back, forever, giving a
        // 1.6 s pulse.
        Animation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(50);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        img_ad_free.startAnimation(anim);

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InappProductProcess(KingsHelper.remove_ads_sku);
            }
        });

    }

    private void AnalysisScreen() {
        Intent ascreen_intent = new Intent(this, AppAnalysisActivity.class);
        startActivity(ascreen_intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void SettingsScreen() {
        Intent sscreen_intent = new Intent(this, SettingsActivity.class);
        startActivity(sscreen_intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //inital variable
    double free_ram_percentage;
    double used_ram_percentage;
    /**
     * After freeRamMemorySize returns, this holds free RAM in gigabytes rounded to four decimals,
     * whatever unit the label used.
     */
    double free_ram_value = 0;
    double free_gb_value;
    /**
     * After totalRamMemorySize returns, this holds total RAM in gigabytes rounded to four
     * decimals, matching free_ram_value so the two can be divided.
     */
    double total_ram_value = 0;
    double total_gb_value;

    /**
     * Example: 2 GB free of 4 GB total gives free_ram_value 2 and total_ram_value 4, so the free
     * gauge shows 50 and the used gauge 50. The string label built below is not shown anywhere.
     */
    protected void RAMInfo() {
        String availmemorystring;
        String totalmemorystring;

        // These calls must come first, because they set free_ram_value and total_ram_value, which
        // the percentage line reads.
        availmemorystring = freeRamMemorySize();
        totalmemorystring = totalRamMemorySize();

        String ramsize_str = availmemorystring + " / " + totalmemorystring;
        free_ram_percentage = ((free_ram_value * 100) / total_ram_value);
        used_ram_percentage = 100 - free_ram_percentage;

        // The cast truncates toward zero, so 49.99 shows as 49 and the two gauges can add up to
        // 99.
        int free_ram_int = (int) free_ram_percentage;
        int used_ram_int = (int) used_ram_percentage;

        // Negative values are never passed to the gauges; the previous progress stays on screen
        // instead.
        if (free_ram_int >= 0) {
            freeram_arcprogress.setProgress(free_ram_int);
        }

        if (used_ram_int >= 0) {
            usedram_arcprogress.setProgress(used_ram_int);
        }

    }

    //get free ram value
    private String freeRamMemorySize() {
        String size = "";

        // Locale.US forces a dot as decimal separator, so Double.parseDouble can read the
        // formatted text back on any device locale.
        DecimalFormat mDecimalFormater= new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));

        long kiloBytes;
        double megaBytes, gigaBytes, teraBytes;

        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mInfo);
        // Example: availMem 524,288,000 bytes gives 512,000 KB, 500 MB and about 0.488 GB, so the
        // MB branch is taken and the label is "500 MB".
        kiloBytes = mInfo.availMem / 1024;

        megaBytes = kiloBytes / 1024d;
        gigaBytes = kiloBytes / 1048576d;
        teraBytes = kiloBytes / 1073741824d;

        // The largest unit whose value exceeds 1 wins; a value of exactly 1 GB fails the GB test
        // and is shown as 1024 MB.
        if (teraBytes>1)
        {
            free_ram_value = Double.parseDouble(mDecimalFormater.format(teraBytes));
            size = mDecimalFormater.format(teraBytes).concat(" TB");
            // free_gb_value converts the chosen unit back to gigabytes, which is the figure
            // RAMInfo uses.
            free_gb_value = free_ram_value*1024;
        }
        else if (gigaBytes>1)
        {
            free_ram_value = Double.parseDouble(mDecimalFormater.format(gigaBytes));
            size = mDecimalFormater.format(gigaBytes).concat(" GB");
            free_gb_value = free_ram_value;
        }
        else if (megaBytes>1)
        {
            free_ram_value = Double.parseDouble(mDecimalFormater.format(megaBytes));
            size = mDecimalFormater.format(megaBytes).concat(" MB");
            free_gb_value = free_ram_value/1024;
        }
        else
        {
            free_ram_value = Double.parseDouble(mDecimalFormater.format(kiloBytes));
            size = mDecimalFormater.format(kiloBytes).concat(" KB");
            free_gb_value = free_ram_value/1048576;
        }

        // Overwrites the per-unit value with gigabytes; in the 500 MB example 500 / 1024 =
        // 0.48828125 is stored as 0.4883.
        free_ram_value = Double.parseDouble(mDecimalFormater.format(free_gb_value));

        return  size;

    }

    //get total ram value
    private String totalRamMemorySize() {
        String size = "";

        DecimalFormat mDecimalFormater= new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));

        long kiloBytes;
        double megaBytes, gigaBytes, teraBytes;

        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mInfo);
        // Same unit choice and gigabyte conversion as freeRamMemorySize, applied to totalMem.
        kiloBytes = mInfo.totalMem / 1024;

        megaBytes = kiloBytes / 1024d;
        gigaBytes = kiloBytes / 1048576d;
        teraBytes = kiloBytes / 1073741824d;

        if (teraBytes>1)
        {
            total_ram_value = Double.parseDouble(mDecimalFormater.format(teraBytes));
            size = mDecimalFormater.format(teraBytes).concat(" TB");
            total_gb_value = total_ram_value*1024;
        }
        else if (gigaBytes>1)
        {
            total_ram_value = Double.parseDouble(mDecimalFormater.format(gigaBytes));
            size = mDecimalFormater.format(gigaBytes).concat(" GB");
            total_gb_value = total_ram_value;
        }
        else if (megaBytes>1)
        {
            total_ram_value = Double.parseDouble(mDecimalFormater.format(megaBytes));
            size = mDecimalFormater.format(megaBytes).concat(" MB");
            total_gb_value = total_ram_value/1024;
        }
        else
        {
            total_ram_value = Double.parseDouble(mDecimalFormater.format(kiloBytes));
            size = mDecimalFormater.format(kiloBytes).concat(" KB");
            total_gb_value = total_ram_value/1048576;
        }

        // Like the free value, the stored total ends in gigabytes, so both sides of the percentage
        // share one unit.
        total_ram_value = Double.parseDouble(mDecimalFormater.format(total_gb_value));

        return  size;

    }

    /**
     * Reads memory and redraws both gauges, then schedules itself again 100 ms later, about ten
     * times a second.
     */
    private Runnable timedTask = new Runnable()
    {
        @Override
        public void run() {
            RAMInfo();
            handler.postDelayed(timedTask, 100);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the loop would keep posting and keep this activity reachable after
        // it is destroyed.
        handler.removeCallbacks(timedTask);
    }

    /**
     * Starts the billing flow for the given product; its listener runs once the flow ends, after
     * buyHelper has handled the result in onActivityResult.
     */
    private void InappProductProcess(String next_product_sku) {

        IabHelper.OnIabPurchaseFinishedListener purchasefinishedlistener = new IabHelper.OnIabPurchaseFinishedListener()
        {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                try
                {
                    // A success and response code 7, which the toast reports as already purchased,
                    // both save REMOVE_ADS and hide the ad views; any other response leaves the
                    // ads unchanged.
                    if (result.isSuccess()) {
                        KingsClass.ShowSuccessToast(HomeActivity.this, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        img_ad_free.setVisibility(View.GONE);
                    } else if (result.getResponse() == 7) {
                        KingsClass.ShowSuccessToast(HomeActivity.this, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        img_ad_free.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };

        String extra_string = "";

        buyHelper.launchPurchaseFlow(this, next_product_sku, BUY_REQUEST_CODE, purchasefinishedlistener, extra_string);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no helper, the result is dropped and super is not called either.
        if (buyHelper == null) return;

        // handleActivityResult returns true when the result belongs to the purchase flow; only
        // results it does not claim reach the default handling.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    //Morning task
    public void MorningTask() {

        // Example: at 10:15 the 9:00 target today is already past, so it moves to 9:00 tomorrow;
        // at 8:00 it stays today.
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.HOUR_OF_DAY, 9);
        targetCal.set(Calendar.MINUTE, 0);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(targetCal)) {
            targetCal.add(Calendar.DATE, 1);
        }

        Intent morning_intent = new Intent(this, MorningReceiver.class);

        int request_code = 10000;

        // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent, and setRepeating cancels
        // an alarm set for the same PendingIntent, so repeat calls keep one alarm.
        PendingIntent morning_pintent = PendingIntent.getBroadcast(this, request_code, morning_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager morning_alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm then repeats about every
        // 24 hours.
        morning_alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, morning_pintent);

    }

    //Evening task
    public void EveningTask() {

        // Same scheduling as MorningTask but at 18:00; the intent targets a different receiver, so
        // it does not match the morning PendingIntent.
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.HOUR_OF_DAY, 18);
        targetCal.set(Calendar.MINUTE, 0);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(targetCal)) {
            targetCal.add(Calendar.DATE, 1);
        }

        Intent evening_intent = new Intent(this, EveningReceiver.class);

        int request_code = 10000;

        PendingIntent evening_pintent = PendingIntent.getBroadcast(this, request_code, evening_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager evening_alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);

        evening_alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, evening_pintent);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // is_ad_closed is set elsewhere; when true, storage permissions are requested once, and
        // the callbacks in CheckPermission clear the flag.
        if (KingsHelper.is_ad_closed) {
            Log.e("onResume:", "Ask for permissions!");
            // Runtime permission prompts exist only from Android 6.0 (API 23) on, so older
            // versions skip the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                CheckPermission();
            }
        }
        else {
            Log.e("onResume:", "Don't ask for permissions!");
        }

        // Runs on every resume, so the ad or hidden ad area is checked again after returning from
        // other screens.
        AdMobConsent();

    }

    /**
     * Paid users and offline users get the ad area and the ad-free icon hidden. Online users in
     * the EEA see the ad only after consent is recorded; otherwise the consent process runs first.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (KingsClass.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        KingsClass.DoConsentProcess(this, home_activity);
                    }
                }
                else {
                    LoadAd();
                }
            }
            else
            {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                img_ad_free.setVisibility(View.GONE);
            }
        }
        else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * When SHOW_NON_PERSONALIZE_ADS is set, the request carries the AdMob extra "npa" = "1",
     * asking for non-personalized ads; otherwise a plain request is sent.
     */
    private void LoadAd()
    {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
        {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        else
        {
            banner_adRequest = new AdRequest.Builder().build();
        }

        admob_banner_view = findViewById(R.id.banner_ad);
        admob_banner_view.loadAd(banner_adRequest);

    }

    /**
     * Users with ads who are online get the full exit screen; all other users get the KingsClass
     * exit dialog.
     */
    public void onBackPressed()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (KingsClass.isOnline(this))
            {
                MyExitView.OpenExitScreen();
            }
            else
            {
                KingsClass.ExitDialog(this, home_activity);
            }

        }
        else
        {
            KingsClass.ExitDialog(this, home_activity);
        }
    }

    /**
     * Asks for both read and write storage access; whatever the user chooses, the flag is cleared
     * so onResume asks again only when something sets it.
     */
    private void CheckPermission() {

        TedPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");
                        KingsHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        KingsHelper.is_ad_closed = false;
                    }
                })
                .check();

    }

    /**
     * Reports whether the system allows this app to read usage stats, by looking up its uid and
     * checking that app op.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // MODE_ALLOWED is 0, so on API 19 and lower, where the check is skipped, access counts
            // as granted.
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            // Any mode other than allowed, including default, counts as not granted; a missing
            // package also returns false.
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
