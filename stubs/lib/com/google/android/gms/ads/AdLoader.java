// Plain stand-in for the Mobile Ads SDK's native AdLoader (ad service offline: loads answer no
// fill unless a test makes them fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Never contacts an ad service: loadAd posts its answer to the main looper, a fixed test ad if
 * AdRequest's fill switch was on at the call, else a no-fill error; the builder ignores the ad
 * unit and options.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Answers after this call returns, on the main looper. */
    public void loadAd(AdRequest request) {
        boolean fill = AdRequest.willFill();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                ColorDrawable icon = new ColorDrawable(Color.GRAY);
                NativeAd ad = new NativeAd("Test ad", "Test ad body", "Open",
                        new NativeAd.Image(icon));
                if (nativeListener != null) {
                    nativeListener.onNativeAdLoaded(ad);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
