// Plain stand-in for the Mobile Ads SDK's LoadAdError (ad service offline: loads answer no fill
// unless a test makes them fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
