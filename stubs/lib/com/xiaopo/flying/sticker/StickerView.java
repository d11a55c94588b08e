// Stand-in for the outside sticker view library, written for this app's calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;
import sticker.StickerIcon;

/**
 * Shows stickers over its children. The current sticker gets a border and corner icons while the
 * view is unlocked; it can be dragged, and its icons run their events.
 */
public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker currentSticker;
    private StickerIcon activeIcon;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;
    private PointF downCenter;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /** Adds a sticker centred in the view, scaled down to fit, and makes it current. */
    public void addSticker(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        // Before layout, while the width or height is still zero, this stub adds the sticker
        // unscaled at the view's top-left corner. The library instead posts the add to run once
        // the view is laid out.
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                    (float) getHeight() / sticker.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /** Locks (no border, no icons, touches ignored) or unlocks the view. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When true, dragging keeps stickers inside the view bounds. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Puts the given sticker in place of the current one, keeping its matrix, and redraws. */
    public void replace(Sticker sticker) {
        if (currentSticker != null && sticker != currentSticker) {
            // Only the matrix moves to the new sticker here; its flip state is not copied. The
            // library's replace also carries the flip flags over.
            sticker.getMatrix().set(currentSticker.getMatrix());
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker != null) {
            stickers.remove(currentSticker);
            currentSticker = null;
            invalidate();
        }
    }

    public void flipCurrentSticker() {
        if (currentSticker != null) {
            currentSticker.setFlipped(!currentSticker.isFlipped());
            invalidate();
        }
    }

    /** Scales and rotates the current sticker about its centre as the touch moves from its down point. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        float downDistance = (float) Math.hypot(downX - downCenter.x, downY - downCenter.y);
        if (downDistance == 0) {
            return;
        }
        float scale = (float) Math.hypot(event.getX() - downCenter.x, event.getY() - downCenter.y) / downDistance;
        double downAngle = Math.atan2(downY - downCenter.y, downX - downCenter.x);
        double angle = Math.atan2(event.getY() - downCenter.y, event.getX() - downCenter.x);
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, downCenter.x, downCenter.y);
        matrix.postRotate((float) Math.toDegrees(angle - downAngle), downCenter.x, downCenter.y);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            if (sticker.isFlipped()) {
                canvas.scale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (StickerIcon icon : icons) {
            icon.draw(canvas, c[2 * icon.getGravity()], c[2 * icon.getGravity() + 1]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                activeIcon = findIcon(downX, downY);
                if (activeIcon == null) {
                    currentSticker = findSticker(downX, downY);
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.getMatrix());
                    downCenter = currentSticker.getMappedCenter();
                }
                invalidate();
                return currentSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    if (activeIcon.getIconEvent() != null) {
                        activeIcon.getIconEvent().onActionMove(this, event);
                    }
                } else if (currentSticker != null) {
                    drag(event.getX() - downX, event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null && activeIcon.getIconEvent() != null) {
                    activeIcon.getIconEvent().onActionUp(this, event);
                }
                activeIcon = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                break;
        }
        return true;
    }

    private void drag(float dx, float dy) {
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            RectF bounds = currentSticker.getMappedBounds();
            float shiftX = bounds.left < 0 ? -bounds.left : Math.min(0, getWidth() - bounds.right);
            float shiftY = bounds.top < 0 ? -bounds.top : Math.min(0, getHeight() - bounds.bottom);
            matrix.postTranslate(shiftX, shiftY);
        }
        invalidate();
    }

    /** The icon of the current sticker under (x, y), or null; icons only count while unlocked. */
    private StickerIcon findIcon(float x, float y) {
        if (locked || currentSticker == null) {
            return null;
        }
        float[] c = currentSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            if (icon.contains(c[2 * icon.getGravity()], c[2 * icon.getGravity() + 1], x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
