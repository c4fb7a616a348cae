/*
 * Robolectric tests walk the clean-up flow screen by screen. UsedApp installs fake packages and
 * records usage stats for the background-app scan. The tests then read the flow's static state
 * directly: BackgroundAppsActivity.array_running_apps, KingsHelper.total_apps_killed and
 * AppAnalysisActivity.thermal_zone_path. Time-based steps such as the analysis delay and the fan
 * spin are driven by advancing the main looper by hand.
 */
package com.king.cleanup.auto;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.cleanup.auto.classes.RunningAppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analysis screen, background apps, cool down and the cooling screen. */
@RunWith(RobolectricTestRunner.class)
public class CleanUpFlowTest {

    /**
     * One hour in milliseconds, used for usage-stat timestamps.
     */
    static final long HOUR = 60 * 60 * 1000;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The scan's AsyncTask runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** An app, installed here or not (this app is already), last used the given hours ago. */
    private void UsedApp(String package_name, boolean installed, long hours_ago) {
        // A package that is not installed only gets a usage stat, so the scan sees it used but
        // finds it missing from the installed list.
        if (installed) {
            PackageInfo package_info = new PackageInfo();
            package_info.packageName = package_name;
            package_info.applicationInfo = new ApplicationInfo();
            package_info.applicationInfo.packageName = package_name;
            // The label is the last name segment; for example "com.example.mail" is labelled
            // "mail".
            package_info.applicationInfo.nonLocalizedLabel = package_name.substring(package_name.lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(package_info);
        }
        // Example: hours_ago 30 gives now minus 108,000,000 ms.
        long last_used = System.currentTimeMillis() - hours_ago * HOUR;
        // Each stat covers the hour that ends at last_used, in the daily interval.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(package_name).setFirstTimeStamp(last_used - HOUR).setLastTimeStamp(last_used).build());
    }

    /**
     * Asserts that every listed entry starts checked, and sorts the packages so comparisons do not
     * depend on scan order.
     */
    private static List<String> ListedPackages() {
        List<String> packages = new ArrayList<String>();
        for (RunningAppData running_app_data : BackgroundAppsActivity.array_running_apps) {
            assertTrue(running_app_data.chk);
            packages.add(running_app_data.pak);
        }
        Collections.sort(packages);
        return packages;
    }

    @Test
    public void analysisShowsCpuTemperatureThenOpensBackgroundApps() throws Exception {
        // A temporary file holds the reading in place of the kernel path.
        File thermal_zone = File.createTempFile("temp", null);
        try (FileWriter writer = new FileWriter(thermal_zone)) {
            // 45500 millidegrees, which the screen should show as 45.5 °C.
            writer.write("45500\n");
        }
        // Set before the activity is created, because setview reads the path during onCreate.
        AppAnalysisActivity.thermal_zone_path = thermal_zone.getPath();
        AppAnalysisActivity analysis = Robolectric.setupActivity(AppAnalysisActivity.class);
        assertEquals("CPU temperature: 45.5 °C", ((TextView) analysis.findViewById(R.id.analysis_lbl_temperature)).getText().toString());
        // Nothing is started before the two-second delay has passed.
        assertNull(shadowOf(analysis).getNextStartedActivity());
        // Advancing the main looper by two seconds runs the delayed open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BackgroundAppsActivity.class.getName(), shadowOf(analysis).getNextStartedActivity().getComponent().getClassName());

        // With the file gone, the screen falls back to the unavailable text.
        thermal_zone.delete();
        analysis = Robolectric.setupActivity(AppAnalysisActivity.class);
        assertEquals("CPU temperature not available", ((TextView) analysis.findViewById(R.id.analysis_lbl_temperature)).getText().toString());
    }

    @Test
    public void backgroundAppsListsRecentInstalledOtherAppsOnce() {
        // With no usage stats, the list is empty and the cool-down button stays hidden.
        BackgroundAppsActivity screen = Robolectric.setupActivity(BackgroundAppsActivity.class);
        assertTrue(BackgroundAppsActivity.array_running_apps.isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.overheatingapps_rel_cooldown).getVisibility());

        // mail has two stats, so the scan must list it once; maps at 30 hours is listed, but old
        // at 60 hours is not, so the scan's cutoff lies between 30 and 60 hours.
        UsedApp("com.example.mail", true, 1);
        UsedApp("com.example.mail", true, 5);
        UsedApp("com.example.maps", true, 30);
        // Used recently but not installed, so the scan leaves it out.
        UsedApp("com.example.removed", false, 1);
        UsedApp("com.example.old", true, 60);
        // This app's own package is used recently but must not be listed.
        UsedApp(app.getPackageName(), false, 1);

        // A new screen runs the scan again and now sees the stats.
        screen = Robolectric.setupActivity(BackgroundAppsActivity.class);
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), ListedPackages());
        // The adapter count matches the deduplicated list: two rows.
        assertEquals(2, ((ListView) screen.findViewById(R.id.overheatingapps_running_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overheatingapps_rel_cooldown).getVisibility());
        // The progress dots are hidden once the scan has finished.
        assertEquals(View.GONE, screen.findViewById(R.id.dot_progress_bar).getVisibility());
    }

    @Test
    public void coolDownStopsCheckedAppsAndOpensCooling() {
        UsedApp("com.example.mail", true, 1);
        UsedApp("com.example.maps", true, 2);
        UsedApp("com.example.news", true, 3);
        BackgroundAppsActivity screen = Robolectric.setupActivity(BackgroundAppsActivity.class);
        // Whichever entry is third is unchecked, so the cool-down must skip it.
        RunningAppData unchecked = BackgroundAppsActivity.array_running_apps.get(2);
        unchecked.chk = false;
        String last_checked = BackgroundAppsActivity.array_running_apps.get(1).pak;

        // Pressing cool down stops the checked apps.
        screen.findViewById(R.id.overheatingapps_rel_cooldown).performClick();
        // The stopped entries leave the list, so only the unchecked one remains.
        assertEquals(Collections.singletonList(unchecked), BackgroundAppsActivity.array_running_apps);
        // The shadow records the last package whose background processes were killed; that this is
        // entry 1 shows the kills follow list order.
        assertEquals(last_checked, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The summary text counts the two checked apps.
        assertEquals("2 Apps killed...", KingsHelper.total_apps_killed);
        assertEquals(CoolingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coolingSpinsFanWithSoundShowsCountAndFinishesCleanUpScreens() {
        // The host is told about the fan sound, so MediaPlayer.create gives a player.
        ShadowMediaPlayer.setMediaInfoProvider(data_source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The analysis and background screens are created first so the cooling screen has them to
        // finish.
        AppAnalysisActivity analysis = Robolectric.setupActivity(AppAnalysisActivity.class);
        BackgroundAppsActivity background = Robolectric.setupActivity(BackgroundAppsActivity.class);
        // The text that the cooling screen shows once the spin ends.
        KingsHelper.total_apps_killed = "3 Apps killed...";

        CoolingActivity cooling = Robolectric.setupActivity(CoolingActivity.class);
        // The fan sound starts as soon as the screen is set up.
        assertTrue(cooling.sound_media_player.isPlaying());
        assertEquals(View.VISIBLE, cooling.img_fan_hand.getVisibility());
        assertEquals(View.GONE, cooling.img_process_done.getVisibility());

        // The host runs each animation to its end as soon as it starts; the spin waits a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sound has stopped by the end of the spin.
        assertFalse(cooling.sound_media_player.isPlaying());
        assertEquals("3 Apps killed...", cooling.txt_status.getText().toString());
        assertEquals(View.VISIBLE, cooling.img_process_done.getVisibility());
        // At the end the cooling screen finishes itself and both earlier clean-up screens.
        assertTrue(cooling.isFinishing());
        assertTrue(analysis.isFinishing());
        assertTrue(background.isFinishing());

        // Left with back before the spin ends: the sound stops with the screen.
        ActivityController<CoolingActivity> controller = Robolectric.buildActivity(CoolingActivity.class).setup();
        // Kept before the lifecycle ends, because the field may no longer be usable afterwards.
        MediaPlayer sound = controller.get().sound_media_player;
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // In MediaPlayer's END state, release has been called, so destroying the screen released
        // the player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }
}
