package com.selrotor.cutphonedialer;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Tells whether the device has two SIM slots. Reading IMEIs is refused to normal apps from
 * Android 10, so the phone count, or else the number of active subscriptions, answers instead.
 */
public class ZG_TelephonyInfo {

    /**
     * One shared instance. Every getInstance call recomputes isDualSIM, so the flag reflects the
     * latest call, not the first.
     */
    private static ZG_TelephonyInfo telephonyInfo;
    private boolean isDualSIM;

    private ZG_TelephonyInfo() {
    }

    public static ZG_TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new ZG_TelephonyInfo();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int count = 1;
        // getPhoneCount exists from API 23. Below that the count starts at 1, and only the
        // subscription count can raise it.
        if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            count = telephonyManager.getPhoneCount();
        }
        // Fills in when the phone count reports one slot, for example when two inserted SIMs show
        // as two active subscriptions.
        if (count < 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Counting active subscriptions needs READ_PHONE_STATE; without it the count stays.
            try {
                if (subscriptionManager != null) {
                    count = subscriptionManager.getActiveSubscriptionInfoCount();
                }
            } catch (SecurityException e) {
            }
        }
        telephonyInfo.isDualSIM = count >= 2;
        return telephonyInfo;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
