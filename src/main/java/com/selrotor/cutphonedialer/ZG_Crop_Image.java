/*
 * Lets the user crop a picture taken from one of two settings screens to a fixed aspect ratio
 * derived from the screen size, and hands the result back as a static bitmap. onCreate sizes the
 * controls, picks the ratio from ZG_Util.cropMode, copies the source into cropBmp and starts
 * SetBitmap. After a two-second delay, that task's posted runnable scales cropBmp to fit the crop
 * container and sizes crop_img to match. The flip and rotate buttons replace cropBmp with a
 * transformed copy and show it. Done stores crop_img.getCroppedImage() in croppedBMP and finishes
 * with RESULT_OK, while back finishes with RESULT_CANCELED.
 */
package com.selrotor.cutphonedialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.zg.handler.ZG_Util;

public class ZG_Crop_Image extends AppCompatActivity {

    CropImageView crop_img;
    Handler h = new Handler();
    /**
     * Static, so other classes can reach it without a reference to this activity; each flip or
     * rotate replaces it with a new bitmap.
     */
    public static Bitmap cropBmp;
    /**
     * Set only when the done button gets a crop, just before the activity finishes with RESULT_OK.
     */
    public static Bitmap croppedBMP;
    ImageView img_back,img_crop_done,img_horizontal,img_vertical,img_left_flip,img_right_flip;
    DisplayMetrics metrics;
    int screenwidth,screenheight,dial,bg;
    PowerManager.WakeLock wl;
    LinearLayout crop;
    RelativeLayout relative_bottom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zg_activity_crop_image);
        crop_img = findViewById(R.id.crop_img);
        relative_bottom = findViewById(R.id.relative_bottom);
        crop = findViewById(R.id.crop);
        img_back = findViewById(R.id.img_back);
        img_crop_done = findViewById(R.id.img_crop_done);
        img_horizontal = findViewById(R.id.img_crop_horizontal);
        img_vertical = findViewById(R.id.img_crop_vertical);
        img_left_flip = findViewById(R.id.img_left_flip);
        img_right_flip = findViewById(R.id.img_right_flip);

        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        wl = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");


        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        android.widget.LinearLayout.LayoutParams lp7 = (android.widget.LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Sizes scale from a 1080x1920 design: on a 720x1280 screen this gives 720*60/1080 = 40 by
        // 1280*60/1920 = 40 pixels, and multiplying before dividing keeps integer precision.
        lp7.width = screenwidth * 60/1080;
        lp7.height = screenheight * 60/1920;
        lp7.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp7);

        android.widget.LinearLayout.LayoutParams lp8 = (android.widget.LinearLayout.LayoutParams) img_crop_done.getLayoutParams();
        lp8.width = screenwidth * 60/1080;
        lp8.height = screenheight * 60/1920;
        lp8.gravity = Gravity.CENTER;
        img_crop_done.setLayoutParams(lp8);


        //set width and height for bottom panel
        RelativeLayout.LayoutParams lp14 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        lp14.width = screenwidth;
        lp14.height = screenheight * 180/1920;
        relative_bottom.setLayoutParams(lp14);

        // Two frame heights on the same 1920 scale; on a 1080x1920 screen dial is 881 and bg is
        // 1619, giving crop ratios of 1080:881 and 1080:1619.
        dial = (screenheight * 881/1920);
        bg = (screenheight * 1619/1920);


        android.widget.LinearLayout.LayoutParams lp15 = (android.widget.LinearLayout.LayoutParams) img_left_flip.getLayoutParams();
        lp15.width = screenwidth * 270/1080;
        lp15.height = screenheight * 179/1920;
        lp15.gravity = Gravity.CENTER;
        img_left_flip.setLayoutParams(lp15);
        // One LayoutParams object is shared by all four buttons, so any later change to lp15
        // resizes all of them together.
        img_vertical.setLayoutParams(lp15);
        img_right_flip.setLayoutParams(lp15);
        img_horizontal.setLayoutParams(lp15);
        // A cropMode of 0 locks the crop frame to screenwidth:dial, and any other value locks it
        // to screenwidth:bg.
        if (ZG_Util.cropMode == 0){
            crop_img.setFixedAspectRatio(true);
            crop_img.setAspectRatio(screenwidth,dial);
        }else {
            crop_img.setFixedAspectRatio(true);
            crop_img.setAspectRatio(screenwidth,bg);
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The dialpad settings bitmap is used when it is non-null; otherwise the call-history one
        // is taken.
        if(ZG_Dialpad_Settings.imageBMP !=null){
            cropBmp = ZG_Dialpad_Settings.imageBMP;
        }else {
            cropBmp = ZG_Call_History_Settings.imageBMP;
        }
        new SetBitmap().execute();
        img_horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Scaling y by -1 mirrors the picture top to bottom; the filter flag smooths the
                // copy.
                matrix.preScale(1.0f,-1.0f);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(), cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });
        img_vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Scaling x by -1 mirrors the picture left to right.
                matrix.preScale(-1.0f,1.0f);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(), cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });
        img_left_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Turns the picture 90 degrees counterclockwise, so its width and height swap,
                // while crop_img keeps the size that resize gave it.
                matrix.preRotate(-90);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(), cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });
        img_right_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Turns the picture 90 degrees clockwise; on a fresh identity matrix, pre and post
                // rotation give the same result.
                matrix.postRotate(90);
                cropBmp = Bitmap.createBitmap(cropBmp, 0, 0, cropBmp.getWidth(), cropBmp.getHeight(), matrix, true);
                crop_img.setImageBitmap(cropBmp);
            }
        });
        img_crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppedBMP = crop_img.getCroppedImage();
                // A null crop leaves the activity open, so the tap does nothing.
                if(croppedBMP !=null){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
    /**
     * Fits source inside the crop container while keeping its aspect ratio. Landscape or square
     * pictures take the full width and portrait ones the full height, and the other side shrinks
     * if it would overflow. Example: a 1000x400 container and a 2000x1500 source give height
     * 1000*1500/2000 = 750, which is too tall, so width becomes 400*1000/750 = 533 and the result
     * is 533x400. The container must already be laid out, since getWidth and getHeight read zero
     * before that.
     */
    public Bitmap bitmapResize(Bitmap source){
        int croplayoutwidth = crop.getWidth();
        int croplayoutheight = crop.getHeight();
        int bitmapwidth = source.getWidth();
        int bitmapheight = source.getHeight();

        if(bitmapwidth>=bitmapheight){

            int newbitmapheight=(croplayoutwidth*bitmapheight)/bitmapwidth;
            if(newbitmapheight>croplayoutheight){
                int newbitmapwidth = (croplayoutheight*croplayoutwidth)/newbitmapheight;
                croplayoutwidth=newbitmapwidth;

            }else {
                croplayoutheight = newbitmapheight;
            }
        }else {
            // Portrait case: a 1000x800 container and a 1000x2000 source give width 800*1000/2000
            // = 400, which fits, so the result is 400x800.
            int newbitmapwidth = (croplayoutheight*bitmapwidth)/bitmapheight;
            if (newbitmapwidth>croplayoutwidth){
                int newbitmapheight = (croplayoutwidth*croplayoutheight)/newbitmapwidth;
                croplayoutheight = newbitmapheight;
            }else {
                croplayoutwidth = newbitmapwidth;
            }
        }
        return Bitmap.createScaledBitmap(source,croplayoutwidth,croplayoutheight,true);
    }
    /**
     * Scales cropBmp to the container and sizes crop_img to the scaled bitmap, so the crop frame
     * matches the picture; it changes views, so it has to run on the UI thread.
     */
    public class resize implements Runnable{
        public void run() {
            cropBmp = bitmapResize(cropBmp);
            LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) crop_img.getLayoutParams();
            lp6.width = cropBmp.getWidth() ;
            lp6.height = cropBmp.getHeight();
            lp6.gravity = Gravity.CENTER;
            crop_img.setLayoutParams(lp6);
            crop_img.setImageBitmap(cropBmp);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume acquires the wake lock again, and onPause releases it.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }
    /**
     * Shows a wait dialog while the picture is prepared; the resize itself is posted to h rather
     * than done on the background thread.
     */
    public class SetBitmap extends AsyncTask<Void,Void,Void>{

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ZG_Crop_Image.this);
            pd.setMessage("Please Wait");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // h was created on the UI thread when the activity was built, so resize runs there
            // after 2000 ms, giving crop time to be laid out before bitmapResize reads its size.
            h.postDelayed(new resize(), 2000);
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // This runs as soon as the post returns, not after resize, so the dialog is shown only
            // for the background step.
            if(pd.isShowing()){
                pd.dismiss();
            }
        }
    }
}
