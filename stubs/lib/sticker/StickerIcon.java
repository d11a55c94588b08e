// Stand-in for the outside sticker view library, written for this app's calls.
package sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A round button drawn at one corner of the current sticker. Gravity names the corner:
 * 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public class StickerIcon {

    private static final int MIN_ICON_SIZE = 24;

    private final Drawable drawable;
    private final int gravity;
    private final float radius;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        int size = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        radius = Math.max(size, MIN_ICON_SIZE) * 0.75f;
        circlePaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Draws the icon centred on (x, y). */
    public void draw(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, radius, circlePaint);
        int half = (int) (radius / 1.5f);
        drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        drawable.draw(canvas);
    }

    /** Whether the point (px, py) hits this icon when it is centred on (x, y). */
    public boolean contains(float x, float y, float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }
}
