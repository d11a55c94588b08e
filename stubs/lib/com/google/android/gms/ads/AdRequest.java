// Plain stand-in for the Mobile Ads SDK's AdRequest (ad service offline: loads answer no fill
// unless a test makes them fill with setFill(true)).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean fill = false;

    /** Test switch: true makes the loads started after this call fill; false (default) = no fill. */
    public static void setFill(boolean fill) {
        AdRequest.fill = fill;
    }

    public static boolean willFill() {
        return fill;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
