/*
 * Lets the user pick one of six preset dialpad backgrounds from a vertical list, saves it in the
 * "dialpad" preferences and returns to ZG_Dialpad_Settings, showing a full-screen ad first when
 * one is ready. onCreate first settles ad consent. Ads load at once when consent was stored
 * earlier, when the device is offline or when ConsentSDK.isUserLocationWithinEea reports false;
 * otherwise the ConsentSDK check runs and ads load from its callback. The picture lists and the
 * adapter pair indexes the same way as the background chooser, and setDefault is the one place
 * here that writes the choice.
 */
package com.selrotor.cutphonedialer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zg.adapters.ZG_Default_Dialpad_Adapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ZG_Default_Dialpad extends AppCompatActivity {
    ImageView img_back;
    RecyclerView rcv_default_dialpad;
    /**
     * All three interstitials load the same ad unit; setDefault shows interstitialAd1.
     */
    InterstitialAd interstitialAd;
    InterstitialAd interstitialAd1;
    InterstitialAd interstitialAd2;
    ArrayList<Bitmap> bg_iconList;
    ArrayList<Bitmap> bg_list;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    PowerManager.WakeLock wl;
    /**
     * Built by initConsentSDK before any consent check, which needs it non-null.
     */
    private ConsentSDK consentSDK;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_default_dialpad);

        // setContentView has to come first, since loadAds can run right here and loadBanner looks
        // up the banner view by id.
        initConsentSDK(ZG_Default_Dialpad.this);
        // The stored flag is checked first, so the network and location lookups run only when no
        // consent has been saved yet.
        if (isConsentDone() || !isNetworkAvailable() || !ConsentSDK.isUserLocationWithinEea(ZG_Default_Dialpad.this)) {
            loadAds();
        } else
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Records that consent was handled so later launches skip the check; the
                    // callback argument is not read, so any outcome counts as done.
                    setPref();
                    // The dialog is reached through a static field of ConsentSDK.Builder and is
                    // closed here by hand.
                    ConsentSDK.Builder.dialog.dismiss();
                    loadAds();
                }
            });

        img_back = findViewById(R.id.img_back);
        rcv_default_dialpad = findViewById(R.id.rcv_default_dialpad);

        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        wl = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        getBg();
        getBg_Icon();
        // Same preferences file as the background chooser; this screen writes the keys "bg" and
        // "color".
        pref = getSharedPreferences("dialpad",MODE_PRIVATE);
        et = pref.edit();
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) img_back.getLayoutParams();
        lp.width = screenwidth * 60 / 1080;
        lp.height = screenheight * 60 / 1920;
        lp.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp);

        ZG_Default_Dialpad_Adapter adapter = new ZG_Default_Dialpad_Adapter(ZG_Default_Dialpad.this,bg_iconList);
        rcv_default_dialpad.setAdapter(adapter);

        // A vertical list, one dialpad per row.
        LinearLayoutManager llm = new LinearLayoutManager(ZG_Default_Dialpad.this);
        rcv_default_dialpad.setLayoutManager(llm);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Default_Dialpad.this, ZG_Dialpad_Settings.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void getBg() {
        bg_list = new ArrayList<Bitmap>();
        bg_list.clear();

        Bitmap dial_bg_0 = BitmapFactory.decodeResource(getResources(), R.drawable.dialpad_00);
        bg_list.add(dial_bg_0);
        Bitmap dial_bg_1 = BitmapFactory.decodeResource(getResources(), R.drawable.dialpad_01);
        bg_list.add(dial_bg_1);
        Bitmap dial_bg_2 = BitmapFactory.decodeResource(getResources(), R.drawable.dialpad_02);
        bg_list.add(dial_bg_2);
        Bitmap dial_bg_3 = BitmapFactory.decodeResource(getResources(), R.drawable.dialpad_03);
        bg_list.add(dial_bg_3);
        Bitmap dial_bg_4 = BitmapFactory.decodeResource(getResources(), R.drawable.dialpad_04);
        bg_list.add(dial_bg_4);
        Bitmap dial_bg_5 = BitmapFactory.decodeResource(getResources(), R.drawable.dialpad_05);
        bg_list.add(dial_bg_5);
    }

    private void getBg_Icon() {
        bg_iconList = new ArrayList<Bitmap>();
        bg_iconList.clear();

        Bitmap ic_dial_bg_0 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialpad_00);
        bg_iconList.add(ic_dial_bg_0);
        Bitmap ic_dial_bg_1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialpad_01);
        bg_iconList.add(ic_dial_bg_1);
        Bitmap ic_dial_bg_2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialpad_02);
        bg_iconList.add(ic_dial_bg_2);
        Bitmap ic_dial_bg_3 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialpad_03);
        bg_iconList.add(ic_dial_bg_3);
        Bitmap ic_dial_bg_4 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialpad_04);
        bg_iconList.add(ic_dial_bg_4);
        Bitmap ic_dial_bg_5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialpad_05);
        bg_iconList.add(ic_dial_bg_5);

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
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ZG_Default_Dialpad.this, ZG_Dialpad_Settings.class);
        startActivity(i);
        finish();
    }

    /**
     * pos must lie from 0 to 5. If loadAds has not run yet, interstitialAd1 is null here and the
     * screen is left at once, as with no ad loaded.
     */
    public void setDefault(int pos) {
        et.putString("bg", BitmapToString(bg_list.get(pos)));
        // commit writes synchronously, so "bg" is saved before "color" is set.
        et.commit();
        et.putInt("color", 0);
        et.commit();
        et.apply();

        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            // Navigation waits for the ad to close, so the ad covers this screen until it is
            // dismissed; without a loaded ad, the else branch leaves at once.
            interstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(ZG_Default_Dialpad.this, ZG_Dialpad_Settings.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd1.show();
        } else {
            Intent i = new Intent(ZG_Default_Dialpad.this, ZG_Dialpad_Settings.class);
            startActivity(i);
            finish();
        }
    }
    /**
     * Same encoding as the background chooser: lossless PNG, then Base64 text with line breaks
     * from Base64.DEFAULT.
     */
    public static String BitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] b = bos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Starts the load only; isLoaded turns true later, once the request completes.
     */
    private void loadInterstitial() {
        // Initialize the InterstitialAd
        interstitialAd = new InterstitialAd(this);
        // set ad unit id
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        // request ad
        interstitialAd.loadAd(ConsentSDK.getAdRequest(ZG_Default_Dialpad.this));

    }

    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(ZG_Default_Dialpad.this));

    }

    private void loadInterstitial2() {

        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(ZG_Default_Dialpad.this));

    }

    /**
     * The privacy link and the publisher id come from string resources.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }

    /**
     * Every interstitial and the banner start loading together, each with a request built by
     * ConsentSDK.getAdRequest.
     */
    private void loadAds() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();

    }

    void setPref() {
        // Kept in a file apart from "dialpad"; apply updates the in-memory values at once, so
        // isConsentDone in the same process already sees true.
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else return false;
    }

    /**
     * Needs the content view already set, since it finds adView by id.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }


}
