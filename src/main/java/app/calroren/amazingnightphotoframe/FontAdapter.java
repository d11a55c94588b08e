/*
 * Shows each family name from the given array as a centred text cell and passes the tapped
 * position to the listener, which maps it back to the array. Names are drawn in the TextView's
 * default font, not in the family they name.
 */
package app.calroren.amazingnightphotoframe;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list of the font families an editor offers: each item is the family name in a cell
 * itemSize wide, and a tap reports the family's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {

    public interface OnFontClickListener {
        void onFontClick(int position);
    }

    /**
     * Held by reference; its length is the item count and its order gives the reported positions.
     */
    private final String[] families;
    private final Context context;
    private final int itemSize;
    private final OnFontClickListener listener;

    public FontAdapter(String[] families, Context context, int itemSize, OnFontClickListener listener) {
        this.families = families;
        this.context = context;
        this.itemSize = itemSize;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Fixed width, with the height taken from the text plus the 16-pixel top and bottom
        // padding.
        textView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(4, 16, 4, 16);
        textView.setTextColor(ContextCompat.getColor(context, R.color.night_text));
        Holder holder = new Holder(textView);
        textView.setOnClickListener(v -> {
            // Read at tap time because holders are reused; a NO_POSITION tap is dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onFontClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(families[position]);
    }

    @Override
    public int getItemCount() {
        return families.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
