/*
 * Checks how HomeActivity behaves on a simulated device: the free and used RAM arcs and their
 * timed refresh, the two daily reminder alarms, the ad area, the storage-permission path to
 * AppAnalysisActivity, the remove-ads purchase, the EEA ad-consent dialog and the exit dialog.
 * Device state is set through Robolectric shadows (memory info, app ops, connectivity, granted
 * permissions, alarms, started activities), while app choices are read and written through
 * FastSave keys such as REMOVE_ADS, EEA_USER and SHOW_NON_PERSONALIZE_ADS. Dialog buttons are
 * pressed through Press so that the main looper delivers the click before anything is asserted.
 */
package com.king.cleanup.auto;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.appizona.yehiahd.fastsave.FastSave;
import com.android.vending.billing.IInAppBillingService;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.king.cleanup.auto.firebase.EveningReceiver;
import com.king.cleanup.auto.firebase.MorningReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, start of a clean-up, remove-ads purchase, ad consent and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The one application instance that the system-service shadows below are taken from, so RAM,
     * alarm and connectivity settings made here are the ones the activity sees.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets the SKU the billing service reports as owned, so a purchase made in the purchase test
     * does not make later tests start with ads already removed.
     */
    @After
    public void tearDown() {
        IInAppBillingService.Stub.SetOwned(null);
    }

    /**
     * Sets the memory info the activity reads, taking sizes in MB and storing them in bytes.
     */
    private void SetRam(long total_mb, long available_mb) {
        ActivityManager.MemoryInfo memory_info = new ActivityManager.MemoryInfo();
        // total_mb is a long, so the product stays in long arithmetic: 4096 MB gives 4294967296
        // bytes, which is more than an int can hold.
        memory_info.totalMem = total_mb * 1024 * 1024;
        memory_info.availMem = available_mb * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory_info);
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private static void Press(Button button) {
        // Without the idle below, the dialog's listener has not run yet when the caller asserts on
        // its effect.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int Visibility(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    private List<ScheduledAlarm> Alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Free RAM of 1024 of 4096 MB is 25% and used RAM is 75%; after free RAM changes to 3072 MB
     * the arcs must follow, to 75% and 25%.
     */
    @Test
    public void homeShowsRamArcsRefreshedAndSetsReminders() {
        SetRam(4096, 1024);
        // Usage-stats access is reported as not granted, which is why the activity is expected to
        // open the usage-access settings screen (checked further down).
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ArcProgress free_arc = home.findViewById(R.id.cputask_internal_arc_progress);
        ArcProgress used_arc = home.findViewById(R.id.cputask_externalmemory_arc_progress);
        assertEquals(25, free_arc.getProgress());
        assertEquals(75, used_arc.getProgress());

        SetRam(4096, 3072);
        // Moving the main looper's clock forward by 100 ms is enough for the repeated refresh to
        // read the new memory info and redraw both arcs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(75, free_arc.getProgress());
        assertEquals(25, used_arc.getProgress());

        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, Visibility(home, R.id.ad_layout));

        // Each alarm becomes "hour:minute receiver-class"; Calendar fields are not zero-padded, so
        // 9:00 reads "9:0", and each alarm must repeat once a day.
        List<String> reminders = new ArrayList<String>();
        for (ScheduledAlarm alarm : Alarms()) {
            Calendar trigger = Calendar.getInstance();
            trigger.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            reminders.add(trigger.get(Calendar.HOUR_OF_DAY) + ":" + trigger.get(Calendar.MINUTE) + " "
                    + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(reminders.contains("9:0 " + MorningReceiver.class.getName()));
        assertTrue(reminders.contains("18:0 " + EveningReceiver.class.getName()));
        // Exactly two reminders: the morning one at 9:00 and the evening one at 18:00.
        assertEquals(2, reminders.size());

        // The refresh ends with the screen.
        controller.pause().stop().destroy();
        // 2048 of 4096 MB would be 50%, so a free arc still at 75% shows that nothing refreshed
        // after the activity was destroyed.
        SetRam(4096, 2048);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(75, free_arc.getProgress());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void ramArcsReadWhereTheDecimalSeparatorIsAComma() {
        SetRam(4096, 1536);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(37, ((ArcProgress) home.findViewById(R.id.cputask_internal_arc_progress)).getProgress());
        assertEquals(62, ((ArcProgress) home.findViewById(R.id.cputask_externalmemory_arc_progress)).getProgress());
    }

    @Test
    public void adAreaHidesWithAdsRemovedOrOffline() {
        // With ads removed the ad layout and the ad-free button are hidden and no reminder alarms
        // are scheduled.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(View.GONE, Visibility(home, R.id.ad_layout));
        assertEquals(View.GONE, Visibility(home, R.id.img_ad_free));
        assertTrue(Alarms().isEmpty());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A null active network means the device is offline; the ad area and the ad-free button
        // are hidden even though ads are not removed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(View.GONE, Visibility(home, R.id.ad_layout));
        assertEquals(View.GONE, Visibility(home, R.id.img_ad_free));
    }

    /** Taps Clean Up without the storage permission: the request is made; the host answers it. */
    private void AskAndAnswer(HomeActivity home, int answer) {
        // The tap makes HomeActivity start the permission screen; that screen is then built from
        // the very intent it was started with, so it makes the request the app asked for.
        home.findViewById(R.id.home_rel_cleanup).performClick();
        Intent ask_intent = shadowOf(home).getNextStartedActivity();
        TedPermissionActivity ask_screen = Robolectric.buildActivity(TedPermissionActivity.class, ask_intent).setup().get();
        PermissionsRequest request = shadowOf(ask_screen).getLastRequestedPermission();
        // Only the storage read permission may be requested.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Forgets what was started so far, so the caller's next getNextStartedActivity shows only
        // what follows the answer.
        shadowOf(home).clearNextStartedActivities();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The grant is recorded on the application as well, so later permission checks by the
            // home screen find it held.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ask_screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        // The permission screen closes whether the answer was a grant or a denial.
        assertTrue(ask_screen.isFinishing());
    }

    @Test
    public void cleanUpAsksForStoragePermissionAndOpensAnalysisOnlyWhenGranted() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Drops the activities started during setup, such as the usage-access settings screen, so
        // the checks below see only what the clean-up tap starts.
        shadowOf(home).clearNextStartedActivities();

        // Denied: nothing is started; granted: AppAnalysisActivity is started.
        AskAndAnswer(home, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(home).getNextStartedActivity());

        AskAndAnswer(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(AppAnalysisActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Already held: no request, the analysis opens at once.
        home.findViewById(R.id.home_rel_cleanup).performClick();
        assertEquals(AppAnalysisActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adFreePurchaseIsUnpaidUnlessOwnedAndNeedsAVerifiedResult() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // No SKU is owned here, so the tap must neither set REMOVE_ADS nor hide the ad layout.
        home.findViewById(R.id.img_ad_free).performClick();
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, Visibility(home, R.id.ad_layout));

        // A purchase result whose signature does not verify against the app's key is a failure.
        Intent purchase_result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + KingsHelper.remove_ads_sku + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // Even with RESULT_OK, response code 0 and the remove-ads product id, REMOVE_ADS stays
        // false.
        home.onActivityResult(HomeActivity.BUY_REQUEST_CODE, android.app.Activity.RESULT_OK, purchase_result);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));

        // Once the billing service reports the SKU as owned, the same tap shows a toast and
        // removes ads at once, with no purchase flow.
        IInAppBillingService.Stub.SetOwned(KingsHelper.remove_ads_sku);
        home.findViewById(R.id.img_ad_free).performClick();
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, Visibility(home, R.id.ad_layout));

        // The flag is cleared again, with the SKU still owned, to show that the settings ad-free
        // row also restores the purchase and hides both the ad layout and the row itself.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_rel_adfree).performClick();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserAnswersConsentAndNonPersonalisedRequestsCarryNpa() {
        // Under the de-rDE qualifier the EEA_USER flag already reads true before any activity is
        // built.
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // While the consent dialog is unanswered no banner request has been built.
        assertNull(home.banner_adRequest);

        // The negative button chooses non-personalised ads: consent is recorded as set and
        // SHOW_NON_PERSONALIZE_ADS as true.
        Press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        // Pausing and resuming makes the activity build its banner request, which must carry the
        // AdMob extra npa = "1".
        controller.pause().resume();
        assertEquals("1", home.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // The settings row asks again; personalised ads carry no npa.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.setting_rel_admobconsent).performClick();
        Press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        settings.pause().resume();
        // With personalised ads chosen the request has no AdMob extras bundle at all.
        assertNull(settings.get().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void userOutsideEeaIsNotAsked() {
        // Without a locale qualifier the user is not counted as in the EEA, so no consent dialog
        // appears, no npa extra is added and the settings consent row is hidden.
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER"));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(home.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(View.GONE, Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.setting_rel_admobconsent).getVisibility());
    }

    @Test
    public void backAsksToExitAndOnlyYesCloses() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // With ads on, back shows a platform android.app.AlertDialog; its negative button leaves
        // the screen open and only the positive button finishes it.
        home.onBackPressed();
        android.app.AlertDialog exit_screen = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Press(exit_screen.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Press(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());

        // With ads removed the app's own exit dialog asks. It closes the newest home, also when a
        // reminder's tap has replaced an older one that is destroyed only after it.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        // The older home is built first and destroyed only after the newer one exists, so the exit
        // dialog must still finish the newer home.
        ActivityController<HomeActivity> old_home = Robolectric.buildActivity(HomeActivity.class).setup();
        home = Robolectric.setupActivity(HomeActivity.class);
        old_home.pause().stop().destroy();
        home.onBackPressed();
        Press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }
}
