package util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.calroren.amazingnightphotoframe.Global;
import app.calroren.amazingnightphotoframe.R;

/**
 * Image helpers of the screens: loading and downloading images of the app server, drawing a view
 * into a bitmap, and saving to and reading from the gallery.
 */
public class AppInitializer {
    public static BitmapFactory.Options imageOptions;

    public static void initialize() {
        if (imageOptions == null) {
            imageOptions = new BitmapFactory.Options();
            imageOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Shows a file or an http URL in the view; the image is read off the main thread.
     */
    public static void loadImage(Context context, BitmapFactory.Options options, ImageView imageView, String pathOrUrl) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            if (pathOrUrl.startsWith("http")) {
                try (InputStream in = new URL(pathOrUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(pathOrUrl, options);
            }
            Bitmap loaded = bitmap;
            if (loaded != null) {
                new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(loaded));
            }
        });
    }

    /**
     * Downloads the URL into the file off the main thread, making its folder first.
     */
    public static void downloadImage(Context context, String fileName, File file, String url) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> download(url, file));
    }

    public static boolean download(String url, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    public static String buildImageUrl(String key) {
        return Global.imageBaseUrl + key;
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the gallery, under Pictures/ and the app_path folder.
     */
    public static Uri saveToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_path));
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static Uri getUriFromFileName(String fileName, Context context) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                new String[]{fileName}, null)) {
            if (c != null && c.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            }
        }
        return null;
    }

    /**
     * Decodes the content Uri, halving it until neither side is larger than maxSize.
     */
    public static Bitmap decodeUri(Uri uri, Context context, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The ad unit ids are stored as they are used, so the stored value is handed on.
     */
    public static String getAdUnitId(String storedValue) {
        return storedValue;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * True for the ad network's published demo units, which the app does not show.
     */
    public static boolean isDemoAdUnit(String adUnitId) {
        return adUnitId != null && adUnitId.startsWith("ca-app-pub-3940256099942544");
    }

    /**
     * Mirrors the bitmap left to right.
     */
    public Bitmap flip(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
