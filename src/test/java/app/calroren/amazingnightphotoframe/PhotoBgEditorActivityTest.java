/*
 * Drives PhotoBgEditorActivity under Robolectric against the local hosts, one scenario per test.
 * Each test calls Hosts.start first, which resets the AppConstants fields it touches before the
 * activity is built. Picking, downloading and saving complete after the click returns, so results
 * are polled with Hosts.waitFor, which idles the main looper between checks. The checks look at
 * what the screen produces: overlay alpha, view visibility, the started share intent, toasts, the
 * gallery contents and the pixels of the decoded saved image.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import common.AppConstants;
import hosts.FontProvider;
import util.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class PhotoBgEditorActivityTest {
    /**
     * Exact colours expected at pixel (5,5) of the frame image after picking strip items 1 and 2.
     * The saved-image check later compares the corner with PURPLE's channels 0x50, 0x20 and 0x70.
     */
    private static final int PURPLE = 0xFF502070, TEAL = 0xFF106060;

    private static PhotoBgEditorActivity launch() {
        return Robolectric.buildActivity(PhotoBgEditorActivity.class).setup().get();
    }

    /**
     * Clicks the strip child at the given position, then polls until the frame image shows that
     * colour at (5,5). A null drawable makes the && stop early, so the cast is never reached
     * before a bitmap is set.
     */
    private static void pick(PhotoBgEditorActivity a, int item, int colour) throws Exception {
        ((ViewGroup) a.findViewById(R.id.rvFrame)).getChildAt(item).performClick();
        Hosts.waitFor(() -> a.frameImage.getDrawable() != null
                && ((BitmapDrawable) a.frameImage.getDrawable()).getBitmap().getPixel(5, 5) == colour);
    }

    /**
     * Picks purple, then teal, then purple again, adds white text and saves. NATIVE graphics mode
     * is needed because the test decodes the stored file and reads real pixel values from it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenBackgroundAndTextAreSavedToTheGalleryAndShared() throws Exception {
        Hosts.start();
        AppConstants.textColor = Color.WHITE;
        FontProvider.register("DejaVu Serif");
        PhotoBgEditorActivity a = launch();
        pick(a, 1, PURPLE);
        // The cached copy sits in the activity's appDirPath under the server's file name. Waiting
        // until its length equals the server file's length means the write has finished, not
        // merely started.
        File cached = new File(a.appDirPath, "bg_purple.png");
        Hosts.waitFor(() -> cached.length() == new File("stubs/host/server-data/images/backgrounds/bg_purple.png").length());
        pick(a, 2, TEAL);
        pick(a, 1, PURPLE); // the cached copy this time
        // Typing into the dialog's EditText and pressing OK adds the text. A non-null typeface is
        // taken as the sign that the text is ready to be drawn.
        a.findViewById(R.id.btnTextAdd).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Good night, sweet dreams");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Hosts.waitFor(() -> a.typeface != null);

        a.findViewById(R.id.save).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call that follows still
        // returns it.
        Hosts.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareFromPagerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("chooseType", 0));
        Bitmap saved;
        // The share intent carries only a file name. AppInitializer turns that name back into a
        // URI so the stored image can be read.
        try (InputStream in = a.getContentResolver().openInputStream(AppInitializer.getUriFromFileName(share.getStringExtra("filename"), a))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The corner (3,3) must keep the purple background within 8 per channel. The white counter
        // counts pixels whose smallest channel is above 235, meaning near-white pixels.
        int corner = saved.getPixel(3, 3), white = 0;
        assertEquals(0x50, Color.red(corner), 8);
        assertEquals(0x20, Color.green(corner), 8);
        assertEquals(0x70, Color.blue(corner), 8);
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int p = saved.getPixel(x, y);
                white += Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p))) > 235 ? 1 : 0;
            }
        }
        // More than 100 near-white pixels shows that the white text was written into the saved
        // image, not only shown on screen.
        assertTrue(white > 100);
    }

    /**
     * Progress maps to alpha as progress / 10 (10 gives 1.0, 7 gives 0.7), but both 0 and 1 give
     * 0.1.
     */
    @Test
    public void opacityBarSetsOverlayAlphaWithATenthFloor() {
        Hosts.start();
        PhotoBgEditorActivity a = launch();
        SeekBar bar = a.findViewById(R.id.seekOverlay);
        View overlay = a.findViewById(R.id.imgOverlay);
        bar.setProgress(10);
        assertEquals(1.0f, overlay.getAlpha(), 1e-6);
        bar.setProgress(0);
        assertEquals(0.1f, overlay.getAlpha(), 1e-6);
        bar.setProgress(7);
        assertEquals(0.7f, overlay.getAlpha(), 1e-6);
        bar.setProgress(1);
        assertEquals(0.1f, overlay.getAlpha(), 1e-6);
    }

    @Test
    public void backgroundButtonSwapsTheStripForTheOpacityBarAndBack() {
        Hosts.start();
        PhotoBgEditorActivity a = launch();
        View strip = a.findViewById(R.id.rvFrame), bar = a.findViewById(R.id.seekOverlay);
        // Each click on actionBG toggles: the first hides the frame strip and shows the opacity
        // bar, and the second restores both.
        a.findViewById(R.id.actionBG).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        a.findViewById(R.id.actionBG).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backFirstHidesTheControlsThenExitReturnsOk() {
        Hosts.start();
        PhotoBgEditorActivity a = launch();
        // The first back press only hides the controls. No dialog appears and the activity keeps
        // running.
        a.findViewById(R.id.llBack).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rvFrame).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());

        // With the controls hidden, back opens the exit dialog. The looper is idled after OK
        // before the result code and finishing state are read.
        a.findViewById(R.id.llBack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineSaveOnlyShowsTheNoInternetToast() {
        Hosts.start();
        // Applied after start, so the connectivity shadow already reports a disconnected Wi-Fi
        // network when the activity is built.
        Hosts.offline();
        PhotoBgEditorActivity a = launch();
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // An empty MediaStore images query shows that nothing reached the gallery.
        try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void adaptiveBannerRetriesOnANetworkErrorStopAtTheLimit() {
        Hosts.start();
        PhotoBgEditorActivity a = launch();
        LinearLayout ads = a.findViewById(R.id.llAds);
        // The shared helper shows a banner through the activity's own method and fails it limit +
        // 1 times. It expects a new banner after every failure except the last.
        Hosts.failAdaptiveBanners(ads, () -> a.showAdaptiveBanner(ads));
    }
}
