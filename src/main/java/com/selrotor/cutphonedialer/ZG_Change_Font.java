/*
 * Lets the user preview and choose the color and font used for dialpad numbers, shown on
 * tv_number. Saved values are read from the "dialpad" preferences (font_color and font) into the
 * fields color and style, and the font names come from the assets "fonts" folder, shown in a
 * three-column grid by ZG_FontStyle_Adapter. The color dialog's OK button calls changeFontColor,
 * and the public setFontStyle takes an index into font_list; both change only the preview and the
 * fields. Values are written back to preferences only when img_done is tapped; the back icon and
 * the back button return to ZG_Dialpad_Settings without saving.
 */
package com.selrotor.cutphonedialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zg.adapters.ZG_FontStyle_Adapter;

import java.io.IOException;

public class ZG_Change_Font extends AppCompatActivity {
    RelativeLayout layout_text, relative_above;
    ImageView img_back, img_color, img_font_style, img_done;
    PowerManager.WakeLock wl;
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    TextView tv_number;
    RecyclerView rcv_font;
    ZG_FontStyle_Adapter adapter_font_style;
    /**
     * The picker always opens on opaque white, since this value is not changed after a color is
     * chosen.
     */
    int currentBackgroundColor = 0xffffffff;
    /**
     * Zero means no saved color, so the layout's own text color stays; a chosen color equal to 0
     * is handled the same way.
     */
    int color = 0;
    /**
     * Index into font_list; 0 picks the first name the asset listing returns.
     */
    int style = 0;
    String[] font_list;
    String bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_change_font);

        layout_text = findViewById(R.id.layout_text);
        relative_above = findViewById(R.id.relative_above);
        img_back = findViewById(R.id.img_back);
        img_color = findViewById(R.id.img_color);
        img_font_style = findViewById(R.id.img_font_style);
        img_done = findViewById(R.id.img_done);
        tv_number = findViewById(R.id.tv_number);
        rcv_font = findViewById(R.id.rcv_fonts);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams.width = screenwidth * 60 / 1080;
        layoutParams.height = screenheight * 60 / 1920;
        layoutParams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_done.getLayoutParams();
        layoutParams1.width = screenwidth * 60 / 1080;
        layoutParams1.height = screenheight * 60 / 1920;
        layoutParams1.gravity = Gravity.CENTER;
        img_done.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tv_number.getLayoutParams();
        layoutParams2.width = screenwidth * 636 / 1080;
        layoutParams2.height = screenheight * 354 / 1920;
        tv_number.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layout_text.getLayoutParams();
        layoutParams3.width = screenwidth * 636 / 1080;
        layoutParams3.height = screenheight * 354 / 1920;
        layoutParams3.setMargins(0, 0, screenwidth / 20, 0);
        layout_text.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) relative_above.getLayoutParams();
        layoutParams4.width = screenwidth;
        layoutParams4.height = screenheight * 354 / 1920;
        // Left, top and bottom margins are a twentieth of the width, 54 px at 1080 wide.
        layoutParams4.setMargins(screenwidth / 20, screenwidth / 20, 0, screenwidth / 20);
        relative_above.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) img_color.getLayoutParams();
        layoutParams5.width = screenwidth * 287 / 1080;
        // Both sides divide by 1080, so on a 1080 by 1920 screen the color button is 287 px wide
        // and 1920*287/1080 = 510 px tall.
        layoutParams5.height = screenheight * 287 / 1080;
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_color.setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) img_font_style.getLayoutParams();
        layoutParams6.width = screenwidth * 1005 / 1080;
        layoutParams6.height = screenheight * 31 / 1920;
        layoutParams6.gravity = Gravity.CENTER;
        img_font_style.setLayoutParams(layoutParams6);

        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) rcv_font.getLayoutParams();
        layoutParams7.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams7.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams7.setMargins(0, screenwidth / 25, 0, 0);
        rcv_font.setLayoutParams(layoutParams7);

        pref = getSharedPreferences("dialpad", MODE_PRIVATE);
        et = pref.edit();

        // Both keys default to 0 when nothing has been saved yet, giving the layout color and the
        // first font.
        color = pref.getInt("font_color", 0);
        style = pref.getInt("font", 0);

        try {

            // The saved style is a position in this listing, so the order of names returned here
            // decides which font an index means; if listing fails the exception is printed and
            // font_list keeps its prior value.
            font_list = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (color != 0) {
            tv_number.setTextColor(color);
        }

        // Both branches build "fonts/" plus a listed name; for example a saved style of 2 loads
        // the third listed file.
        if (style == 0) {
            String fontPath = "fonts/" + font_list[0];
            Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
            tv_number.setTypeface(tf);
        } else {
            String fontPath = "fonts/" + font_list[style];
            Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
            tv_number.setTypeface(tf);
        }

        adapter_font_style = new ZG_FontStyle_Adapter(ZG_Change_Font.this, font_list);
        rcv_font.setAdapter(adapter_font_style);
        // Three columns, so nine fonts fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ZG_Change_Font.this, 3);
        rcv_font.setLayoutManager(gridLayoutManager);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ZG_Change_Font.this, ZG_Dialpad_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Color and style are stored only here; changes made with the picker or the grid
                // are lost if the user leaves by the back icon or the back button.
                et.putInt("font_color", color);
                et.commit();
                et.apply();

                et.putInt("font", style);
                et.commit();
                et.apply();

                Intent intent = new Intent(ZG_Change_Font.this, ZG_Dialpad_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        img_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorPickerDialogBuilder
                        .with(ZG_Change_Font.this)
                        .setTitle("Choose color")
                        .initialColor(currentBackgroundColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            // Live wheel changes are ignored; the preview changes only when OK is
                            // pressed, and cancel leaves color as it was.
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                                // OK copies the chosen color into the field and the preview so
                                // that a later tap on img_done saves it.
                                color = selectedColor;
                                changeFontColor(selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    private void changeFontColor(int selectedColor) {
        color = selectedColor;
        tv_number.setTextColor(color);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns to the dialpad settings screen without writing color or style.
        Intent intent = new Intent(ZG_Change_Font.this, ZG_Dialpad_Settings.class);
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
     * The position must lie within font_list; it replaces style, so the next tap on img_done saves
     * this font, and the preview switches at once.
     */
    public void setFontStyle(int position) {

        style = position;
        String fontPath = "fonts/" + font_list[style];
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        tv_number.setTypeface(tf);

    }
}
