// Stand-in for the Play services font provider (authority com.google.android.gms.fonts of the app
// com.google.android.gms), another app that this machine lacks. Registered by the start and the tests.
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.calroren.amazingnightphotoframe.R;

/**
 * Answers a font query ("name=Family") with the family's font file when it holds that family, and
 * with no row otherwise. The families are copies of this machine's DejaVu fonts, saved under the
 * family name (the file name is the family name without spaces).
 */
public class FontProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gms.fonts";
    public static final String PACKAGE = "com.google.android.gms";
    private static final File MACHINE_FONTS = new File("/usr/share/fonts/truetype/dejavu");
    private static final List<String> families = new ArrayList<>();
    private static final List<File> files = new ArrayList<>();

    /**
     * Installs the provider's package, signed with the certificate the app asks for, and the
     * provider holding the given families.
     */
    public static void register(String... held) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        families.clear();
        files.clear();
        File dir = Files.createTempDirectory("fonts").toFile();
        for (String family : held) {
            File copy = new File(dir, family + ".ttf");
            Files.copy(new File(MACHINE_FONTS, family.replace(" ", "") + ".ttf").toPath(), copy.toPath());
            families.add(family);
            files.add(copy);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = PACKAGE;
        info.name = FontProvider.class.getName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.providers = new ProviderInfo[]{info};
        pkg.signatures = new Signature[]{new Signature(certificate(app))};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        Robolectric.buildContentProvider(FontProvider.class).create(info);
    }

    private static byte[] certificate(Context app) {
        TypedArray certs = app.getResources().obtainTypedArray(R.array.com_google_android_gms_fonts_certs);
        String[] first = app.getResources().getStringArray(certs.getResourceId(0, 0));
        certs.recycle();
        return Base64.decode(first[0], Base64.DEFAULT);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "result_code", "font_weight", "font_italic"});
        for (String part : args[0].split("&")) {
            if (part.startsWith("name=") && families.contains(part.substring(5))) {
                cursor.addRow(new Object[]{families.indexOf(part.substring(5)), 0, 400, 0});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
