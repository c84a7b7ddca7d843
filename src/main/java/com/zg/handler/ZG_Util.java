/*
 * Mutable static fields shared app-wide; each write is seen by every reader.
 */
package com.zg.handler;

import android.graphics.Bitmap;

public class ZG_Util {
    public static Object currentActivity = null;
    public static Bitmap galleryBmp = null;
    public static int cropMode = 0;

    public static boolean check = false;
}
