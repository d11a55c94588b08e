package util;

import android.net.Uri;

/**
 * An image the app saved to the media store: its content Uri and display name.
 */
public class MediaItem {
    private final Uri uri;
    private final String name;

    public MediaItem(Uri uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }
}
