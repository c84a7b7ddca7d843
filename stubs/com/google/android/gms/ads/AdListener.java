// Plain stand-in for Google Mobile Ads' AdListener (ad service, not rebuilt): the app overrides
// only onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
