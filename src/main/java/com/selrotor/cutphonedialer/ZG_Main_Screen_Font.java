/*
 * Lets the user pick a text color and a font for the number preview, then saves both to the
 * "dialpad" preferences under "main_f_color" and "main_f_font". onCreate sizes the views from a
 * 1080x1920 reference layout and reads the saved color and font index. It applies them to
 * tv_number and fills a three-column grid with the file names found in the "fonts" assets folder.
 * The color dialog and setFontStyle change the color and style fields and the preview, and only
 * the done button writes those fields back. Back, done and the system back key all open
 * ZG_Call_History_Settings and finish this activity.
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

public class ZG_Main_Screen_Font extends AppCompatActivity {

    RelativeLayout layout_text, relative_above;
    TextView tv_number;

    ImageView img_back, img_color, img_font_style, img_done;
    RecyclerView rcv_font;
    ZG_FontStyle_Adapter adapter_font_style;

    int screenwidth, screenheight;
    DisplayMetrics metrics;

    /**
     * currentBackgroundColor is used only as the color picker's starting color (opaque white);
     * color holds the chosen text color, where 0 means none was saved or picked.
     */
    int currentBackgroundColor = 0xffffffff, color = 0;
    /**
     * Index into font_list of the chosen font; 0 selects the first name the asset listing returns.
     */
    int style = 0;

    SharedPreferences pref;
    SharedPreferences.Editor et;
    String bundle;
    /**
     * File names under assets/fonts; the start-up code and setFontStyle both build "fonts/" + name
     * from it, so its order decides what each style index means.
     */
    String[] font_list;
    PowerManager.WakeLock wl;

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

        // The full wake lock is only created here; onResume acquires it and onPause releases it.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Sizes below scale from a 1080x1920 reference with integer division: on a 720x1280
        // screen, 60 * 720 / 1080 = 40 px wide and 60 * 1280 / 1920 = 40 px high.
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        // The cast requires img_back's parent in the layout to be a LinearLayout; any other parent
        // type makes it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        params.width = screenwidth * 60 / 1080;
        params.height = screenheight * 60 / 1920;
        params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) img_done.getLayoutParams();
        params.width = screenwidth * 60 / 1080;
        params.height = screenheight * 60 / 1920;
        params.gravity = Gravity.CENTER;
        img_done.setLayoutParams(params);

        // The preview text and its container get the same 636x354 reference box, which is exactly
        // 636x354 px on a 1080x1920 screen.
        RelativeLayout.LayoutParams params_relative = (RelativeLayout.LayoutParams) tv_number.getLayoutParams();
        params_relative.width = screenwidth * 636 / 1080;
        params_relative.height = screenheight * 354 / 1920;
        tv_number.setLayoutParams(params_relative);

        params_relative = (RelativeLayout.LayoutParams) layout_text.getLayoutParams();
        params_relative.width = screenwidth * 636 / 1080;
        params_relative.height = screenheight * 354 / 1920;
        // Right margin of a twentieth of the width, 54 px on a 1080-wide screen.
        params_relative.setMargins(0, 0, screenwidth / 20, 0);
        layout_text.setLayoutParams(params_relative);

        params_relative = (RelativeLayout.LayoutParams) relative_above.getLayoutParams();
        params_relative.width = screenwidth;
        params_relative.height = screenheight * 354 / 1920;
        params_relative.setMargins(screenwidth / 20, screenwidth / 20, 0, screenwidth / 20);
        relative_above.setLayoutParams(params_relative);

        // Both sides divide by 1080, so the height follows screen height: on 1080x1920 the icon is
        // 287 px wide and 287 * 1920 / 1080 = 510 px high.
        params_relative = (RelativeLayout.LayoutParams) img_color.getLayoutParams();
        params_relative.width = screenwidth * 287 / 1080;
        params_relative.height = screenheight * 287 / 1080;
        params_relative.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_color.setLayoutParams(params_relative);

        params = (LinearLayout.LayoutParams) img_font_style.getLayoutParams();
        params.width = screenwidth * 1005 / 1080;
        params.height = screenheight * 31 / 1920;
        params.gravity = Gravity.CENTER;
        img_font_style.setLayoutParams(params);

        params_relative = (RelativeLayout.LayoutParams) rcv_font.getLayoutParams();
        params_relative.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params_relative.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Top margin of screenwidth / 25, which is 43 px at 1080 width after truncation.
        params_relative.setMargins(0, screenwidth / 25, 0, 0);
        rcv_font.setLayoutParams(params_relative);

        // Both keys default to 0 when nothing has been saved, which maps to "keep the layout's
        // text color" and "first font".
        pref = getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        et = pref.edit();

        color = pref.getInt("main_f_color", 0);
        style = pref.getInt("main_f_font", 0);

        // A failed asset listing is only printed, and font_list stays null for the indexing below.
        try {
            font_list = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A stored 0 is skipped, so tv_number keeps the text color set in the layout.
        if (color != 0) tv_number.setTextColor(color);

        // Both branches load font_list[style]; style must be below font_list.length, so a saved
        // index past the current asset list throws ArrayIndexOutOfBoundsException.
        if (style == 0)
        {
            String fontPath = "fonts/"+font_list[0];
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
            tv_number.setTypeface(typeface);
        }
        else
        {
            String fontPath = "fonts/"+font_list[style];
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
            tv_number.setTypeface(typeface);
        }


        // Three columns means, for example, 7 fonts fill 3 rows with the last row holding one
        // item.
        adapter_font_style = new ZG_FontStyle_Adapter(ZG_Main_Screen_Font.this, font_list);
        rcv_font.setAdapter(adapter_font_style);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rcv_font.setLayoutManager(mLayoutManager);


        // Leaves without writing color or style, so picks made on this screen are dropped.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Main_Screen_Font.this, ZG_Call_History_Settings.class);
                startActivity(intent);
                finish();
            }
        });


        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the current fields; if nothing was changed they still hold the values
                // read at start-up, so the stored settings are rewritten unchanged.
                et.putInt("main_f_color", color);
                et.commit();
                et.apply();

                et.putInt("main_f_font", style);
                et.commit();
                et.apply();

                Intent intent = new Intent(ZG_Main_Screen_Font.this, ZG_Call_History_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        // The dialog opens at white rather than the current text color; selecting in the wheel and
        // pressing cancel change nothing, and only "ok" applies the color.
        img_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(ZG_Main_Screen_Font.this)
                        .setTitle("Choose color")
                        .initialColor(currentBackgroundColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The field is also set inside changeFontColor, so either line
                                // alone is enough to keep it.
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

    /**
     * Updates the field and the preview only; nothing is stored until the done button.
     */
    private void changeFontColor(int selectedColor)
    {
        color = selectedColor;
        tv_number.setTextColor(selectedColor);
    }

    /**
     * Goes to the same screen as the back icon and, like it, saves nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(ZG_Main_Screen_Font.this, ZG_Call_History_Settings.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full wake lock keeps the screen on while this screen is in front; onPause releases it.
        wl.acquire();
    }

    /**
     * Releases the lock taken in onResume, so it is held only while the activity is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    /**
     * Public entry point that swaps the preview font to font_list[style] and records the index for
     * the done button; the same bounds rule as at start-up applies.
     */
    public void setFontStyle(int style)
    {
        this.style = style;
        String  fontPath = "fonts/"+font_list[this.style];
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        tv_number.setTypeface(tf);
    }
}
