// Stand-in for the outside sticker view library, written for this app's calls.
package sticker;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/** What a StickerIcon does while a touch that started on it moves and when it ends. */
public interface StickerIconEvent {

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
