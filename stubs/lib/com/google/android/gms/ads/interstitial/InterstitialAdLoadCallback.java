// Plain stand-in for the Mobile Ads SDK's InterstitialAdLoadCallback (ad service offline: loads
// answer no fill unless a test makes them fill).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
