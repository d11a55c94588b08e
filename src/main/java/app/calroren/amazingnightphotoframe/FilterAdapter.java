/*
 * Draws each preview by running the host editor's applyFilter on the shared thumbnail at bind
 * time, so the context passed in must be a PhotoFrameEditorActivity. The item count is fixed and
 * the position equals the filter index, so a tap hands the listener an index that applyFilter
 * accepts.
 */
package app.calroren.amazingnightphotoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Previews of the photo filters of PhotoFrameEditorActivity.applyFilter: item 0 is the thumbnail
 * unfiltered and items 1 to 58 are the filter's cases, each a square image; a tap reports the
 * filter index.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    public interface OnFilterClickListener {
        void onFilterClick(int filterIndex);
    }

    /**
     * Must cover the cases applyFilter handles: index 0 plus indexes 1 to 58 makes 59.
     */
    private static final int FILTER_COUNT = 59;

    private final Bitmap thumbnail;
    private final Context context;
    private final int itemSize;
    /**
     * Only 1 selects centre-crop; any other value fits the preview whole.
     */
    private final int type;
    private final OnFilterClickListener listener;

    public FilterAdapter(Bitmap thumbnail, Context context, int itemSize, int type, OnFilterClickListener listener) {
        this.thumbnail = thumbnail;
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
            // Read at tap time because holders are reused; NO_POSITION taps are dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onFilterClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The cast throws ClassCastException for any other context. A new filtered bitmap is
        // computed on the calling thread at every bind, including rebinds while scrolling; no
        // result is kept.
        Bitmap preview = ((PhotoFrameEditorActivity) context).applyFilter(thumbnail, position);
        ((ImageView) holder.itemView).setImageBitmap(preview);
    }

    @Override
    public int getItemCount() {
        return FILTER_COUNT;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
