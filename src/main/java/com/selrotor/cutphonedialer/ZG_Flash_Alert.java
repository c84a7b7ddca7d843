/*
 * Runs a settings screen with two on/off switches for call and SMS flash alerts, stored as the
 * booleans "flash_call" and "flash_sms" in the "dialpad" preferences. onCreate first settles ad
 * consent and loads ads, then sizes the views from the screen size and reads both saved flags to
 * set is_call, is_sms and the switch images. A tap on a switch shows that switch's own
 * interstitial when one is loaded and flips the flag only after the ad is closed; otherwise it
 * flips the flag at once. A full wake lock is held from onResume to onPause, and both the back
 * image and the back key return to ZG_Settings.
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
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ZG_Flash_Alert extends AppCompatActivity {
    ImageView img_back, img_active_call, img_active_sms, img_line;
    RelativeLayout relative_call, relative_sms, relative_line;
    TextView tv_call_title, tv_sms_title;
    /**
     * These mirror the saved preference flags: onCreate copies them from pref, and every toggle
     * changes the field, the image and the stored value together, so the next tap reads the
     * current state.
     */
    boolean is_call = false, is_sms = false;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    PowerManager.WakeLock wl;
    SharedPreferences pref;
    SharedPreferences.Editor et;

    AdView adView;
    /**
     * interstitialAd1 is shown by the call switch and interstitialAd2 by the SMS switch; each
     * starts out null until loadAds runs.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_flash_alert);

        img_back = findViewById(R.id.img_back);


        // This must run before the consent check below, because consentSDK stays null until the
        // builder has run.
        initConsentSDK(ZG_Flash_Alert.this);
        // The consent dialog is shown only when consent was not yet recorded, the device is online
        // and the user is in the EEA; in every other case ads load at once through loadAds.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(ZG_Flash_Alert.this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Recording consent here makes isConsentDone return true on later launches, so
                    // the dialog is skipped and ads load at once.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    // On this path ads are requested only after the consent callback, not in
                    // parallel with the dialog.
                    loadAds();
                }
            });
        }else {
            loadAds();
        }


        img_line = findViewById(R.id.img_line);
        img_active_sms = findViewById(R.id.img_active_sms);
        img_active_call = findViewById(R.id.img_active_call);
        tv_call_title = findViewById(R.id.tv_call_title);
        tv_sms_title = findViewById(R.id.tv_sms_title);
        relative_call = findViewById(R.id.relative_call);
        relative_line = findViewById(R.id.relative_line);
        relative_sms = findViewById(R.id.relative_sms);
        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; it is held while the screen is in the foreground.
        wl = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
        // Sizes are scaled from a 1080x1920 reference layout
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Integer math truncates; on a 720x1280 screen this gives 720*60/1080 = 40 wide and
        // 1280*60/1920 = 40 high.
        lp.width = screenwidth * 60 / 1080;
        lp.height = screenheight * 60 / 1920;
        lp.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp);

        //Sharepreferences
        pref = getSharedPreferences("dialpad", MODE_PRIVATE);
        // One editor is shared by both switch listeners; every write goes through it.
        et = pref.edit();

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) relative_call.getLayoutParams();
        lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The top margin is a fifth of the screen width, e.g. 216 px on a 1080-wide screen.
        lp1.setMargins(0, screenwidth / 5, 0, 0);
        relative_call.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) relative_sms.getLayoutParams();
        lp5.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp5.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp5.setMargins(0, 0, 0, 0);
        relative_sms.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) img_active_call.getLayoutParams();
        lp2.width = screenwidth * 288 / 1080;
        lp2.height = screenheight * 110 / 1920;
        img_active_call.setLayoutParams(lp2);
        // The same LayoutParams object is given to both images, so both get the same scaled
        // 288x110 size, and a later change to lp2 would affect both.
        img_active_sms.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) tv_call_title.getLayoutParams();
        lp3.width = screenwidth;
        lp3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp3.gravity = Gravity.CENTER;
        // Top and bottom margins are a tenth of the width, e.g. 108 px each on a 1080-wide screen.
        lp3.setMargins(0, screenwidth / 10, 0, screenwidth / 10);
        tv_call_title.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) tv_sms_title.getLayoutParams();
        lp6.width = screenwidth;
        lp6.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp6.gravity = Gravity.CENTER;
        lp6.setMargins(0, screenwidth / 10, 0, screenwidth / 10);
        tv_sms_title.setLayoutParams(lp6);

        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) img_line.getLayoutParams();
        // On a 720x1280 screen the divider is 720*1005/1080 = 670 px wide and 1280*31/1920 = 20 px
        // high.
        lp4.width = screenwidth * 1005 / 1080;
        lp4.height = screenheight * 31 / 1920;
        lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_line.setLayoutParams(lp4);
        // A missing key reads as false, so on first run both switches show as inactive.
        boolean flag_call = pref.getBoolean("flash_call", false);
        boolean flag_sms = pref.getBoolean("flash_sms", false);
        if (!flag_call) {
            is_call = false;
            img_active_call.setImageResource(R.drawable.deactive);
        } else {
            is_call = true;
            img_active_call.setImageResource(R.drawable.active);
        }
        if (!flag_sms) {
            is_sms = false;
            img_active_sms.setImageResource(R.drawable.deactive);
        } else {
            is_sms = true;
            img_active_sms.setImageResource(R.drawable.active);
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZG_Flash_Alert.this, ZG_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        img_active_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the ad is ready, the toggle is deferred to onAdClosed, so the flag does not
                // change while the ad is on screen; the listener is replaced on every tap.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {

                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            // The direction of the flip is decided from is_call at the moment the
                            // ad closes.
                            if (!is_call) {
                                img_active_call.setImageResource(R.drawable.active);
                                is_call = true;
                                et.putBoolean("flash_call", true);
                                // commit writes the value synchronously before returning, so the
                                // flag is stored before the handler ends.
                                et.commit();
                                et.apply();

                            } else {
                                is_call = false;
                                img_active_call.setImageResource(R.drawable.deactive);
                                et.putBoolean("flash_call", false);
                                et.commit();
                                et.apply();

                            }

                        }
                    });
                    interstitialAd1.show();

                }else {

                    // If no ad is loaded, or it is still loading, or loadAds has not run yet, the
                    // switch flips at once with no ad.
                    if (!is_call) {
                        img_active_call.setImageResource(R.drawable.active);
                        is_call = true;
                        et.putBoolean("flash_call", true);
                        et.commit();
                        et.apply();
                    } else {
                        is_call = false;
                        img_active_call.setImageResource(R.drawable.deactive);
                        et.putBoolean("flash_call", false);
                        et.commit();
                        et.apply();
                    }

                }


            }
        });
        img_active_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same pattern as the call switch, but with interstitialAd2 and the "flash_sms"
                // key.
                if (interstitialAd2 != null && interstitialAd2.isLoaded()) {

                    interstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            if (!is_sms) {
                                img_active_sms.setImageResource(R.drawable.active);
                                is_sms = true;
                                et.putBoolean("flash_sms", true);
                                et.commit();
                                et.apply();
                            } else {
                                is_sms = false;
                                img_active_sms.setImageResource(R.drawable.deactive);
                                et.putBoolean("flash_sms", false);
                                et.commit();
                                et.apply();
                            }

                        }
                    });
                    interstitialAd2.show();

                }else {

                    // With no ready ad, the SMS flag and image flip straight away.
                    if (!is_sms) {
                        img_active_sms.setImageResource(R.drawable.active);
                        is_sms = true;
                        et.putBoolean("flash_sms", true);
                        et.commit();
                        et.apply();
                    } else {
                        is_sms = false;
                        img_active_sms.setImageResource(R.drawable.deactive);
                        et.putBoolean("flash_sms", false);
                        et.commit();
                        et.apply();
                    }

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and ZG_Settings is then opened so back
        // always lands on the settings screen.
        super.onBackPressed();
        startActivity(new Intent(ZG_Flash_Alert.this, ZG_Settings.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // It is acquired on every resume, and onPause releases it.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This releases the lock taken in onResume, keeping one acquire matched with one release
        // per foreground period.
        wl.release();
    }

    /**
     * Each of these three loaders makes a new interstitial with the same full-screen unit id and
     * requests it through ConsentSDK.getAdRequest, so the request follows the stored consent.
     */
    private void loadInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(ZG_Flash_Alert.this));
    }

    private void loadInterstitial1(){
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(ZG_Flash_Alert.this));
    }

    private void loadInterstitial2(){
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(ZG_Flash_Alert.this));
    }

    /**
     * The builder takes its privacy link and publisher id from string resources; checkConsent in
     * onCreate uses this instance.
     */
    private void initConsentSDK(Context mContext){
        consentSDK = new ConsentSDK.Builder(mContext)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * The three interstitials are requested in the order base, SMS, call, and then the banner.
     */
    private void loadAds(){
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }




    /**
     * Writes isDone=true to the separate "consentpreff" file, which is the value isConsentDone
     * reads.
     */
    void setPref(){

        SharedPreferences sharedPref = getSharedPreferences("consentpreff",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isDone",true);
        editor.apply();

    }


    /**
     * Returns false until setPref has run at least once on this install.
     */
    boolean isConsentDone(){

        SharedPreferences prefs = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, so the null check makes
     * an offline device report false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The banner view comes from the layout and is requested with the same consent-aware ad
     * request as the interstitials.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
