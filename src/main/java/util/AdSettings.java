package util;

import android.content.res.Resources;

import app.calroren.amazingnightphotoframe.R;

/**
 * Which ads the app shows and how often a failed banner or native ad is asked for again, read from
 * the app's settings resources.
 */
public class AdSettings {
    private final boolean adEnabled;
    private final boolean bannerEnabled;
    private final boolean interstitialEnabled;
    private final boolean nativeEnabled;
    private final int adRetryLimit;

    public AdSettings(Resources res) {
        adEnabled = res.getBoolean(R.bool.ad_enabled);
        bannerEnabled = res.getBoolean(R.bool.ad_banner_enabled);
        interstitialEnabled = res.getBoolean(R.bool.ad_interstitial_enabled);
        nativeEnabled = res.getBoolean(R.bool.ad_native_enabled);
        adRetryLimit = res.getInteger(R.integer.ad_retry_limit);
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public int getAdRetryLimit() {
        return adRetryLimit;
    }
}
