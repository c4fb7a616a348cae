/*
 * Plays a fan animation as a cooling screen, then leaves, showing an interstitial ad on the way
 * out when one is ready. Animation listeners chain the steps: the fan slides in with a looping
 * sound, spins once after a one-second pause, and at the end of the spin the sound stops and the
 * kill summary appears. A done image then slides in and blinks, and the end of the blink requests
 * the exit. Every exit route shows a loaded interstitial when ads are not removed, otherwise it
 * calls DoneProcess directly; closing the ad also calls DoneProcess. Ads and consent are checked
 * again on each onResume.
 */
package com.king.cleanup.auto;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CoolingActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_header, txt_actionTitle, txt_status;
    Typeface font_type;
    ImageView img_fan_hand, img_fan_base, img_process_done;
    RelativeLayout r_anim_img;
    Animation top_to_bottom_anim;
    MediaPlayer sound_media_player;
    String TAG = "CoolingActivity ::";

    AdRequest banner_adRequest, interstitial_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;
    /**
     * This static handle to the running screen is set in setview, cleared in onDestroy, and passed
     * to the consent process.
     */
    public static Activity cooling_activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {

        setContentView(R.layout.activity_cooling);
        cooling_activity = CoolingActivity.this;
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
        // onDestroy releases the player and sets the field to null, which the spin-end listener
        // checks before stopping it.
        sound_media_player = MediaPlayer.create(this, R.raw.fan_sound);

        txt_header = findViewById(R.id.lbl_header);
        txt_header.setTypeface(font_type);

        txt_status = findViewById(R.id.cooling_txt_status);
        txt_status.setTypeface(font_type);

        r_anim_img = findViewById(R.id.cooling_img_anim);
        img_fan_hand = findViewById(R.id.cooling_img_fan_hand);
        img_fan_base = findViewById(R.id.cooling_img_fan_base);
        img_process_done = findViewById(R.id.cooling_img_done);

        img_fan_base.setVisibility(View.VISIBLE);
        img_fan_hand.setVisibility(View.VISIBLE);
        r_anim_img.setVisibility(View.VISIBLE);

        Animation enterAnimation = AnimationUtils.loadAnimation(CoolingActivity.this, R.anim.fade_in);
        img_fan_hand.startAnimation(enterAnimation);
        img_fan_base.startAnimation(enterAnimation);

        // The fan sound loops until the spin animation ends or the screen is destroyed.
        sound_media_player.setLooping(true);
        sound_media_player.start();

        startBottomtoTopAnimation();


        // Tapping the done image leaves early through the same ad-or-finish choice used at the end
        // of the blink.
        img_process_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                } else {
                    DoneProcess();
                }
            }
        });
    }


    /**
     * Moves the fan base and blades with one shared move_top_to_bottom animation so they travel
     * together, hides the done image, and hands over to FanAnimation when the move ends.
     */
    private void startBottomtoTopAnimation() {
        try {

            img_fan_base.setVisibility(View.VISIBLE);
            img_fan_hand.setVisibility(View.VISIBLE);
            img_process_done.setVisibility(View.GONE);
            img_fan_hand.setImageResource(R.drawable.fan_round);
            top_to_bottom_anim = AnimationUtils.loadAnimation(this, R.anim.move_top_to_bottom);
            img_fan_base.startAnimation(top_to_bottom_anim);
            img_fan_hand.startAnimation(top_to_bottom_anim);
            top_to_bottom_anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation anim) {
                }

                public void onAnimationEnd(Animation anim) {
                    FanAnimation();
                }

                public void onAnimationRepeat(Animation anim) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1000 ms on a Handler created on the main thread before starting the spin, so the fan
     * sits still for a second after landing.
     */
    private void FanAnimation() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Animation myRotation = AnimationUtils.loadAnimation(CoolingActivity.this, R.anim.clockwise);
                myRotation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The player is null once onDestroy has released it, which can happen
                        // before the spin ends.
                        if (sound_media_player != null) {
                            sound_media_player.stop();
                        }
                        // Shows the kill summary held in KingsHelper.total_apps_killed, e.g. "7
                        // Apps killed..." as ClenUpReceiver writes it.
                        txt_status.setText(KingsHelper.total_apps_killed.trim());
                        startTopToBottomAnimation();
                    }
                });
                img_fan_hand.startAnimation(myRotation);
            }
        }, 1000);
    }

    /**
     * Swaps the fan for the done image and slides it in with a freshly loaded animation stored in
     * the same field, then starts the blink when the slide ends.
     */
    private void startTopToBottomAnimation() {
        try {

            img_fan_base.setVisibility(View.GONE);
            img_fan_hand.setVisibility(View.GONE);
            img_process_done.setVisibility(View.VISIBLE);
            top_to_bottom_anim = AnimationUtils.loadAnimation(this, R.anim.move_top_to_bottom);
            img_process_done.startAnimation(top_to_bottom_anim);
            top_to_bottom_anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation anim) {
                }

                public void onAnimationEnd(Animation anim) {

                    fadeOutAndHideImage(img_process_done);
                }

                public void onAnimationRepeat(Animation anim) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alpha goes from 1 to 0 over 1000 ms and repeats 3 times in reverse mode. It therefore plays
     * four times (out, in, out, in) for about 4 s, ending at full opacity, and only then requests
     * the exit.
     */
    private void fadeOutAndHideImage(final ImageView img) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setRepeatCount(3);
        fadeOut.setRepeatMode(Animation.REVERSE);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                } else {
                    DoneProcess();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(fadeOut);
    }

    /**
     * Uses the toolbar as the support action bar with its own title view, so the built-in title
     * and up arrow are turned off.
     */
    private void setUpActionBar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);

        txt_actionTitle.setText("Cooling");
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This inflates blank_menu; the only item handled below is the home id.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home item takes the same ad-or-finish exit as the back key.
        if (id == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                DoneProcess();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the screen can load a new banner and
        // interstitial.
        AdMobConsent();
    }


    /**
     * Ads load only when they are not removed and the device is online. EEA users also need stored
     * consent; without it the consent process starts instead of loading. In both cases where ads
     * are skipped, the ad area is hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        KingsClass.DoConsentProcess(this, cooling_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks AdMob for non-personalized ads; it is attached only when
            // that preference is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Each call replaces any earlier InterstitialAd, so ShowInterstitialAd works with the
            // most recent load.
            admob_interstitial = new InterstitialAd(CoolingActivity.this);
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

                // Closing the ad is the point where the screen finishes after an interstitial was
                // shown.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    DoneProcess();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            DoneProcess();
        }
    }

    /**
     * Falls back to DoneProcess when no interstitial exists yet (LoadAd has not run, e.g. offline)
     * or it has not finished loading, so the exit never waits for an ad to load.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                DoneProcess();
            }
        } else {
            DoneProcess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sound_media_player != null) {
            sound_media_player.release();
            sound_media_player = null;
        }
        // Clears the static reference so it no longer points at the destroyed screen.
        cooling_activity = null;
    }

    /**
     * Finishes the analysis and background-apps screens through their static references when they
     * are set, then this screen, so all three close together. The slide transition is applied
     * right after finish() so that it affects this exit.
     */
    private void DoneProcess() {
        if (AppAnalysisActivity.app_analysis_activity != null) {
            AppAnalysisActivity.app_analysis_activity.finish();
        }
        if (BackgroundAppsActivity.background_apps_activity != null) {
            BackgroundAppsActivity.background_apps_activity.finish();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
