package common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import util.MediaItem;

/**
 * Pages of saved images given by their file paths (before Android 10): the pages of
 * UriPagerAdapter, each showing one file.
 */
public class FilePagerAdapter extends UriPagerAdapter {

    public FilePagerAdapter(Context context, ArrayList<String> paths) {
        super(context, toItems(paths));
    }

    private static ArrayList<MediaItem> toItems(ArrayList<String> paths) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String path : paths) {
            items.add(new MediaItem(Uri.fromFile(new File(path)), new File(path).getName()));
        }
        return items;
    }
}
