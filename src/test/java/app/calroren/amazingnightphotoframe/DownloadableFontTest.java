/*
 * Robolectric tests of how the background editor chooses the face of text stickers from
 * AppConstants.fontIndex. With index 0, new text gets a held typeface wider than the default. With
 * index 1, the typeface stays null. In the font list, tapping row 1 shows the request_failed
 * toast, and tapping row 0 sets a typeface and stores index 0.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.xiaopo.flying.sticker.StickerView;

import common.AppConstants;
import hosts.FontProvider;
import sticker.TextSticker;

/**
 * Native graphics make Paint measure real glyphs, which the width comparisons rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadableFontTest {
    private PhotoBgEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        FontProvider.register("DejaVu Serif");
        editor = Robolectric.buildActivity(PhotoBgEditorActivity.class).setup().get();
    }

    private void addText(String text) throws Exception {
        StickerView stickers = editor.findViewById(R.id.sticker_view_new);
        // The new sticker can appear after the click returns, so the sticker that was current
        // before is kept to tell the new one apart.
        Object before = stickers.getCurrentSticker();
        editor.findViewById(R.id.btnTextAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Hosts.waitFor(() -> stickers.getCurrentSticker() instanceof TextSticker && stickers.getCurrentSticker() != before);
    }

    /**
     * Typefaces are compared by the width they give the same text at size 40, since a loaded face
     * need not equal any known constant.
     */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(40);
        return paint.measureText("Night sky");
    }

    @Test
    public void newTextTakesTheHeldFamilyOrTheDefaultFace() throws Exception {
        AppConstants.fontIndex = 0;
        addText("Night sky");
        assertNotNull(editor.typeface);
        // A width difference above 0.5 px shows that a different face was applied.
        assertNotEquals(width(Typeface.DEFAULT), width(editor.typeface), 0.5f);

        // Cleared first so that the null below shows the second add set nothing, rather than an
        // earlier face lingering.
        editor.typeface = null;
        AppConstants.fontIndex = 1;
        addText("Stars");
        assertNull(editor.typeface);
    }

    @Test
    public void restyleAppliesTheFamilyOrToastsTheReason() throws Exception {
        AppConstants.fontIndex = 1;
        addText("Night sky");
        editor.findViewById(R.id.btnFontStyle).performClick();
        RecyclerView fonts = editor.findViewById(R.id.rvFont);
        // The font list fills after the click, so the test waits for row 1 before tapping it.
        Hosts.waitFor(() -> fonts.findViewHolderForAdapterPosition(1) != null);

        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        Hosts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(editor.getString(R.string.request_failed, 1), ShadowToast.getTextOfLatestToast());

        fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Hosts.waitFor(() -> editor.typeface != null);
        assertEquals(0, AppConstants.fontIndex);
    }
}
