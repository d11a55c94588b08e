// Plain stand-in for the Mobile Ads SDK's AdSize (ad service offline: loads answer no fill
// unless a test makes them fill). The app only hands sizes on, so they carry no dimensions.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
