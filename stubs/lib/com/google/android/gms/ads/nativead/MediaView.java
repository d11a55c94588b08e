// Plain stand-in for the Mobile Ads SDK's MediaView (ad service offline: loads answer no fill
// unless a test makes them fill).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
