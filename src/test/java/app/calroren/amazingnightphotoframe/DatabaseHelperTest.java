/*
 * Robolectric tests of the DatabaseHelper that the app's Global holds. They check that seeded
 * frames are filtered by type and category, that packs read back as null until one is stored and
 * are refreshed by id, and that only the stickers of an added pack are listed.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import util.DatabaseHelper;
import util.FrameItem;
import util.ServerSticker;
import util.StickerPack;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        Global.initPackage(RuntimeEnvironment.getApplication().getPackageName());
        db = Global.dbHelper;
    }

    /**
     * Builds pack JSON shaped like the server's. Every pack shares package "moon" and thumbnail
     * "thumb.png", so built URLs differ only by folder.
     */
    private static JSONObject pack(int id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("sticker_package", "moon").put("thumbnail", "thumb.png");
    }

    @Test
    public void seededFramesAreListedByTypeAndCategory() {
        ArrayList<FrameItem> frames = db.getFrames(0, "night");
        // These counts and names come from the shipped frames data that onCreate seeded.
        assertEquals(3, frames.size());
        assertEquals("frame_gold.png", frames.get(0).getFileName());
        assertEquals("frames/frame_gold.png", frames.get(0).getKey());
        assertEquals("bg_midnight.png", db.getFrames(1, "night").get(0).getFileName());
        assertTrue(db.getFrames(0, "day").isEmpty());
    }

    @Test
    public void packsAreNullUntilStoredAndRefreshedRatherThanDoubled() throws Exception {
        assertNull(db.getStickerPacks());

        db.insertStickerPack(pack(1, "Moon"), "stickers/");
        // The same id again updates the row in place, so one pack remains, carrying the newer
        // name.
        db.insertStickerPack(pack(1, "Full Moon"), "stickers/");

        ArrayList<StickerPack> packs = db.getStickerPacks();
        assertEquals(1, packs.size());
        assertEquals("Full Moon", packs.get(0).getName());
        assertEquals(Global.imageBaseUrl + "stickers/moon/thumb.png", packs.get(0).getThumbnailUrl());
    }

    @Test
    public void onlyAnAddedPackOffersItsStickersAndStaysAddedWhenRefreshed() throws Exception {
        db.insertStickerPack(pack(1, "Moon"), "stickers/");
        db.insertSticker(new JSONObject().put("id", 101).put("image", "1.png"), 1);
        db.insertSticker(new JSONObject().put("id", 102).put("image", "2.png"), 1);
        // The stickers are stored, but their pack is not yet added, so none is listed.
        assertTrue(db.getAddedStickers().isEmpty());

        db.addStickerPack("1");
        // Refreshing the pack after adding it must not reset added to 0.
        db.insertStickerPack(pack(1, "Moon"), "stickers/");

        ArrayList<ServerSticker> stickers = db.getAddedStickers();
        assertEquals(2, stickers.size());
        // Results are ordered by sticker id within the pack, so id 102 comes second.
        assertEquals("2.png", stickers.get(1).getFileName());
        assertEquals(Global.imageBaseUrl + "stickers/moon/2.png", stickers.get(1).getUrl());
    }
}
