/*
 * Shows the device's image albums in a grid. Storage permissions are requested in onCreate and
 * onResume; once they are granted, a LoadAlbum task queries the external and internal image stores
 * grouped by album, builds one map per album with ZG_Function, and fills the grid in
 * onPostExecute. Tapping an album opens ZG_AlbumActivity for result with request code 6, and a
 * RESULT_OK from it is passed on to this screen's caller, which then finishes. While ZG_Util.check
 * is true, the back image, the back key and album taps are all ignored. A full wake lock is held
 * from onResume to onPause.
 */
package com.selrotor.cutphonedialer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zg.handler.ZG_Function;
import com.zg.handler.ZG_Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ZG_Gallery_Images extends AppCompatActivity {

    /**
     * This static grid is assigned in onCreate and given its adapter and click listener after each
     * album load.
     */
    public static GridView galleryGridView;
    /**
     * doInBackground fills this list on a worker thread; the adapter and the click listener read
     * it on the UI thread afterwards.
     */
    ArrayList<HashMap<String, String>> albumList = new ArrayList<>();

    static int width;

    /**
     * This code must match the switch in onRequestPermissionsResult, which starts the load once
     * access is granted.
     */
    static final int REQUEST_PERMISSION_KEY = 1;
    PowerManager.WakeLock wl;
    /**
     * Holds the most recent load and stays null until the first one starts; onResume and onDestroy
     * check it before acting.
     */
    LoadAlbum loadAlbumTask;
    ImageView img_back;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zg_activity_gallery);

        galleryGridView = findViewById(R.id.galleryGridView);
        img_back = findViewById(R.id.img_back);
        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
        // Sizes are scaled from a 1080x1920 reference layout
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        lp.width = screenwidth * 60 / 1080;
        lp.height = screenheight * 60 / 1920;
        lp.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int densityDpi = this.getApplicationContext().getResources().getDisplayMetrics().densityDpi;


        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Here permissions are only requested; the album load itself starts from
        // onRequestPermissionsResult or from onResume once access is granted.
        if(!ZG_Function.hasPermissions(ZG_Gallery_Images.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(ZG_Gallery_Images.this, PERMISSIONS, REQUEST_PERMISSION_KEY);

        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back image closes the screen with RESULT_CANCELED only while ZG_Util.check
                // is false.
                if(!ZG_Util.check) {

                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6 is the one used to start ZG_AlbumActivity when an album is tapped.
        if(requestCode==6){

            if(resultCode== RESULT_OK){

                // A successful pick is passed up to this screen's caller; a cancel or any other
                // result leaves the grid open.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_PERMISSION_KEY:
                // Only the first result is checked; an empty array, as with an interrupted
                // request, shows the toast instead.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    loadAlbumTask = new LoadAlbum();
                    loadAlbumTask.execute();

                }else{
                    Toast.makeText(ZG_Gallery_Images.this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lock taken here is released in onPause.
        wl.acquire();
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if(!ZG_Function.hasPermissions(ZG_Gallery_Images.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(ZG_Gallery_Images.this, PERMISSIONS, REQUEST_PERMISSION_KEY);

        }else if(loadAlbumTask == null || loadAlbumTask.getStatus() == AsyncTask.Status.FINISHED){
            // A resume starts a fresh load unless one is still running, so two loads never fill
            // albumList at once. onPreExecute clears albumList first, so the albums are not
            // listed twice.
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running is cancelled, so its onPostExecute never touches this closed
        // window, and its progress dialog goes with the screen.
        if(loadAlbumTask != null) {
            loadAlbumTask.cancel(true);
            loadAlbumTask.pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the current ZG_Util.check value, which decides whether the back key is honoured.
        Log.e("check","" + ZG_Util.check);

        if(!ZG_Util.check) {

            // The result is set before the default back handling finishes the activity, so it
            // reaches the caller.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            finish();
        }
    }


    class LoadAlbum extends AsyncTask<String,Void,String>{

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the list is empty before any rows
            // are added.
            albumList.clear();
            pd = new ProgressDialog(ZG_Gallery_Images.this);
            // The dialog cannot be dismissed by the user; it closes in onPostExecute or in
            // onDestroy.
            pd.setCancelable(false);
            pd.setMessage("Please Wait !!!");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String PathOfImage = null;
            Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri_internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED};

            // The selection closes the WHERE clause early to group results by album
            Cursor cursor = getContentResolver().query(uri, projection, "_data IS NOT NULL) GROUP BY (bucket_display_name",null, null);
            // The internal store is queried with the same grouped selection; MergeCursor walks the
            // external rows first and then the internal ones, so an album name present in both
            // stores can appear once from each.
            Cursor cursor_internal = getContentResolver().query(uri_internal, projection, "_data IS NOT NULL) GROUP BY (bucket_display_name",null, null);

            Cursor mergeCursor = new MergeCursor(new Cursor[]{cursor, cursor_internal});

            while (mergeCursor.moveToNext()){

                // getColumnIndexOrThrow throws if a projected column is missing from the cursor.
                PathOfImage = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String album = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String timestamp = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

                // One count lookup runs per album row, still on the worker thread.
                String count = ZG_Function.getCount(getApplicationContext(), album);

                albumList.add(ZG_Function.mappingAlbum(album, PathOfImage, timestamp, ZG_Function.convertToDate(timestamp), count));
            }

            // Closing the MergeCursor also closes both of the cursors it wraps.
            mergeCursor.close();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            // The progress dialog closes before the grid is filled.
            pd.dismiss();

            // Each load builds a fresh adapter from albumList and replaces the previous one.
            AlbumAdapter adapter = new AlbumAdapter(ZG_Gallery_Images.this, albumList);
            galleryGridView.setAdapter(adapter);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                    // Taps are ignored while ZG_Util.check is true, just as the back actions are.
                    if(!ZG_Util.check) {
                        Intent intent = new Intent(ZG_Gallery_Images.this, ZG_AlbumActivity.class);
                        // The tapped position indexes albumList, the same list the adapter was
                        // built from, so the name matches the cell.
                        intent.putExtra("name", albumList.get(i).get("album_name"));
                        startActivityForResult(intent, 6);
                    }
                }
            });
        }
    }

}
