/*
 * Reads the CPU temperature from a kernel thermal file, shows it with one decimal in degrees
 * Celsius, and two seconds later opens the background-apps screen with a slide transition. All
 * setup runs from onCreate through setview. The static app_analysis_activity points at the live
 * instance from setview until onDestroy. The delayed open is skipped once the screen is finishing,
 * so leaving within the two seconds starts nothing.
 */
package com.king.cleanup.auto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.king.cleanup.auto.tempreader.OneLineReader;

import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * The analysis screen of a clean-up: shows the CPU temperature, then opens the background apps
 * screen on top of itself. Those screens finish it through app_analysis_activity.
 */
public class AppAnalysisActivity extends AppCompatActivity {

    String TAG = "AppAnalysisActivity ::";
    /**
     * Set in setview and reset to null in onDestroy, so it is null whenever no instance has been
     * created or the last one was destroyed.
     */
    public static Activity app_analysis_activity;

    // The kernel reports the CPU zone's temperature in millidegrees Celsius.
    static String thermal_zone_path = "/sys/class/thermal/thermal_zone0/temp";

    TextView txt_header, txt_temperature;
    Typeface font_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_app_analysis);
        app_analysis_activity = this;
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);

        txt_header = findViewById(R.id.analysis_lbl_header);
        txt_header.setTypeface(font_type);
        txt_temperature = findViewById(R.id.analysis_lbl_temperature);
        txt_temperature.setTypeface(font_type);
        txt_temperature.setText(CpuTemperature());

        // The Handler posts to the main looper, so the open runs on the UI thread; if the user
        // leaves within the two seconds, isFinishing stops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    BackgroundAppsScreen();
                }
            }
        }, 2000);
    }

    /**
     * Example: a file holding 45500 gives 45500 / 1000 = 45.5, shown as "CPU temperature: 45.5
     * °C". Locale.US keeps the decimal point a dot on any device. A null value or a missing file
     * both end in the fallback text.
     */
    private String CpuTemperature() {
        try {
            Double millidegrees = OneLineReader.getValue(thermal_zone_path);
            if (millidegrees != null) {
                return String.format(Locale.US, "CPU temperature: %.1f °C", millidegrees / 1000);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "No thermal zone: " + e.getMessage());
        }
        return "CPU temperature not available";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps a destroyed screen from being held or finished
        // again.
        app_analysis_activity = null;
    }

    private void BackgroundAppsScreen() {
        Intent background_intent = new Intent(this, BackgroundAppsActivity.class);
        startActivity(background_intent);
        // Must follow startActivity to apply to that transition; the animations slide the new
        // screen in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
