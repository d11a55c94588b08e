/*
 * Creates one image view per page when the pager asks for it and removes it when the pager drops
 * the page; the view itself serves as the page's key. The page count and each page's content come
 * from the list given at construction.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import util.MediaItem;

/**
 * Pages of saved images given by their media store Uris (Android 10 and later): each page is an
 * image view showing one item's Uri.
 */
public class UriPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<MediaItem> items;

    public UriPagerAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageURI(items.get(position).getUri());
        // Added at full width and height so that each page fills the pager.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison matches a
        // page to its view.
        return view == object;
    }
}
