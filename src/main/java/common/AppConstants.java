package common;

import android.graphics.Color;
import android.graphics.Shader;
import android.os.Build;

/**
 * Values shared by the screens: the display size set by the splash, the text style last picked in
 * an editor, the chosen frame and the sticker pack being fetched.
 */
public class AppConstants {
    public static int screenWidth;
    public static int screenHeight;
    public static int fontIndex = 0;
    public static int textColor = Color.WHITE;
    public static Shader textShader = null;
    public static String frameFileName = null;
    public static String frameKey = null;
    /** Category of the frames and backgrounds in the database, also the name of their cache folder. */
    public static String category = "night";
    public static String stickerPackId;
    public static String stickerPackName;
    public static String stickerPackage;
    public static String totalStickers = "0";
    public static int androidVersion = Build.VERSION.SDK_INT;
    public static String fcmTopic = "night_photo_frame";
    /** Appended to the package name to form the FileProvider authority of the manifest. */
    public static String providerAuthoritySuffix = ".provider";
}
