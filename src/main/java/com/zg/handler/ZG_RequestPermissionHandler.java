package com.zg.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for a set of runtime permissions. When every one is already granted (or the platform
 * grants them at install) the listener succeeds at once; otherwise the system request is made
 * with the given request code.
 */
public class ZG_RequestPermissionHandler {

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        // Below API 23 the permissions were granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onSuccess();
            return;
        }
        boolean granted = true;
        // One missing permission is enough to request the whole set again.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.onSuccess();
        } else {
            // The outcome arrives in the activity's onRequestPermissionsResult under requestCode;
            // neither listener method is called from this path.
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
