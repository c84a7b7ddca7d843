/*
 * Lets the user restyle a dialpad preview and saves the result in the private "dialpad"
 * SharedPreferences. onCreate sizes the views against a 1080x1920 reference and restores the saved
 * font index, text colour, and either a background colour or a Base64 PNG background. Gallery and
 * camera images both end in a crop screen started for result, and its static croppedBMP becomes
 * the saved background. Bitmaps move between activities through static fields instead of Intent
 * extras. A full wake lock is taken in onResume and dropped in onPause, so the screen stays on
 * only while this activity is in front.
 */
package com.selrotor.cutphonedialer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.zg.handler.ZG_RequestPermissionHandler;
import com.zg.handler.ZG_Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class ZG_Dialpad_Settings extends AppCompatActivity {
    ImageView img_back, img_call, img_call_audio, img_hide, img_gallery, img_camera, img_change_bg, img_change_font, img_default_bg;
    RelativeLayout relative_main, relative_above, relative_below, relative_gallery, relative_camera, relative_change_font, relative_change_bg;
    RelativeLayout layout_dialedpad;
    /**
     * Created in onCreate, acquired in onResume and released in onPause; the two lifecycle calls
     * keep the holds paired.
     */
    PowerManager.WakeLock wl;
    DisplayMetrics metrics;
    /**
     * The screen sizes in pixels scale every view below, and color holds the saved background
     * colour, where 0 means none was stored.
     */
    int screenheight, screenwidth, color;
    private ZG_RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Only CAMERA is requested here.
     */
    String[] permisions = {Manifest.permission.CAMERA};

    /**
     * These request codes let onActivityResult tell the gallery, camera and crop results apart, so
     * each one must stay distinct from the others.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 133;
    public static final int CAMERA_CAPTURE_CODE = 1;
    public static final int Gallery_Code = 111;
    public static final int CROP = 222;

    /**
     * Set in onCreate before mTemp is built; the path is resolved as a child of whichever
     * directory is chosen.
     */
    public static String TEMP_FILE_Name;
    public static String DEVICE_STATE;
    /**
     * The file the camera app writes into. It is recomputed in onCreate, on permission success and
     * on camera result, each time with the same storage rule.
     */
    File mTemp;
    Uri imageUri;
    /**
     * Public and static, so other classes can read the picked or captured bitmap without an Intent
     * extra.
     */
    public static Bitmap imageBMP;

    /**
     * Opaque white, used only as the colour picker's starting colour; nothing in this class
     * reassigns it.
     */
    int currentBackgroundColor = 0xffffffff;

    TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight, tv_nine, tv_star, tv_zero, tv_hash;
    /**
     * The file names under assets/fonts. The saved "font" preference is an index into this array.
     */
    String font_list[];

    SharedPreferences pref;
    SharedPreferences.Editor et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_dialpad_setting);
        // This must be assigned before the mTemp lookup further down, because that lookup
        // concatenates it into a File path.
        TEMP_FILE_Name = "/temp_100.jpg";
        img_back = findViewById(R.id.img_back);
        img_call = findViewById(R.id.img_call);
        img_call_audio = findViewById(R.id.img_call_audio);
        img_hide = findViewById(R.id.img_hide);
        relative_main = findViewById(R.id.relative_main);
        relative_above = findViewById(R.id.relative_above);
        relative_below = findViewById(R.id.relative_below);
        relative_camera = findViewById(R.id.relative_camera);
        relative_gallery = findViewById(R.id.relative_gallery);
        relative_change_font = findViewById(R.id.relative_change_font);
        relative_change_bg = findViewById(R.id.relative_change_bg);
        img_change_bg = findViewById(R.id.img_change_bg);
        img_change_font = findViewById(R.id.img_change_font);
        img_gallery = findViewById(R.id.img_gallery);
        img_camera = findViewById(R.id.img_camera);
        img_default_bg = findViewById(R.id.img_default_bg);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        layout_dialedpad = findViewById(R.id.layout_dialedpad);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);
        tv_five = findViewById(R.id.tv_five);
        tv_six = findViewById(R.id.tv_six);
        tv_seven = findViewById(R.id.tv_seven);
        tv_eight = findViewById(R.id.tv_eight);
        tv_nine = findViewById(R.id.tv_nine);
        tv_star = findViewById(R.id.tv_star);
        tv_zero = findViewById(R.id.tv_zero);
        tv_hash = findViewById(R.id.tv_hash);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; onResume, which runs after onCreate, does the first acquire.
        this.wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Sizes are proportional to a 1080x1920 design and use integer division. For example, on a
        // 720x1280 screen the back icon gets 60*720/1080 = 40 by 60*1280/1920 = 40 pixels.
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        parms.width = ((screenwidth) * 60) / 1080;
        parms.height = ((screenheight) * 60) / 1920;
        parms.gravity = Gravity.CENTER;
        img_back.setLayoutParams(parms);


        // One LayoutParams object is shared by all four tiles, so all four get the same size and
        // any later change to parms1 affects every one of them.
        RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) img_gallery.getLayoutParams();
        parms1.width = ((screenwidth) * 521) / 1080;
        parms1.height = ((screenheight) * 300) / 1920;
        img_gallery.setLayoutParams(parms1);
        img_camera.setLayoutParams(parms1);
        img_change_bg.setLayoutParams(parms1);
        img_change_font.setLayoutParams(parms1);

        RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) img_default_bg.getLayoutParams();
        parms2.width = ((screenwidth) * 228) / 1080;
        parms2.height = ((screenheight) * 228) / 1920;
        img_default_bg.setLayoutParams(parms2);

        // The margin on every side is 1% of the screen width, e.g. 1080/100 = 10 px; WRAP_CONTENT
        // lets the tile take the size of its scaled image.
        RelativeLayout.LayoutParams parms3 = (RelativeLayout.LayoutParams) relative_gallery.getLayoutParams();
        parms3.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms3.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms3.setMargins((screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100);
        relative_gallery.setLayoutParams(parms3);

        RelativeLayout.LayoutParams parms4 = (RelativeLayout.LayoutParams) relative_camera.getLayoutParams();
        parms4.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms4.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms4.setMargins((screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100);
        relative_camera.setLayoutParams(parms4);

        RelativeLayout.LayoutParams parms5 = (RelativeLayout.LayoutParams) relative_change_bg.getLayoutParams();
        parms5.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms5.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms5.setMargins((screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100);
        relative_change_bg.setLayoutParams(parms5);

        RelativeLayout.LayoutParams parms6 = (RelativeLayout.LayoutParams) relative_change_font.getLayoutParams();
        parms6.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms6.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parms6.setMargins((screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100, (screenwidth) / 100);
        relative_change_font.setLayoutParams(parms6);


        // The preview takes the full width and 1039/1920 of the height. On a 1280-pixel-tall
        // screen that is 1280*1039/1920 = 692 after truncation.
        RelativeLayout.LayoutParams parms7 = (RelativeLayout.LayoutParams) layout_dialedpad.getLayoutParams();
        parms7.width = ((screenwidth) * 1080) / 1080;
        parms7.height = ((screenheight) * 1039) / 1920;
        layout_dialedpad.setLayoutParams(parms7);

        // One params object is shared by the twelve keys and both call buttons. On a 720-wide
        // screen each key is 720*175/1080 = 116 px wide.
        LinearLayout.LayoutParams parms9 = (LinearLayout.LayoutParams) tv_one.getLayoutParams();
        parms9.width = ((screenwidth) * 175) / 1080;
        parms9.height = ((screenheight) * 175) / 1920;
        tv_one.setLayoutParams(parms9);
        tv_two.setLayoutParams(parms9);
        tv_three.setLayoutParams(parms9);
        tv_four.setLayoutParams(parms9);
        tv_five.setLayoutParams(parms9);
        tv_six.setLayoutParams(parms9);
        tv_seven.setLayoutParams(parms9);
        tv_eight.setLayoutParams(parms9);
        tv_nine.setLayoutParams(parms9);
        tv_star.setLayoutParams(parms9);
        tv_zero.setLayoutParams(parms9);
        tv_hash.setLayoutParams(parms9);

        img_call.setLayoutParams(parms9);
        img_call_audio.setLayoutParams(parms9);


        LinearLayout.LayoutParams parms10 = (LinearLayout.LayoutParams) img_hide.getLayoutParams();
        parms10.width = ((screenwidth) * 70) / 1080;
        parms10.height = ((screenheight) * 70) / 1920;
        img_hide.setLayoutParams(parms10);


        // The handler must exist before requestCameraPermission runs, because that method calls it
        // straight away.
        mRequestPermissionHandler = new ZG_RequestPermissionHandler();

        requestCameraPermission();

        // Uses external storage only when it is mounted for read and write, and otherwise falls
        // back to the app's private files directory.
        DEVICE_STATE = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
            mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
        } else {
            mTemp = new File(getFilesDir(), TEMP_FILE_Name);
        }
        Log.e("mTemp1", "" + mTemp.getAbsolutePath());

        // If listing the assets throws, font_list stays null.
        try
        {
            font_list = getAssets().list("fonts");
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // A null bg means no image is saved. For color and font_color, 0 means unset, which also
        // means fully transparent black can't be stored as a choice.
        pref = getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        et = pref.edit();

        String bg = pref.getString("bg", null);
        color = pref.getInt("color", 0);
        int font_color = pref.getInt("font_color", 0);
        int font = pref.getInt("font", 0);

        // Both branches load font_list[font]. Index 0 (the first listed font) is used when nothing
        // was saved, and any saved index must stay within the array.
        if (font == 0) {
            String mPath = "fonts/" + font_list[0];
            Typeface tf = Typeface.createFromAsset(getAssets(), mPath);

            tv_one.setTypeface(tf);
            tv_two.setTypeface(tf);
            tv_three.setTypeface(tf);
            tv_four.setTypeface(tf);
            tv_five.setTypeface(tf);
            tv_six.setTypeface(tf);
            tv_seven.setTypeface(tf);
            tv_eight.setTypeface(tf);
            tv_nine.setTypeface(tf);
            tv_star.setTypeface(tf);
            tv_zero.setTypeface(tf);
            tv_hash.setTypeface(tf);
        } else {
            String mPath = "fonts/" + font_list[font];
            Typeface tf = Typeface.createFromAsset(getAssets(), mPath);

            tv_one.setTypeface(tf);
            tv_two.setTypeface(tf);
            tv_three.setTypeface(tf);
            tv_four.setTypeface(tf);
            tv_five.setTypeface(tf);
            tv_six.setTypeface(tf);
            tv_seven.setTypeface(tf);
            tv_eight.setTypeface(tf);
            tv_nine.setTypeface(tf);
            tv_star.setTypeface(tf);
            tv_zero.setTypeface(tf);
            tv_hash.setTypeface(tf);
        }

        // The colour is applied before the image on purpose: setBackground replaces the drawable,
        // so if both were somehow stored, the image would win.
        if (color != 0) {
            layout_dialedpad.setBackgroundColor(color);
        }

        if (bg != null) {
            Bitmap bmp = decodeBase64(bg);
            layout_dialedpad.setBackground(new BitmapDrawable(getResources(), bmp));
        }

        // With 0 stored, the keys keep the text colour from the layout.
        if (font_color != 0) {

            tv_one.setTextColor(font_color);
            tv_two.setTextColor(font_color);
            tv_three.setTextColor(font_color);
            tv_four.setTextColor(font_color);
            tv_five.setTextColor(font_color);
            tv_six.setTextColor(font_color);
            tv_seven.setTextColor(font_color);
            tv_eight.setTextColor(font_color);
            tv_nine.setTextColor(font_color);
            tv_star.setTextColor(font_color);
            tv_zero.setTextColor(font_color);
            tv_hash.setTextColor(font_color);
        }

        // Returns to ZG_Settings and finishes, so this screen does not stay in the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Dialpad_Settings.this, ZG_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        // Before the gallery starts, this resets ZG_Util.cropMode and ZG_Util.check, clears
        // ZG_Call_History_Settings.imageBMP, points ZG_Util.currentActivity at a new instance of
        // this class and hints a garbage collection. The chosen bitmap comes back through
        // ZG_Util.galleryBmp, not through the result Intent.
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZG_Util.cropMode = 0;
                ZG_Call_History_Settings.imageBMP = null;
                ZG_Util.check = false;
                ZG_Util.currentActivity = new ZG_Dialpad_Settings();
                System.gc();

                Intent intent = new Intent(ZG_Dialpad_Settings.this, ZG_Gallery_Images.class);
                startActivityForResult(intent, Gallery_Code);
            }
        });
        // Live selections in the picker are ignored, and cancel does nothing. Only the OK button
        // applies and saves a colour, via changeBackgroundColor.
        img_change_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(ZG_Dialpad_Settings.this)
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
                                changeBackgroundColor(selectedColor);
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

        // requestCameraPermission returns without waiting for the user's answer, so the capture
        // Intent below is started during the same click.
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestCameraPermission();
                ZG_Util.cropMode = 0;

                // FileProvider builds a content URI with the authority "<package>.provider", which
                // has to match a provider declared for this package or the call throws.
                imageUri = FileProvider.getUriForFile(ZG_Dialpad_Settings.this, getPackageName() + ".provider", mTemp);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA_CAPTURE_CODE);

                // Let every camera app write the captured photo into the shared file.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        });

        img_change_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Dialpad_Settings.this, ZG_Change_Font.class);
                startActivity(intent);
                finish();
            }
        });

        img_default_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZG_Dialpad_Settings.this, ZG_Default_Dialpad.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Applies the colour right away and stores it with the "bg" key cleared. Passing null to
     * putString removes the key, so the next onCreate sees bg as null and restores this colour
     * instead of an old image.
     */
    private void changeBackgroundColor(int selectedColor) {
        layout_dialedpad.setBackgroundColor(selectedColor);

        et.putString("bg", null);
        et.commit();
        et.apply();

        et.putInt("color", selectedColor);
        et.commit();
        et.apply();
    }

    // Scales the bitmap to fit a square of screen width, keeping its aspect ratio.
    public Bitmap bitmapResize(Bitmap input) {
        // Worked example with screenwidth 1080: a 4000x3000 input takes the width branch, giving
        // newheight = 3000*1080/4000 = 810, so the result is 1080x810. A 3000x4000 input gives
        // NewWidth = 810, so the result is 810x1080.
        int width = screenwidth;
        int height = screenwidth;

        int iWidth = input.getWidth();
        int iHeight = input.getHeight();
        int NewWidth = width, newheight = height;

        if (iWidth >= iHeight) {
            newheight = (iHeight * width) / iWidth;

            if (newheight > height) {
                NewWidth = (NewWidth * height) / newheight;
                newheight = height;
            }

        } else {
            NewWidth = (iWidth * height) / iHeight;

            if (NewWidth > width) {
                newheight = (newheight * width) / NewWidth;
                NewWidth = width;
            }
        }

        return Bitmap.createScaledBitmap(input, NewWidth, newheight, true);
    }

    /**
     * On success, the temp file path is rebuilt, because the storage state may have changed since
     * onCreate. On failure, nothing happens and mTemp keeps its previous value.
     */
    private void requestCameraPermission() {
        mRequestPermissionHandler.requestPermission(ZG_Dialpad_Settings.this, permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                DEVICE_STATE = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                    mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
                } else {
                    mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                }

                Log.e("mTemp", "" + mTemp.getAbsolutePath());
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Copies the gallery's static bitmap into imageBMP, then opens the crop screen for result;
        // its answer arrives back here under CROP.
        if (requestCode == Gallery_Code && resultCode == RESULT_OK) {
            imageBMP = ZG_Util.galleryBmp;

            try {
                Intent intent = new Intent(this, ZG_Crop_Image.class);
                startActivityForResult(intent, CROP);
            } catch (Exception e) {
                Log.e("e", e.toString());
            }
        }

        // The path is rebuilt with the same mounted-storage rule used when the capture URI was
        // made, so it points at the file the camera wrote while the storage state is unchanged.
        if (requestCode == CAMERA_CAPTURE_CODE && resultCode == RESULT_OK) {
            DEVICE_STATE = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                mTemp = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_Name);
            } else {
                mTemp = new File(getFilesDir(), TEMP_FILE_Name);
            }

            Log.e("path", mTemp.getAbsolutePath());

            // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
            // The file and bitmap are then passed to ZG_AdjustBitmap.adjustImageOrientation, whose
            // result replaces imageBMP.
            imageBMP = BitmapFactory.decodeFile(mTemp.getAbsolutePath());
            imageBMP = ZG_AdjustBitmap.adjustImageOrientation(mTemp, imageBMP);

            try {
                Intent intent = new Intent(this, ZG_Crop_Image.class);
                startActivityForResult(intent, CROP);
            } catch (Exception e) {
                Log.e("e", e.toString());
            }
        }

        // Shows the cropped bitmap, then saves it as a Base64 PNG and resets "color" to 0. This
        // leaves the stored state describing an image rather than a colour.
        if (requestCode == CROP && resultCode == RESULT_OK) {
            layout_dialedpad.setBackground(new BitmapDrawable(getResources(), ZG_Crop_Image.croppedBMP));

            et.putString("bg", BitmapToString(ZG_Crop_Image.croppedBMP));
            et.commit();

            et.putInt("color", 0);
            et.commit();
            et.apply();
        }
    }

    /**
     * This is the inverse of BitmapToString. Base64.decode throws IllegalArgumentException on
     * malformed input, and decodeByteArray returns null when the bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT wraps lines,
     * which decodeBase64 accepts. The stored string is about 4/3 the size of the PNG bytes, and
     * all of it is kept in preferences.
     */
    public static String BitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] b = stream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * super.onBackPressed finishes this activity, and ZG_Settings is then opened explicitly,
     * matching the back icon's behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(ZG_Dialpad_Settings.this, ZG_Settings.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with the release in onPause. The lock is created in onCreate, which always
        // runs before the first onResume.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This releases the hold taken in onResume, so the screen is kept on only while this
        // activity is in the foreground.
        wl.release();
    }
}
