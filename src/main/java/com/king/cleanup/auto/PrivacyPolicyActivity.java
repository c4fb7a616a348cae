/*
 * Shows a policy text under a toolbar whose title is a custom TextView in the Roboto font, with
 * the built-in title hidden and an up arrow shown. Up and back both go through BackScreen, which
 * finishes with the reverse slide. The font is loaded before setUpActionBar, which applies it.
 */
package com.king.cleanup.auto;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the privacy policy text under the app's toolbar; up and back return to the settings.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    TextView txt_actionTitle;
    Typeface font_type;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Must be loaded before setUpActionBar, which sets it on the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_font_path);
        setUpActionBar();
        ((TextView) findViewById(R.id.privacy_lbl_policy)).setTypeface(font_type);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Privacy Policy");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Hides the action bar's own title so only the custom TextView shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            BackScreen();
        }
        // The screen is already finishing here; super still handles any other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        finish();
        // Called after finish so the closing uses a slide from the left, the opposite of the
        // forward transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
