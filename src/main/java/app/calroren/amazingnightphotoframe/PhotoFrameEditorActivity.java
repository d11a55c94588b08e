/*
 * Runs the photo-frame editing screen: it decodes the photo passed in the launch intent, shows it
 * under a chosen frame image, and lets the user apply color filters, flip the photo, and add emoji
 * and text stickers before capturing the composed layout as a JPEG and opening the share screen.
 * Frame, filter and font choices arrive through adapter click callbacks, while fonts are requested
 * from the Google Play services font provider on a background handler thread. Two flags, pristine
 * and returningFromShare, decide whether Back hides the tools, asks before leaving, or finishes at
 * once. Banner and interstitial ads load only when the network is up and Global.adSettings is
 * present, and saving routes the share intent through launchInterstitialOrFlow so an interstitial
 * may be shown before the share screen.
 */
package app.calroren.amazingnightphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.InputType;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FrameAdapter;

import app.calroren.amazingnightphotoframe.myfunctions.CustomCenterZoomLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import common.AppConstants;
import common.PhotoView;

import util.AppInitializer;
import util.FrameItem;
import util.NetworkStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import sticker.DeleteIconEvent;
import sticker.DrawableSticker;
import sticker.FlipHorizontallyEvent;
import sticker.StickerIcon;
import sticker.TextSticker;

/**
 * Acts as its own listener for the frame, font and filter adapters and for AdapterView item
 * selection, so each adapter is built with this activity as its callback.
 */
public class PhotoFrameEditorActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        FrameAdapter.OnFrameClickListener, FontAdapter.OnFontClickListener, FilterAdapter.OnFilterClickListener {

    /**
     * Size of the last bitmap built by decodeBitmapWithRotation and the rotation matrix used for
     * it. These are static, so they outlive this screen, and they are written only when that
     * method's EXIF read succeeds.
     */
    public static int loadedWidth;
    public static int loadedHeight;
    public static Matrix loadedMatrix;
    /**
     * Cache folder for frame images: Global.appFolderPath followed by a dot-prefixed folder named
     * after AppConstants.category, so category X maps to appFolderPath/.X.
     */
    String frameDirectory;
    /**
     * Set in onCreate to a quarter of screenWidth, e.g. 1080 gives 270.
     */
    int smallMargin;
    /**
     * The layout captured as the saved image in saveAndShare; it resolves to the same view as the
     * RelativeLayout sized in onCreate.
     */
    ViewGroup galleryLayout;

