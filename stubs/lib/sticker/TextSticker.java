// Stand-in for the outside sticker view library, written for this app's calls.
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/** A sticker showing text over a background drawable that gives the sticker its size. */
public class TextSticker extends Sticker {

    private static final int DEFAULT_SIZE = 200;
    private static final float MAX_TEXT_SIZE_SP = 32;
    private static final float MIN_TEXT_SIZE_SP = 6;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private Drawable background;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public TextSticker(Context context) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        paint.setColor(Color.BLACK);
        paint.setTextSize(maxTextSize);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** A null shader brings the plain text colour back. */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    @Override
    public int getWidth() {
        // With no background set, this stub falls back to a 200 by 200 box and draws no
        // background. The library's TextSticker uses its own transparent drawable instead.
        int width = background == null ? -1 : background.getIntrinsicWidth();
        return width > 0 ? width : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int height = background == null ? -1 : background.getIntrinsicHeight();
        return height > 0 ? height : DEFAULT_SIZE;
    }

    /** Shrinks the text size from the maximum until the text fits inside the sticker's box. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && buildLayout().getHeight() > getHeight()) {
            size -= 1;
            paint.setTextSize(size);
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        StaticLayout layout = buildLayout();
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("deprecation")
    private StaticLayout buildLayout() {
        return new StaticLayout(text, paint, getWidth(), alignment, 1f, 0f, false);
    }
}
