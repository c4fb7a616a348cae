/*
 * Lists other apps seen recently or running and lets the user kill their background processes.
 * setview builds the screen and starts GetAppsTask, which fills the shared static
 * array_running_apps off the main thread and reports back through data_handler with message 0 or
 * 99. The handler then binds that list to a RunningAppsAdapter and shows the cool-down button.
 * Tapping the button runs CoolingProcess, which kills checked packages, stores a count in
 * KingsHelper and opens CoolingActivity. onResume decides whether to load banner and interstitial
 * ads, and leaving by back or home goes through a loaded interstitial, otherwise straight to
 * BackScreen.
 */
package com.king.cleanup.auto;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.cleanup.auto.adapters.RunningAppsAdapter;
import com.king.cleanup.auto.classes.RunningAppData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackgroundAppsActivity extends AppCompatActivity
{
    String TAG = "BackgroundAppsActivity ::";
    Typeface font_type;

    RunningAppData running_app_data;
    PackageInfo packageInfo;
    /**
     * Static, so the list outlives any one activity instance and is the same list object the
     * adapter displays; GetAppsTask clears it at the start of each scan and CoolingProcess removes
     * killed entries from it.
     */
    public static ArrayList<RunningAppData> array_running_apps = new ArrayList<RunningAppData>();

    /**
     * Set in setview and cleared in onDestroy; it is passed to KingsClass.DoConsentProcess along
     * with this activity.
     */
    public static Activity background_apps_activity = null;
    RunningAppsAdapter running_apps_adapter;
    PackageManager mPackManager;
    ActivityManager manager, activity_manager;
    ListView running_apps_list;
    RelativeLayout rel_cool_down;
    TextView txt_cool_down;
    ActionBar actionBar;
    TextView txt_actionTitle;
    public ArrayList<RunningAppData> IgnorListforCheck = new ArrayList<RunningAppData>();
    DotProgressBar dot_progress;
    private String pkgnames;

    GetAppsTask get_app_task;

    /**
     * Runs the scan on a background thread. Results are not returned through onPostExecute but
     * posted to data_handler, so all view updates happen in handleMessage on the main thread.
     */
    public class GetAppsTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Runs on the thread that called execute, before the scan starts, so dot_progress must
            // already be bound by then.
            ShowProgressbar();
        }

        @Override
        public String doInBackground(String... params)
        {
            try
            {
                // Each scan starts from an empty list, so repeated runs do not pile up entries.
                array_running_apps.clear();
                manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                mPackManager = getPackageManager();

                Utills.InstallApp(BackgroundAppsActivity.this);

                Utills.installAppList.size();

                // From Lollipop on, apps come from usage statistics; on older releases they come
                // from running processes and tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

                    long time = System.currentTimeMillis();

                    Calendar calendar = Calendar.getInstance();
                    // The window is the last two days up to now: if now is noon on the 10th, the
                    // query runs from noon on the 8th, asking for daily buckets.
                    calendar.add(Calendar.DAY_OF_MONTH, -2);

                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), time);
                    // The same package can appear in several daily buckets; an entry is added only
                    // when Utills.duplicateCheck returns 1 for it.
                    if (appList != null)
                    {
                        for (int i = 0; i < appList.size(); i++)
                        {
                            UsageStats usageStats = appList.get(i);

                            running_app_data = new RunningAppData();
                            packageInfo = null;
                            String packageName = usageStats.getPackageName();

                            // Only NameNotFoundException from getPackageInfo is caught here,
                            // leaving packageInfo null so the entry is skipped. A failure in the
                            // getApplicationInfo calls below reaches the outer catch instead,
                            // ending the whole scan and sending message 99 with the list partly
                            // filled.
                            try
                            {
                                packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            if (packageInfo != null)
                            {
                                // Entries for this app's own package are left out. The
                                // comparison ignores case.
                                if (!packageName.equalsIgnoreCase(getPackageName()))
                                {
                                    // Pid is not set on this path, only the package, label and
                                    // icon.
                                    running_app_data.pak = packageName;

                                    running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(packageName, 0)));

                                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(packageName, 0));

                                    // duplicateCheck receives the list built so far, so the check
                                    // is against entries added earlier in this same scan.
                                    int chk = Utills.duplicateCheck(array_running_apps, packageName);
                                    if (chk == 1)
                                    {
                                        running_app_data.chk = true;
                                        array_running_apps.add(running_app_data);
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Up to 50 running tasks are requested; processes are handled first, then the
                    // tasks.
                    List<ActivityManager.RunningTaskInfo> appTasks = manager.getRunningTasks(50);
                    List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
                    if (pids != null)
                    {
                        for (int i = 0; i < pids.size(); i++)
                        {
                            ActivityManager.RunningAppProcessInfo info = pids.get(i);

                            running_app_data = new RunningAppData();
                            packageInfo = null;
                            // The process name is used as the package name, so processes whose
                            // name does not resolve to an installed package, such as named
                            // sub-processes, fail getPackageInfo and are skipped.
                            String packageName = info.processName.trim();

                            try
                            {
                                packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                            if (packageInfo != null)
                            {
                                if (!(info.processName.equalsIgnoreCase(getPackageName())))
                                {
                                    running_app_data.pak = packageName;
                                    running_app_data.Pid = info.pid;
                                    running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(packageName, 0)));
                                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(packageName, 0));

                                    // Process entries are added without calling duplicateCheck or
                                    // contain, unlike the task entries below.
                                    running_app_data.chk = true;
                                    array_running_apps.add(running_app_data);
                                }
                            }
                        }
                    }
                    if (appTasks != null)
                    {
                        for (int i = 0; i < appTasks.size(); i++)
                        {
                            ActivityManager.RunningTaskInfo info = appTasks.get(i);

                            packageInfo = null;

                            try
                            {
                                packageInfo = getPackageManager().getPackageInfo(info.topActivity.getPackageName(), 0);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                            if (packageInfo != null)
                            {
                                if (!info.topActivity.getPackageName().equalsIgnoreCase(getPackageName()))
                                {
                                    running_app_data = new RunningAppData();
                                    // Here Pid holds the task id from RunningTaskInfo.id, while
                                    // the process loop stores the process id.
                                    running_app_data.Pid = info.id;
                                    pkgnames = info.topActivity.getPackageName();
                                    running_app_data.pak = pkgnames;
                                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(appTasks.get(i).topActivity.getPackageName(), 0));
                                    running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(appTasks.get(i).topActivity.getPackageName(), 0)));

                                    // Utills.InstallApp runs at the start of both branches. Only
                                    // packages for which contain returns 1 against
                                    // Utills.installAppList go further, and each is added once.
                                    int contains = Utills.contain(Utills.installAppList, info.topActivity.getPackageName());
                                    if (contains == 1)
                                    {
                                        boolean addRecord = Utills.duplicateCheck(array_running_apps, pkgnames) == 1;
                                        if (addRecord)
                                        {
                                            Thread.sleep(50);
                                            running_app_data.chk = true;
                                            array_running_apps.add(running_app_data);
                                        }
                                    }
                                }
                            }
                        }
                        Thread.sleep(3300);
                    }
                }

                // Posting through data_handler moves the result onto the main thread, since the
                // handler was created there when the activity was constructed.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
            catch (Exception e)
            {
                // Any exception in the scan ends up here; message 99 only hides the progress bar,
                // leaving the list and cool-down button as they were.
                data_handler.sendMessage(data_handler.obtainMessage(99));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {

        }
    }

    AdView admob_banner_view;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * Binds the views and starts the scan. font_type is created before setUpActionBar and the
     * cool-down label use it, and dot_progress is bound before execute so onPreExecute can show
     * it.
     */
    private void setview()
    {
        setContentView(R.layout.activity_background_apps);

        background_apps_activity = this;
        font_type = Typeface.createFromAsset(this.getAssets(), KingsHelper.app_font_path);

        setUpActionBar();

        // Dot Progressbar Class
        dot_progress = findViewById(R.id.dot_progress_bar);
        dot_progress.setVisibility(View.GONE);

        running_apps_list = findViewById(R.id.overheatingapps_running_list);
        rel_cool_down = findViewById(R.id.overheatingapps_rel_cooldown);
        // The cool-down button stays hidden until data_handler finds at least one app.
        rel_cool_down.setVisibility(View.GONE);

        txt_cool_down = findViewById(R.id.overheatingapps_lbl_cooldown);
        txt_cool_down.setTypeface(font_type);

        // A new task object is created here because an AsyncTask instance can be executed only
        // once.
        get_app_task = new GetAppsTask();
        get_app_task.execute();

        rel_cool_down.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CoolingProcess();
            }
        });
    }

    /**
     * Kills every checked package by name and drops it from the list. The i-- after remove keeps
     * the index on the element that shifted into place: for A checked, B unchecked, C checked, A
     * is removed at i=0, i returns to 0 for B, which stays, and C is then removed at i=1.
     */
    protected void CoolingProcess()
    {
        activity_manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The count is taken before the loop removes the checked entries, less the unchecked ones
        // that stay listed. For example, 7 entries with 2 unchecked give "5 Apps killed...".
        int apps_killed_cnt = array_running_apps.size();
        for (int i = 0; i < array_running_apps.size(); i++)
        {
            if (array_running_apps.get(i).chk)
            {
                activity_manager.killBackgroundProcesses(array_running_apps.get(i).pak);
                array_running_apps.remove(i);
                i--;
            }
        }
        // The message is only stored in KingsHelper.total_apps_killed; nothing in this method
        // displays it.
        KingsHelper.total_apps_killed = (apps_killed_cnt - array_running_apps.size()) + " Apps killed...";
        // Remaining unchecked entries are bound to a fresh adapter so the list shows what is left;
        // with none left the list is hidden.
        if (array_running_apps.size() > 0)
        {
            running_apps_list.setVisibility(View.VISIBLE);
            running_apps_adapter = new RunningAppsAdapter(this, R.layout.running_apps_row, array_running_apps);
            running_apps_list.setAdapter(running_apps_adapter);
        }
        else
        {
            running_apps_list.setVisibility(View.GONE);
        }
        // CoolingActivity is started whether or not anything was killed.
        CoolingScreen();
    }

    private void CoolingScreen()
    {
        Intent intent_cooling = new Intent(BackgroundAppsActivity.this, CoolingActivity.class);
        startActivity(intent_cooling);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Collects the Pid of each listed entry, asks the ActivityManager for their memory info and
     * sums getTotalPss, which is in kilobytes. The total is only written to the log, and any
     * exception is printed and swallowed.
     */
    public int process_memory()
    {
        try
        {
            ActivityManager mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int pids[] = new int[array_running_apps.size()];

            for (int i = 0; i < array_running_apps.size(); i++)
            {
                pids[i] = array_running_apps.get(i).Pid;
            }

            Debug.MemoryInfo mi[] = mgr.getProcessMemoryInfo(pids);

            int totalPss = 0;
            for (int i = 0; i < mi.length; i++)
            {
                totalPss += mi[i].getTotalPss();
            }
            Log.e("Process Memory ::", String.valueOf(totalPss));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Hides the built-in title, shows the text in the toolbar's own TextView with the app font,
     * and enables the up arrow that onOptionsItemSelected handles as android.R.id.home.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Background Apps");// Setting Title//

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the up button is handled; the superclass result is still returned for it.
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                {
                    ShowInterstitialAd();
                }
                else
                {
                    BackScreen();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void ShowProgressbar()
    {
        dot_progress.setVisibility(View.VISIBLE);
    }

    public void DismissProgressbar()
    {
        dot_progress.setVisibility(View.GONE);
    }

    /**
     * Receives the scan outcome: 0 means the scan finished and 99 means it threw. Both cases
     * dismiss the progress bar.
     */
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    Log.e("Running Apps ::", String.valueOf(array_running_apps.size()));
                    // With an empty list both the list and the cool-down button are hidden, so a
                    // cool-down cannot be started with nothing to kill.
                    if (array_running_apps.size() > 0)
                    {
                        rel_cool_down.setVisibility(View.VISIBLE);
                        running_apps_list.setVisibility(View.VISIBLE);
                        running_apps_adapter = new RunningAppsAdapter(BackgroundAppsActivity.this, R.layout.running_apps_row, array_running_apps);
                        running_apps_list.setAdapter(running_apps_adapter);

                        // Called only after a non-empty scan, so the pid array it builds has at
                        // least one element.
                        process_memory();
                    }
                    else
                    {
                        rel_cool_down.setVisibility(View.GONE);
                        running_apps_list.setVisibility(View.GONE);
                    }
                    DismissProgressbar();
                    break;
                case 99:
                    DismissProgressbar();
                    break;
            }
        }
    };

    /**
     * Ad setup runs on every resume rather than once, so the FastSave flags are read again each
     * time the screen comes back to the front.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Loads ads only when REMOVE_ADS is false and the device is online; EEA users also need
     * ADS_CONSENT_SET, otherwise the consent flow starts instead. In both no-ad cases the ad
     * container is hidden.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))//Remove Ad Case :::::
        {
            if (KingsClass.isOnline(BackgroundAppsActivity.this))
            {
                if ((FastSave.getInstance().getBoolean("EEA_USER")))//If User is EEA Region :::::
                {
                    if ((FastSave.getInstance().getBoolean("ADS_CONSENT_SET")))
                    {
                        LoadAd();
                    }
                    else
                    {
                        KingsClass.DoConsentProcess(BackgroundAppsActivity.this, BackgroundAppsActivity.background_apps_activity);
                    }
                }
                else//If User is Other Region :::::
                {
                    LoadAd();
                }
            }
            else
            {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // An npa value of "1" asks AdMob for non-personalized ads; the bundle is attached to
            // both requests only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))//APP USES NON-PERSONALIZED ADS
            {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            //ADMOB INTERSTITIAL INIT
            admob_interstitial = new InterstitialAd(BackgroundAppsActivity.this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {

                }

                @Override
                public void onAdFailedToLoad(int error_code)
                {

                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed()
                {
                    // Closing the interstitial is what finishes this screen, because
                    // ShowInterstitialAd does not call BackScreen when it shows the ad.
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception e)
        {
            // Any failure while setting up ads is printed and ignored; admob_interstitial may then
            // be null, which ShowInterstitialAd treats as having no ad.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving goes through the interstitial or BackScreen, as with the home button.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only if one exists and has finished loading; otherwise it leaves at
     * once, so going back never waits on an ad.
     */
    private void ShowInterstitialAd()
    {
        if (admob_interstitial != null)
        {
            if (admob_interstitial.isLoaded())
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
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed activity once this
        // screen is gone.
        background_apps_activity = null;
    }

    /**
     * Finishes AppAnalysisActivity too while its static reference is still set, so going back
     * leaves both screens, then finishes this one with the reverse slide animation.
     */
    private void BackScreen()
    {
        if (AppAnalysisActivity.app_analysis_activity != null)
        {
            AppAnalysisActivity.app_analysis_activity.finish();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
