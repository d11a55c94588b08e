/*
 * Lists the stickers of the packs recorded in the database in a four-column grid and hands one
 * back to the caller as a file path. onCreate runs AppInitializer.initialize before any image
 * loads, wires the grid and the store button, and calls showStickers; the store launcher's
 * callback calls it again. Binding and tapping both locate a sticker's local copy through
 * stickerFile under Global.appFolderPath, so a file downloaded on a tap is later shown from disk.
 * That path relies on Global.appFolderPath having been set earlier.
 */
package app.calroren.amazingnightphotoframe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import util.AppInitializer;
import util.ServerSticker;

/**
 * Lets the user pick a sticker for the editors. It shows the stickers of the packs the user added,
 * from their local file when it is there and from the server otherwise. A tap downloads the
 * sticker if needed and returns its file path as "imgPath". "More Packs" opens the sticker store.
 */
public class EmojiActivity extends AppCompatActivity {
    /**
     * showStickers replaces this field rather than changing it, and the adapter reads the field on
     * every call.
     */
    ArrayList<ServerSticker> stickers = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyText;

    /**
     * The store always answers RESULT_OK on back; the user may have added packs, so the list is
     * read again.
     */
    ActivityResultLauncher<Intent> storeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> showStickers());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji);
        AppInitializer.initialize();

        emptyText = findViewById(R.id.txtNoSticker);
        recyclerView = findViewById(R.id.recyclerStickers);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new StickerAdapter());
        findViewById(R.id.btnMorePacks).setOnClickListener(v ->
                storeLauncher.launch(new Intent(this, StickerStoreActivity.class)));

        showStickers();
    }

    private void showStickers() {
        stickers = Global.dbHelper.getAddedStickers();
        emptyText.setVisibility(stickers.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The folder is the app folder plus "/." plus the pack ID. For pack ID 7 that is
     * appFolderPath/.7, and the sticker's file name goes inside it.
     */
    private File stickerFile(ServerSticker sticker) {
        return new File(Global.appFolderPath + "/." + sticker.getPackId(), sticker.getFileName());
    }

    private void onStickerClicked(ServerSticker sticker) {
        // An existing file is returned at once, with no network use. Otherwise the download runs
        // on the shared AsyncTask pool, off the main thread.
        File file = stickerFile(sticker);
        if (file.exists()) {
            returnSticker(file);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            boolean ok = AppInitializer.download(sticker.getUrl(), file);
            // The outcome is handled back on the UI thread, because setResult, finish and Toast
            // act on the activity.
            runOnUiThread(() -> {
                if (ok) {
                    returnSticker(file);
                } else {
                    // A failed download leaves the list open. The message is the no-internet
                    // string whatever the cause of the failure.
                    Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    private void returnSticker(File file) {
        // The caller reads the absolute path from the imgPath extra. The result is set before
        // finish so that the caller receives it.
        setResult(RESULT_OK, new Intent().putExtra("imgPath", file.getAbsolutePath()));
        finish();
    }

    /**
     * One square image per sticker, four to a row.
     */
    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Recomputed for each new holder: a 1080-pixel width gives 270-pixel-tall cells.
            int size = getResources().getDisplayMetrics().widthPixels / 4;
            ImageView imageView = new ImageView(EmojiActivity.this);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(12, 12, 12, 12);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ServerSticker sticker = stickers.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setImageDrawable(null);
            File file = stickerFile(sticker);
            // A downloaded file is shown from disk without the network; otherwise the server URL
            // is loaded.
            String pathOrUrl = file.exists() ? file.getAbsolutePath() : sticker.getUrl();
            AppInitializer.loadImage(EmojiActivity.this, AppInitializer.imageOptions, imageView, pathOrUrl);
            // The listener captures the sticker object, not the position, so each bind's listener
            // matches the item that cell shows.
            imageView.setOnClickListener(v -> onStickerClicked(sticker));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
