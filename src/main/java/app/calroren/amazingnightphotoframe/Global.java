package app.calroren.amazingnightphotoframe;

import android.app.Application;
import android.os.Environment;

import util.AdSettings;
import util.DatabaseHelper;

/**
 * The application: holds the database, the app folder, the app server's addresses and the ad
 * settings that every screen reads.
 */
public class Global extends Application {
    private static Global app;
    public static DatabaseHelper dbHelper;
    public static AdSettings adSettings;
    public static String appFolderPath;
    public static String stickerListUrl;
    public static String stickerPackListUrl;
    public static String imageBaseUrl;
    public static final Decoder decoder = new Decoder();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        dbHelper = new DatabaseHelper(this);
    }

    /**
     * Run by the splash while connected: the app folder (the one the splash creates), the server
     * addresses from the server_url setting, and the ad settings.
     */
    public static void initPackage(String packageName) {
        appFolderPath = Environment.getExternalStorageDirectory().toString() + app.getString(R.string.folder_path) + packageName;
        String serverUrl = app.getString(R.string.server_url);
        stickerPackListUrl = serverUrl + "sticker_packs";
        stickerListUrl = serverUrl + "stickers";
        imageBaseUrl = serverUrl + "images/";
        adSettings = new AdSettings(app.getResources());
    }

    /**
     * Reads the frame values stored in the database. They are stored as plain paths, so a value
     * is handed on as it is.
     */
    public static class Decoder {
        public String decode(String value) {
            return value;
        }
    }
}
