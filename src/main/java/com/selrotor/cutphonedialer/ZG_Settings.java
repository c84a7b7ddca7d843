/*
 * Settings hub whose five rows each start one sub-screen and finish this activity, with back
 * leading to ZG_Call_History. Before the banner ad loads, it may run a consent check. The check
 * runs only when "consentpreff" has no "isDone" flag, a network is connected and ConsentSDK places
 * the user in the EEA. In that case the ad loads from the consent callback, which also stores the
 * flag so later visits skip the check; otherwise the ad loads at once. A full wake lock is held
 * between onResume and onPause.
 */
package com.selrotor.cutphonedialer;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ZG_Settings extends AppCompatActivity {

    ImageView img_back, img_call_block, img_caller_name_announcer, img_dialpad_theme, img_flash_alert, img_call_history_bg;
    LinearLayout layout_call_block, layout_caller_name, layout_flash_alert, layout_dialepad_theme, layout_call_history_bg;
    RelativeLayout relative_1;

    int screenwidth, screenheight;
    DisplayMetrics metrics;
    AdView adView;
    PowerManager.WakeLock wl;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_settings);

        // consentSDK must be built before checkConsent below uses it.
        initConsentSDK(this);
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(ZG_Settings.this))
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {

                    // Storing the flag first means the check is not repeated on later visits; the
                    // dialog is then closed through ConsentSDK.Builder's static field.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();

                    // In this branch the banner is requested only after the consent result
                    // arrives.
                    loadAds();
                }
            });
        else loadAds();

        img_back = findViewById(R.id.img_back);
        relative_1 = findViewById(R.id.relative_1);
        layout_call_history_bg = findViewById(R.id.layout_call_history_bg);
        layout_caller_name = findViewById(R.id.layout_caller_name_announcer);
        layout_flash_alert = findViewById(R.id.layout_flash_alert);
        layout_call_block = findViewById(R.id.layout_call_block);
        layout_dialepad_theme = findViewById(R.id.layout_dialepad_theme);
        img_call_block = findViewById(R.id.img_call_block);
        img_caller_name_announcer = findViewById(R.id.img_caller_name_announcer);
        img_dialpad_theme = findViewById(R.id.img_dialpad_theme);
        img_flash_alert = findViewById(R.id.img_flash_alert);
        img_call_history_bg = findViewById(R.id.img_call_history_bg);

        // Created here; each onResume acquires it and onPause releases it.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Full wake lock, acquired again on every resume and released in onPause.
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // Same 1080x1920 reference scaling as elsewhere: 60 * width / 1080 by 60 * height / 1920.
        LinearLayout.LayoutParams params_ll = (LinearLayout.LayoutParams)img_back.getLayoutParams();
        params_ll.width = screenwidth * 60 / 1080;
        params_ll.height = screenheight * 60 / 1920;
        params_ll.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_ll);

        // One LayoutParams instance is given to all five icons (60x63 px on 1080x1920), so a later
        // change to it affects every icon.
        params_ll = (LinearLayout.LayoutParams)img_call_block.getLayoutParams();
        params_ll.width = screenwidth * 60 / 1080;
        params_ll.height = screenheight * 63 / 1920;
        img_call_block.setLayoutParams(params_ll);
        img_caller_name_announcer.setLayoutParams(params_ll);
        img_dialpad_theme.setLayoutParams(params_ll);
        img_flash_alert.setLayoutParams(params_ll);
        img_call_history_bg.setLayoutParams(params_ll);

        // The five rows also share one instance: full width and a sixth of the width high, 180 px
        // on a 1080-wide screen.
        RelativeLayout.LayoutParams params_rl = (RelativeLayout.LayoutParams)layout_call_block.getLayoutParams();
        params_rl.width = screenwidth;
        params_rl.height = screenwidth / 6;
        layout_call_block.setLayoutParams(params_rl);
        layout_caller_name.setLayoutParams(params_rl);
        layout_flash_alert.setLayoutParams(params_rl);
        layout_dialepad_theme.setLayoutParams(params_rl);
        layout_call_history_bg.setLayoutParams(params_rl);

        // Every handler below finishes this activity after starting the next one, so this screen
        // does not stay on the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Settings.this, ZG_Call_History.class);
                startActivity(intent);
                finish();
            }
        });

        layout_dialepad_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Settings.this, ZG_Dialpad_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        layout_flash_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Settings.this, ZG_Flash_Alert.class);
                startActivity(intent);
                finish();
            }
        });

        layout_call_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Settings.this, ZG_Block_Number.class);
                startActivity(intent);
                finish();
            }
        });

        layout_caller_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Settings.this, ZG_Caller_Name_Announcer.class);
                startActivity(intent);
                finish();
            }
        });

        layout_call_history_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Settings.this, ZG_Call_History_Settings.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Back goes to ZG_Call_History rather than to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(ZG_Settings.this, ZG_Call_History.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }


    /**
     * The privacy policy link and publisher id come from string resources; the context argument is
     * not read.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(ZG_Settings.this)
                .addCustomLogTag("CUSTOM_TAG") // custom log tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // admob publisher id
                .build();

    }

    private void loadAds() {
        loadBanner();
    }

    /**
     * Records that the consent step finished, which isConsentDone reads on later launches.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * False until setPref has run at least once.
     */
    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }


    /**
     * getActiveNetworkInfo returns null when there is no active network, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Looks up the banner view on each call and requests an ad with the AdRequest that ConsentSDK
     * builds.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }



}
