/*
 * Exercises PhotoFrameEditorActivity under Robolectric. Each test writes a one-colour photo to the
 * gallery, opens the editor on its URI, and then drives frames, filters, text, emoji, back or ads.
 * setUp runs Hosts.start and sets white text before every test, and a test may override textColor
 * before adding text. Frame downloads, saving and list filling are awaited with Hosts.waitFor.
 * Results are judged by pixels read from drawn views or from the saved JPEG, compared through near
 * with a tolerance of 12 per channel.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import common.AppConstants;
import sticker.DrawableSticker;
import util.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameEditorActivityTest {
    /**
     * Server copies of the frames. Cached files are compared with these by length and by bytes.
     */
    private static final String FRAMES = "stubs/host/server-data/images/frames/";

    @Before
    public void setUp() {
        Hosts.start();
        AppConstants.textColor = Color.WHITE;
    }

    /**
     * Fills a 400×250 bitmap with one colour and saves it to the gallery through AppInitializer,
     * returning its URI. Any pixel of the photo is then predictable.
     */
    private static Uri photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return AppInitializer.saveToGallery(RuntimeEnvironment.getApplication(), bitmap, "photo.jpg");
    }

    /**
     * Passes the photo URI as the string extra "pic" together with "index" 1. setup then creates,
     * starts and resumes the activity.
     */
    private static PhotoFrameEditorActivity open(Uri pic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFrameEditorActivity.class)
                .putExtra("pic", pic.toString()).putExtra("index", 1);
        return Robolectric.buildActivity(PhotoFrameEditorActivity.class, intent).setup().get();
    }

    /**
     * Renders the view at its current size so a test can inspect what is actually drawn. The view
     * must already be laid out, because createBitmap throws on a zero width or height.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Ignores alpha and requires every colour channel to differ by at most 12. For example,
     * 0xFF0000F5 is near Color.BLUE (blue differs by 10), but 0xFF0000E0 is not (it differs by
     * 31).
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 12 && Math.abs(Color.green(expected) - Color.green(actual)) <= 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12;
    }

    /**
     * Scans column by column and returns at the first matching pixel. A bitmap with no match gives
     * false.
     */
    private static boolean contains(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (near(color, bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the text tools, adds text and confirms the dialog without typing anything, then waits
     * until the sticker view has a current sticker.
     */
    private static void addText(PhotoFrameEditorActivity editor) throws InterruptedException {
        editor.findViewById(R.id.text).performClick();
        editor.findViewById(R.id.btnTextAdd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StickerView stickers = editor.findViewById(R.id.sticker_view_new);
        Hosts.waitFor(() -> stickers.getCurrentSticker() != null);
    }

    /**
     * After choosing the first frame and red text, saving must open the share screen with
     * chooseType 1 and a stored JPEG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveStoresPhotoFrameAndTextAsJpegAndOpensShare() throws Exception {
        PhotoFrameEditorActivity editor = open(photo(Color.BLUE));
        ((RecyclerView) editor.findViewById(R.id.rviewFrame)).getChildAt(0).performClick();
        ImageView frame = editor.findViewById(R.id.imgFrames);
        Hosts.waitFor(() -> frame.getDrawable() != null);
        AppConstants.textColor = Color.RED;
        addText(editor);

        editor.findViewById(R.id.save).performClick();
        Hosts.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareFromPagerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("chooseType", 0));
        Bitmap jpeg;
        try (InputStream in = editor.getContentResolver().openInputStream(AppInitializer.getUriFromFileName(share.getStringExtra("filename"), editor))) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The same value Hosts.start gives AppConstants.screenWidth.
        assertEquals(320, jpeg.getWidth());
        // (5,5) must show the frame's colour, and (160,32) must show the blue photo through the
        // frame. The 300×120 crop starting at (10,40) must contain red text pixels.
        assertTrue(near(0xFFD4AF37, jpeg.getPixel(5, 5)));
        assertTrue(near(Color.BLUE, jpeg.getPixel(160, 32)));
        assertTrue(contains(Bitmap.createBitmap(jpeg, 10, 40, 300, 120), Color.RED));
    }

    @Test
    public void frameTapFetchesAndCachesTheFrameAndReusesACacheOfAtLeast1Kb() throws Exception {
        PhotoFrameEditorActivity editor = open(photo(Color.BLUE));
        RecyclerView strip = editor.findViewById(R.id.rviewFrame);
        ImageView frame = editor.findViewById(R.id.imgFrames);
        // Frames are cached in a hidden folder under Global.appFolderPath, named after
        // AppConstants.category. frame_silver.png is seeded with exactly 1024 bytes from the
        // sticker file, and frame_blue.png with the whole sticker file.
        File cache = new File(Global.appFolderPath + "/." + AppConstants.category);
        byte[] small = Files.readAllBytes(new File("stubs/host/server-data/images/stickers/moon/1.png").toPath());
        cache.mkdirs();
        Files.write(new File(cache, "frame_silver.png").toPath(), Arrays.copyOf(small, 1024));
        Files.write(new File(cache, "frame_blue.png").toPath(), small);

        strip.getChildAt(0).performClick();
        File gold = new File(cache, "frame_gold.png");
        // Gold was not cached, so the tap must fetch it. The test waits for the cached file to
        // reach the server file's length and for the frame to be shown, which is 400 pixels wide.
        Hosts.waitFor(() -> gold.length() == new File(FRAMES + "frame_gold.png").length() && frame.getDrawable() != null);
        assertEquals(400, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());

        // The 1024-byte silver cache is used as it is: the shown bitmap is the 96-wide image
        // decoded from those bytes, not a server frame.
        strip.getChildAt(1).performClick();
        Hosts.waitFor(() -> ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth() == 96);

        // Blue's cached copy is not reused. The 400-wide server frame is shown, and the cached
        // file is overwritten with the server's bytes, while silver keeps its 1024 bytes.
        strip.getChildAt(2).performClick();
        Hosts.waitFor(() -> ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth() == 400);
        File blue = new File(cache, "frame_blue.png");
        Hosts.waitFor(() -> blue.length() == new File(FRAMES + "frame_blue.png").length());
        assertTrue(Arrays.equals(Files.readAllBytes(new File(FRAMES + "frame_blue.png").toPath()), Files.readAllBytes(blue.toPath())));
        assertEquals(1024, new File(cache, "frame_silver.png").length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterTapChangesTheShownPhoto() throws Exception {
        // Starts from rgb(200, 40, 40), so a filter's effect shows up in each channel separately.
        PhotoFrameEditorActivity editor = open(photo(Color.rgb(200, 40, 40)));
        editor.findViewById(R.id.effect).performClick();
        RecyclerView filters = editor.findViewById(R.id.rvGallery);
        Hosts.waitFor(() -> filters.getChildCount() > 2);

        // Filter item 2 must give grey with equal channels and red above 40, so the photo was
        // converted rather than turned black.
        filters.getChildAt(2).performClick();
        int gray = drawn(editor.photoView).getPixel(160, 100);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray) && Color.red(gray) > 40);

        // Item 6 may lie off screen, so the list is scrolled and the test waits for its view
        // holder to be bound before clicking.
        filters.scrollToPosition(6);
        Hosts.waitFor(() -> filters.findViewHolderForAdapterPosition(6) != null);
        // Expected centre: 200·217/255 ≈ 170, 40·136/255 ≈ 21 and 40·128/255 ≈ 20, within near's
        // tolerance.
        filters.findViewHolderForAdapterPosition(6).itemView.performClick();
        // rgb(217, 136, 128) scales the unfiltered photo's channels
        assertTrue(near(Color.rgb(170, 21, 20), drawn(editor.photoView).getPixel(160, 100)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blankTextIsAddedAsThePromptRecolouredAndAPickedEmojiPlaced() throws Exception {
        PhotoFrameEditorActivity editor = open(photo(Color.BLUE));
        StickerView stickers = editor.findViewById(R.id.sticker_view_new);
        addText(editor);
        // With nothing typed, overlayText becomes the enter_text prompt. No green is drawn yet, so
        // the later green check proves that the text was recoloured.
        assertEquals(editor.getString(R.string.enter_text), editor.overlayText);
        assertFalse(contains(drawn(stickers), Color.GREEN));

        // Setting green in the picker and confirming with button1 redraws the existing text
        // sticker in green.
        editor.findViewById(R.id.btnTextColor).performClick();
        AlertDialog colours = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((ColorPicker) colours.findViewById(R.id.picker)).setColor(Color.GREEN);
        colours.findViewById(R.id.button1).performClick();
        assertTrue(contains(drawn(stickers), Color.GREEN));

        // The emoji button starts EmojiActivity for a result. Returning an imgPath that points to
        // a sticker file makes the editor add it as the current DrawableSticker.
        editor.findViewById(R.id.emoji_smily).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EmojiActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("imgPath", new File("stubs/host/server-data/images/stickers/moon/1.png").getAbsolutePath()));
        assertTrue(stickers.getCurrentSticker() instanceof DrawableSticker);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backFirstHidesTheToolsThenExitFinishesWithOk() throws Exception {
        PhotoFrameEditorActivity editor = open(photo(Color.BLUE));
        View back = editor.findViewById(R.id.llBack);

        // The first back press hides the frame strip and shows no dialog.
        back.performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.rviewFrame).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second back press asks before exiting. After OK, the test polls isFinishing before
        // reading the result code.
        back.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Hosts.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // the photo is still drawn while the screen closes
        assertTrue(near(Color.BLUE, drawn(editor.photoView).getPixel(160, 100)));
    }

    @Test
    public void adaptiveBannerRetriesOnANetworkErrorStopAtTheLimit() {
        // Runs the same retry check as the other screens, on this activity's llAds container.
        PhotoFrameEditorActivity editor = open(photo(Color.BLUE));
        LinearLayout ads = editor.findViewById(R.id.llAds);
        Hosts.failAdaptiveBanners(ads, () -> editor.showAdaptiveBanner(ads));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the LEGACY decoder "decodes" any bytes
    public void undecodablePhotoShowsFailureAndCloses() throws Exception {
        // Inserts the gallery entry directly rather than through photo, so that its content is
        // text the decoder rejects.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "broken.jpg");
        Uri pic = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(pic)) {
            out.write("not a photo".getBytes());
        }
        // The failure toast and the finishing state are both in place as soon as setup returns,
        // with no waiting.
        PhotoFrameEditorActivity editor = open(pic);
        assertEquals(editor.getString(R.string.msg_failed_operation), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
