// Plain stand-in for the ad-consent helper ConsentSDK (consent service, not rebuilt): the user is
// never in the EEA, so no consent dialog is asked for; checkConsent answers onResult(false) at once,
// Builder.dialog is a never-shown Dialog, and getAdRequest gives a plain AdRequest.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static class Builder {
        public static Dialog dialog;

        public Builder(Context context) {
            dialog = new Dialog(context);
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }

    public static abstract class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public void checkConsent(ConsentCallback callback) {
        callback.onResult(false);
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
