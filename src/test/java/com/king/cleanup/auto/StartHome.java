package com.king.cleanup.auto;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app on its host, Robolectric: not part of the test run (README: start command).
 * The host's part is the device's RAM; then it starts the manifest's launcher activity,
 * HomeActivity, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() {
        ActivityManager.MemoryInfo memory_info = new ActivityManager.MemoryInfo();
        memory_info.totalMem = 4L * 1024 * 1024 * 1024;
        memory_info.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory_info);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        System.out.println("Header:   " + ((TextView) home.findViewById(R.id.home_lbl_header)).getText());
        System.out.println("Free RAM: " + ((ArcProgress) home.findViewById(R.id.cputask_internal_arc_progress)).getProgress() + " %");
        System.out.println("Used RAM: " + ((ArcProgress) home.findViewById(R.id.cputask_externalmemory_arc_progress)).getProgress() + " %");
        System.out.println("Button:   " + ((TextView) home.findViewById(R.id.home_lbl_detectapp)).getText());
    }
}
