// Stand-in for the outside sticker view library, written for this app's calls.
package sticker;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/** Removes the current sticker when its icon is tapped. */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
