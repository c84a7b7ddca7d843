/*
 * Shows a menu screen whose three image buttons open the call, SMS and audio settings screens, and
 * whose back icon opens ZG_Settings, with all views sized against a 1080 by 1920 reference layout.
 * onCreate first either runs the ConsentSDK consent flow or goes straight to loadAds, which starts
 * three interstitials and a banner with the same consent-aware ad request. The "consentpreff" flag
 * written by setPref and read by isConsentDone stops the dialog from being offered again once it
 * has been answered. A full wake lock made in onCreate is held from onResume to onPause, and
 * onBackPressed shows interstitialAd1 before going to ZG_Settings if that ad has loaded.
 */
package com.selrotor.cutphonedialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ZG_Caller_Name_Announcer extends AppCompatActivity {
    PowerManager.WakeLock wl;
    ImageView img_back, img_audio_settings, img_call_announcer, img_sms_announcer;
    DisplayMetrics metrics;
    /**
     * Display size in pixels, read once in onCreate and used as the numerator of every size and
     * margin scaled from the 1080 by 1920 base.
     */
    int screenheight;
    int screenwidth;
    AdView adView;
    LinearLayout linear_call, linear_sms, linear_audio;

    private ConsentSDK consentSDK;
    /**
     * All three are built with the same fullscreen unit id; onBackPressed is the place that shows
     * interstitialAd1.
     */
    InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;
    @SuppressLint("WakelockTimeout")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_call_announcer);
        initConsentSDK(this);
        // The consent dialog is shown only when consent was never recorded, a network is up and
        // the user is inside the EEA. In every other case the ads load at once through loadAds.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The flag is stored before anything else so that later launches skip the
                    // consent check; then the dialog kept statically by ConsentSDK.Builder is
                    // closed and ads load with the recorded choice.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadAds();

                }

            });

        } else {

            loadAds();

        }

        img_back = findViewById(R.id.img_back);
        img_audio_settings = findViewById(R.id.img_audio_settings);
        img_call_announcer = findViewById(R.id.img_call_announcer);
        img_sms_announcer = findViewById(R.id.img_sms_announcer);
        linear_call = findViewById(R.id.linear_call);
        linear_sms = findViewById(R.id.linear_sms);
        linear_audio = findViewById(R.id.linear_audio);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is built here but is only acquired in onResume, and onPause releases it.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Multiplying before dividing keeps integer precision; on a 720 by 1280 screen,
        // 720*60/1080 = 40 and 1280*60/1920 = 40, so the back icon is 40 by 40 px.
        layoutParams.width = screenwidth * 60 / 1080;
        layoutParams.height = screenheight * 60 / 1920;
        layoutParams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) linear_audio.getLayoutParams();
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // One params object is set on both linear_audio and linear_sms, so they share full width,
        // wrapped height and a bottom margin of a tenth of the width (108 px at 1080 wide); a
        // later change to layoutParams1 affects both.
        layoutParams1.setMargins(0, 0, 0, screenwidth / 10);
        linear_audio.setLayoutParams(layoutParams1);
        linear_sms.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) linear_call.getLayoutParams();
        layoutParams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // linear_call gets a top margin of a sixth of the width (180 px at 1080 wide) above the
        // same bottom margin as the other two rows.
        layoutParams2.setMargins(0, screenwidth / 6, 0, screenwidth / 10);
        linear_call.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) img_call_announcer.getLayoutParams();
        layoutParams3.width = screenwidth * 777 / 1080;
        // At 1080 by 1920 the three menu images are 777 by 129 px; they share this one params
        // object, so they always keep the same size.
        layoutParams3.height = screenheight * 129 / 1920;
        layoutParams3.gravity = Gravity.CENTER;
        img_call_announcer.setLayoutParams(layoutParams3);
        img_sms_announcer.setLayoutParams(layoutParams3);
        img_audio_settings.setLayoutParams(layoutParams3);


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Caller_Name_Announcer.this, ZG_Settings.class);
                startActivity(intent);
                // Every navigation here calls finish after startActivity, so this screen is
                // replaced rather than left on the back stack.
                finish();
            }
        });

        img_audio_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Caller_Name_Announcer.this, ZG_Audio_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        img_call_announcer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Caller_Name_Announcer.this, ZG_Call_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        img_sms_announcer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Caller_Name_Announcer.this, ZG_SMS_Settings.class);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full wake lock keeps the screen on. It is acquired with no timeout, as the
        // SuppressLint says.
        wl.acquire();

    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // interstitialAd1 is set only when loadAds has run. When the consent dialog is still
        // open, it is null and the settings screen opens at once, as with no ad loaded.
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            // The listener is attached just before show, so ZG_Settings opens only when the user
            // closes the ad, not while it is on screen.
            interstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(ZG_Caller_Name_Announcer.this, ZG_Settings.class);
                    startActivity(intent);
                    finish();

                }
            });
            interstitialAd1.show();
        } else {

            Intent intent = new Intent(ZG_Caller_Name_Announcer.this, ZG_Settings.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        finish();
    }


    /**
     * Each call makes a new ad bound to this activity, overwriting the field, and starts an
     * asynchronous load whose request comes from ConsentSDK and so carries the user's consent
     * choice.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(ZG_Caller_Name_Announcer.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(ZG_Caller_Name_Announcer.this);
        interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial2() {

        interstitialAd2 = new InterstitialAd(ZG_Caller_Name_Announcer.this);
        interstitialAd2.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void initConsentSDK(Context context) {
        // Builds the consent helper with the privacy link and publisher id from string resources;
        // onCreate calls this before checkConsent, which needs consentSDK set.
        consentSDK = new ConsentSDK.Builder(ZG_Caller_Name_Announcer.this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * Runs either at once from onCreate or later from the consent callback; in both cases
     * setContentView has already run, which loadBanner needs to find adView.
     */
    private void loadAds() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();

    }

    void setPref() {
        // File name and key must match those read in isConsentDone, or the consent dialog would be
        // offered on every launch.
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // Defaults to false, so a fresh install with nothing stored counts as not yet asked.
        return prefs.getBoolean("isDone", false);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, for example in airplane mode,
        // and the check then returns false without calling isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void loadBanner() {

        // The banner view is looked up on each call and given a fresh request, so it loads
        // whenever loadAds runs.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
