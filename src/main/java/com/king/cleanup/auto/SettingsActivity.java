/*
 * Shows the cleanup settings screen: stored flags and repeat times are loaded into three
 * checkboxes and two spinners, and each change is written straight back through
 * StorePreferenceValue. Whenever the clean service is on and its state or time changes, a
 * repeating broadcast alarm to ClenUpReceiver is scheduled. On every resume the ad consent and ad
 * loading step runs again. An in-app purchase sets the REMOVE_ADS flag and hides the ad views.
 * Rows for consent, rate, share, privacy policy and licenses call helpers or open screens. Every
 * exit from the screen goes through BackScreen, optionally after an interstitial closes.
 */
package com.king.cleanup.auto;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.king.cleanup.auto.inapp.IabHelper;
import com.king.cleanup.auto.inapp.IabResult;
import com.king.cleanup.auto.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {

    String TAG="SettingsActivity ::";
    /**
     * Set to the live instance in setview and cleared in onDestroy; the consent helpers receive it
     * as their activity argument, so it is null whenever no settings screen exists.
     */
    public static Activity settings_activity;

    //UI Control
    TextView txt_actionTitle, lbl_header, lbl_settime_header, lbl_repeattime_header, lbl_cleanitem_header,
            lbl_cache_clean,lbl_stop_background_process;
    CheckBox chk_clean_service, chk_cache_clean, chk_stop_background_process;
    MaterialSpinner hour_spinner, minute_spinner;
    /**
     * Each entry is parsed with Integer.parseInt when picked, so every item must be a plain
     * number; "0" makes the repeat period the minutes alone.
     */
    private final static String[] REPEAT_HOUR = {"0", "1", "3", "6", "8", "12", "16", "24", "48"};
    /**
     * With the smallest hour "0" and smallest minute "5", the shortest period these spinners can
     * produce is five minutes.
     */
    private final static String[] REPEAT_MINUTE = {"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    RelativeLayout rel_ad_layout;
    RelativeLayout rel_adfree,rel_adconsent,rel_rate_us,rel_share_app,rel_privacy_policy,rel_license;
    TextView lbl_adfree,lbl_adconsent,lbl_rate_us,lbl_share_app,lbl_privacy_policy,lbl_license;
    View view_below_adfree,view_below_adconsent;

    //Font
    Typeface font_type;

    //ActionBar
    ActionBar actionBar;

    //Boolean
    boolean is_cache_clean,is_stop_background_process,is_clean_service_onoff,is_eea_user=false;

    //Integer
    int selected_hour_position, selected_hour, selected_minute_position, selected_minute;
    /**
     * Passed to launchPurchaseFlow; onActivityResult hands results to buyHelper, which recognises
     * its own request code.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    //Admob Banner & Interstitial
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;

    AdRequest banner_adRequest, interstitial_adRequest;

    //Inapp
    private IabHelper buyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All screen setup is done in setview, once per creation.
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_settings);
        // Assigned before any click listener exists, so the consent rows always get a non-null
        // activity.
        settings_activity=SettingsActivity.this;

        // Loaded before setUpActionBar because that method applies this typeface to the toolbar
        // title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_font_path);
        setUpActionBar();
        // Setup runs asynchronously and its outcome is only logged; a purchase started before
        // setup finishes depends on how IabHelper handles that.
        buyHelper = new IabHelper(SettingsActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        lbl_header = findViewById(R.id.settings_lbl_header);
        lbl_settime_header = findViewById(R.id.settings_lbl_settime);
        lbl_repeattime_header = findViewById(R.id.settings_lbl_time);
        lbl_cleanitem_header = findViewById(R.id.settings_lbl_thingsclean);
        lbl_cache_clean = findViewById(R.id.settings_lbl_cacheclean);
        lbl_stop_background_process=findViewById(R.id.settings_lbl_cleanup);
        lbl_header.setTypeface(font_type);
        lbl_settime_header.setTypeface(font_type);
        lbl_repeattime_header.setTypeface(font_type);
        lbl_cleanitem_header.setTypeface(font_type);
        lbl_cache_clean.setTypeface(font_type);
        lbl_stop_background_process.setTypeface(font_type);

        rel_adfree=findViewById(R.id.setting_rel_adfree);
        rel_adconsent=findViewById(R.id.setting_rel_admobconsent);
        rel_rate_us=findViewById(R.id.setting_rel_rateus);
        rel_share_app=findViewById(R.id.setting_rel_shareapp);
        rel_privacy_policy=findViewById(R.id.setting_rel_privacy_policy);
        rel_license=findViewById(R.id.setting_rel_license);

        lbl_adfree=findViewById(R.id.setting_lbl_adfree);
        lbl_adconsent=findViewById(R.id.setting_lbl_admobconsent);
        lbl_rate_us=findViewById(R.id.setting_lbl_rateus);
        lbl_share_app=findViewById(R.id.setting_lbl_shareapp);
        lbl_privacy_policy=findViewById(R.id.setting_lbl_privacy_policy);
        lbl_license=findViewById(R.id.setting_lbl_license);

        view_below_adfree=findViewById(R.id.setting_view_1);
        view_below_adconsent=findViewById(R.id.setting_view_2);

        lbl_adfree.setTypeface(font_type);
        lbl_adconsent.setTypeface(font_type);
        lbl_rate_us.setTypeface(font_type);
        lbl_share_app.setTypeface(font_type);
        lbl_privacy_policy.setTypeface(font_type);
        lbl_license.setTypeface(font_type);

        // The consent row and its divider appear only when the stored EEA_USER flag is true.
        is_eea_user= FastSave.getInstance().getBoolean("EEA_USER");
        if (!is_eea_user)
        {
            rel_adconsent.setVisibility(View.GONE);
            view_below_adconsent.setVisibility(View.GONE);
        }
        else
        {
            rel_adconsent.setVisibility(View.VISIBLE);
            view_below_adconsent.setVisibility(View.VISIBLE);
        }

        // Stored values are read before the widgets are wired so the initial checks and spinner
        // positions match storage.
        is_clean_service_onoff = StorePreferenceValue.getIsCleanServiceOnOff("CLEAN_SERVICE", SettingsActivity.this);
        is_cache_clean = StorePreferenceValue.getIsCacheClean("CACHE_CLEAN", SettingsActivity.this);
        is_stop_background_process=StorePreferenceValue.getIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS",SettingsActivity.this);
        selected_hour_position = StorePreferenceValue.getRepeatHourPosition("REPEAT_HOUR_POSITION", SettingsActivity.this);
        selected_hour = StorePreferenceValue.getRepeatHour("REPEAT_HOUR", SettingsActivity.this);
        selected_minute_position = StorePreferenceValue.getRepeatMinutePosition("REPEAT_MINUTE_POSITION", SettingsActivity.this);
        selected_minute = StorePreferenceValue.getRepeatMinute("REPEAT_MINUTE", SettingsActivity.this);

        //CheckBox
        chk_clean_service = findViewById(R.id.settings_chk_cleanservice);
        chk_cache_clean = findViewById(R.id.settings_chk_cacheclean);
        chk_stop_background_process=findViewById(R.id.settings_chk_stop_background_process);
        // Reopening the screen with the service on reschedules the alarm, which moves the next run
        // to one full period from now.
        if (is_clean_service_onoff) {
            chk_clean_service.setChecked(true);
            StartAlarmService(selected_hour, selected_minute);
        } else {
            chk_clean_service.setChecked(false);
        }

        // These setChecked calls happen before any listener is attached, so they write nothing
        // back to storage.
        if (is_cache_clean) {
            chk_cache_clean.setChecked(true);
        } else {
            chk_cache_clean.setChecked(false);
        }

        if (is_stop_background_process) {
            chk_stop_background_process.setChecked(true);
        } else {
            chk_stop_background_process.setChecked(false);
        }

        //CheckBox Changes
        chk_clean_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                chk_clean_service.setChecked(b);
                //Store Data
                StorePreferenceValue.setIsCleanServiceOnOff("CLEAN_SERVICE", b, SettingsActivity.this);
                // The flag is read back from storage after writing it. Only the on case calls
                // StartAlarmService, using the stored hour and minute rather than the spinner
                // text.
                is_clean_service_onoff = StorePreferenceValue.getIsCleanServiceOnOff("CLEAN_SERVICE", SettingsActivity.this);
                if (is_clean_service_onoff) {
                    selected_hour = StorePreferenceValue.getRepeatHour("REPEAT_HOUR", SettingsActivity.this);
                    selected_minute = StorePreferenceValue.getRepeatMinute("REPEAT_MINUTE", SettingsActivity.this);
                    StartAlarmService(selected_hour, selected_minute);
                }
            }
        });

        chk_cache_clean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This flag is only persisted here; onBackPressed reads it back together with the
                // background-process flag.
                chk_cache_clean.setChecked(b);
                //Store Data
                StorePreferenceValue.setIsCacheClean("CACHE_CLEAN", b, SettingsActivity.this);
            }
        });

        chk_stop_background_process.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Persisted the same way as the cache flag and checked by onBackPressed.
                chk_stop_background_process.setChecked(b);
                //Store Data
                StorePreferenceValue.setIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS", b, SettingsActivity.this);
            }
        });

        //Spinner
        hour_spinner = findViewById(R.id.settings_spinner_time_hour);
        hour_spinner.setItems(REPEAT_HOUR);
        // The stored position indexes REPEAT_HOUR, and items must be set before the index is
        // applied.
        hour_spinner.setSelectedIndex(selected_hour_position);
        hour_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                //Put Hour & Hour Position
                StorePreferenceValue.setRepeatHourPosition("REPEAT_HOUR_POSITION", position, SettingsActivity.this);
                // The item text becomes the stored hour, for example "12" gives 12; the position
                // is stored separately so the spinner can be restored.
                int new_hour = Integer.parseInt(item.trim());
                StorePreferenceValue.setRepeatHour("REPEAT_HOUR", new_hour, SettingsActivity.this);

                //Get Minute
                selected_minute = StorePreferenceValue.getRepeatMinute("REPEAT_MINUTE", SettingsActivity.this);
                // The minute comes from storage, not the other spinner, so both listeners schedule
                // from the same stored pair.
                int new_minute = selected_minute;

                //Call Alarm Service On Hour Change
                is_clean_service_onoff = StorePreferenceValue.getIsCleanServiceOnOff("CLEAN_SERVICE", SettingsActivity.this);
                // Hour and position are saved even when the service is off, so turning it on later
                // uses the new hour.
                if (is_clean_service_onoff) {
                    StartAlarmService(new_hour, new_minute);
                }
            }
        });

        minute_spinner = findViewById(R.id.settings_spinner_time_minute);
        minute_spinner.setItems(REPEAT_MINUTE);
        minute_spinner.setSelectedIndex(selected_minute_position);
        minute_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                //Get Hour
                selected_hour = StorePreferenceValue.getRepeatHour("REPEAT_HOUR", SettingsActivity.this);
                // The hour comes from storage, mirroring the hour spinner's use of the stored
                // minute.
                int new_hour = selected_hour;

                //Put Minute & Minute Position
                StorePreferenceValue.setRepeatMinutePosition("REPEAT_MINUTE_POSITION", position, SettingsActivity.this);
                // For example "45" becomes 45 minutes; with stored hour 1 the next schedule is 1
                // hour 45 minutes.
                int new_minute = Integer.parseInt(item.trim());
                StorePreferenceValue.setRepeatMinute("REPEAT_MINUTE", new_minute, SettingsActivity.this);

                //Call Alarm Service On Minute Change
                is_clean_service_onoff = StorePreferenceValue.getIsCleanServiceOnOff("CLEAN_SERVICE", SettingsActivity.this);
                if (is_clean_service_onoff) {
                    StartAlarmService(new_hour, new_minute);
                }
            }
        });

        rel_adfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the purchase for the remove-ads product id from KingsHelper.
                InappProductProcess(KingsHelper.remove_ads_sku);
            }
        });

        rel_adconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The consent flow runs only with a connection; offline, the user gets an error
                // toast and nothing else changes.
                if (KingsClass.isOnline(SettingsActivity.this))
                {
                    KingsClass.DoConsentProcessSetting(SettingsActivity.this, settings_activity);
                }
                else
                {
                    KingsClass.ShowErrorToast(SettingsActivity.this,"Please enable your internet connection!");
                }
            }
        });

        rel_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KingsClass.RateApp(SettingsActivity.this);
            }
        });

        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KingsClass.ShareApp(SettingsActivity.this);
            }
        });

        rel_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PrivacyPolicyScreen();
            }
        });

        rel_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any failure while building or showing the license dialog is printed and the
                // screen stays as it is.
                try
                {
                    LicenseAgreement();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void InappProductProcess(String product_id) {

        // The result arrives in the listener after onActivityResult forwards the purchase
        // activity's result to buyHelper; the last argument is an empty developer payload.
        buyHelper.launchPurchaseFlow(SettingsActivity.this, product_id, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {

            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {

                try {
                    // A successful purchase and the already-owned response lead to the same state:
                    // REMOVE_ADS is saved and the banner container, ad-free row and its divider
                    // are hidden. Any other failure does nothing visible.
                    if (result.isSuccess()) {

                        KingsClass.ShowSuccessToast(SettingsActivity.this,"Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        // ad_layout is looked up here because setview never fetches it.
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);

                    } else if(result.getResponse()==7){ //Item already owned

                        KingsClass.ShowSuccessToast(SettingsActivity.this,"Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, "");
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Without a helper the result is dropped, including the call to super.
        if (buyHelper == null) return;

        // Results the purchase helper consumes stop here; any other request goes to the default
        // handling.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen()
    {
        Intent privacy_intent=new Intent(SettingsActivity.this,PrivacyPolicyActivity.class);
        startActivity(privacy_intent);
        // Slides the new screen in from the right; BackScreen uses the mirror animation when
        // leaving.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void LicenseAgreement()
    {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .showAppCompat();
    }

    /**
     * Schedules one repeating alarm whose first trigger and interval are both the chosen hour and
     * minute, converted to milliseconds.
     */
    private void StartAlarmService(int hour, int minute) {
        Log.e("Alarm ::", "Alarm Start after every " + hour + ":" + minute);
        Calendar calendar = Calendar.getInstance();

        // First trigger delay and repeat interval are both scaled by 1000 (seconds to ms)
        long repeat_time = 0;
        long repeat_interval = 0;
        // Both branches give the same numbers for hour 0. For example, hour 0 and minute 5 give
        // 300 s, which is 300000 ms. Hour 3 and minute 15 give 10800 + 900 = 11700 s, which is
        // 11700000 ms.
        if (hour == 0) {
            repeat_time = minute * 60;
            repeat_time = repeat_time * 1000;
            repeat_interval = minute * 60;
            repeat_interval = repeat_interval * 1000;
        } else {
            // The seconds are computed in int; the spinner maximum is 48 h 55 min, which is 176100
            // s. The scaling by 1000 then happens on the long variable.
            repeat_time = hour * 60 * 60 + minute * 60;
            repeat_time = repeat_time * 1000;
            repeat_interval = hour * 60 * 60 + minute * 60;
            repeat_interval = repeat_interval * 1000;
        }

        // The first run is one full period after now, never immediately.
        long trigger = calendar.getTimeInMillis() + repeat_time;

        Intent intent = new Intent(SettingsActivity.this, ClenUpReceiver.class);
        // The intent and request code 10000 never change, so each call yields an equal
        // PendingIntent. FLAG_UPDATE_CURRENT keeps it current, and setRepeating then replaces the
        // earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP measures the trigger in wall-clock time and wakes the device when it fires.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, repeat_interval, pendingIntent);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // Relies on font_type already being loaded by setview.
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Settings");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is hidden because the custom toolbar TextView shows "Settings", while
        // the up arrow stays enabled.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow goes through the interstitial when ads are not removed; unlike
            // onBackPressed it does not check the cleanup flags.
            case android.R.id.home:
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                {
                    ShowInterstitialAd();
                }
                else
                {
                    BackScreen();
                }
                break;

            default:
                break;
        }
        // Returns the superclass result even after handling the up arrow.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so ad state is re-evaluated after a purchase, a consent change or
        // a reconnect.
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        // There are three outcomes: load ads, start the consent process, or hide every ad-related
        // view.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (KingsClass.isOnline(SettingsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    // EEA users need stored consent before ads load; otherwise the consent process
                    // starts and no ad is loaded in this pass.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        LoadAd();

                    } else {

                        KingsClass.DoConsentProcess(SettingsActivity.this, settings_activity);
                    }

                } else {

                    LoadAd();
                }

            } else {

                // Offline, the banner container and the ad-free row are hidden just as when ads
                // are removed.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }

        } else {

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // The npa extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise both
            // requests are plain.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is created on each call, replacing any earlier one; the listener
            // is attached after loadAd starts.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                // Closing the interstitial performs the exit, so showing the ad defers leaving
                // until it is dismissed.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    BackScreen();
                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Both flags are read from storage rather than from the checkboxes, which match since each
        // toggle is persisted immediately.
        is_cache_clean = StorePreferenceValue.getIsCacheClean("CACHE_CLEAN", SettingsActivity.this);
        is_stop_background_process=StorePreferenceValue.getIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS",SettingsActivity.this);
        // Leaving requires at least one cleanup item; with neither, the screen stays open and a
        // toast explains why.
        if (is_cache_clean || is_stop_background_process)
        {
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
            {
                ShowInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            KingsClass.ShowErrorToast(SettingsActivity.this,"Please select atleast one item for cleanup!");
        }
    }

    private void ShowInterstitialAd()
    {
        // Falls back to an immediate exit when no interstitial exists, such as when offline, when
        // ads are removed or while consent is pending, and also when one exists but has not
        // finished loading.
        if (admob_interstitial != null)
        {
            if(admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so helpers cannot reach a destroyed screen through it.
        settings_activity = null;
    }

    private void BackScreen()
    {
        // Also closes the AppAnalysisActivity instance whenever its static reference is still set.
        if (AppAnalysisActivity.app_analysis_activity != null)
            AppAnalysisActivity.app_analysis_activity.finish();

        finish();
        // Slides back to the left, reversing the transition used when opening the privacy policy.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
}
