/*
 * Checks SettingsActivity: the clean-up choices and interval, how they are stored and shown again,
 * the repeating ClenUpReceiver alarm they schedule, the rule that back needs at least one clean
 * item, rate and share, the privacy policy screen and the licences dialog. Each test builds the
 * activity with Robolectric, drives it through clicks and reads the results from the started
 * intents, the alarm and toast shadows, and from the checkboxes and spinners of a freshly built
 * activity.
 */
package com.king.cleanup.auto;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, rate and share, privacy policy and open-source licences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The store's web address, used both as the fallback when rating and as the end of the shared
     * text.
     */
    String store_link = "https://play.google.com/store/apps/details?id=com.king.cleanup.auto";

    @Test
    public void choicesAreStoredShownAgainAndScheduleTheCleanUp() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Defaults: the clean service off, cache cleaning and stopping background processes on.
        assertFalse(settings.chk_clean_service.isChecked());
        assertTrue(settings.chk_cache_clean.isChecked());
        assertTrue(settings.chk_stop_background_process.isChecked());

        // "every 1 hour 10 minutes": each dropdown leaves out its selected item ("0", "5"), so
        // "1" and "10" are their first rows.
        settings.hour_spinner.getListView().performItemClick(null, 0, 0);
        settings.minute_spinner.getListView().performItemClick(null, 0, 0);
        settings.chk_cache_clean.performClick();
        // Turning the service on schedules the repeating clean-up with the chosen interval.
        settings.chk_clean_service.performClick();

        long now = System.currentTimeMillis();
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(ClenUpReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // 1 hour 10 minutes is 70 × 60 × 1000 = 4200000 ms, used both as the repeat interval and
        // as the delay of the first run.
        assertEquals(70 * 60 * 1000, alarm.interval);
        // The first trigger may be up to 2000 ms off now + 4200000 ms, leaving room for time spent
        // between scheduling and reading the clock.
        assertEquals(70 * 60 * 1000, alarm.triggerAtTime - now, 2000);

        // A new activity reads the stored choices; index 1 in each full list is the row picked
        // from the shortened dropdown.
        settings = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(settings.chk_clean_service.isChecked());
        assertFalse(settings.chk_cache_clean.isChecked());
        assertTrue(settings.chk_stop_background_process.isChecked());
        assertEquals(1, settings.hour_spinner.getSelectedIndex());
        assertEquals(1, settings.minute_spinner.getSelectedIndex());

        // Back is refused while no clean item is chosen.
        settings.chk_stop_background_process.performClick();
        settings.onBackPressed();
        assertEquals("Please select atleast one item for cleanup!", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // With one item chosen again, back is accepted.
        settings.chk_cache_clean.performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndShareOffersTheLink() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_rel_rateus).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The first attempt opens the store app through a market URI.
        assertEquals("market://details?id=com.king.cleanup.auto", rate.getDataString());

        // Where no store app answers, the store's web page opens.
        shadowOf(app).checkActivities(true);
        Intent web_page = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(store_link));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web_page, browser);
        settings.findViewById(R.id.setting_rel_rateus).performClick();
        assertEquals(store_link, shadowOf(settings).getNextStartedActivity().getDataString());
        // Checking is switched off again so the share intent below does not need a resolving
        // activity.
        shadowOf(app).checkActivities(false);

        settings.findViewById(R.id.setting_rel_shareapp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, a plain send whose text ends with the store
        // link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store_link));
    }

    @Test
    public void privacyPolicyOpensAndBackReturns() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_rel_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());

        // The policy screen is built from the intent the settings screen started.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals(app.getString(R.string.privacy_policy), ((TextView) policy.findViewById(R.id.privacy_lbl_policy)).getText().toString());
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.toolbar_title)).getText().toString());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void licencesRowShowsTheNotices() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_rel_license).performClick();
        // Only shows that a dialog is on screen after the tap; its content is not checked.
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
    }
}
