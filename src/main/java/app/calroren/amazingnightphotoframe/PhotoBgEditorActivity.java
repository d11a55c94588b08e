/*
 * Lets the user compose a picture from a frame image, an overlay whose alpha follows a seek bar,
 * and stickers. The stickers are emoji images returned by EmojiActivity and text stickers with a
 * picked color and a downloadable font. Saving renders galleryLayout to a bitmap and stores it,
 * through AppInitializer on Android Q and later or as a JPEG file under external storage before
 * that. It then opens ShareFromPagerActivity, possibly behind an interstitial ad. Static
 * AppConstants fields carry the frame, font index, text color and shader across calls and visits,
 * while isSaved and controlsShown decide what the back key does. Ad navigation is parked by
 * launchWithAd and completed later by resumeAfterAd.
 */
package app.calroren.amazingnightphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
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
import android.widget.SeekBar;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.calroren.amazingnightphotoframe.myfunctions.CustomCenterZoomLayoutManager;

import sticker.DeleteIconEvent;
import sticker.DrawableSticker;
import sticker.FlipHorizontallyEvent;
import sticker.StickerIcon;
import sticker.TextSticker;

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
import java.util.Locale;

import common.AppConstants;

import adapters.FrameAdapter;

/**
 * Acts as the spinner listener (onItemSelected), the FrameAdapter click listener and the
 * FontAdapter click listener, so frame and font choices arrive as position callbacks into
 * frameList and fontFamilies.
 */
