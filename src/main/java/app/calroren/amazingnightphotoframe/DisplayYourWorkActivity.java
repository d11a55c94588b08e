/*
 * Keeps the saved images in one of two static lists, chosen by the running SDK level, and shows
 * them through an inner grid adapter whose count and binding read that same list. onCreate sets up
 * the three-column grid and calls showImages, which refills the list, toggles the empty label and
 * refreshes the adapter. The share launcher's callback repeats that after the pager closes. A tap
 * passes only a position, so the pager has to index the same static list in the same order.
 */
package app.calroren.amazingnightphotoframe;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import util.AppInitializer;
import util.MediaItem;

/**
 * Shows the images the app saved in a grid; a tap opens them in the share pager at that position.
 * From Android Q they are read from the media store (Pictures/app_path), before Q from the
 * app_path folder of external storage. The share pager reads the lists kept here.
 */
public class DisplayYourWorkActivity extends AppCompatActivity {
    /** The saved images from Android Q on, newest first. */
    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /** The saved images before Android Q, newest first. */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyText;

    /**
     * The pager may have deleted an image, so the list is read again whatever the result.
     */
    ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> showImages());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_your_work);

        emptyText = findViewById(R.id.txtNoWork);
        recyclerView = findViewById(R.id.recyclerWork);
        // Three columns. WorkAdapter makes each cell one third of the screen width tall, so the
        // cells come out about square.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new WorkAdapter());

        showImages();
    }

    /**
     * Only the list for the running SDK level is replaced; the other keeps whatever it held. An
     * empty result shows txtNoWork.
     */
    private void showImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaItems = readMediaItems();
        } else {
            imagePaths = readImagePaths();
        }
        emptyText.setVisibility(count() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Uses the same SDK test as showImages and onBindViewHolder, so count and binding always read
     * the same list.
     */
    private int count() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? mediaItems.size() : imagePaths.size();
    }

    private ArrayList<MediaItem> readMediaItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        // LIKE with a trailing % matches the folder and every relative path that starts with the
        // same text, so subfolders of Pictures/app_path are included too.
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?";
        String[] args = {Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_path) + "%"};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media._ID + " DESC")) {
            // A null cursor just gives an empty list. Columns 0 and 1 follow the projection order,
            // which is _ID then DISPLAY_NAME.
            while (c != null && c.moveToNext()) {
                // The content Uri is built from the row ID; the pager and the grid both decode
                // this Uri.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
                items.add(new MediaItem(uri, c.getString(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private ArrayList<String> readImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_path));
        // Names are lower-cased before the check, so .JPG also matches. listFiles gives null for a
        // missing or unreadable folder, which leaves the list empty.
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".jpg"));
        if (files != null) {
            // Comparing b before a sorts by modification time, newest first: files modified at 200
            // and 100 come out as 200, then 100.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private void onImageClicked(int position) {
        Intent intent = new Intent(this, ShareFromPagerActivity.class);
        // choice 2 and the position tell the pager what to open and where. The position indexes
        // the static list shown here.
        intent.putExtra("choice", 2);
        intent.putExtra("position", position);
        shareLauncher.launch(intent);
    }

    /**
     * One square image per saved picture, three to a row.
     */
    class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Computed once per adapter from the screen width: a 1080-pixel width gives 360-pixel
         * cells.
         */
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(DisplayYourWorkActivity.this);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(4, 4, 4, 4);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // Clears the recycled cell's old image so that a failed decode leaves the cell empty
            // instead of showing another picture.
            imageView.setImageDrawable(null);
            try {
                // Decoded here, scaled down to the cell, so a missing or unreadable image only
                // leaves its cell empty.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? mediaItems.get(position).getUri() : Uri.fromFile(new File(imagePaths.get(position)));
                imageView.setImageBitmap(AppInitializer.decodeUri(uri, DisplayYourWorkActivity.this, cellSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is set on every bind and reads the binding position at tap time, so a
            // recycled cell opens the item it currently shows.
            imageView.setOnClickListener(v -> onImageClicked(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return count();
        }
    }
}
