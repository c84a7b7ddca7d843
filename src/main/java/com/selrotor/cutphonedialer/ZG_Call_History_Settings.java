/*
 * An Android screen for choosing the call history background and font. The background can come
 * from a gallery image, a camera photo or a colour wheel, and other buttons open the font and
 * default-background screens. Gallery and camera images are held in the static imageBMP field
 * before ZG_Crop_Image is started. The cropped bitmap is saved as Base64 PNG text under "dial_bg"
 * in the "dialpad" preferences, with "dial_bg_color" set to 0. Choosing a colour does the reverse:
 * it clears "dial_bg" and stores the colour. View sizes are scaled from a 1080x1920 reference
 * layout, and a wake lock keeps the screen on while the activity is in the foreground.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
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

/**
 * Every picker flow returns through onActivityResult, keyed by the request codes below.
 */
public class ZG_Call_History_Settings extends AppCompatActivity {


    int color;
    RelativeLayout relative_main, relative_above, relative_below, relative_camera, relative_gallery,
            relative_change_font, relative_change_bg;
    ImageView img_back, img_change_font, img_change_bg, img_gallery, img_camera, img_default_bg;
    /**
     * Relative name of the camera output file, prefixed with a slash and set in onCreate before
     * mTemp is first built from it.
     */
    public static String TEMP_FILE_Name;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    /**
     * Starting colour of the colour wheel, opaque white in ARGB.
     */
    int currentBackgroundColor = 0xFFFFFFFF;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * Bitmap from the gallery or camera, kept here just before ZG_Crop_Image is started.
     */
    public static Bitmap imageBMP;
    public static String DEVICE_STATE;
    /**
     * File the camera app writes to through the FileProvider URI. The same storage-state rule
     * rebuilds it in onCreate, on permission success and when the camera result arrives, so all
     * three agree on the path.
     */
    File mTemp;
    public static final int Gallery_Code = 444;
    public static final int CROP = 555;
    Uri imageUri;
    public static final int CAMERA_CAPTURE_CODE = 666;
    /**
     * Asset file names under "fonts". It stays null if listing the folder throws.
     */
    String[] font_list;
    public static final int MY_PERMISSIONS_REQUEST_CODE = 777;
    String[] permisions = {Manifest.permission.CAMERA};
    private ZG_RequestPermissionHandler mRequestPermissionHandler;

