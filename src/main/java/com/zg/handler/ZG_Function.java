package com.zg.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Helpers shared by the gallery screens: permission check, album image count, the row map the
 * album grids read, date display and dp conversion.
 */
public class ZG_Function {

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the check always passes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Stops at the first missing permission; an empty list passes.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Number of images in the named album, external and internal volumes together, as text for
     * the album grid.
     */
    public static String getCount(Context c, String album_name) {
        Uri uri_external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri_internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        // Only the row count is used, so the projection does not change the result.
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        // Matches on display name alone, so albums with the same name in different folders are
        // counted together.
        String[] selection_args = {album_name};
        int count = 0;
        Cursor cursor_external = c.getContentResolver().query(uri_external, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", selection_args, null);
        if (cursor_external != null) {
            count += cursor_external.getCount();
            cursor_external.close();
        }
        Cursor cursor_internal = c.getContentResolver().query(uri_internal, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", selection_args, null);
        if (cursor_internal != null) {
            count += cursor_internal.getCount();
            cursor_internal.close();
        }
        return String.valueOf(count);
    }

    /**
     * The album grid shows "date" as the image count; a single image row has no count, so its
     * "date" holds the display date instead.
     */
    public static HashMap<String, String> mappingAlbum(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album_name", album);
        map.put("path", path);
        if (count != null) {
            map.put("date", count);
        } else {
            map.put("date", time);
        }
        return map;
    }

    /**
     * MediaStore DATE_MODIFIED is in seconds; for example "1614956820" gives "05/03/2021".
     */
    public static String convertToDate(String timestamp) {
        // Seconds to milliseconds. Text that is not a number throws NumberFormatException, and the
        // date uses the device's default time zone.
        long datetime = Long.parseLong(timestamp) * 1000L;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(new Date(datetime));
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses densityDpi / 160: at 480 dpi, 2 dp gives 6 px.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
