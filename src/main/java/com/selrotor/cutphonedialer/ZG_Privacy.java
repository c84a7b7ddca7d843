/*
 * Shows the bundled privacy policy text in a WebView with JavaScript enabled, keeps the screen on
 * while it is in front, and on back opens ZG_Call_History and finishes.
 */
package com.selrotor.cutphonedialer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ZG_Privacy extends AppCompatActivity {

    PowerManager.WakeLock wl;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_privacy);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen awake while the policy is shown; it is taken on each resume and
        // released in onPause.
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The android_asset URL maps to the app's assets folder, so the policy text loads from
        // assets/policy/policy.txt without the network.
        webView.loadUrl("file:///android_asset/policy/policy.txt");

    }

    /**
     * Back leads to ZG_Call_History whichever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(com.selrotor.cutphonedialer.ZG_Privacy.this, ZG_Call_History.class);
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

}
