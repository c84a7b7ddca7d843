// Stand-in for the Android support library's ActivityCompat, written for this app's call:
// requestPermissions(Activity, String[], int), answered in the activity's onRequestPermissionsResult.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 method directly, unlike the library, which checks the SDK level first.
        activity.requestPermissions(permissions, requestCode);
    }
}
