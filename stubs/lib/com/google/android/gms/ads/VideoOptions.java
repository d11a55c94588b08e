// Plain stand-in for the Mobile Ads SDK's VideoOptions (ad service offline: loads answer no fill
// unless a test makes them fill).
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
