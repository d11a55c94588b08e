/*
 * Keeps the app's SQLite database of three tables: frames seeded once from the raw frames
 * resource, sticker packs, and stickers. Frame rows are written only in onCreate and read back by
 * type and category in insertion order. Pack and sticker rows come from server JSON through
 * insertStickerPack and insertSticker. addStickerPack sets a pack's added flag, and
 * getAddedStickers joins the two tables to list only the stickers of added packs. Both reads build
 * server addresses with AppInitializer.buildImageUrl from the pack's folder path and package.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.calroren.amazingnightphotoframe.R;

/**
 * The app's database: the frames and backgrounds shipped with the app (res/raw/frames.json), and
 * the sticker packs and stickers the app server lists.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Held for onCreate, which reads the seed frames from the app's raw resources.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        // Version 1 with no upgrade steps, so onCreate, and with it the frame seeding, runs only
        // when the database file does not exist yet.
        super(context, "night_photo_frame.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE frames (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, category TEXT, file_name TEXT, frame_key TEXT)");
        db.execSQL("CREATE TABLE sticker_packs (id INTEGER PRIMARY KEY, name TEXT, sticker_package TEXT, thumbnail TEXT, folder_path TEXT, added INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE stickers (id INTEGER PRIMARY KEY, pack_id INTEGER, image TEXT)");
        // An unreadable resource or a missing or malformed JSON field is rethrown as
        // IllegalStateException. The error then escapes from the first getReadableDatabase or
        // getWritableDatabase call, and the helper's creation transaction is not committed.
        try (InputStream in = context.getResources().openRawResource(R.raw.frames)) {
            JSONArray frames = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("type", frame.getInt("type"));
                values.put("category", frame.getString("category"));
                values.put("file_name", frame.getString("file_name"));
                // The JSON field is named key but is stored in the frame_key column, which
                // getFrames reads back as the FrameItem key.
                values.put("frame_key", frame.getString("key"));
                db.insert("frames", null, values);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("frames data unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Frames (type 0) or backgrounds (type 1) of a category, in their shipped order.
     */
    public ArrayList<FrameItem> getFrames(int type, String category) {
        ArrayList<FrameItem> frames = new ArrayList<>();
        // The type is bound as text, and SQLite compares it numerically against the INTEGER
        // column, so "0" matches type 0. Ordering by the autoincrement _id returns frames in the
        // order onCreate inserted them from the JSON array.
        try (Cursor c = getReadableDatabase().query("frames", new String[]{"file_name", "frame_key"},
                "type=? AND category=?", new String[]{String.valueOf(type), category}, null, null, "_id")) {
            while (c.moveToNext()) {
                frames.add(new FrameItem(c.getString(0), c.getString(1)));
            }
        }
        return frames;
    }

    /**
     * The stored packs, or null while none is stored.
     */
    public ArrayList<StickerPack> getStickerPacks() {
        ArrayList<StickerPack> packs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("sticker_packs",
                new String[]{"id", "name", "sticker_package", "folder_path", "thumbnail"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // Columns are read by their position in the projection: 3 is folder_path, 2 is
                // sticker_package and 4 is thumbnail. Folder "stickers/", package "moon" and
                // thumbnail "thumb.png" yield the base URL plus "stickers/moon/thumb.png".
                String url = AppInitializer.buildImageUrl(c.getString(3) + c.getString(2) + "/" + c.getString(4));
                packs.add(new StickerPack(c.getInt(0), c.getString(1), c.getString(2), url));
            }
        }
        return packs.isEmpty() ? null : packs;
    }

    /**
     * Stores a pack row of the server's list, or refreshes the stored one with the same id; a pack
     * the user added stays added.
     */
    public void insertStickerPack(JSONObject json, String stickerFolderPath) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("name", json.getString("name"));
        values.put("sticker_package", json.getString("sticker_package"));
        values.put("thumbnail", json.getString("thumbnail"));
        values.put("folder_path", stickerFolderPath);
        String id = String.valueOf(json.getInt("id"));
        SQLiteDatabase db = getWritableDatabase();
        // Updating first leaves the added column untouched, because values never carries it. Only
        // when no row has this id is the id set and a row inserted, and that row takes added's
        // default of 0.
        if (db.update("sticker_packs", values, "id=?", new String[]{id}) == 0) {
            values.put("id", json.getInt("id"));
            db.insert("sticker_packs", null, values);
        }
    }

    public void insertSticker(JSONObject json, int packId) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("id", json.getInt("id"));
        values.put("pack_id", packId);
        values.put("image", json.getString("image"));
        // Rows are keyed by the sticker's id, so a repeated id replaces the earlier row, including
        // its pack_id, instead of failing.
        getWritableDatabase().insertWithOnConflict("stickers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Marks a pack added, so the emoji screen offers its stickers.
     */
    public void addStickerPack(String packId) {
        ContentValues values = new ContentValues();
        values.put("added", 1);
        getWritableDatabase().update("sticker_packs", values, "id=?", new String[]{packId});
    }

    /**
     * The stickers of the added packs, with their server addresses.
     */
    public ArrayList<ServerSticker> getAddedStickers() {
        ArrayList<ServerSticker> stickers = new ArrayList<>();
        // The inner join drops stickers whose pack_id has no pack row, and the ordering groups
        // stickers by pack and then by sticker id.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT s.pack_id, s.image, p.folder_path, p.sticker_package"
                + " FROM stickers s JOIN sticker_packs p ON p.id = s.pack_id WHERE p.added = ? ORDER BY s.pack_id, s.id",
                new String[]{"1"})) {
            while (c.moveToNext()) {
                // Uses the same address scheme as the pack thumbnails, with the sticker's image
                // file in place of the thumbnail.
                String url = AppInitializer.buildImageUrl(c.getString(2) + c.getString(3) + "/" + c.getString(1));
                stickers.add(new ServerSticker(c.getInt(0), c.getString(1), url));
            }
        }
        return stickers;
    }
}
