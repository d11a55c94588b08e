// Stand-in for the outside sticker view library, written for this app's calls.
package sticker;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/** Mirrors the current sticker left-right when its icon is tapped. */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
