// Stand-in for the outside sticker view library, written for this app's calls.
package sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Objects;

/** A sticker showing a drawable at its intrinsic size. */
public class DrawableSticker extends Sticker {

    private static final int DEFAULT_SIZE = 200;

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = Objects.requireNonNull(drawable, "drawable");
    }

    @Override
    public int getWidth() {
        int width = drawable.getIntrinsicWidth();
        return width > 0 ? width : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int height = drawable.getIntrinsicHeight();
        return height > 0 ? height : DEFAULT_SIZE;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