public class PhotoBgEditorActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, FrameAdapter.OnFrameClickListener,
        FontAdapter.OnFontClickListener {

    /**
     * Re-read from stickerView.getCurrentSticker() by each action before use, so it always points
     * at the sticker current when that action ran, not when an earlier one did.
     */
    private TextSticker selectedTextSticker;
    /**
     * The text sticker most recently built by addTextSticker; each new text entry replaces the
     * reference, while older stickers stay in stickerView.
     */
    private TextSticker newTextSticker;
    private StickerView stickerView;
    int screenWidth;
    int itemWidth;
    ViewGroup galleryLayout;
    FrameLayout cameraPreview;
    LinearLayout bottomBar;
    ImageView frameImage;
    ImageView overlayImage;
    /**
     * Set to the written JPEG by saveBitmapToFile on the pre-Q path and cleared in onFrameClick
     * when a different frame is chosen.
     */
    File savedFile;
    /**
     * Last text accepted in the add-text dialog; it pre-fills the next dialog, and addTextSticker
     * reads it when the font request completes.
     */
    String overlayText;
    SeekBar overlaySeekBar;
    LinearLayout fontStyleLayout;
    private RecyclerView.Adapter frameAdapter;
    private RecyclerView.Adapter fontAdapter;
    private RecyclerView frameRecycler;
    private RecyclerView fontRecycler;
    private Activity activity;
    String appDirPath;
    /**
     * Written by both font callbacks, so it holds whichever typeface arrived last; addTextSticker
     * reads it only when told the font loaded.
     */
    public Typeface typeface;
    String[] fontFamilies;
    String selectedFontFamily;
    private Context context;
    AppInitializer imageHelper = null;
    /**
     * True while editing panels may be on screen; onBackPressed uses it so the first back press
     * only hides the controls instead of asking to exit.
     */
    boolean controlsShown = true;
    /**
     * Becomes true once a save has started navigation to the share screen, letting back finish
     * directly; changing the emoji, text color or frame sets it false again.
     */
    boolean isSaved = false;
    /**
     * Created on first use by getFontHandler and shared by every font request; onDestroy quits its
     * looper.
     */
    private Handler fontHandler = null;
    NetworkStatus networkChecker = null;
    ArrayList<FrameItem> frameList = null;
    LinearLayout adContainer;
    int selectedFrameIndex;
    /**
     * Appended to the admob_banner and admob_inter resource strings so AppInitializer.getAdUnitId
     * can resolve ad unit IDs for this screen.
     */
    String screenName = "PhotoBgEditorActivity";

    /**
     * Registered as a field initializer so the registration happens while the activity is being
     * constructed, which registerForActivityResult requires before the activity is started.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled or failed pick returns another result code and adds nothing.
                    if (result.getResultCode() == RESULT_OK) {
                        String imgPath = null;
                        try{
                            if (result.getData() != null) {
                                // The picker screen returns the chosen image as a file path in the
                                // "imgPath" extra; a missing extra leaves imgPath null and no
                                // sticker is added.
                                imgPath = result.getData().getStringExtra("imgPath");
                            }
                            if (imgPath != null) {
                                // The file is decoded to a Drawable and wrapped as a new movable
                                // sticker on top of the existing ones.
                                stickerView.addSticker(new DrawableSticker(Drawable.createFromPath(imgPath)));
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            // Failures while building the sticker are reported to Crashlytics
                            // rather than shown to the user.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
    );

    private void openEmojiScreen(View view) {
        try {
            // Cleared before launching because a returned emoji changes the composition, so back
            // must again go through the exit prompt.
            isSaved = false;
            Intent i = new Intent(getApplicationContext(), EmojiActivity.class);
            pickImageLauncher.launch(i);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextAddClicked(View view) {
        showAddTextDialog();
    }

    private void onTextColorClicked(View view) {
        isSaved = false;
        // Color can only be applied to a text sticker; with an image sticker or nothing selected
        // the user just sees a hint.
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
            showColorPickerDialog();
        } else {
            Toast.makeText(this, "Select Text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the frame list and overlay seek bar first, then toggles the font panel, which opens
     * only when the current sticker is text.
     */
    private void onFontStyleClicked(View view) {
        frameRecycler.setVisibility(View.GONE);
        overlaySeekBar.setVisibility(View.GONE);

        if (fontStyleLayout != null && fontStyleLayout.getVisibility() == View.VISIBLE) {
            fontStyleLayout.setVisibility(View.GONE);
        } else {
            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                if (fontStyleLayout != null) {
                    fontStyleLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, "Select Text", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Swaps between the overlay seek bar and the frame list: if the seek bar shows, the frame list
     * returns, otherwise the seek bar replaces it. The font panel always closes, and controlsShown
     * is set so back hides panels first.
     */
    private void onBackgroundClicked(View view) {
        try {
            if (overlaySeekBar.getVisibility() == View.VISIBLE) {
                frameRecycler.setVisibility(View.VISIBLE);
                overlaySeekBar.setVisibility(View.GONE);
            } else {
                overlaySeekBar.setVisibility(View.VISIBLE);
                frameRecycler.setVisibility(View.GONE);
            }
            fontStyleLayout.setVisibility(View.GONE);
            controlsShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveClicked(View view) {
        try {
            // Saving is refused without a connection; nothing is rendered or written in that case.
            if (networkChecker.isConnected()) {
                // Controls are hidden and the sticker view locked before saveAndShare renders
                // galleryLayout, so the capture reflects the frozen editing state.
                hideEditorControls();
                saveAndShare();
            } else {
                Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a provider query for the family name and asks the Google Play services font provider
     * for it; the certificate array lets FontsContractCompat verify that provider. The fetch work
     * is handed to the shared handler from getFontHandler.
     */
    private void applyFontFamily(String fontFamily) {
        String query = new FontQueryBuilder(fontFamily).build();
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                query,
                R.array.com_google_android_gms_fonts_certs
        );

        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                PhotoBgEditorActivity.this.typeface = typeface;
                // The current sticker is checked when the font arrives, so the typeface goes to
                // whichever text sticker is selected then; if none is, the typeface is only
                // remembered in the field.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedTextSticker.setTypeface(PhotoBgEditorActivity.this.typeface);
                    // replace swaps the edited sticker back into the view so the new typeface is
                    // laid out, and invalidate redraws it.
                    stickerView.replace(selectedTextSticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                Toast.makeText(PhotoBgEditorActivity.this,
                        getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }
        };

        FontsContractCompat.requestFont(this, fontRequest, callback, getFontHandler());
    }

    /**
     * Fetches selectedFontFamily for a new text sticker. Either outcome adds the sticker: on
     * success it uses the downloaded typeface, and on failure, for example when offline,
     * addTextSticker(false) adds it with the default typeface.
     */
    private void loadSavedFont() {
        String query = new FontQueryBuilder(selectedFontFamily).build();
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                query,
                R.array.com_google_android_gms_fonts_certs
        );

        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                PhotoBgEditorActivity.this.typeface = typeface;
                addTextSticker(true);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                addTextSticker(false);
            }
        };

        FontsContractCompat.requestFont(this, fontRequest, callback, getFontHandler());
    }

    /**
     * Pre-Q save path. The bitmap is compressed to a JPEG at quality 100 in memory, then written
     * to external storage under the app_path folder using fileName, and the media scanner is asked
     * to pick it up.
     */
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {
        try {
            Toast.makeText(this.activity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();

            String filePath = Environment.getExternalStorageDirectory()
                    + "/" + getResources().getString(R.string.app_path)
                    + "/" + fileName;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            savedFile = new File(filePath);
            scanMediaFile(savedFile);
            // createNewFile only creates the file if it is absent; the FileOutputStream below then
            // writes the JPEG bytes either way. A missing parent folder surfaces as an IOException
            // caught below.
            savedFile.createNewFile();

            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                out.write(stream.toByteArray());
            }

            // The scan broadcast is sent after the bytes are written, so the gallery sees the
            // finished file.
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(savedFile));
            sendBroadcast(scanIntent);

            // Unlike the Q branch of saveAndShare, this intent carries the full path as "filename"
            // and uses the extra key "choice".
            Intent shareIntent = new Intent(getApplicationContext(), ShareFromPagerActivity.class);
            shareIntent.putExtra("filename", filePath);
            shareIntent.putExtra("choice", 1);

            // An interstitial is only attempted when online and ad settings exist; isSaved is set
            // on both branches, so back later finishes without the prompt.
            if (networkChecker.isConnected() && Global.adSettings != null) {
                isSaved = true;
                launchWithAd(shareIntent, 0, false);
            } else {
                startActivity(shareIntent);
                isSaved = true;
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
     * Every view is null-checked because onBackPressed can call this at any time. Locking
     * stickerView stops further sticker edits until the next touch, which unlocks it again through
     * the touch listener set in onCreate.
     */
    private void hideEditorControls() {
        if (frameRecycler != null) frameRecycler.setVisibility(View.GONE);
        if (fontStyleLayout != null) fontStyleLayout.setVisibility(View.GONE);
        if (overlaySeekBar != null) overlaySeekBar.setVisibility(View.GONE);
        if (stickerView != null) stickerView.setLocked(true);
        controlsShown = false;
    }

    /**
     * Builds a centered text sticker from overlayText on a transparent background. A non-null
     * AppConstants.textShader takes precedence over AppConstants.textColor, so a picked color only
     * shows once the shader has been cleared, as showColorPickerDialog does. resizeText runs
     * before adding so the sticker is sized to its text.
     */
    private void addTextSticker(boolean fontLoaded) {
        newTextSticker = new TextSticker(this);
        newTextSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        newTextSticker.setText(overlayText);
        if (fontLoaded) newTextSticker.setTypeface(typeface);
        newTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);

        Shader shader = AppConstants.textShader;
        if (shader != null) {
            newTextSticker.setShader(shader);
        } else {
            newTextSticker.setTextColor(AppConstants.textColor);
        }
        newTextSticker.resizeText();
        stickerView.addSticker(newTextSticker);
    }

    private void scanMediaFile(File photo) {
        // Requests a media scan of the path; the completion callback is empty, so the result is
        // not used.
        MediaScannerConnection.scanFile(
                this, new String[]{photo.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * The input starts with the previous text. Input that is empty after trimming, for example "
     * ", is replaced by the enter_text string before the font load starts.
     */
    private void showAddTextDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.title_add_text));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(overlayText);
            alert.setView(input);
            alert.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        overlayText = input.getText().toString();
                        if (overlayText.trim().equalsIgnoreCase("")) {
                            overlayText = getResources().getString(R.string.enter_text);
                        }
                        // The font comes from the saved AppConstants.fontIndex, so that index must
                        // lie within the family_names array; the sticker is added only after
                        // loadSavedFont's callback fires.
                        selectedFontFamily = fontFamilies[AppConstants.fontIndex];
                        loadSavedFont();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAndShare() {
        // The name follows the pattern yyyyMMdd_HHmmss plus "_Image.jpg", using the default locale
        // and the current time to the second.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_Image" + ".jpg";
        // Captures galleryImageLayout as currently drawn, so the frame, overlay and stickers
        // inside it all end up in one bitmap.
        Bitmap bitmap = AppInitializer.getBitmapFromView(galleryLayout);

        // From Android Q on, AppInitializer.saveToGallery stores the image and the share screen
        // receives only the file name under "filename" with "chooseType" set to 1; older versions
        // go through saveBitmapToFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppInitializer.saveToGallery(context, bitmap, fileName);
            Intent shareIntent = new Intent(getApplicationContext(), ShareFromPagerActivity.class);
            shareIntent.putExtra("filename", fileName);
            shareIntent.putExtra("chooseType", 1);
            if (networkChecker.isConnected() && Global.adSettings != null) {
                isSaved = true;
                launchWithAd(shareIntent, 0, false);
            } else {
                startActivity(shareIntent);
                isSaved = true;
            }
        } else {
            saveBitmapToFile(bitmap, fileName);
        }
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 3.0 gives 360 dp, and the library returns the anchored banner size for that width
     * in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.context, adWidth);
    }

    /**
     * Starts a "fonts" HandlerThread once and reuses its handler for every request. The thread
     * lives until onDestroy quits its looper.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_bg_editor);

        context = PhotoBgEditorActivity.this;
        networkChecker = new NetworkStatus(this);
        imageHelper = new AppInitializer();
        AppInitializer.initialize();
        // Frame images are cached in a folder named with a leading dot plus the category, under
        // Global.appFolderPath; both onCreate and onFrameClick look for frame files there.
        appDirPath = Global.appFolderPath + "/." + AppConstants.category;

        // Loads this category's frames from the database helper; positions in this list are what
        // FrameAdapter reports to onFrameClick.
        frameList = Global.dbHelper.getFrames(1, AppConstants.category);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        itemWidth = screenWidth / 4;

        AppCompatTextView txtTitle = findViewById(R.id.txtTitle);
        AppCompatTextView txtSubTitle = findViewById(R.id.txtSubtitle);
        txtTitle.setText(getResources().getString(R.string.title_photo_editor));
        txtSubTitle.setText(getResources().getString(R.string.subtitle_photo_editor));
        findViewById(R.id.llBack).setOnClickListener(view -> onBackClicked(view));

        RelativeLayout frameLayout = findViewById(R.id.galleryImageLayout);
        // Fixes the canvas to the screen width with a 1.6 width-to-height ratio: a 1080 px wide
        // screen gives a 675 px tall layout.
        frameLayout.getLayoutParams().height = (int) (screenWidth / 1.6);
        frameLayout.getLayoutParams().width = screenWidth;
        frameLayout.requestLayout();

        PhotoBgEditorActivity.this.activity = PhotoBgEditorActivity.this;

        stickerView = findViewById(R.id.sticker_view_new);

        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(PhotoBgEditorActivity.this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(PhotoBgEditorActivity.this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new com.xiaopo.flying.sticker.ZoomIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(PhotoBgEditorActivity.this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // Each sticker gets delete, zoom and horizontal-flip handles, built from the three icons
        // above.
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Any touch on the sticker view undoes the lock that hideEditorControls applied, so
        // editing can resume after saving or after back hid the controls.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets StickerView still handle the touch itself; this listener only
            // calls stickerView.setLocked(false) first.
            public boolean onTouch(View view, MotionEvent motionEvent) {
                stickerView.setLocked(false);
                return false;
            }
        });

        galleryLayout = findViewById(R.id.galleryImageLayout);
        cameraPreview = findViewById(R.id.camera_preview1);
        frameImage = findViewById(R.id.imgFrames);
        overlayImage = findViewById(R.id.imgOverlay);
        bottomBar = findViewById(R.id.bottombar_Main);
        fontStyleLayout = findViewById(R.id.llFontStyle);
        overlaySeekBar = findViewById(R.id.seekOverlay);
        // Starting state: only the bottom bar and frame list are visible, and the font panel and
        // seek bar stay hidden until their buttons toggle them.
        fontStyleLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        overlaySeekBar.setVisibility(View.GONE);

        adContainer = findViewById(R.id.llAds);
        // The banner and interstitial are prepared only when online and ad settings are present;
        // offline, the banner holder is hidden entirely.
        if (networkChecker.isConnected()) {
            if (Global.adSettings != null) {
                showAdaptiveBanner(adContainer);
                loadInterstitialIfNeeded();
            }
        } else {
            LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
            llShowBanner.setVisibility(View.GONE);
        }

        // Progress is set to 0 before the listener is attached, so this does not change the
        // overlay alpha; the overlay keeps its layout alpha until the user moves the bar.
        overlaySeekBar.setProgress(0);
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to alpha in tenths, with a floor of 0.1: progress 0 or 1 gives
                // 0.1, 5 gives 0.5 and 10 gives 1.0, so the bar never makes the overlay fully
                // invisible.
                float alpha = 0.1f;
                if (progress > 1) alpha = (float) (progress / 10.0);
                try {
                    overlayImage.setAlpha(alpha);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.emoji_smily).setOnClickListener(view -> openEmojiScreen(view));
        findViewById(R.id.btnTextAdd).setOnClickListener(view -> onTextAddClicked(view));
        findViewById(R.id.btnTextColor).setOnClickListener(view -> onTextColorClicked(view));
        findViewById(R.id.btnFontStyle).setOnClickListener(view -> onFontStyleClicked(view));

        // Restores the last chosen frame when returning to this screen. A cached file under 1 KB
        // counts as missing: a 500-byte file gives 500 / 1024 = 0 and is fetched again by
        // loadFrameImage, while a 40 KB file is loaded locally.
        if (AppConstants.frameFileName != null) {
            File f = new File(appDirPath, AppConstants.frameFileName);
            if (!f.exists()) {
                loadFrameImage(frameImage);
            } else {
                //Getting file length
                int file_size = (int) (f.length() / 1024);
                if (file_size == 0) {
                    loadFrameImage(frameImage);
                } else {
                    String path = appDirPath + "/" + AppConstants.frameFileName;
                    AppInitializer.loadImage(context, AppInitializer.imageOptions, frameImage, path);
                }
            }
        }

        // The frame strip uses a center-zoom horizontal layout manager; the font strip below uses
        // a second instance of the same class.
        frameRecycler = findViewById(R.id.rvFrame);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        CustomCenterZoomLayoutManager layoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        frameRecycler.setLayoutManager(layoutManager);
        // Frame thumbnails are sized at screenWidth / 3.5, truncated: 1080 gives 308.
        frameAdapter = new FrameAdapter(frameList, this, (int) (AppConstants.screenWidth / 3.5), 1, this::onFrameClick);
        frameRecycler.setAdapter(frameAdapter);

        // fontFamilies indexes must line up with FontAdapter positions, because onFontClick and
        // onItemSelected use the reported position directly as an index.
        fontFamilies = getResources().getStringArray(R.array.family_names);
        fontRecycler = findViewById(R.id.rvFont);
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        fontRecycler.setLayoutManager(layoutManager);
        // Font items use screenWidth / 6, so 1080 gives 180.
        int fontItemSize = AppConstants.screenWidth / 6;
        fontAdapter = new FontAdapter(fontFamilies, context, fontItemSize, this::onFontClick);
        fontRecycler.setAdapter(fontAdapter);
        // Scrolls the font strip so the last chosen family is in view.
        fontRecycler.scrollToPosition(AppConstants.fontIndex);

        // The background and save buttons are wired last, after frameRecycler, fontStyleLayout and
        // overlaySeekBar exist, because their handlers touch those views.
        findViewById(R.id.actionBG).setOnClickListener(view -> onBackgroundClicked(view));
        findViewById(R.id.save).setOnClickListener(view -> onSaveClicked(view));
    }

    /**
     * Stores the chosen frame in AppConstants so onCreate can restore it on the next visit. It
     * then applies the same 1 KB rule as onCreate to choose between the cached file and a
     * download.
     */
    @Override
    public void onFrameClick(int position) {
        FrameItem frameItem = frameList.get(position);
        if (frameItem != null) {
            AppConstants.frameFileName = frameItem.getFileName();
            AppConstants.frameKey = frameItem.getKey();
            isSaved = false;
            try {
                selectedFrameIndex = position;
                File f = new File(appDirPath + "/" + AppConstants.frameFileName);
                if (!f.exists()) {
                    loadFrameImage(frameImage);
                } else {
                    //Getting file length
                    int file_size = (int) (f.length() / 1024);
                    if (file_size == 0) {
                        loadFrameImage(frameImage);
                    } else {
                        String path = appDirPath + "/" + AppConstants.frameFileName;
                        AppInitializer.loadImage(context, AppInitializer.imageOptions, frameImage, path);
                    }
                }
                // The earlier saved file no longer matches the new frame, so the reference is
                // dropped.
                savedFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the banner and stops the font thread; quitSafely lets font messages already queued
     * finish first.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null)
            bannerAdView.destroy();
        if (fontHandler != null)
            fontHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A font is applied only when a text sticker is selected, and only then is the choice
            // saved to AppConstants.fontIndex.
            if (position >= 0) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    AppConstants.fontIndex = position;
                    applyFontFamily(fontFamilies[position]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Unlike onItemSelected, the index is saved even with no text sticker selected, so it also
     * sets the font used for the next text added through the dialog.
     */
    @Override
    public void onFontClick(int position) {
        AppConstants.fontIndex = position;
        applyFontFamily(fontFamilies[position]);
    }

    /**
     * Back works in stages. After a save it finishes at once. If controls are showing, it only
     * hides them and stays. Otherwise it asks whether to exit without saving or to save first.
     */
    @Override
    public void onBackPressed() {
        if (isSaved) {
            finish();
        }else {
            if (controlsShown) {
                hideEditorControls();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Won't be able to recover this file?");
            // Exit returns RESULT_OK to the caller without saving; the saved-path finish above
            // sets no result.
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            // The Save choice follows the same steps as the save button, including the network
            // requirement; offline the dialog stays open and only a toast appears.
            builder.setNegativeButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (networkChecker.isConnected()) {
                        dialog.dismiss();
                        hideEditorControls();
                        saveAndShare();
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key closes the dialog; every key event is consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            // The dialog cannot be cancelled by touching outside it; together with the key
            // listener, only the back key or a button closes it.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }

    /**
     * Every color change in the picker is written straight into AppConstants.textColor. Closing
     * the dialog without Apply leaves that color in place for the next text sticker, while the
     * sticker that is already selected only changes on Apply.
     */
    public void showColorPickerDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.title_font_color));
        View dialogView = getLayoutInflater().inflate(R.layout.color_dialog_vertical, null);
        dialogBuilder.setView(dialogView);
        final ColorPicker picker = dialogView.findViewById(R.id.picker);
        final SVBar svBar = dialogView.findViewById(R.id.svbar);
        final Button btnApply = dialogView.findViewById(R.id.button1);
        // The dialog is shown before the picker is set up; both the new and the old center color
        // start at the current global text color.
        final AlertDialog dialog = dialogBuilder.show();

        picker.setColor(AppConstants.textColor);
        picker.setOldCenterColor(AppConstants.textColor);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedTextSticker.setTextColor(AppConstants.textColor);
                    // Clearing the global shader makes the plain color win for this sticker and
                    // for later stickers built by addTextSticker.
                    AppConstants.textShader = null;
                    selectedTextSticker.setShader(AppConstants.textShader);
                    stickerView.replace(selectedTextSticker);
                    stickerView.invalidate();
                }

                dialog.dismiss();
            }
        });

        picker.addSVBar(svBar);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                AppConstants.textColor = color;
            }
        });
    }

    /**
     * Navigation parked by launchWithAd until the ad step finishes; resumeAfterAd consumes and
     * resets these fields.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;

    /**
     * Stores the navigation in pendingIntent, pendingRequestCode and pendingFinish. It then either
     * shows the delay dialog and interstitial or goes straight to resumeAfterAd. Global.adSettings
     * is read without a null check, so callers test it first, as saveAndShare and saveBitmapToFile
     * do.
     */
    public void launchWithAd(Intent intent, int requestCode, boolean finishAfterLaunch) {
        try {
            this.pendingIntent = intent;
            this.pendingRequestCode = requestCode;
            this.pendingFinish = finishAfterLaunch;

            if (networkChecker.isConnected()) {
                if (Global.adSettings.isAdEnabled() && Global.adSettings.isInterstitialEnabled()) {
                    // interstitialReady only records that an ad unit ID was found, not that an ad
                    // loaded; showInterstitialAd still falls through to navigation when
                    // interstitialAd is null.
                    if (interstitialReady) {
                        new AdDelayTask().execute();
                    } else {
                        resumeAfterAd();
                    }
                } else {
                    resumeAfterAd();
                }
            } else {
                resumeAfterAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable "ads" progress dialog, sleeps about one second off the main thread,
     * then dismisses it and calls showInterstitialAd. The dialog is built when the task is
     * constructed in launchWithAd.
     */
    private class AdDelayTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(PhotoBgEditorActivity.this.context);

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                showInterstitialAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (pd != null) {
                    pd.setMessage(getResources().getString(R.string.msg_ads));
                    pd.setCancelable(false);
                    pd.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private AdView bannerAdView = null;
    String bannerAdUnitId;
    String interstitialAdUnitId;
    private InterstitialAd interstitialAd = null;
    /**
     * Starts true so the first launchWithAd tries the ad path; loadInterstitialIfNeeded sets it
     * false when no ad unit ID resolves.
     */
    Boolean interstitialReady = true;
    /**
     * One counter shared by the adaptive and fixed-size banner paths, so retries on either count
     * toward the same limit.
     */
    int bannerRetryCount = 0;

    /**
     * Resolves the banner unit ID for this screen; an empty ID hides the banner holder, otherwise
     * the holder is shown and an adaptive banner is loaded into viewContainer.
     */
    public void showAdaptiveBanner(LinearLayout viewContainer) {
        try {
            if (networkChecker.isConnected()) {
                if (Global.adSettings.isBannerEnabled() && Global.adSettings.isAdEnabled()) {
                    bannerAdUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + screenName);
                    if (!AppInitializer.isEmpty(bannerAdUnitId)) {
                        LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                        llShowBanner.setVisibility(View.VISIBLE);
                        loadAdaptiveBannerAd(viewContainer);
                    } else {
                        LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
                        llShowBanner.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If an interstitial is loaded it is shown, and navigation waits for its dismiss or
     * show-failure callback; otherwise navigation happens at once.
     */
    public void showInterstitialAd() {
        if (Global.adSettings.isInterstitialEnabled() && Global.adSettings.isAdEnabled()) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                resumeAfterAd();
            }
        } else {
            resumeAfterAd();
        }
    }

    /**
     * Performs the parked navigation. A positive request code starts the activity and clears the
     * intent and code. pendingFinish starts it and finishes this screen. The default, used by both
     * save paths with (intent, 0, false), starts it and preloads the next interstitial. With no
     * intent, a set pendingFinish just finishes.
     */
    public void resumeAfterAd() {
        if (pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivity(pendingIntent);
                pendingIntent = null;
                pendingRequestCode = 0;
            } else if (pendingFinish) {
                startActivity(pendingIntent);
                pendingFinish = false;
                pendingRequestCode = 0;
                pendingIntent = null;
                finish();
            } else {
                startActivity(pendingIntent);
                pendingFinish = false;
                pendingRequestCode = 0;
                pendingIntent = null;
                loadInterstitialIfNeeded();
            }
        } else if (pendingFinish) {
            finish();
        }
    }

    /**
     * Fetches a new interstitial only when ads and interstitials are enabled and this screen has a
     * non-empty unit ID; with settings disabled, interstitialReady keeps its current value.
     */
    public void loadInterstitialIfNeeded() {
        if (Global.adSettings.isInterstitialEnabled() && Global.adSettings.isAdEnabled()) {
            interstitialAdUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_inter) + screenName);
            if (!AppInitializer.isEmpty(interstitialAdUnitId)) {
                interstitialReady = true;
                loadInterstitialAd();
            } else
                interstitialReady = false;
        }
    }

    /**
     * Fixed-size BANNER fallback used by retryBannerAd. Any previous ad view is removed from the
     * container first, and the listener is attached after loadAd is called.
     */
    public void loadBannerAd(LinearLayout viewContainer) {
        viewContainer.removeAllViews();
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        viewContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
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
                // The retry limit applies together with retryBannerAd's reset. With a limit of 3,
                // failures at counts 0 and 1 raise the counter and reload, and a failure at count
                // 2 raises it to 3, so retryBannerAd resets it to 0 and loads nothing.
                if (Global.adSettings != null && bannerRetryCount > Global.adSettings.getAdRetryLimit())
                    return;
                bannerRetryCount++;
                retryBannerAd(viewContainer);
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
     * Adaptive-size banner used on first display; like loadBannerAd it clears the container before
     * adding a new AdView built with the activity context.
     */
    public void loadAdaptiveBannerAd(LinearLayout viewContainer) {
        viewContainer.removeAllViews();
        bannerAdView = new AdView(context);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        viewContainer.addView(bannerAdView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.

                if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    retryBannerAd(viewContainer);
                } else if (bannerRetryCount < Global.adSettings.getAdRetryLimit()) {
                    bannerRetryCount++;
                    showAdaptiveBanner(viewContainer);
                }
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
                super.onAdOpened();
            }
        });
    }

    /**
     * Reaching the limit resets the counter to zero and loads nothing; below it, the unit ID is
     * resolved again and a fixed-size banner is loaded, or the holder is hidden if the ID is
     * empty.
     */
    public void retryBannerAd(LinearLayout viewContainer) {
        try {
            if (networkChecker.isConnected()) {
                if (bannerRetryCount >= Global.adSettings.getAdRetryLimit()) {
                    bannerRetryCount = 0;
                } else if (Global.adSettings.isBannerEnabled() && Global.adSettings.isAdEnabled()) {
                    bannerAdUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + screenName);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The loaded ad is kept in interstitialAd. Its dismiss and show-failure callbacks both clear
     * it and call resumeAfterAd, whose default branch requests the next ad. A failed load leaves
     * it null, so showInterstitialAd proceeds directly.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, interstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Code to be executed when the ad dismisses full-screen content.
                                interstitialAd = null;
                                resumeAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Code to be executed when the ad failed to show full-screen content.
                                interstitialAd = null;
                                resumeAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Code to be executed when the ad showed full-screen content.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Used when no usable local copy of the frame exists. frameKey becomes the image source
     * through Global.decoder followed by AppInitializer.buildImageUrl. The image is shown and also
     * cached in appDirPath under frameFileName, so later loads find the local file.
     */
    private void loadFrameImage(ImageView imageView) {
        try {
            if (AppConstants.frameFileName != null) {
                String enc = AppConstants.frameKey;
                // The decoded bytes become a String and surrounding whitespace is trimmed before
                // AppInitializer turns the path into a URL.
                String path = new String(Global.decoder.decode(enc)).trim();
                String url = AppInitializer.buildImageUrl(path);
                AppInitializer.loadImage(context, AppInitializer.imageOptions, imageView, url);
                File f = new File(appDirPath + "/" + AppConstants.frameFileName);
                // The download target is the same appDirPath file that onCreate and onFrameClick
                // check with the 1 KB rule.
                AppInitializer.downloadImage(context, AppConstants.frameFileName, f, url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The on-screen back control reuses the staged logic of onBackPressed instead of finishing
     * directly.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }
}
