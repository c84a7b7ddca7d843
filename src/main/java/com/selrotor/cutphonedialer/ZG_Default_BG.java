/*
 * Shows six preset call-history backgrounds as thumbnails in a two-column grid and saves the
 * chosen full-size picture into the "dialpad" preferences. getBg and getBg_Icon decode the full
 * pictures and the thumbnails in the same order. Index i of bg_iconList, which the adapter shows,
 * therefore matches index i of bg_list, which setDefault stores. Choosing a picture, tapping back
 * or pressing back each start ZG_Call_History_Settings and finish this screen.
 */
package com.selrotor.cutphonedialer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zg.adapters.ZG_Default_BG_Adapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ZG_Default_BG extends AppCompatActivity {
    ImageView img_back;
    RecyclerView rcv_default_dialpad;
    /**
     * Thumbnails handed to the adapter, in the same order as bg_list.
     */
    ArrayList<Bitmap> bg_iconList;
    /**
     * Full-size pictures; setDefault reads from here by the index of the tapped thumbnail.
     */
    ArrayList<Bitmap> bg_list;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    /**
     * Acquired in onResume and released in onPause, so each acquire is matched before the screen
     * leaves the foreground.
     */
    PowerManager.WakeLock wl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_default_dialpad);
        img_back = findViewById(R.id.img_back);
        rcv_default_dialpad = findViewById(R.id.rcv_default_dialpad);

        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        wl = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Both lists must be filled before the adapter is built below, since it is given
        // bg_iconList.
        getBg();
        getBg_Icon();
        pref = getSharedPreferences("dialpad",MODE_PRIVATE);
        et = pref.edit();
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Same 1080x1920 scaling as the other screens: a 1080x1920 display gets a 60x60 back
        // button.
        lp.width = screenwidth * 60 / 1080;
        lp.height = screenheight * 60 / 1920;
        lp.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp);

        ZG_Default_BG_Adapter adapter = new ZG_Default_BG_Adapter(ZG_Default_BG.this,bg_iconList);
        rcv_default_dialpad.setAdapter(adapter);

        // Two columns, so the six thumbnails fill three rows.
        GridLayoutManager glm = new GridLayoutManager(ZG_Default_BG.this,2);
        rcv_default_dialpad.setLayoutManager(glm);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Default_BG.this, ZG_Call_History_Settings.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Decodes all six full-size pictures up front, and they stay in memory while the screen is
     * open.
     */
    private void getBg() {
        bg_list = new ArrayList<Bitmap>();
        bg_list.clear();

        Bitmap dial_bg_0 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_00);
        bg_list.add(dial_bg_0);
        Bitmap dial_bg_1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_01);
        bg_list.add(dial_bg_1);
        Bitmap dial_bg_2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_02);
        bg_list.add(dial_bg_2);
        Bitmap dial_bg_3 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_03);
        bg_list.add(dial_bg_3);
        Bitmap dial_bg_4 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_04);
        bg_list.add(dial_bg_4);
        Bitmap dial_bg_5 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_05);
        bg_list.add(dial_bg_5);
    }

    private void getBg_Icon() {
        bg_iconList = new ArrayList<Bitmap>();
        bg_iconList.clear();

        Bitmap ic_dial_bg_0 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_00);
        bg_iconList.add(ic_dial_bg_0);
        Bitmap ic_dial_bg_1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_01);
        bg_iconList.add(ic_dial_bg_1);
        Bitmap ic_dial_bg_2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_02);
        bg_iconList.add(ic_dial_bg_2);
        Bitmap ic_dial_bg_3 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_03);
        bg_iconList.add(ic_dial_bg_3);
        Bitmap ic_dial_bg_4 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_04);
        bg_iconList.add(ic_dial_bg_4);
        Bitmap ic_dial_bg_5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_05);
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
        Intent i = new Intent(ZG_Default_BG.this, ZG_Call_History_Settings.class);
        startActivity(i);
        finish();
    }

    /**
     * pos indexes bg_list and must lie from 0 to 5. The picture is stored as Base64 PNG text under
     * "dial_bg", and "dial_bg_color" is reset to 0 beside it.
     */
    public void setDefault(int pos) {
        et.putString("dial_bg", BitmapToString(bg_list.get(pos)));
        // commit writes synchronously, so the string is saved before the next key is added.
        et.commit();
        et.putInt("dial_bg_color", 0);
        et.commit();
        et.apply();
        Intent i = new Intent(ZG_Default_BG.this, ZG_Call_History_Settings.class);
        startActivity(i);
        finish();

    }
    /**
     * Encodes a bitmap as lossless PNG and then as Base64 text that fits in a preferences string;
     * the quality of 100 has no effect for PNG, and Base64.DEFAULT breaks the text into lines.
     */
    public static String BitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] b = bos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
