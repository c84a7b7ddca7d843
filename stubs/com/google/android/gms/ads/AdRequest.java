// Plain stand-in for Google Mobile Ads' AdRequest (ad service, not rebuilt): a token the app passes
// from ConsentSDK.getAdRequest to loadAd.
package com.google.android.gms.ads;

public class AdRequest {
}
