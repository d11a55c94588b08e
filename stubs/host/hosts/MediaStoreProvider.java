// Stands in for Android's media store provider (authority "media"), which Robolectric does not run:
// an in-memory SQLite table of items whose files live in a temp folder of the test.
package hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps media items as rows of one in-memory SQLite table, each row's _data naming a file in the
 * test's temp folder. An item Uri (last segment all digits) narrows query, update and delete to
 * that _id, and openFile opens that row's file. Unlike the platform provider, insert ignores which
 * collection its Uri names and always answers with an external images item Uri. Each onCreate
 * closes the database of the instance created before it.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_display_name", "relative_path", "mime_type", "_data");
    private static SQLiteDatabase previous;
    private SQLiteDatabase db;
    private File folder;

    /** Registers a new media store for authority "media" in the running Robolectric test. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // The store of an earlier test is closed here, rather than leaked (and reported) when collected.
        if (previous != null) {
            previous.close();
        }
        db = previous = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " relative_path TEXT, mime_type TEXT, _data TEXT)");
        folder = RuntimeEnvironment.getTempDirectory().createIfNotExists("media-store").toFile();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The real media store has many more columns (is_pending, date_added, ...); they are dropped.
        row.keySet().retainAll(COLUMNS);
        long id = db.insertOrThrow("files", "_display_name", row);
        if (!row.containsKey("_data")) {
            String name = row.getAsString("_display_name");
            ContentValues data = new ContentValues();
            data.put("_data", new File(folder, id + "_" + (name == null ? "item" : name.replace('/', '_'))).getPath());
            db.update("files", data, "_id=" + id, null);
        }
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = new ContentValues(values);
        row.keySet().retainAll(COLUMNS);
        return row.size() == 0 ? 0 : db.update("files", row, where(uri, selection), args(uri, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String where = where(uri, selection);
        String[] whereArgs = args(uri, args);
        try (Cursor c = db.query("files", new String[]{"_data"}, where, whereArgs, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new File(c.getString(0)).delete();
                }
            }
        }
        return db.delete("files", where, whereArgs);
    }

    @Override
    public String getType(Uri uri) {
        if (!isItem(uri)) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** The item's file. */
    private File file(Uri uri) throws FileNotFoundException {
        String path = null;
        if (isItem(uri)) {
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                path = c.moveToFirst() ? c.getString(0) : null;
            }
        }
        if (path == null) {
            throw new FileNotFoundException("no media item " + uri);
        }
        return new File(path);
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    /** The selection, narrowed to the item's id for an item Uri. */
    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] args) {
        if (!isItem(uri)) {
            return args;
        }
        List<String> all = new ArrayList<>();
        all.add(uri.getLastPathSegment());
        all.addAll(Arrays.asList(args == null ? new String[0] : args));
        return all.toArray(new String[0]);
    }
}
