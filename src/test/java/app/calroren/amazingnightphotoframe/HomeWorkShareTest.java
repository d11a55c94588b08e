/*
 * Robolectric tests of the home screen, the saved-work list and the share pager. Images are
 * written through AppInitializer.saveToGallery and looked up with getUriFromFileName, so the
 * screens work on real media store rows. The tests check which screen each home button starts,
 * that the work list shows only images saved under the app's folder, newest first, what the share
 * and delete buttons send or remove, the back result, and which ad fills the placeholder. Deletion
 * is covered on the plain path, on Android 10, and for an image whose deletion needs the user's
 * consent.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import hosts.MediaStoreProvider;
import util.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class HomeWorkShareTest {
    /**
     * The application context, used both to save images and to build intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Hosts.start();
        // Ads start unfilled, and tearDown resets the same flag, so a test that turns fill on does
        // not leak it into the next.
        AdRequest.setFill(false);
    }

    @After
    public void tearDown() {
        AdRequest.setFill(false);
    }

    /**
     * An 8 by 6 bitmap is enough, since only the media store row and its file matter.
     */
    private Uri save(String name) {
        return AppInitializer.saveToGallery(app, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), name);
    }

    private ShareFromPagerActivity share(String filename) {
        // Opens the pager for one saved image by its display name, with chooseType 1.
        Intent intent = new Intent(app, ShareFromPagerActivity.class).putExtra("filename", filename).putExtra("chooseType", 1);
        return Robolectric.buildActivity(ShareFromPagerActivity.class, intent).setup().get();
    }

    @Test
    public void homePhotoPickOpensFrameEditorAndButtonsOpenScreens() {
        AskUserToStartActivity home = Robolectric.buildActivity(AskUserToStartActivity.class).setup().get();
        home.findViewById(R.id.btnPhotoFrame).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must start no screen; only a picked Uri leads on to the editor.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoFrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The picked Uri travels as a string extra, together with index 1.
        assertEquals(uri.toString(), editor.getStringExtra("pic"));
        assertEquals(1, editor.getIntExtra("index", 0));

        // The background and my-work buttons start their screens directly, without a pick.
        home.findViewById(R.id.btnBackground).performClick();
        assertEquals(PhotoBgEditorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnMyWork).performClick();
        assertEquals(DisplayYourWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ImageView.setImageURI of a media store Uri needs the native ImageDecoder (LEGACY: NPE in ImageDecoder).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myWorkListsSavedImagesAndOpensPagerAtTapped() {
        save("a.jpg");
        Uri newest = save("b.jpg");
        // This row sits in the camera folder, outside the app's Pictures folder, and the list must
        // skip it. That leaves two items, with b.jpg, saved last, in first place.
        ContentValues other = new ContentValues();
        other.put(MediaStore.MediaColumns.DISPLAY_NAME, "c.jpg");
        other.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other);

        DisplayYourWorkActivity work = Robolectric.buildActivity(DisplayYourWorkActivity.class).setup().get();
        assertEquals(2, DisplayYourWorkActivity.mediaItems.size());
        assertEquals(newest, DisplayYourWorkActivity.mediaItems.get(0).getUri());
        // With rows present, the empty-state text is hidden and each item gets its own row.
        assertEquals(View.GONE, work.emptyText.getVisibility());
        assertEquals(2, work.recyclerView.getChildCount());

        // Tapping the second row passes its position 1, with choice 2, to the pager, which then
        // opens on that page.
        work.recyclerView.getChildAt(1).performClick();
        Intent open = shadowOf(work).getNextStartedActivity();
        assertEquals(ShareFromPagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("choice", 0));
        assertEquals(1, open.getIntExtra("position", 0));

        ShareFromPagerActivity pager = Robolectric.buildActivity(ShareFromPagerActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, pager.pager.getVisibility());
        assertEquals(1, pager.pager.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsImageWithTextAndToOneApp() {
        Uri uri = save("s.jpg");
        ShareFromPagerActivity share = share("s.jpg");

        share.shareButton.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent. That intent carries the saved Uri and a text
        // that names the app and ends with details?id= followed by the package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(app.getString(R.string.app_name)) && text.endsWith("details?id=" + app.getPackageName()));

        // The second share button sends the same Uri in a send intent bound to one messaging app's
        // package.
        share.whatsappButton.performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deleteAsksThenRemovesRowAndFile() {
        Uri uri = save("d.jpg");
        File file;
        // The _data column gives the file behind the row, so the test can check afterwards that
        // the file itself is gone.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        ShareFromPagerActivity share = share("d.jpg");
        share.deleteButton.performClick();
        // The positive button of the delete dialog keeps the image: the screen stays open and the
        // Uri still resolves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isFinishing());
        assertEquals(uri, AppInitializer.getUriFromFileName("d.jpg", app));

        share.deleteButton.performClick();
        // The negative button deletes: the row and the file go, and the screen finishes with
        // RESULT_OK and no code extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppInitializer.getUriFromFileName("d.jpg", app));
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertFalse(shadowOf(share).getResultIntent().hasExtra("code"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backReturnsCode12() {
        save("e.jpg");
        ShareFromPagerActivity share = share("e.jpg");
        // Back also finishes with RESULT_OK, but it marks the result with the code extra "12".
        share.findViewById(R.id.llBack).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("12", shadowOf(share).getResultIntent().getStringExtra("code"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeAdShownWhenFilledElseBannerAfterRetries() {
        save("f.jpg");
        AdRequest.setFill(true);
        // With fill on, the placeholder holds a native ad view whose headline the ad fills. With
        // fill off, a banner AdView takes the slot instead.
        ShareFromPagerActivity share = share("f.jpg");
        FrameLayout slot = share.findViewById(R.id.native_adplaceholder);
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals("Test ad", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, slot.getVisibility());

        AdRequest.setFill(false);
        share = share("f.jpg");
        slot = share.findViewById(R.id.native_adplaceholder);
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, slot.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adaptiveBannerRetriesOnANetworkErrorStopAtTheLimit() {
        save("g.jpg");
        ShareFromPagerActivity share = share("g.jpg");
        FrameLayout slot = share.findViewById(R.id.native_adplaceholder);
        // The outcome rests on Hosts.failAdaptiveBanners, which is given the slot and a callback
        // that shows the adaptive banner in it again.
        Hosts.failAdaptiveBanners(slot, () -> share.showAdaptiveBanner(slot));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deleteOnAndroid10RemovesTheImageFromTheMediaStore() {
        save("q.jpg");
        ShareFromPagerActivity share = share("q.jpg");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q so the Android 10 delete path runs, and it is restored in finally
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            share.deleteButton.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(AppInitializer.getUriFromFileName("q.jpg", app));
        assertTrue(share.isFinishing());
    }

    /** A media store whose items another app made: deleting one needs the user's consent. */
    public static class OthersMediaStore extends MediaStoreProvider {
        /**
         * Until this is set, every delete throws a RecoverableSecurityException carrying a consent
         * action, as happens for media that another app owns.
         */
        boolean allowed;

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (!allowed) {
                // FLAG_IMMUTABLE is required for the consent PendingIntent on recent platform
                // levels.
                PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                throw new RecoverableSecurityException(new SecurityException(uri + " is another app's"), "Allow deleting?",
                        new RemoteAction(Icon.createWithResource(getContext(), R.drawable.overlay_moon), "Allow", "Allow", consent));
            }
            return super.delete(uri, selection, args);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingAnotherAppsImageWaitsForConsentThenDeletes() {
        // Registers this store under the media store authority for this test, so the saves and
        // deletes below go through it.
        OthersMediaStore store = Robolectric.setupContentProvider(OthersMediaStore.class, MediaStore.AUTHORITY);
        Uri uri = save("o.jpg");
        ShareFromPagerActivity share = share("o.jpg");
        share.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused delete is answered by launching the consent intent sender with request code
        // 4147. Nothing is removed yet, and the screen stays open.
        assertEquals(4147, shadowOf(share).getLastIntentSenderRequest().requestCode);
        assertFalse(share.isFinishing());
        assertEquals(uri, AppInitializer.getUriFromFileName("o.jpg", app));

        store.allowed = true;
        // Once consent is given, delivering that request code back retries the delete, which now
        // succeeds and finishes the screen.
        share.onActivityResult(4147, Activity.RESULT_OK, null);
        assertNull(AppInitializer.getUriFromFileName("o.jpg", app));
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }
}
