// Stand-in for the outside sticker view library, written for this app's calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

import sticker.StickerIconEvent;

/** Scales and rotates the current sticker about its centre, following the drag of its icon. */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }
}
