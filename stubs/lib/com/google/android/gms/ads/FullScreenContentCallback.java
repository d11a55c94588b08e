// Plain stand-in for the Mobile Ads SDK's FullScreenContentCallback (ad service offline: loads
// answer no fill unless a test makes them fill).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError error) {}
    public void onAdShowedFullScreenContent() {}
}
