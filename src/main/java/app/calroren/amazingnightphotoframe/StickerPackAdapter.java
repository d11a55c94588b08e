/*
 * Keeps no list of its own: count and binding read the static StickerStoreActivity.stickerPacks on
 * every call, so the store has to call a notify method after replacing that list or changing a
 * pack's selected state. Each cell is a vertical layout with a thumbnail above a name, built once
 * per holder. Binding sets the text, picks the background colour from the selection and loads the
 * thumbnail URL. A tap reports the position in that static list.
 */
package app.calroren.amazingnightphotoframe;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import util.AppInitializer;
import util.StickerPack;

/**
 * Grid of the sticker packs in StickerStoreActivity.stickerPacks: each item shows the pack's
 * thumbnail from the server above its name, a selected pack is highlighted, and a tap reports the
 * pack's position.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.Holder> {

    public interface OnPackClickListener {
        void onPackClicked(int position);
    }

    private final Context context;
    /**
     * The cell width. The thumbnail is a square of this width less the 8-pixel padding on each
     * side.
     */
    private final int itemWidth;
    private final OnPackClickListener listener;

    public StickerPackAdapter(Context context, int itemWidth, OnPackClickListener listener) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(8, 8, 8, 8);
        layout.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Subtracts the left and right padding (8 + 8), and max keeps the size at least 1 for
        // widths of 16 or less. A width of 200 gives a 184-pixel square.
        int imageSize = Math.max(1, itemWidth - 16);
        layout.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.night_text));
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(layout, imageView, textView);
        layout.setOnClickListener(v -> {
            // Read at tap time because holders are reused; a NO_POSITION tap is dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onPackClicked(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StickerPack pack = StickerStoreActivity.stickerPacks.get(position);
        holder.name.setText(pack.getName());
        // The background is set on every bind, both when selected and when not, so a recycled cell
        // never keeps another pack's highlight.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                pack.isSelected() ? R.color.night_highlight : R.color.night_panel));
        // Clears the old thumbnail so the previous pack's image does not show while the new one
        // loads.
        holder.thumbnail.setImageDrawable(null);
        AppInitializer.loadImage(context, AppInitializer.imageOptions, holder.thumbnail, pack.getThumbnailUrl());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid can be attached before the store fills the
        // list.
        return StickerStoreActivity.stickerPacks == null ? 0 : StickerStoreActivity.stickerPacks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        Holder(LinearLayout view, ImageView thumbnail, TextView name) {
            super(view);
            this.thumbnail = thumbnail;
            this.name = name;
        }
    }
}
