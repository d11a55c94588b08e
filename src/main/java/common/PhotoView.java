package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The photo of the frame editor: draws one bitmap, held in a static field so the editor can swap it
 * through the class, scaled to cover the whole view and centred (centre-crop).
 */
public class PhotoView extends View {
    private static Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public PhotoView(Context context, Bitmap bitmap) {
        super(context);
        setBitmap(bitmap);
    }

    public static void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current = bitmap;
        if (current == null || current.isRecycled()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float scale = Math.max((float) width / current.getWidth(), (float) height / current.getHeight());
        float drawWidth = current.getWidth() * scale;
        float drawHeight = current.getHeight() * scale;
        float left = (width - drawWidth) / 2f;
        float top = (height - drawHeight) / 2f;
        src.set(0, 0, current.getWidth(), current.getHeight());
        dst.set(left, top, left + drawWidth, top + drawHeight);
        canvas.drawBitmap(current, src, dst, paint);
    }
}
