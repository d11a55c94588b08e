/*
 * Shows a caller-supplied list of FrameItem entries as fixed-size square image cells. The list,
 * cell size, display type and click listener are given once at construction and never changed.
 * Each holder gets its tap handler when it is created, and binding only swaps in the image for the
 * item's key, so a recycled cell reports whatever position it holds at the moment of the tap.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.calroren.amazingnightphotoframe.Global;
import app.calroren.amazingnightphotoframe.R;
import util.AppInitializer;
import util.FrameItem;

/**
 * Horizontal strip of frames (type 0, shown whole) or backgrounds (type 1, cropped to fill): each
 * item is a square image of the app server on a dark background, and a tap reports its position.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

    public interface OnFrameClickListener {
        void onFrameClick(int position);
    }

    /**
     * Held by reference, not copied. Count and binding read it on every call, so the caller's
     * later changes show once it calls a notify method.
     */
    private final ArrayList<FrameItem> items;
    private final Context context;
    private final int itemSize;
    /**
     * Only 1 selects centre-crop; any other value fits the whole image inside the square.
     */
    private final int type;
    private final OnFrameClickListener listener;

    public FrameAdapter(ArrayList<FrameItem> items, Context context, int itemSize, int type, OnFrameClickListener listener) {
        this.items = items;
        this.context = context;
        this.itemSize = itemSize;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.night_panel));
        imageView.setScaleType(type == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Holder holder = new Holder(imageView);
        imageView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at creation, because the
            // holder is reused for other positions. NO_POSITION means the item was removed or the
            // data changed before the next layout, and such a tap is dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onFrameClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // Clears the previous item's image first, so while the new image loads a recycled cell
        // shows the panel colour instead of an old frame.
        imageView.setImageDrawable(null);
        // The stored key passes through Global.decoder, which returns it unchanged, and
        // buildImageUrl turns it into the server address that is loaded.
        String key = Global.decoder.decode(items.get(position).getKey());
        AppInitializer.loadImage(context, AppInitializer.imageOptions, imageView, AppInitializer.buildImageUrl(key));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
