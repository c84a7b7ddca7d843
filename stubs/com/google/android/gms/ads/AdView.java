// Plain stand-in for Google Mobile Ads' AdView (ad service, not rebuilt): an empty view inflated
// from XML; loadAd shows nothing. It reads no XML attributes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
