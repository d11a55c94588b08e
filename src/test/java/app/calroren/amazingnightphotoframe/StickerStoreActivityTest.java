/*
 * Drives StickerStoreActivity and EmojiActivity against the local app server and Global.dbHelper.
 * setUp runs Hosts.start and nulls the static stickerPacks, and storePack and insertSticker seed
 * the database when a test needs packs already known. Network results arrive after the calls
 * return, so tests wait for grid children, toasts, the progress dialog closing or the activity
 * finishing through Hosts.waitFor. Two tests point Global's list URLs at a local server that
 * returns an empty result, to cover empty responses.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import util.ServerSticker;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreActivityTest {

    @Before
    public void setUp() {
        Hosts.start();
        // Static, so it is nulled before each test to start with no pack list held in memory.
        StickerStoreActivity.stickerPacks = null;
    }

    /**
     * Grid children exist only once the adapter is set and the grid is laid out, so the helper
     * waits for at least one before clicking the first.
     */
    private static void tapFirst(RecyclerView grid) throws Exception {
        Hosts.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
    }

    /**
     * Seeds a pack row whose name and sticker_package are both pkg, with the folder "stickers/".
     * Sticker URLs such as stickers/moon/1.png are built from that folder and package.
     */
    private static void storePack(int id, String pkg) throws Exception {
        Global.dbHelper.insertStickerPack(new JSONObject().put("id", id).put("name", pkg).put("sticker_package", pkg).put("thumbnail", "thumb.png"), "stickers/");
    }

    /**
     * With no stored packs, the store fetches the list. Two packs are shown, the second stored
     * pack is named Stars, the empty text is hidden and the progress dialog is closed.
     */
    @Test
    public void firstRunFetchesThePackListAndShowsTheGrid() throws Exception {
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.recycler_view_sticker_packages);
        Hosts.waitFor(() -> grid.getAdapter() != null);

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, store.emptyText.getVisibility());
        assertEquals("Stars", Global.dbHelper.getStickerPacks().get(1).getName());
        assertFalse(store.progressDialog.isShowing());
    }

    /**
     * Tapping the stored moon pack fetches its sticker list and stores three stickers under pack
     * id 1. Each URL is Global.imageBaseUrl + "stickers/" + "moon" + "/" + "1.png", and a toast
     * reports that the pack was added.
     */
    @Test
    public void tappingAPackStoresItsStickersAndAddsIt() throws Exception {
        storePack(1, "moon");
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        tapFirst(store.findViewById(R.id.recycler_view_sticker_packages));
        Hosts.waitFor(() -> "Sticker Pack Added".equals(ShadowToast.getTextOfLatestToast()));

        ArrayList<ServerSticker> added = Global.dbHelper.getAddedStickers();
        assertEquals(3, added.size());
        assertEquals(1, added.get(0).getPackId());
        assertEquals(Global.imageBaseUrl + "stickers/moon/1.png", added.get(0).getUrl());
    }

    /**
     * Pack 9 "sun" exists locally with one sticker, but the server does not have it. The server's
     * message is shown as a toast, and nothing is marked as added even though a sticker row
     * exists.
     */
    @Test
    public void aPackTheServerLacksShowsItsMessageAndIsNotAdded() throws Exception {
        storePack(9, "sun");
        Global.dbHelper.insertSticker(new JSONObject().put("id", 901).put("image", "1.png"), 9);
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        tapFirst(store.findViewById(R.id.recycler_view_sticker_packages));
        Hosts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Sticker pack not found", ShadowToast.getTextOfLatestToast());
        assertTrue(Global.dbHelper.getAddedStickers().isEmpty());
    }

    /**
     * Offline, the store only shows a toast. It creates no progress dialog and stores no packs, so
     * getStickerPacks returns null rather than an empty list.
     */
    @Test
    public void offlineFirstRunShowsTheNoInternetToastAndFetchesNothing() throws Exception {
        Hosts.offline();
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();

        assertEquals(store.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(store.progressDialog);
        assertNull(Global.dbHelper.getStickerPacks());
    }

    /**
     * The added pack with one sticker appears in EmojiActivity. Tapping the sticker saves it under
     * appFolderPath/.<pack id>/, and the activity finishes with RESULT_OK and the file's absolute
     * path as imgPath.
     */
    @Test
    public void tappingAStickerDownloadsItAndReturnsItsPath() throws Exception {
        storePack(1, "moon");
        Global.dbHelper.insertSticker(new JSONObject().put("id", 101).put("image", "1.png"), 1);
        Global.dbHelper.addStickerPack("1");
        EmojiActivity emoji = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        tapFirst(emoji.recyclerView);
        Hosts.waitFor(emoji::isFinishing);

        File file = new File(Global.appFolderPath + "/.1/1.png");
        assertEquals(Activity.RESULT_OK, shadowOf(emoji).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(emoji).getResultIntent().getStringExtra("imgPath"));
        // ImageIO returning an image shows that the file holds a decodable picture.
        assertNotNull(ImageIO.read(file));
    }

    /**
     * With nothing added, the emoji screen shows its empty text. The store is built from the
     * intent that More packs started. After back, its result is passed to receiveResult, so the
     * emoji list reloads with the three moon stickers.
     */
    @Test
    public void morePacksOpensTheStoreAndShowsTheAddedPackOnReturn() throws Exception {
        EmojiActivity emoji = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        assertEquals(View.VISIBLE, emoji.emptyText.getVisibility());
        emoji.findViewById(R.id.btnMorePacks).performClick();
        Intent open = shadowOf(emoji).getNextStartedActivityForResult().intent;

        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class, open).setup().get();
        tapFirst(store.findViewById(R.id.recycler_view_sticker_packages));
        Hosts.waitFor(() -> "Sticker Pack Added".equals(ShadowToast.getTextOfLatestToast()));
        store.findViewById(R.id.llBack).performClick();
        shadowOf(emoji).receiveResult(open, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        assertEquals(View.GONE, emoji.emptyText.getVisibility());
        assertEquals(3, emoji.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyPackListOnTheFirstRunClosesTheProgressDialog() throws Exception {
        // The local server answers every request with an empty result array. The progress dialog
        // must still close and the empty text must appear.
        Global.stickerPackListUrl = Hosts.answering("{\"success\":1,\"sticker_folder_path\":\"stickers/\",\"result\":[]}");
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        Hosts.waitFor(() -> !store.progressDialog.isShowing());
        assertEquals(View.VISIBLE, store.emptyText.getVisibility());
    }

    @Test
    public void anEmptyStickerListClosesTheProgressDialog() throws Exception {
        storePack(1, "moon");
        // Covers an empty sticker list after a pack tap; the wait completing is the check.
        Global.stickerListUrl = Hosts.answering("{\"success\":1,\"result\":[]}");
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        tapFirst(store.findViewById(R.id.recycler_view_sticker_packages));
        Hosts.waitFor(() -> !store.progressDialog.isShowing());
    }

    @Test
    public void adaptiveBannerRetriesOnANetworkErrorStopAtTheLimit() throws Exception {
        storePack(1, "moon");
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        LinearLayout ads = store.findViewById(R.id.llAds);
        // In this activity the banner method is named showAdaptiveBannerAd, and the helper checks
        // the same retry limit against it.
        Hosts.failAdaptiveBanners(ads, () -> store.showAdaptiveBannerAd(ads));
    }
}