    /**
     * Full wake lock acquired in onResume and released in onPause.
     */
    PowerManager.WakeLock wl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_call_history_settings);
        TEMP_FILE_Name = "/temp_100.jpg";

        img_back = findViewById(R.id.img_back);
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
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The tag string only labels the lock; it does not change how the lock behaves.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");



        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Integer scaling against a 1080-wide, 1920-high reference. On a 720x1280 screen this
        // gives 720*60/1080 = 40 and 1280*60/1920 = 40, so the back icon is 40x40 px.
        params.width = (screenwidth * 60) / 1080;
        params.height = (screenheight * 60) / 1920;
        params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)img_gallery.getLayoutParams();
        // On 1080x1920 this yields 521x300 px; on 720x1280 it yields 347x200 (truncated).
        params2.width = (screenwidth * 521) / 1080;
        params2.height = (screenheight * 300) / 1920;
        img_gallery.setLayoutParams(params2);
        // All four option images receive the same LayoutParams object, so they share one size.
        img_camera.setLayoutParams(params2);
        img_change_bg.setLayoutParams(params2);
        img_change_font.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)img_default_bg.getLayoutParams();
        params3.width = (screenwidth * 228) / 1080;
        params3.height = (screenheight * 228) / 1920;
        img_default_bg.setLayoutParams(params3);


        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams)relative_gallery.getLayoutParams();
        params5.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params5.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The margin on every side is 1% of screen width, e.g. 1080/100 = 10 px.
        params5.setMargins(screenwidth/100, screenwidth/100, screenwidth/100, screenwidth/100);
        relative_gallery.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams)relative_camera.getLayoutParams();
        params6.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params6.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params6.setMargins(screenwidth/100, screenwidth/100, screenwidth/100, screenwidth/100);
        relative_camera.setLayoutParams(params6);

        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams)relative_change_bg.getLayoutParams();
        params7.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params7.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params7.setMargins(screenwidth/100, screenwidth/100, screenwidth/100, screenwidth/100);
        relative_change_bg.setLayoutParams(params7);

        RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams)relative_change_font.getLayoutParams();
        params8.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params8.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params8.setMargins(screenwidth/100, screenwidth/100, screenwidth/100, screenwidth/100);
        relative_change_font.setLayoutParams(params8);



        mRequestPermissionHandler = new ZG_RequestPermissionHandler();
        // Camera permission is requested as soon as the screen opens.
        requestCameraPermission();

        DEVICE_STATE = Environment.getExternalStorageState();

        // The temp file lives in external storage when it is mounted, otherwise in app-private
        // storage.
        if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
            mTemp = new File(Environment.getExternalStorageDirectory(),
                    TEMP_FILE_Name);
        } else {
            mTemp = new File(getFilesDir(), TEMP_FILE_Name);
        }
        Log.e("mTemp1", "" + mTemp.getAbsolutePath());


        try {
            font_list = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // "dialpad" is the preferences file read and written by the save paths below.
        pref = getSharedPreferences("dialpad", MODE_PRIVATE);
        et = pref.edit();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to ZG_Settings and closes this screen rather than popping the back
                // stack.
                Intent intent = new Intent(ZG_Call_History_Settings.this, ZG_Settings.class);
                startActivity(intent);
                finish();
            }
        });

        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These static ZG_Util fields are set before the gallery screen starts, so it sees
                // crop mode 1 and a cleared flag.
                ZG_Util.cropMode = 1;
                ZG_Dialpad_Settings.imageBMP = null;
                ZG_Util.check = false;
                ZG_Util.currentActivity = new ZG_Call_History_Settings();
                System.gc();
                Intent intent = new Intent(ZG_Call_History_Settings.this, ZG_Gallery_Images.class);
                // The result arrives in the Gallery_Code branch of onActivityResult.
                startActivityForResult(intent, Gallery_Code);
            }
        });

        img_change_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the OK button saves a colour. Both the live selection listener and cancel
                // are empty, so dismissing the dialog leaves the preferences unchanged.
                ColorPickerDialogBuilder
                        .with(ZG_Call_History_Settings.this)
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

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission request does not block; the capture intent below is launched
                // whatever the outcome.
                requestCameraPermission();

                ZG_Util.cropMode = 1;
                ZG_Dialpad_Settings.imageBMP = null;

                // The authority must match a FileProvider declared for this package, otherwise
                // getUriForFile throws IllegalArgumentException.
                imageUri = FileProvider.getUriForFile(     // convert path to Uri
                        ZG_Call_History_Settings.this,
                        getPackageName() + ".provider",
                        mTemp);

                Intent intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to mTemp instead of returning
                // a thumbnail in the result intent.
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(intent, CAMERA_CAPTURE_CODE);

                List<ResolveInfo> resInfoList =
                        getPackageManager()
                                .queryIntentActivities(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);

                // Every activity that can handle the capture intent gets read and write access to
                // imageUri, so whichever camera app runs can write the file.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }


            }
        });

        img_change_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZG_Call_History_Settings.this, ZG_Main_Screen_Font.class);
                // The extra "dial_bg" = "dial" travels with the intent to the font screen.
                intent.putExtra("dial_bg", "dial");
                startActivity(intent);
                finish();
            }
        });

        img_default_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZG_Call_History_Settings.this, ZG_Default_BG.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * On success mTemp is rebuilt with the same storage rule as onCreate. On failure nothing
     * happens and mTemp keeps its earlier value.
     */
    private void requestCameraPermission() {
        mRequestPermissionHandler.requestPermission(ZG_Call_History_Settings.this, permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                DEVICE_STATE = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                    mTemp = new File(Environment.getExternalStorageDirectory(),
                            TEMP_FILE_Name);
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


    /**
     * Putting a null string removes the "dial_bg" key, so the stored image is dropped and the ARGB
     * colour takes over. Each change is written with commit and then apply.
     */
    private void changeBackgroundColor(int selectedColor) {
        et.putString("dial_bg", null);
        et.commit();
        et.apply();
        et.putInt("dial_bg_color", selectedColor);
        et.commit();
        et.apply();

    }


    /**
     * Gallery and camera results both lead to the crop screen, and only the crop result writes
     * preferences. Any result other than RESULT_OK is ignored, so cancelling at any step saves
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Gallery_Code) {
            if (resultCode == RESULT_OK) {

                // The gallery screen hands over its bitmap through the static ZG_Util.galleryBmp
                // rather than the result intent.
                imageBMP = ZG_Util.galleryBmp;

                try {
                    Intent intent = new Intent(ZG_Call_History_Settings.this, ZG_Crop_Image.class);
                    startActivityForResult(intent, CROP);
                } catch (Exception ex) {
                    Log.e("e", ex.toString());
                }


            }
        }

        if (requestCode == CAMERA_CAPTURE_CODE) {
            if (resultCode == RESULT_OK) {
                // The path is rebuilt with the same storage rule so it points at the file the
                // camera was told to write.
                DEVICE_STATE = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                    mTemp = new File(Environment.getExternalStorageDirectory(),
                            TEMP_FILE_Name);
                } else {
                    mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                }
                Log.e("path", mTemp.getAbsolutePath());

                // decodeFile returns null if the file is missing or cannot be decoded.
                imageBMP = BitmapFactory.decodeFile(mTemp.getAbsolutePath());

                // The file and its decoded bitmap go to ZG_AdjustBitmap.adjustImageOrientation,
                // and its result replaces imageBMP.
                imageBMP = ZG_AdjustBitmap.adjustImageOrientation(mTemp, imageBMP);

                try {
                    Intent intent = new Intent(ZG_Call_History_Settings.this, ZG_Crop_Image.class);
                    startActivityForResult(intent, CROP);
                } catch (Exception ex) {
                    Log.e("e", ex.toString());
                }
            }
        }

        if (requestCode == CROP) {
            if (resultCode == RESULT_OK) {

                // The cropped bitmap is read from the static ZG_Crop_Image.croppedBMP and stored
                // as Base64 text.
                et.putString("dial_bg", BitmapToString(ZG_Crop_Image.croppedBMP));
                et.commit();

                // A colour of 0 is stored alongside the image, the reverse of
                // changeBackgroundColor, which removes the image and keeps a colour.
                et.putInt("dial_bg_color", 0);
                et.commit();
                et.apply();

            }
        }

    }

    /**
     * Compresses to PNG, which is lossless so the quality value 100 has no effect, then
     * Base64-encodes the bytes. Base64.DEFAULT inserts line breaks in the output. A null bitmap
     * throws NullPointerException at compress.
     */
    public static String BitmapToString(Bitmap bitmap){
        ByteArrayOutputStream baos= new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume and released in onPause.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each release balances the acquire in onResume; the lock is reference counted by default.
        wl.release();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and ZG_Settings is then opened
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(ZG_Call_History_Settings.this,ZG_Settings.class));
        finish();
    }
}