    /**
     * Launch extra "pic": a file path, or, on API 29+ with extra "index" equal to 1, a content Uri
     * string.
     */
    String imagePath;
    /**
     * Working photo. Flips replace it, and every filter is computed from it, so filters never
     * stack on one another.
     */
    Bitmap originalBitmap;
    int screenWidth;
    /**
     * File written by saveAndOpenShare; picking a filter or a frame sets it back to null.
     */
    File savedFile;
    private StickerView stickerView;
    View photoView;
    FrameLayout cameraPreviewLayout;
    LinearLayout bottomBar, textOptionsBar;
    private TextSticker textSticker;
    /**
     * Small copy handed to FilterAdapter for previews: a 150×150 scale of the photo on API 29+, or
     * an EXIF-rotated downsample on older versions.
     */
    Bitmap thumbnailBitmap;
    Bitmap filteredBitmap;
    int frameIndex;
    public Typeface selectedTypeface;
    /**
     * Instance used only for flip; the other AppInitializer helpers are called statically.
     */
    AppInitializer imageProcessor = null;
    /**
     * True until hideEditorTools runs, and set back to true by onEffectClick; onBackPressed reads
     * it to choose between hiding tools and showing the exit dialog.
     */
    boolean pristine = true;
    /**
     * Set once the share screen has been launched so that the next Back finishes at once; editing
     * actions reset it to false.
     */
    boolean returningFromShare = false;
    private RecyclerView galleryRecycler, frameRecycler, fontRecycler;
    private RecyclerView.Adapter frameAdapter, filterAdapter, fontAdapter;
    /**
     * Text sticker that the color, font and typeface actions act on; it is re-read from
     * stickerView.getCurrentSticker before each use.
     */
    private TextSticker editingSticker;
    LinearLayout fontStyleBar;
    private Activity hostActivity;
    private Context context;
    /**
     * Background handler for font requests, created lazily by getFontHandler and quit in
     * onDestroy.
     */
    private Handler fontHandler = null;
    NetworkStatus networkStatus = null;
    //Ads
    LinearLayout adsLayout;
    String bannerAdUnitId;
    String interstitialAdUnitId;
    /**
     * Appended to the ad resource strings to build the key passed to AppInitializer.getAdUnitId,
     * giving this screen its own banner and interstitial entries.
     */
    String adKeySuffix = "PhotoFrameEditorActivity";
    ArrayList<FrameItem> frameItems = null;
    /**
     * Text of the last text dialog; it pre-fills the next dialog and becomes the content of each
     * new text sticker.
     */
    String overlayText;
    String selectedFontName;
    /**
     * Font family names from R.array.family_names; its indexes match FontAdapter positions and the
     * static AppConstants.fontIndex.
     */
    String[] fontFamilies;
    ImageView frameImageView;
    /**
     * Receives the EmojiActivity result; a RESULT_OK carrying an "imgPath" extra becomes a
     * DrawableSticker built from that file. It is registered in a field initializer because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult imagePathResult) {
            if (imagePathResult.getResultCode() == RESULT_OK) {
                String imgPath = null;
                try {
                    if (imagePathResult.getData() != null) {
                        imgPath = imagePathResult.getData().getStringExtra("imgPath");
                    }
                    if (imgPath != null) {
                        // Any exception while building or adding the sticker is printed and
                        // recorded to Crashlytics instead of propagating, so a bad emoji file
                        // leaves the editor open.
                        stickerView.addSticker(new DrawableSticker(Drawable.createFromPath(imgPath)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try block: any exception stops the remaining steps and is only
        // logged to Crashlytics, so later views can be left without adapters or click listeners.
        try {
            setContentView(R.layout.activity_photo_frame_editor);
            context = this;
            // Static initialization runs before the instance below is created; the instance is
            // kept in imageProcessor for flips.
            AppInitializer.initialize();
            networkStatus = new NetworkStatus(this);
            imageProcessor = new AppInitializer();

            frameDirectory = Global.appFolderPath + "/." + AppConstants.category;
            // Loads the frames of the current category from the local database; FrameAdapter and
            // onFrameClick index into this list.
            frameItems = Global.dbHelper.getFrames(0, AppConstants.category);

            frameImageView = findViewById(R.id.imgFrames);
            // A frame is shown only when a frame file name was chosen earlier. The cached copy is
            // used when it exists and holds at least 1024 bytes; otherwise loadFrameImage fetches
            // it. Example: a 900-byte file gives 900 / 1024 = 0, so it is fetched again.
            if (AppConstants.frameFileName != null) {
                File imageFile = new File(frameDirectory, AppConstants.frameFileName);
                if (!imageFile.exists()) {
                    loadFrameImage(frameImageView);
                } else {
                    int length = (int) (imageFile.length() / 1024);
                    if (length == 0) {
                        loadFrameImage(frameImageView);
                    } else {
                        String finalImgPath = frameDirectory + "/" + AppConstants.frameFileName;
                        AppInitializer.loadImage(context, AppInitializer.imageOptions, frameImageView, finalImgPath);
                    }
                }
            }

            screenWidth = AppConstants.screenWidth;
            smallMargin = screenWidth / 4;
            AppCompatTextView mTitle = findViewById(R.id.txtTitle);
            AppCompatTextView mSubTitle = findViewById(R.id.txtSubtitle);
            mTitle.setText(getResources().getString(R.string.title_photo_editor));
            mSubTitle.setText(getResources().getString(R.string.subtitle_photo_editor));
            findViewById(R.id.llBack).setOnClickListener(view -> onBackClick(view));

            RelativeLayout relativeLayout = findViewById(R.id.galleryImageLayout);
            // Preview height is screenWidth / 1.6, truncated: 1080 px wide gives 675 px. This same
            // view is captured when saving, so these two values fix the size of the output image.
            int height = (int) (screenWidth / 1.6);

            relativeLayout.getLayoutParams().height = height;  //y
            relativeLayout.getLayoutParams().width = screenWidth; //x
            relativeLayout.requestLayout();

            // Kept for Toasts shown from dialog callbacks, where this refers to the listener
            // object.
            hostActivity = this;
            stickerView = findViewById(R.id.sticker_view_new);

            // Each control icon pairs a drawable with the position code passed to StickerIcon and
            // the event run on tap: delete, zoom, and horizontal flip.
            StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                    0);
            deleteIcon.setIconEvent(new DeleteIconEvent());

            StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                    3);
            scaleIcon.setIconEvent(new ZoomIconEvent());

            StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                    1);
            flipIcon.setIconEvent(new FlipHorizontallyEvent());

            stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));

            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);
            // Routed to onTouch, which unlocks the stickers again after hideEditorTools locked
            // them for a save.
            stickerView.setOnTouchListener((v, event) -> onTouch(v, event));

            galleryLayout = findViewById(R.id.galleryImageLayout);
            cameraPreviewLayout = findViewById(R.id.camera_preview1);
            bottomBar = findViewById(R.id.bottombar_Main);
            textOptionsBar = findViewById(R.id.llTextOptions);
            fontStyleBar = findViewById(R.id.llFontStyle);
            // Start state: only the main bottom bar is visible; the text bars are shown through
            // onTextClick and onFontStyleClick.
            fontStyleBar.setVisibility(View.GONE);
            textOptionsBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);


            galleryRecycler = findViewById(R.id.rvGallery);
            galleryRecycler.setHasFixedSize(true);
            galleryRecycler.setItemAnimator(new DefaultItemAnimator());
            // Each horizontal list gets its own CustomCenterZoomLayoutManager instance, because a
            // RecyclerView layout manager can serve only one RecyclerView.
            LinearLayoutManager layoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            galleryRecycler.setLayoutManager(layoutManager);

            adsLayout = findViewById(R.id.llAds);
            // Ads load only when online and ad settings exist; online without settings leaves the
            // banner area as the layout defines it, while offline hides it.
            if (networkStatus.isConnected()) {
                if (Global.adSettings != null) {
                    showAdaptiveBanner(adsLayout);
                    maybeLoadInterstitial();
                }
            } else {
                LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                llShowBanner.setVisibility(View.GONE);
            }

            findViewById(R.id.emoji_smily).setOnClickListener(view -> onEmojiClick(view));
            findViewById(R.id.textBack).setOnClickListener(view -> onTextBackClick(view));
            findViewById(R.id.btnTextAdd).setOnClickListener(view -> onTextAddClick(view));
            findViewById(R.id.btnTextColor).setOnClickListener(view -> onTextColorClick(view));
            findViewById(R.id.btnFontStyle).setOnClickListener(view -> onFontStyleClick(view));
            findViewById(R.id.flip).setOnClickListener(view -> onFlipClick(view));

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // If the intent carries no extras, bundle is null and the exception ends setup through
            // the catch block below.
            imagePath = bundle.getString("pic");
            int imagePathType = intent.getIntExtra("index", 0);

            // On API 29+ an index of 1 treats imagePath as a content Uri decoded by
            // AppInitializer.decodeUri; any other value treats it as a file path decoded by
            // decodeScaled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (imagePathType == 1)
                    originalBitmap = AppInitializer.decodeUri(Uri.parse(imagePath), context, 1000);
                else {
                    File file = new File(imagePath);
                    if (file.exists())
                        originalBitmap = decodeScaled(imagePath);
                }

                if (originalBitmap != null) {
                    // The 150×150 thumbnail ignores the photo's aspect ratio; it only feeds the
                    // filter previews.
                    thumbnailBitmap = Bitmap.createScaledBitmap(originalBitmap, 150, 150, true);
                }
            } else {
                if (imagePath != null) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        originalBitmap = decodeScaled(imagePath);
                    }
                }
            }
            // finish() schedules the close of the screen; the statements after it in onCreate
            // still run.
            if (originalBitmap == null) {
                Toast.makeText(PhotoFrameEditorActivity.this, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_LONG).show();
                finish();
            }

            // filteredBitmap starts as the same object as originalBitmap and diverges only after a
            // filter is picked.
            filteredBitmap = originalBitmap;
            photoView = new PhotoView(this, originalBitmap);
            cameraPreviewLayout.addView(photoView);

            if (imagePath != null) {
                returningFromShare = false;
                // Before API 29 the thumbnail comes from decodeBitmapWithRotation, which
                // downsamples toward about 150×120 and also writes the static loaded* fields.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    thumbnailBitmap = decodeBitmapWithRotation(imagePath);

                if (thumbnailBitmap != null) {
                    // Filter cards are screen width / 3.2, truncated: 1080 gives 337 px. The
                    // filter list is only set up when a thumbnail exists.
                    int featureCardSize = (int) (AppConstants.screenWidth / 3.2);
                    filterAdapter = new FilterAdapter(thumbnailBitmap, this, featureCardSize, 1, this);
                    galleryRecycler.setAdapter(filterAdapter);
                }
            }
            frameRecycler = findViewById(R.id.rviewFrame);
            frameRecycler.setHasFixedSize(true);
            frameRecycler.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager frameLayoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());
            frameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            frameRecycler.setLayoutManager(frameLayoutManager);

            // Frame cards are screen width / 3.5, truncated: 1080 gives 308 px.
            int frameCardSize = (int) (AppConstants.screenWidth / 3.5);
            frameAdapter = new FrameAdapter(frameItems, this, frameCardSize, 0, this);
            frameRecycler.setAdapter(frameAdapter);

            fontFamilies = getResources().getStringArray(R.array.family_names);
            fontRecycler = findViewById(R.id.rvFont);
            fontRecycler.setHasFixedSize(true);
            fontRecycler.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager fontLayoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());
            fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fontRecycler.setLayoutManager(fontLayoutManager);

            // Font cells are screen width / 6: 1080 gives 180 px.
            int fontCellSize = AppConstants.screenWidth / 6;
            fontAdapter = new FontAdapter(fontFamilies, context, fontCellSize, this);
            fontRecycler.setAdapter(fontAdapter);
            // Scrolls to the font index kept in the static AppConstants.fontIndex, so the last
            // used font stays in view across screens.
            fontRecycler.scrollToPosition(AppConstants.fontIndex);

            findViewById(R.id.effect).setOnClickListener(view -> onEffectClick(view));
            findViewById(R.id.text).setOnClickListener(view -> onTextClick(view));
            findViewById(R.id.save).setOnClickListener(view -> onSaveClick(view));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the frame straight from its remote URL and also downloads it into frameDirectory under
     * frameFileName, so the next visit can read the cached file. Exceptions are only printed.
     */
    private void loadFrameImage(ImageView frameImageView) {
        try {
            if (AppConstants.frameFileName != null) {
                String sourceImgPath = AppConstants.frameKey;
                // AppConstants.frameKey is decoded with Global.decoder, turned into a String,
                // trimmed, and passed to buildImageUrl to form the download URL.
                String url = AppInitializer.buildImageUrl(new String(Global.decoder.decode(sourceImgPath)).trim());
                AppInitializer.loadImage(context, AppInitializer.imageOptions, frameImageView, url);
                File imageFile = new File(frameDirectory + "/" + AppConstants.frameFileName);
                AppInitializer.downloadImage(context, AppConstants.frameFileName, imageFile, url);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Returns false so the sticker view still handles the touch itself; the only effect is to
     * unlock stickers that a save had locked.
     */
    private boolean onTouch(View v, MotionEvent event) {
        stickerView.setLocked(false);
        return false;
    }

    /**
     * Saving needs a connection; offline, only a toast is shown. The lists are hidden and the
     * stickers locked before the capture in saveAndShare.
     */
    private void onSaveClick(View view) {
        try {
            if (networkStatus.isConnected()) {
                hideEditorTools();
                saveAndShare();
            } else
                Toast.makeText(hostActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the emoji picker through pickImageLauncher, whose callback adds the chosen image as a
     * sticker.
     */
    private void onEmojiClick(View view) {
        try {
            returningFromShare = false;
            Intent intent = new Intent(getApplicationContext(), EmojiActivity.class);
            pickImageLauncher.launch(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns from the text tools to the main bar: both text bars and the filter list are hidden,
     * and the frame list is shown.
     */
    private void onTextBackClick(View view) {
        if (textOptionsBar != null)
            textOptionsBar.setVisibility(View.GONE);
        if (fontStyleBar != null)
            fontStyleBar.setVisibility(View.GONE);
        if (galleryRecycler != null)
            galleryRecycler.setVisibility(View.GONE);
        if (bottomBar != null)
            bottomBar.setVisibility(View.VISIBLE);
        if (frameRecycler != null)
            frameRecycler.setVisibility(View.VISIBLE);
    }

    private void onTextAddClick(View view) {
        showTextDialog();
    }

    /**
     * Colors can be applied only to a selected text sticker; otherwise a toast asks for one and no
     * dialog opens.
     */
    private void onTextColorClick(View view) {
        returningFromShare = false;
        frameRecycler.setVisibility(View.GONE);
        galleryRecycler.setVisibility(View.GONE);
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            editingSticker = (TextSticker) stickerView.getCurrentSticker();
            showColorDialog();
        } else
            Toast.makeText(this, "Select Text", Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles the font bar; it opens only when a text sticker is selected, while closing needs no
     * selection.
     */
    private void onFontStyleClick(View view) {
        if (fontStyleBar != null && fontStyleBar.getVisibility() == View.VISIBLE)
            fontStyleBar.setVisibility(View.GONE);
        else {
            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                editingSticker = (TextSticker) stickerView.getCurrentSticker();
                if (fontStyleBar != null)
                    fontStyleBar.setVisibility(View.VISIBLE);
            } else
                Toast.makeText(this, "Select Text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces originalBitmap with the flipped result and shows it. filteredBitmap is not updated,
     * so any applied filter vanishes from the preview until chosen again, and later filters start
     * from the flipped photo.
     */
    private void onFlipClick(View view) {
        try {
            returningFromShare = false;
            frameRecycler.setVisibility(View.GONE);
            galleryRecycler.setVisibility(View.GONE);
            originalBitmap = imageProcessor.flip(originalBitmap);
            PhotoView.setBitmap(originalBitmap);
            cameraPreviewLayout.removeView(photoView);
            cameraPreviewLayout.addView(photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between the filter list and the frame list; exactly one of the two is visible
     * afterwards, and pristine is set back to true.
     */
    private void onEffectClick(View view) {
        try {
            if (galleryRecycler.getVisibility() == View.VISIBLE) {
                galleryRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.VISIBLE);
            } else {
                galleryRecycler.setVisibility(View.VISIBLE);
                frameRecycler.setVisibility(View.GONE);
            }
            pristine = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, only a toast is shown and the main bar stays. In both cases the filter and frame
     * lists end up hidden.
     */
    private void onTextClick(View view) {
        returningFromShare = false;
        if (networkStatus.isConnected()) {
            if (bottomBar != null)
                bottomBar.setVisibility(View.GONE);
            if (galleryRecycler != null)
                galleryRecycler.setVisibility(View.GONE);
            if (frameRecycler != null)
                frameRecycler.setVisibility(View.GONE);
            if (textOptionsBar != null)
                textOptionsBar.setVisibility(View.VISIBLE);
        } else
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        frameRecycler.setVisibility(View.GONE);
        galleryRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Releases the banner, the photo bitmap and the font thread before the superclass call.
        if (bannerView != null)
            bannerView.destroy();
        // The photo view draws the bitmap until the screen is gone.
        if (originalBitmap != null)
            originalBitmap.recycle();
        if (fontHandler != null)
            fontHandler.getLooper().quitSafely();

        super.onDestroy();
    }

    @Override
    public void onFilterClick(int filterIndex) {
        try {
            // Filters always start from originalBitmap, so choosing a second filter replaces the
            // first one instead of stacking on it.
            filteredBitmap = applyFilter(originalBitmap, filterIndex);
            PhotoView.setBitmap(filteredBitmap);
            cameraPreviewLayout.removeView(photoView);
            cameraPreviewLayout.addView(photoView);
            savedFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both lists and locks the stickers; clearing pristine makes the next Back open the exit
     * dialog.
     */
    private void hideEditorTools() {
        if (galleryRecycler != null)
            galleryRecycler.setVisibility(View.GONE);
        if (frameRecycler != null)
            frameRecycler.setVisibility(View.GONE);
        if (stickerView != null)
            stickerView.setLocked(true);
        pristine = false;
    }

    @Override
    public void onFontClick(int position) {
        // Stores the choice in the static AppConstants.fontIndex, which also picks the font for
        // new text stickers, then restyles the selected text sticker once the font arrives.
        AppConstants.fontIndex = position;
        loadFontFromName(fontFamilies[position]);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Applies only with a non-negative position and a selected text sticker; any
            // exception, such as a position outside fontFamilies, is printed and ignored.
            if (position >= 0 && stickerView.getCurrentSticker() instanceof TextSticker) {
                AppConstants.fontIndex = position;
                loadFontFromName(fontFamilies[position]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onBackPressed() {
        // Trace: with pristine true, the first Back only calls hideEditorTools, which clears
        // pristine, so the second Back opens the dialog. After a share has been launched, Back
        // finishes at once.
        if (returningFromShare) {
            finish();
        } else {
            if (pristine)
                hideEditorTools();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Won't be able to recover this file?");
                builder.setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Exit returns RESULT_OK with an empty intent to the caller and
                                // discards the edits.
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                builder.setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Save button needs a connection, like onSaveClick; offline, the
                        // dialog stays open and a toast is shown.
                        if (networkStatus.isConnected()) {
                            dialog.dismiss();
                            hideEditorTools();
                            saveAndShare();
                        } else
                            Toast.makeText(hostActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
                // Consumes every key while the dialog is open; Back only dismisses the dialog and
                // stays on the editor.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
                // Not cancelable, so touching outside does not dismiss it; only the two buttons
                // and the key listener close it.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    private void saveAndShare() {
        // The name is the current time as yyyyMMdd_HHmmss in the default locale followed by
        // "_Image.jpg", so two saves within the same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String filename = sdf.format(new Date()) + "_Image.jpg";
        // Captures galleryLayout as drawn now, with photo, frame and stickers, after
        // hideEditorTools has hidden the lists and locked the stickers.
        Bitmap capturedBitmap = AppInitializer.getBitmapFromView(galleryLayout);
        // API 29+ hands only the bare file name to saveToGallery and to the share screen under
        // "filename" and "chooseType". Older versions pass the full path under "filename" and
        // "choice".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppInitializer.saveToGallery(context, capturedBitmap, filename);
            Intent shareIntent = new Intent(getApplicationContext(), ShareFromPagerActivity.class);
            shareIntent.putExtra("filename", filename);
            shareIntent.putExtra("chooseType", 1);
            // Every branch leaves returningFromShare true. With ad settings present, the intent
            // goes to launchInterstitialOrFlow with code 0 and no finish, so proceedAfterAd starts
            // it and preloads the next interstitial.
            if (networkStatus.isConnected()) {
                if (Global.adSettings != null) {
                    returningFromShare = true;
                    launchInterstitialOrFlow(shareIntent, 0, false);
                } else {
                    startActivity(shareIntent);
                    returningFromShare = true;
                }
            } else {
                startActivity(shareIntent);
                returningFromShare = true;
            }
        } else
            saveAndOpenShare(capturedBitmap, filename);
    }

    /**
     * Writes the image under external storage in the R.string.app_path folder, tells the media
     * scanner about it, then opens the share screen with the full path.
     */
    private void saveAndOpenShare(Bitmap bitmap, String filename) {
        try {
            Toast.makeText(hostActivity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();
            String fullImgPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_path) + "/" + filename;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The JPEG is encoded at quality 100 into memory first and then written to the file in
            // one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            savedFile = new File(fullImgPath);
            scanMedia(savedFile);
            // createNewFile needs the app folder to exist; if it does not, the IOException is
            // logged and no share screen is opened.
            savedFile.createNewFile();

            try (FileOutputStream fo = new FileOutputStream(savedFile)) {
                fo.write(bytes.toByteArray());
            }

            // Broadcasts the scan request for the written file so gallery apps can list it.
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(savedFile));
            sendBroadcast(scanIntent);

            Intent shareIntent = new Intent(getApplicationContext(), ShareFromPagerActivity.class);
            shareIntent.putExtra("filename", fullImgPath);
            shareIntent.putExtra("choice", 1);
            if (networkStatus.isConnected()) {
                if (Global.adSettings != null) {
                    returningFromShare = true;
                    launchInterstitialOrFlow(shareIntent, 0, false);
                } else {
                    startActivity(shareIntent);
                    returningFromShare = true;
                }
            } else {
                startActivity(shareIntent);
                returningFromShare = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the media scanner to index the path with no MIME type hint; the completion callback
     * does nothing.
     */
    private void scanMedia(File file) {
        MediaScannerConnection.scanFile(this,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Builds a centered text sticker from overlayText; isTypefaceFound is false when the font
     * request failed, in which case the sticker keeps its default typeface.
     */
    private void addTextSticker(boolean isTypefaceFound) {
        textSticker = new TextSticker(this);
        textSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText(overlayText);
        if (isTypefaceFound)
            textSticker.setTypeface(selectedTypeface);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // A stored shader takes precedence over the stored color; showColorDialog clears the
        // shader when a color is applied.
        if (AppConstants.textShader != null)
            textSticker.setShader(AppConstants.textShader);
        else
            textSticker.setTextColor(AppConstants.textColor);
        // Sizes the text before adding the sticker so it is placed at its final size.
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    private void showTextDialog() {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.title_add_text));
            final EditText input = new EditText(this);
            // Single-line plain text, pre-filled with the previous text so the user can edit it.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(overlayText);
            alert.setView(input);
            alert.setPositiveButton(getResources().getString(R.string.action_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                overlayText = input.getText().toString();
                                // Blank or whitespace-only input is replaced with the
                                // R.string.enter_text placeholder, so a sticker is never empty.
                                if (overlayText.trim().equalsIgnoreCase(""))
                                    overlayText = getResources().getString(R.string.enter_text);
                                // The font comes from the stored AppConstants.fontIndex; the
                                // sticker itself is added in loadSelectedFont's callback, not
                                // here.
                                selectedFontName = fontFamilies[AppConstants.fontIndex];
                                loadSelectedFont();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            alert.setNegativeButton(getResources().getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showColorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_font_color));
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.color_dialog_vertical, null);

        builder.setView(dialogLayout);
        ColorPicker picker = dialogLayout.findViewById(R.id.picker);
        SVBar svBar = dialogLayout.findViewById(R.id.svbar);
        Button btnApply = dialogLayout.findViewById(R.id.button1);
        // builder.show() returns the dialog so the Apply button can dismiss it; the picker is
        // wired after the dialog is already on screen.
        AlertDialog dialog = builder.show();
        picker.setColor(AppConstants.textColor);
        // Shows the current text color as the picker's old color for comparison.
        picker.setOldCenterColor(AppConstants.textColor);
        btnApply.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Apply reads the color saved by the change listener, clears any shader so
                        // the plain color shows, and redraws the selected text sticker.
                        if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            editingSticker = (TextSticker) stickerView.getCurrentSticker();
                            editingSticker.setTextColor(AppConstants.textColor);
                            AppConstants.textShader = null;
                            editingSticker.setShader(AppConstants.textShader);
                            stickerView.replace(editingSticker);
                            stickerView.invalidate();
                        }
                        dialog.dismiss();
                    }
                });
        picker.addSVBar(svBar);
        // Every change writes straight into the static AppConstants.textColor, so closing the
        // dialog without Apply still leaves the new color for the next text sticker.
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                AppConstants.textColor = color;
            }
        });

    }

    private void loadSelectedFont() {
        // Requests selectedFontName from the Google Play services font provider. The new text
        // sticker is added in both callbacks, with the fetched typeface on success and the default
        // typeface on failure.
        FontQueryBuilder queryBuilder = new FontQueryBuilder(selectedFontName);
        String queryString = queryBuilder.build();
        // Provider authority, package and certificate array identify the font provider; the query
        // string comes from FontQueryBuilder.
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                queryString, R.array.com_google_android_gms_fonts_certs);

        // The handler from getFontHandler runs the font fetch on the background "fonts" thread.
        FontsContractCompat.requestFont(PhotoFrameEditorActivity.this, request, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                addTextSticker(false);
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                selectedTypeface = typeface;
                addTextSticker(true);
            }
        }, getFontHandler());
    }

    // Applies the chosen font family to the selected text sticker
    private void loadFontFromName(String name) {
        FontQueryBuilder queryBuilder = new FontQueryBuilder(name);
        String queryString = queryBuilder.build();
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                queryString, R.array.com_google_android_gms_fonts_certs);

        FontsContractCompat.requestFont(PhotoFrameEditorActivity.this, request, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                // A failure shows R.string.request_failed formatted with the reason code and
                // leaves the sticker unchanged.
                Toast.makeText(PhotoFrameEditorActivity.this, getString(R.string.request_failed,
                        reason), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // selectedTypeface is stored even when no text sticker is selected; the current
                // sticker is read again here, after the font has loaded, rather than when the
                // request started.
                selectedTypeface = typeface;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    editingSticker = (TextSticker) stickerView.getCurrentSticker();
                    editingSticker.setTypeface(selectedTypeface);
                    stickerView.replace(editingSticker);
                    stickerView.invalidate();
                }
            }
        }, getFontHandler());
    }

    /**
     * Creates the "fonts" HandlerThread once and reuses it for every later request; onDestroy
     * quits its looper.
     */
    private Handler getFontHandler() {
        if (fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        return fontHandler;
    }

    @Override
    public void onFrameClick(int position) {
        // position must be a valid index into frameItems, because this get runs outside the try
        // block; a null entry is ignored.
        FrameItem frameItem = frameItems.get(position);
        if (frameItem != null) {
            // The choice is stored in static AppConstants fields, so onCreate shows the same frame
            // the next time this screen opens.
            AppConstants.frameFileName = frameItem.getFileName();
            AppConstants.frameKey = frameItem.getKey();
            returningFromShare = false;
            try {
                frameIndex = position;
                // Same cache rule as onCreate: a missing file or one under 1024 bytes is fetched
                // through loadFrameImage, otherwise the cached file is shown.
                File imageFile = new File(frameDirectory + "/" + AppConstants.frameFileName);
                if (!imageFile.exists()) {
                    loadFrameImage(frameImageView);
                } else {
                    int length = (int) (imageFile.length() / 1024);
                    if (length == 0) {
                        loadFrameImage(frameImageView);
                    } else {
                        String finalImgPath = frameDirectory + "/" + AppConstants.frameFileName;
                        AppInitializer.loadImage(context, AppInitializer.imageOptions, frameImageView, finalImgPath);
                    }
                }
                savedFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a small, EXIF-rotated copy of the file for thumbnails, using a bounds-only first
     * pass to choose a power-of-two sample size.
     */
    public Bitmap decodeBitmapWithRotation(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();

        // The first decode only fills outWidth and outHeight in option, without allocating pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);

        // Example: a 4000×3000 photo against 150×120 gives an inSampleSize of 16, so the decoded
        // bitmap is about 250×187 before rotation.
        option.inSampleSize = calculateInSampleSize(option, 150, 120);
        option.inDither = false;
        option.inPurgeable = true;
        option.inInputShareable = true;
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();

            // Only the three pure rotations are handled; undefined, normal and mirrored
            // orientations keep an identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            loadedWidth  = bitmap.getWidth();
            loadedHeight = bitmap.getHeight();
            loadedMatrix = matrix;
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps both half dimensions above the requested size,
     * or 1 when the image already fits.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Trace for 4000×3000 against 150×120: halves are 2000×1500; sizes 1, 2, 4 and 8 pass,
            // and at 16 the height 1500 / 16 = 93 is no longer above 120, so the loop stops with
            // 16.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Drains all color saturation by drawing a mutable ARGB_8888 copy onto itself through a
     * saturation-0 color matrix.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        Bitmap bm = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(bm, 0, 0, paint);
        return bm;
    }

    /**
     * Tints through a LightingColorFilter: each channel is multiplied by the matching channel of
     * color divided by 255, and the add value 1 raises blue by one. Example: a white pixel with
     * rgb(213, 216, 220) becomes (213, 216, 221).
     */
    public Bitmap applyColorFilter(Bitmap src, int color) {
        // The copy is one pixel narrower and shorter than src: 1000×800 gives 999×799.
        Bitmap bmOut = Bitmap.createBitmap(src, 0, 0, src.getWidth() - 1, src.getHeight() - 1);
        Paint paint = new Paint();
        LightingColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(bmOut);
        canvas.drawBitmap(bmOut, 0, 0, paint);
        canvas.save();
        canvas.restore();
        return bmOut;
    }

    /**
     * Returns a plain file's own length, the total size under a folder, or 0 for a null or missing
     * path.
     */
    public long folderSize(File directory) {
        long length = 0;
        if (directory != null && directory.exists()) {
            if (!directory.isDirectory()) {
                return directory.length();
            }
            // Folders are walked breadth-first with a queue instead of recursion; a folder whose
            // listing is null or empty adds nothing.
            List<File> dirs = new LinkedList<File>();
            dirs.add(directory);
            while (!dirs.isEmpty()) {
                File dir = dirs.remove(0);
                if (!dir.exists())
                    continue;

                File[] listFiles = dir.listFiles();

                if (listFiles == null || listFiles.length == 0)
                    continue;
                for (File file : listFiles) {
                    // Each entry's own length is added, including that of subfolders, which are
                    // also queued so their contents are counted too.
                    length += file.length();
                    if (file.isDirectory())
                        dirs.add(file);
                }
            }
        }
        return length;
    }

    // Picks a larger sample size for larger files
    public Bitmap decodeScaled(String imgPath) {
        File imageFile = new File(imgPath);
        long fileSizeInBytes = folderSize(imageFile);
        // The divisor is 10000, so 3,000,000 bytes give 300.
        long fileSizeInKB = fileSizeInBytes / 10000;
        int sampleSize = 1;

        // Buckets: up to 50 gives 1, up to 250 gives 2, below 1500 gives 4, below 3000 gives 8, up
        // to 4500 gives 12, otherwise 16. Example: 300 falls in the third bucket, so the file is
        // decoded at sample size 4; a missing file gives 0 and sample size 1.
        if (fileSizeInKB <= 50)
            sampleSize = 1;
        else if (fileSizeInKB > 50 && fileSizeInKB <= 250)
            sampleSize = 2;
        else if (fileSizeInKB > 250 && fileSizeInKB < 1500)
            sampleSize = 4;
        else if (fileSizeInKB >= 1500 && fileSizeInKB < 3000)
            sampleSize = 8;
        else if (fileSizeInKB >= 3000 && fileSizeInKB <= 4500)
            sampleSize = 12;
        else
            sampleSize = 16;
        return rotateDecoded(imgPath, sampleSize);
    }

    /**
     * Decodes the file at the given sample size, then rotates it according to its EXIF orientation
     * tag.
     */
    public Bitmap rotateDecoded(String photoPath, int scaleDownFactor) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = scaleDownFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, opt);

        String orientString = null;
        ExifInterface orientationExtractor;
        try {
            orientationExtractor = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
            orientationExtractor = null;
        }

        if (orientationExtractor != null) {
            orientString = orientationExtractor
                    .getAttribute(ExifInterface.TAG_ORIENTATION);
        }

        // Orientation defaults to 1 when the EXIF data cannot be read or has no tag; a non-numeric
        // tag makes parseInt throw NumberFormatException to the caller.
        int orientation = 1;
        if (orientString != null)
            orientation = Integer.parseInt(orientString);

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotationAngle = 270;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotationAngle = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotationAngle = 90;

        Matrix matrix = new Matrix();
        // Bitmap.createBitmap maps the rotated bounds back to the origin, so the pivot point does
        // not shift the output; for a 90° turn a 400×300 bitmap becomes 300×400.
        matrix.setRotate(rotationAngle, bitmap.getWidth(),
                bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // apply color filter
    public Bitmap applyFilter(Bitmap src, int choice) {
        // Maps an adapter index to an effect: 2 is grayscale, 1 and 3 to 58 tint through
        // applyColorFilter with a fixed color, and any other value, including 0, returns src
        // itself.
        Bitmap bitmapImage = src;
        switch (choice) {
            case 1:
                bitmapImage = applyColorFilter(src, Color.rgb(213, 216, 220));
                break;
            case 2:
                bitmapImage = toGrayscale(src);
                break;
            case 3:
                bitmapImage = applyColorFilter(src, Color.LTGRAY);
                break;
            case 4:
                bitmapImage = applyColorFilter(src, Color.rgb(242, 215, 213));
                break;
            case 5:
                bitmapImage = applyColorFilter(src, Color.rgb(230, 176, 170));
                break;
            case 6:
                bitmapImage = applyColorFilter(src, Color.rgb(217, 136, 128));
                break;
            case 7:
                bitmapImage = applyColorFilter(src, Color.rgb(250, 219, 216));
                break;
            case 8:
                bitmapImage = applyColorFilter(src, Color.rgb(245, 183, 177));
                break;
            case 9:
                bitmapImage = applyColorFilter(src, Color.rgb(241, 148, 138));
                break;
            case 10:
                bitmapImage = applyColorFilter(src, Color.rgb(235, 222, 240));
                break;
            case 11:
                bitmapImage = applyColorFilter(src, Color.rgb(215, 189, 226));
                break;
            case 12:
                bitmapImage = applyColorFilter(src, Color.rgb(232, 218, 239));
                break;
            case 13:
                bitmapImage = applyColorFilter(src, Color.rgb(210, 180, 222));
                break;
            case 14:
                bitmapImage = applyColorFilter(src, Color.rgb(187, 143, 206));
                break;
            case 15:
                bitmapImage = applyColorFilter(src, Color.rgb(212, 230, 241));
                break;
            case 16:
                bitmapImage = applyColorFilter(src, Color.rgb(169, 204, 227));
                break;
            case 17:
                bitmapImage = applyColorFilter(src, Color.rgb(127, 179, 213));
                break;
            case 18:
                bitmapImage = applyColorFilter(src, Color.rgb(214, 234, 248));
                break;
            case 19:
                bitmapImage = applyColorFilter(src, Color.rgb(174, 214, 241));
                break;
            case 20:
                bitmapImage = applyColorFilter(src, Color.rgb(133, 193, 233));
                break;
            case 21:
                bitmapImage = applyColorFilter(src, Color.rgb(209, 242, 235));
                break;
            case 22:
                bitmapImage = applyColorFilter(src, Color.rgb(163, 228, 215));
                break;
            case 23:
                bitmapImage = applyColorFilter(src, Color.rgb(118, 215, 196));
                break;
            case 24:
                bitmapImage = applyColorFilter(src, Color.rgb(208, 236, 231));
                break;
            case 25:
                bitmapImage = applyColorFilter(src, Color.rgb(162, 217, 206));
                break;
            case 26:
                bitmapImage = applyColorFilter(src, Color.rgb(115, 198, 182));
                break;
            case 27:
                bitmapImage = applyColorFilter(src, Color.rgb(212, 239, 223));
                break;
            case 28:
                bitmapImage = applyColorFilter(src, Color.rgb(169, 223, 191));
                break;
            case 29:
                bitmapImage = applyColorFilter(src, Color.rgb(125, 206, 160));
                break;
            case 30:
                bitmapImage = applyColorFilter(src, Color.rgb(213, 245, 227));
                break;
            case 31:
                bitmapImage = applyColorFilter(src, Color.rgb(171, 235, 198));
                break;
            case 32:
                bitmapImage = applyColorFilter(src, Color.rgb(130, 224, 170));
                break;
            case 33:
                bitmapImage = applyColorFilter(src, Color.rgb(252, 243, 207));
                break;
            case 34:
                bitmapImage = applyColorFilter(src, Color.rgb(249, 231, 159));
                break;
            case 35:
                bitmapImage = applyColorFilter(src, Color.rgb(247, 220, 111));
                break;
            case 36:
                bitmapImage = applyColorFilter(src, Color.rgb(253, 235, 208));
                break;
            case 37:
                bitmapImage = applyColorFilter(src, Color.rgb(250, 215, 160));
                break;
            case 38:
                bitmapImage = applyColorFilter(src, Color.rgb(248, 196, 113));
                break;
            case 39:
                bitmapImage = applyColorFilter(src, Color.rgb(250, 229, 211));
                break;
            case 40:
                bitmapImage = applyColorFilter(src, Color.rgb(245, 203, 167));
                break;
            case 41:
                bitmapImage = applyColorFilter(src, Color.rgb(240, 178, 122));
                break;
            case 42:
                bitmapImage = applyColorFilter(src, Color.rgb(246, 221, 204));
                break;
            case 43:
                bitmapImage = applyColorFilter(src, Color.rgb(237, 187, 153));
                break;
            case 44:
                bitmapImage = applyColorFilter(src, Color.rgb(229, 152, 102));
                break;
            case 45:
                bitmapImage = applyColorFilter(src, Color.rgb(242, 243, 244));
                break;
            case 46:
                bitmapImage = applyColorFilter(src, Color.rgb(229, 231, 233));
                break;
            case 47:
                bitmapImage = applyColorFilter(src, Color.rgb(215, 219, 221));
                break;
            case 48:
                bitmapImage = applyColorFilter(src, Color.rgb(234, 237, 237));
                break;
            case 49:
                bitmapImage = applyColorFilter(src, Color.rgb(213, 219, 219));
                break;
            case 50:
                bitmapImage = applyColorFilter(src, Color.rgb(191, 201, 202));
                break;
            case 51:
                bitmapImage = applyColorFilter(src, Color.rgb(229, 232, 232));
                break;
            case 52:
                bitmapImage = applyColorFilter(src, Color.rgb(204, 209, 209));
                break;
            case 53:
                bitmapImage = applyColorFilter(src, Color.rgb(178, 186, 187));
                break;
            case 54:
                bitmapImage = applyColorFilter(src, Color.rgb(214, 219, 223));
                break;
            case 55:
                bitmapImage = applyColorFilter(src, Color.rgb(174, 182, 191));
                break;
            case 56:
                bitmapImage = applyColorFilter(src, Color.rgb(133, 146, 158));
                break;
            case 57:
                bitmapImage = applyColorFilter(src, Color.rgb(171, 178, 185));
                break;
            case 58:
                bitmapImage = applyColorFilter(src, Color.rgb(128, 139, 150));
                break;
        }
        return bitmapImage;
    }
    /**
     * Loads a fixed-size banner unless bannerRetryCount has reached the retry limit, in which case
     * it only resets the count and loads nothing. Example with a limit of 2: two failed loads
     * raise the count to 2, the next call resets it to 0 and stops the retries.
     */
    public void showStandardBanner(LinearLayout viewContainer) {
        try {
            if (networkStatus.isConnected()) {
                // Global.adSettings must be non-null here; otherwise the exception is caught and
                // printed, and no banner is shown.
                if (bannerRetryCount >= Global.adSettings.getAdRetryLimit()) {
                    bannerRetryCount = 0;
                } else {
                    if (Global.adSettings.isBannerEnabled()) {
                        if (Global.adSettings.isAdEnabled()) {
                            // The ad unit id is resolved from the banner resource string plus
                            // adKeySuffix; an empty id hides the banner area instead of loading.
                            bannerAdUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + adKeySuffix);
                            if (!AppInitializer.isEmpty(bannerAdUnitId)) {
                                LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                                llShowBanner.setVisibility(View.VISIBLE);
                                loadBannerAd(viewContainer);
                            } else {
                                LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                                llShowBanner.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever the container holds with a new fixed BANNER AdView and stores it in
     * bannerView, which the lifecycle methods pause, resume and destroy.
     */
    public void loadBannerAd(LinearLayout viewContainer) {
        viewContainer.removeAllViews();
        bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(bannerAdUnitId);
        viewContainer.addView(bannerView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Each failure increments the count and calls showStandardBanner again, which
                // stops the chain once the limit is reached.
                if (Global.adSettings != null) {
                    if (bannerRetryCount > Global.adSettings.getAdRetryLimit())
                        return;
                }
                bannerRetryCount++;
                showStandardBanner(viewContainer);
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }
    /**
     * Same checks as showStandardBanner but without the retry-limit gate; it requires a non-null
     * Global.adSettings, otherwise the exception is caught and printed.
     */
    public void showAdaptiveBanner(LinearLayout viewContainer) {
        try {
            if (networkStatus.isConnected()) {
                if (Global.adSettings.isBannerEnabled()) {
                    if (Global.adSettings.isAdEnabled()) {
                        bannerAdUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + adKeySuffix);
                        if (!AppInitializer.isEmpty(bannerAdUnitId)) {
                            LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                            llShowBanner.setVisibility(View.VISIBLE);
                            loadAdaptiveBanner(viewContainer);
                        } else {
                            LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                            llShowBanner.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a banner sized by getAdSize to the full screen width; retries and the fall back to the
     * fixed size are handled in its listener.
     */
    public void loadAdaptiveBanner(LinearLayout viewContainer) {
        viewContainer.removeAllViews();
        bannerView = new AdView(context);
        AdSize adSize = getAdSize();
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId(bannerAdUnitId);
        viewContainer.addView(bannerView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A no-fill error falls back to the fixed BANNER size,
                // whose retries are counted. Any other error requests the adaptive banner again
                // while bannerRetryCount stays below the retry limit.
                if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    showStandardBanner(viewContainer);
                } else if (bannerRetryCount < Global.adSettings.getAdRetryLimit()) {
                    bannerRetryCount++;
                    showAdaptiveBanner(viewContainer);
                }
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive size. Example: 1080 px
     * at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * State for the action waiting behind an interstitial: launchInterstitialOrFlow fills these
     * fields and proceedAfterAd consumes and clears them.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean finishAfterAd = false;
    private InterstitialAd interstitialAd = null;
    /**
     * Starts true and becomes false only when maybeLoadInterstitial finds no ad unit id; while
     * false, launchInterstitialOrFlow skips the ad and proceeds at once.
     */
    Boolean shouldLoadInterstitial = true;
    private AdView bannerView = null;
    /**
     * Shared by the standard and the adaptive banner retry chains.
     */
    int bannerRetryCount = 0;

    /**
     * Stores the intent, request code and finish flag, then either starts AdLoadingTask, which
     * shows a progress dialog and then tries the interstitial, or calls proceedAfterAd directly
     * when offline or when ads, interstitials or the ad unit id are unavailable.
     */
    public void launchInterstitialOrFlow(Intent intent, int code, boolean shouldFinish) {
        try {
            pendingIntent = intent;
            pendingRequestCode = code;
            finishAfterAd = shouldFinish;
            if (networkStatus.isConnected()) {
                if (Global.adSettings.isAdEnabled()) {
                    if (Global.adSettings.isInterstitialEnabled()) {
                        if (shouldLoadInterstitial) {
                            new AdLoadingTask().execute();
                        } else
                            proceedAfterAd();
                    } else
                        proceedAfterAd();
                } else
                    proceedAfterAd();
            } else
                proceedAfterAd();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts the pending intent and clears the pending fields. Code 0 with finishAfterAd also
     * closes this screen, while code 0 without it preloads the next interstitial; with no intent
     * pending, it only finishes when finishAfterAd is set.
     */
    public void proceedAfterAd() {
        if (pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivity(pendingIntent);
                pendingIntent = null;
                pendingRequestCode = 0;
            } else {
                if (finishAfterAd) {
                    startActivity(pendingIntent);
                    pendingRequestCode = 0;
                    pendingIntent = null;
                    finishAfterAd = false;
                    finish();
                } else {
                    startActivity(pendingIntent);
                    pendingRequestCode = 0;
                    pendingIntent = null;
                    finishAfterAd = false;
                    maybeLoadInterstitial();
                }
            }
        } else if (finishAfterAd)
            finish();
    }

    /**
     * Resolves the interstitial ad unit id from the resource string plus adKeySuffix and starts a
     * load; an empty id turns shouldLoadInterstitial off so later flows skip the ad.
     */
    public void maybeLoadInterstitial() {
        if (Global.adSettings.isInterstitialEnabled()) {
            if (Global.adSettings.isAdEnabled()) {
                interstitialAdUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_inter) + adKeySuffix);
                if (!AppInitializer.isEmpty(interstitialAdUnitId)) {
                    shouldLoadInterstitial = true;
                    loadInterstitial();
                } else
                    shouldLoadInterstitial = false;
            }
        }
    }

    /**
     * The loaded ad is kept in interstitialAd until it is shown. Dismissal and failure to show
     * both clear it and continue the pending flow, while a failed load only leaves it null.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, interstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        interstitialAd = null;
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        interstitialAd = null;
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the loaded interstitial, whose callbacks later call proceedAfterAd; when ads are off
     * or no ad has loaded, the flow continues at once.
     */
    public void showInterstitial() {
        if (Global.adSettings.isInterstitialEnabled()) {
            if (Global.adSettings.isAdEnabled()) {
                if (interstitialAd != null)
                    interstitialAd.show(this);
                else
                    proceedAfterAd();
            } else
                proceedAfterAd();
        } else
            proceedAfterAd();
    }

    @Override
    public void onResume() {
        // Forwards the activity lifecycle to the banner before the superclass call.
        if (bannerView != null)
            bannerView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is not in front.
        if (bannerView != null)
            bannerView.pause();
        super.onPause();
    }

    /**
     * Shows a non-cancelable progress dialog, waits about one second off the main thread, then
     * dismisses the dialog and calls showInterstitial on the main thread.
     */
    private class AdLoadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task is constructed, which happens on the main thread in
         * launchInterstitialOrFlow, using the activity context.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // Runs after the wait whether or not the sleep was interrupted, so the pending
                // flow always continues through showInterstitial.
                showInterstitial();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
