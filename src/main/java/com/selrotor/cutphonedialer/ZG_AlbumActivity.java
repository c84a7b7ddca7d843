/*
 * Shows the images of one media-store bucket, named by the "name" intent extra, as a grid, and
 * hands the picked image back through ZG_Util.galleryBmp with RESULT_OK. onCreate first settles ad
 * consent, then sizes the back button and grid columns and starts LoadAlbumImages, which queries
 * external and internal image storage off the main thread and installs a SingleAlbumAdapter when
 * done. The grid sits in a static field that the adapter reads for cell size. A full wake lock is
 * held from onResume to onPause, and while ZG_Util.check is true the back button, back key and
 * image picks do not close the screen.
 */
package com.selrotor.cutphonedialer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zg.handler.ZG_Function;
import com.zg.handler.ZG_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ZG_AlbumActivity extends AppCompatActivity {
    /**
     * All three load the same ad unit; the grid click shows interstitialAd2.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    /**
     * Filled on the background thread, then read by the adapter and the click handler after
     * onPostExecute.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    String album_name = "";
    /**
     * Static so SingleAlbumAdapter can read the column width; it holds the grid of the most
     * recently created instance.
     */
    public static GridView galleryGridView;
    LoadAlbumImages loadAlbumTask;
    ImageView img_back;
    PowerManager.WakeLock wl;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    AdView adView;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_album);
        initConsentSDK(this);
        // The consent dialog is offered only when no earlier result is stored, a network is up and
        // the user is in the EEA; in every other case ads load at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Marks consent as done whatever the callback reports, so later launches skip
                    // the check.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadAds();
                }
            });
        } else {
            loadAds();
        }
        // If the extra is absent this is null, and String.valueOf in the query turns it into the
        // text "null".
        album_name = getIntent().getStringExtra("name");
        galleryGridView = findViewById(R.id.galleryGridView);
        img_back = findViewById(R.id.img_back);
        PowerManager pm = (PowerManager) getSystemService(getApplicationContext().POWER_SERVICE);
        // The lock is taken in onResume and released in onPause.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales a 60 px button from a 1080 by 1920 reference; on a 720 by 1280 screen it becomes
        // 40 by 40.
        parms.width = (screenwidth * 60) / 1080;
        parms.height = (screenheight * 60) / 1920;
        parms.gravity = Gravity.CENTER;
        img_back.setLayoutParams(parms);
        // Screen width in dp is pixels divided by densityDpi over 160; for example 480 px at 240
        // dpi gives 320 dp.
        float dpWidth = getResources().getDisplayMetrics().widthPixels
                / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f);
        // Only screens under 360 dp override the layout's column width, making two columns of
        // (width minus 17) over 2 dp, so 320 dp gives 151.5 dp before ZG_Function converts it to
        // pixels.
        if (dpWidth < 360) {
            float d = ZG_Function.convertDpToPixel((dpWidth - 17) / 2, getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(d));
        }
        // Kept in a field so onDestroy can cancel it and close its dialog.
        loadAlbumTask = new LoadAlbumImages();
        loadAlbumTask.execute();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While ZG_Util.check is set, the button does nothing.
                if (!ZG_Util.check) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(ZG_AlbumActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(ZG_AlbumActivity.this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(ZG_AlbumActivity.this);
        interstitialAd1.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(ZG_AlbumActivity.this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(ZG_AlbumActivity.this);
        interstitialAd2.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(ZG_AlbumActivity.this));
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                        .addCustomLogTag("CUSTOM_TAG") // Add custom tag.
                        .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url.
                        .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                        .build();
    }

    /**
     * Requests go out in the order first, third, second interstitial, then the banner.
     */
    private void loadAds() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    /**
     * Writes the flag that isConsentDone reads, in the same preferences file and key.
     */
    void setPref() {
        SharedPreferences preferences = getSharedPreferences("consentpreff",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * onPreExecute runs on the main thread and shows a blocking dialog, doInBackground fills
     * imageList, and onPostExecute dismisses the dialog and attaches the adapter and click
     * handling.
     */
    class LoadAlbumImages extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps a repeated run from adding the same images twice.
            imageList.clear();
            pd = new ProgressDialog(ZG_AlbumActivity.this);
            pd.setCancelable(false);
            pd.setMessage("Please Wait !!!");
            pd.show();
        }

        @Override
        protected String doInBackground(String... paths) {
            Uri uri_external = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri_internal = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            final String[] fetch_columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
            // The album name is bound as an argument so quotes in it cannot break the selection
            final String[] selection_args = {String.valueOf(album_name)};
            Cursor cursor_external = getContentResolver().query(uri_external, fetch_columns, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", selection_args, null);
            Cursor cursor_internal = getContentResolver().query(uri_internal, fetch_columns, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", selection_args, null);
            Cursor cursor = new MergeCursor(new Cursor[]{cursor_external, cursor_internal});
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucket_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                // Both the raw DATE_MODIFIED text and ZG_Function's formatted date go into each
                // map.
                String upload_date = ZG_Function.convertToDate(date);

                imageList.add(ZG_Function.mappingAlbum(bucket_name,
                        absolutePathOfImage, date, upload_date, null));
            }
            // No sort order is passed, so rows keep the provider's order; reversing the merged
            // list puts the internal rows first, each group backwards.
            Collections.reverse(imageList);
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            SingleAlbumAdapter adapter = new SingleAlbumAdapter(ZG_AlbumActivity.this, imageList);
            galleryGridView.setAdapter(adapter);
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // When the ad is ready, the selection is handled only after the ad closes;
                    // otherwise, or before loadAds has run, it runs immediately.
                    if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                        // The listener is replaced on every click, so when the ad closes only the
                        // most recently clicked position is handled.
                        interstitialAd2.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // The position was captured at click time and is looked up in
                                // imageList only once the ad has closed.
                                String path = imageList.get(position).get("path");
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                // The decoded bitmap and its file go to ZG_AdjustBitmap, and its
                                // result is what the caller receives.
                                ZG_Util.galleryBmp = ZG_AdjustBitmap.adjustImageOrientation(new File(path), bitmap);
                                // A null result leaves the screen open; with ZG_Util.check set the
                                // bitmap is still stored but the activity does not finish.
                                if (ZG_Util.galleryBmp != null && !ZG_Util.check) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
                        interstitialAd2.show();
                    } else {
                        // Same handling as after the ad closes, run immediately.
                        String path = imageList.get(position).get("path");
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        ZG_Util.galleryBmp = ZG_AdjustBitmap.adjustImageOrientation(new File(path), bitmap);
                        if (ZG_Util.galleryBmp != null && !ZG_Util.check) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquire here and release in onPause stay paired through the visible part of the
        // lifecycle.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request 4 is passed straight on to this activity's own caller.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running is cancelled, so its onPostExecute never touches this closed
        // window, and its progress dialog goes with the screen.
        if (loadAlbumTask != null) {
            loadAlbumTask.cancel(true);
            // pd cannot be null here, because execute runs onPreExecute on this thread before it
            // returns.
            loadAlbumTask.pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        if (!ZG_Util.check) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            finish();
        }
    }

}
