/*
 * Shows either one saved image or a swipeable pager of saved images, and lets the user share the
 * image to a chosen app, hand it to another app with ACTION_ATTACH_DATA, or delete it. The
 * "choice" extra picks single or pager mode, and the Android version picks the data form: content
 * Uris from MediaStore on Android 10 and above, or file paths below that, which getImageUri turns
 * into FileProvider Uris. The pager modes read the static lists held by DisplayYourWorkActivity,
 * indexed by the pager's current item. A delete that needs the user's consent parks its name in
 * pendingDeleteName, and onActivityResult finishes that delete. An ad area tries a native ad up to
 * a retry limit, then falls back to an adaptive banner and then a fixed-size banner, with counters
 * that the listener callbacks update.
 */
package app.calroren.amazingnightphotoframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import util.AppInitializer;
import util.MediaItem;
import util.NetworkStatus;

import java.io.File;
import java.util.ArrayList;

import common.AppConstants;
import common.FilePagerAdapter;
import common.UriPagerAdapter;

/**
 * The result sent back to the caller tells the two exits apart: back navigation sets the "code"
 * extra, and a finished delete does not.
 */
public class ShareFromPagerActivity extends Activity {

    /**
     * Action buttons bound in onCreate. Each click resolves the image again, so in pager mode the
     * buttons act on whichever page is showing.
     */
    LinearLayout deleteButton;
    LinearLayout setWallpaperButton;
    LinearLayout shareButton;
    LinearLayout facebookButton;
    LinearLayout instagramButton;
    LinearLayout whatsappButton;
    /**
     * On Android 10 and above this is the MediaStore Uri of the shown item. Single mode sets it
     * once in onCreate. Pager mode overwrites it in getImageUri and deleteImage.
     * deleteFromMediaStore deletes against this field, so it must point at the target item before
     * that call.
     */
    Uri imageUri;
    /**
     * Copied from AppConstants in onCreate and used to size the image box.
     */
    int screenWidth;
    /**
     * 1 means a single image, and any other value means pager mode. It defaults to 1 when the
     * intent lacks the extra.
     */
    int choice;
    /**
     * Absolute path of the single image, read only below Android 10.
     */
    String filePath;
    /**
     * Assigned only in setupPager. Every branch that calls getCurrentItem is guarded by choice !=
     * 1.
     */
    ViewPager pager;
    Context activityContext;
    /**
     * Checked before each ad load, so losing the connection stops the retry chain at its next
     * step.
     */
    NetworkStatus networkStatus = null;
    Bundle extras;
    /**
     * The native ad on screen. A newly loaded ad destroys the previous one before replacing it,
     * and onDestroy releases the last one.
     */
    private NativeAd nativeAd;
    /**
     * Resolved again on each banner load from the banner resource key plus adKeySuffix.
     */
    String bannerAdId;
    /**
     * Resolved in loadNativeWithRetry and read by loadNativeAd, so that method must run first.
     */
    String nativeAdId;
    /**
     * One container shared by the native ad and both banner kinds. Each loader empties it before
     * adding its own view.
     */
    FrameLayout adContainer;
    /**
     * Start page taken from the "position" extra. Bundle.getInt yields 0 when the key is missing.
     */
    private int pagerPosition = 0;
    /**
     * Request code for the MediaStore consent prompt. onActivityResult matches it.
     */
    private static int deleteRequestCode = 4147;
    /**
     * The DISPLAY_NAME whose delete waits for the user's consent, or null.
     */
    private String pendingDeleteName;
    /**
     * Refreshed from pager.getCurrentItem() before each use, and also written by the scroll
     * listener.
     */
    private int currentPage = 0;
    /**
     * Appended to the ad resource keys so the ad unit lookup is specific to this screen.
     */
    String adKeySuffix = "ShareFromPagerActivity";

    // Banner
    private AdView bannerAdView = null;
    /**
     * Counts banner failures toward Global.adSettings.getAdRetryLimit(). It is reset to 0 when
     * retryBannerAd reaches the limit.
     */
    int bannerFailCount = 0;
    /**
     * Counts native ad failures. loadNativeWithRetry resets it to 0 when it switches to the
     * banner.
     */
    int nativeFailCount = 0;

    /**
     * Returns an anchored adaptive banner size for the full screen width. The size is measured in
     * dp, because the ad library takes dp, not pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int adWidthPixel = outMetrics.widthPixels;
        float adDensity = outMetrics.density;
        // The cast truncates. For example, 1080 px at density 2.625 gives 411.43, which becomes
        // 411 dp.
        int adDpWidth = (int) (adWidthPixel / adDensity);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activityContext, adDpWidth);
    }

    /**
     * Finishes with RESULT_OK and the extra "code" = "12". The delete path returns RESULT_OK with
     * an empty intent, so the caller can tell the two outcomes apart.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent();
        myIntent.putExtra("code", "12");
        setResult(RESULT_OK, myIntent);
        finish();
    }

    /**
     * The image or the pager is set up before the ad area and the buttons. Click handlers read
     * choice, imageUri, filePath and pager, which this setup fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_your_work);
        activityContext = this;

        networkStatus = new NetworkStatus(getApplicationContext());

        AppCompatTextView txtTitle = findViewById(R.id.txtTitle);
        AppCompatTextView txtSubtitle = findViewById(R.id.txtSubtitle);

        txtTitle.setText(getResources().getString(R.string.title_share));
        txtSubtitle.setText(getResources().getString(R.string.subtitle_share));

        // The on-screen back arrow goes through onBackPressed, so it sends the same result as the
        // system back key.
        findViewById(R.id.llBack).setOnClickListener(v -> onBackClick(v));

        getShareText();

        // This extra decides the mode for the whole life of the activity. deleteImage and
        // getImageUri branch on it again.
        choice = getIntent().getIntExtra("choice", 1);
        // Read only in single mode. On Android 10 and above it is matched as a DISPLAY_NAME. Below
        // that it is used as a file path.
        final String filename = getIntent().getStringExtra("filename");

        if (choice == 1) {
            // This local variable hides the pager field, which stays unassigned in single mode.
            // Only the view is hidden here.
            ViewPager pager = findViewById(R.id.pager);
            pager.setVisibility(View.GONE);
            // Android 10 and above resolves the name to a MediaStore Uri. Older versions load the
            // file straight from its path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {       // android 10
                imageUri = AppInitializer.getUriFromFileName(filename, activityContext);
                loadImageFromUri(imageUri);
            } else {
                filePath = filename;
                loadImageFromFile();
            }
        } else {
            setupPager();
        }

        adContainer = findViewById(R.id.native_adplaceholder);

        // Ads are requested only when online and after the ad settings exist. Otherwise the
        // container is removed from the layout.
        if (networkStatus.isConnected() && Global.adSettings != null) {      // available
            loadNativeWithRetry(adContainer);
        } else {      // not available
            adContainer.setVisibility(View.GONE);
        }

        screenWidth = AppConstants.screenWidth;

        RelativeLayout imgShare = findViewById(R.id.img_share);
        // The image box keeps a 1.6:1 ratio. For example, screenWidth 1080 gives height 675.
        int height = (int) (screenWidth / 1.6);
        imgShare.getLayoutParams().height = height;
        imgShare.getLayoutParams().width = screenWidth;
        imgShare.requestLayout();

        setWallpaperButton = findViewById(R.id.imgSetWall);
        facebookButton = findViewById(R.id.imgFb);
        instagramButton = findViewById(R.id.imgIg);
        whatsappButton = findViewById(R.id.imgWp);
        shareButton = findViewById(R.id.imgShare);
        deleteButton = findViewById(R.id.imgDel);

        setWallpaperButton.setOnClickListener(v -> onSetWallpaperClick(v));
        facebookButton.setOnClickListener(v -> onFacebookClick(v));
        instagramButton.setOnClickListener(v -> onInstagramClick(v));
        whatsappButton.setOnClickListener(v -> onWhatsappClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
        // The filename captured here is used only in single mode. In pager mode deleteImage finds
        // the current item itself.
        deleteButton.setOnClickListener(v -> confirmDelete(filename, v));
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Sends the image with ACTION_ATTACH_DATA, which lets the user pick an app to use it, such as
     * a wallpaper or profile photo setter. FLAG_GRANT_READ_URI_PERMISSION lets that app open the
     * content or FileProvider Uri. A null Uri does nothing, because getImageUri has already shown
     * its error toast.
     */
    private void onSetWallpaperClick(View v) {
        try {
            Uri imageUri = getImageUri();
            if (imageUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(intent, "Set as Profile Pic"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Failed to take action.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses a short "Made with #app" caption instead of the longer getShareText message used for
     * WhatsApp and the generic share.
     */
    private void onFacebookClick(View v) {
        Uri imageUri = getImageUri();
        if (imageUri != null) {
            String shareText = "Made with #" + getResources().getString(R.string.app_name);
            shareToFacebook("image/*", imageUri, shareText);
        }
    }

    private void onInstagramClick(View v) {
        Uri imageUri = getImageUri();
        if (imageUri != null) {
            String shareText = "Made with #" + getResources().getString(R.string.app_name);
            shareToInstagram("image/*", imageUri, shareText);
        }
    }

    private void onWhatsappClick(View v) {
        Uri imageUri = getImageUri();
        if (imageUri != null) {
            shareToWhatsApp("image/*", imageUri, getShareText());
        }
    }

    /**
     * Generic share: the system chooser lists every app that accepts ACTION_SEND with an image/jpg
     * stream. The subject is the app name and the body is getShareText.
     */
    private void onShareClick(View v) {
        Intent shareIntent = new Intent(
                Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        String shareBody = getResources().getString(R.string.app_name);
        Uri imageUri = getImageUri();
        if (imageUri != null) {
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareText());
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        }
    }

    /**
     * A static helper for the dialog's dismiss-only button.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Asks before deleting. The action_cancel button is registered as the positive button and only
     * dismisses. The action_ok button is registered as the negative button and runs deleteImage.
     */
    private void confirmDelete(String filename, View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_confirm));
        builder.setMessage(getResources().getString(R.string.msg_sure_delete));

        builder.setPositiveButton(getResources().getString(R.string.action_cancel), (dialog, which) -> dismissDialog(dialog, which));

        builder.setNegativeButton(getResources().getString(R.string.action_ok), (dialog, which) -> deleteImage(filename, dialog, which));

        AlertDialog dialog = builder.create();
        // The window exists once create() has run, so the animation style can be set before
        // show().
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Deletes the shown image, then reports success and finishes. The exception is a MediaStore
     * delete that waits for the user's consent. On Android 10 and above the delete goes through
     * MediaStore by DISPLAY_NAME. Below that the file is removed directly, and the boolean from
     * File.delete is not checked.
     */
    private void deleteImage(String filename, DialogInterface dialog, int which) {
        if (choice == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteFromMediaStore(filename);
            } else {
                File file = new File(filePath);
                file.delete();
            }
        } else {
            // Reads the page at the moment of the OK tap, so the delete targets the image shown at
            // that time.
            currentPage = pager.getCurrentItem();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (currentPage >= DisplayYourWorkActivity.mediaItems.size()) {
                    Toast.makeText(activityContext, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }

                MediaItem mediaItem = DisplayYourWorkActivity.mediaItems.get(currentPage);
                // imageUri must be set before deleteFromMediaStore, which deletes against the
                // field and not against a parameter.
                imageUri = DisplayYourWorkActivity.mediaItems.get(currentPage).getUri();
                deleteFromMediaStore(mediaItem.getName());
            } else {
                if (currentPage >= DisplayYourWorkActivity.imagePaths.size()) {
                    Toast.makeText(activityContext, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                File file = new File(DisplayYourWorkActivity.imagePaths.get(currentPage));
                file.delete();
            }
        }

        // The dialog closes before either the finish or the wait for consent.
        dialog.dismiss();
        // An item of another app is deleted in onActivityResult, once the user allows it.
        if (pendingDeleteName != null) {
            return;
        }
        // Reached after a direct delete. The caller gets RESULT_OK with an empty intent, without
        // the back-navigation "code" extra.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();

        Intent mIntent = new Intent();
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Fills the inflated layout from the ad's assets and registers each filled view with the
     * NativeAdView, which uses them for clicks and impressions. A missing body is made INVISIBLE,
     * so it keeps its space. A missing call to action or icon is made GONE. Views for missing
     * assets are not registered.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button cta = adView.findViewById(R.id.ad_call_to_action);
        ImageView appIcon = adView.findViewById(R.id.ad_app_icon);

        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);

        if (nativeAd.getBody() == null) {
            body.setVisibility(View.INVISIBLE);
        } else {
            body.setVisibility(View.VISIBLE);
            body.setText(nativeAd.getBody());
            adView.setBodyView(body);
        }

        if (nativeAd.getCallToAction() == null) {
            cta.setVisibility(View.GONE);
        } else {
            cta.setVisibility(View.VISIBLE);
            cta.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(cta);
        }

        if (nativeAd.getIcon() == null) {
            appIcon.setVisibility(View.GONE);
        } else {
            appIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
            appIcon.setVisibility(View.VISIBLE);
            adView.setIconView(appIcon);
        }

        // The MediaView shows the main image or video. It is registered without a null check on
        // the ad's media content.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        // setNativeAd runs last, after all asset views are registered, so it sees the complete
        // set.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Resolves a shareable Uri for the shown image. On Android 10 and above it is the MediaStore
     * Uri of the item. Below that the file is wrapped by FileProvider under the authority "package
     * name + providerAuthoritySuffix", which must match a provider declared for the app. In pager
     * mode a position past the list end shows an error toast and returns null. Each caller skips
     * its action on null.
     */
    private Uri getImageUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {       // android 10
            if (choice == 1) {
                return imageUri;
            } else {
                currentPage = pager.getCurrentItem();
                if (currentPage >= DisplayYourWorkActivity.mediaItems.size()) {
                    Toast.makeText(this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    return null;
                } else {
                    // Caches the current item's Uri in the field as well, so imageUri follows the
                    // visible page after any action.
                    imageUri = DisplayYourWorkActivity.mediaItems.get(currentPage).getUri();
                    return imageUri;
                }
            }
        } else {
            File file;
            if (choice == 1) {
                file = new File(filePath);
            } else {
                currentPage = pager.getCurrentItem();
                if (currentPage >= DisplayYourWorkActivity.imagePaths.size()) {
                    Toast.makeText(this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    file = null;
                } else {
                    file = new File(DisplayYourWorkActivity.imagePaths.get(currentPage));
                }
            }
            if (file != null) {
                // FileProvider.getUriForFile throws IllegalArgumentException for a file outside
                // its configured paths. onSetWallpaperClick catches that, but the share handlers
                // do not.
                return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + AppConstants.providerAuthoritySuffix, file);
            }
        }
        return null;
    }

    /**
     * Builds the promotional caption: the app name, a short pitch and the store page address built
     * from the running package name.
     */
    private String getShareText() {
        return "Photo Created using #" + getResources().getString(R.string.app_name) + "  \n android app. \n Download now to create your photo. \n  https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    /**
     * Entry point of the ad chain. If native ads are disabled, it goes to the banner. If the
     * native unit id is empty, it hides the container. Otherwise it loads a native ad, and each
     * failure re-enters here with nativeFailCount raised. With a limit of 3 the counts go 1, 2, 3,
     * and the fourth entry resets the count to 0 and loads the banner, so there are three native
     * attempts. When offline it does nothing. Any exception, including a null adSettings, is
     * printed and swallowed.
     */
    public void loadNativeWithRetry(FrameLayout adContainer) {
        try {
            if (networkStatus.isConnected()) {      // available
                if (nativeFailCount >= Global.adSettings.getAdRetryLimit()) {
                    nativeFailCount = 0;
                    loadBannerAd(adContainer);
                    return;
                }
                if (Global.adSettings.isNativeEnabled() && Global.adSettings.isAdEnabled()) {
                    nativeAdId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_native) + adKeySuffix);
                    if (!AppInitializer.isEmpty(nativeAdId)) {
                        adContainer.setVisibility(View.VISIBLE);
                        loadNativeAd(adContainer);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    loadBannerAd(adContainer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad, with video starting unmuted and the AdChoices badge top-right. On
     * success the ad is shown in the container. On failure the listener raises nativeFailCount and
     * goes back to loadNativeWithRetry, which decides between another attempt and the banner.
     */
    private void loadNativeAd(FrameLayout adContainer) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();

        AdLoader adLoader = new AdLoader.Builder(activityContext, nativeAdId)
                .forNativeAd(nativeAd -> {

                    // Show the ad.
                    if (this.nativeAd != null) {
                        this.nativeAd.destroy();
                    }

                    this.nativeAd = nativeAd;
                    // Inflated without a parent because it is added to adContainer a few lines
                    // below.
                    @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                    populateNativeAdView(this.nativeAd, adView);

                    // Emptying the container first keeps one ad view in it, even after an earlier
                    // banner or native ad.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // The count is raised before re-entering, so the limit check in
                        // loadNativeWithRetry sees this failure.
                        nativeFailCount++;
                        loadNativeWithRetry(adContainer);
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
                })
                .withNativeAdOptions(adOptions)
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Deletes the row at imageUri whose DISPLAY_NAME equals fileName. On Q and above, a
     * RecoverableSecurityException means the app does not own the item. The platform's consent
     * prompt is then launched under deleteRequestCode, and onActivityResult deletes the row again
     * if the user approves. Any other SecurityException is swallowed and nothing is deleted.
     */
    private void deleteFromMediaStore(String fileName) {
        try {
            ContentResolver resolver = activityContext.getContentResolver();
            // The DISPLAY_NAME selection limits the delete on imageUri to rows whose name equals
            // fileName.
            String where = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            String[] selectionArgs = new String[]{fileName};
            resolver.delete(imageUri, where, selectionArgs);
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException rse = (RecoverableSecurityException) e;
                    try {
                        IntentSender intent = rse.getUserAction().getActionIntent().getIntentSender();
                        startIntentSenderForResult(intent, deleteRequestCode, null, 0, 0, 0, null);
                        // Set only after the consent prompt has launched. If the launch throws,
                        // the field keeps its value, and deleteImage reports success and finishes.
                        pendingDeleteName = fileName;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles only the consent prompt started by deleteFromMediaStore. The pending name is cleared
     * before the second attempt, so each answer is used once. If the user declines, nothing is
     * deleted and the activity stays open. If the user approves, the same name and imageUri are
     * deleted again, and then the activity reports and finishes as the direct delete path does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == deleteRequestCode && pendingDeleteName != null) {
            String fileName = pendingDeleteName;
            pendingDeleteName = null;
            if (resultCode == RESULT_OK) {
                deleteFromMediaStore(fileName);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Sends the image and caption with ACTION_SEND, limited by setPackage to one app. The read
     * grant lets that app open the Uri. If no activity can be started, the msg_share_failed toast
     * is shown.
     */
    private void shareToFacebook(String mimeType, Uri imageUri, String shareText) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share to Facebook"));
        } catch (final ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.msg_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToFacebook, with a different target package and chooser title.
     */
    private void shareToInstagram(String mimeType, Uri imageUri, String shareText) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share to Instagram"));
        } catch (final ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.msg_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareToFacebook, with a different target package and chooser title. It is
     * called with the longer getShareText caption.
     */
    private void shareToWhatsApp(String mimeType, Uri imageUri, String shareText) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setPackage("com.whatsapp");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share to WhatsApp"));
        } catch (final ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.msg_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches the screen to pager mode. On Android 10 and above the adapter reads
     * DisplayYourWorkActivity.mediaItems, and below that its imagePaths. These are the same static
     * lists that getImageUri and deleteImage index by pager position, so a page and its actions
     * refer to the same entry. The page change listener keeps its own state across scroll
     * callbacks.
     */
    private void setupPager() {
        pager = findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);

        ImageView imageView = findViewById(R.id.imgImage);
        imageView.setVisibility(View.GONE);

        extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, pagerPosition keeps its initial value 0.
            pagerPosition = extras.getInt("position");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {       // android 10
            UriPagerAdapter adapter = new UriPagerAdapter(this, DisplayYourWorkActivity.mediaItems);
            pager.setAdapter(adapter);
        } else {
            FilePagerAdapter adapter = new FilePagerAdapter(this, DisplayYourWorkActivity.imagePaths);
            pager.setAdapter(adapter);
        }

        // Opens at the requested position with a smooth scroll. A position past the adapter's
        // range is clamped by ViewPager.
        pager.setCurrentItem(pagerPosition, true);

        // Returning false leaves each touch to the ViewPager, so swiping works as usual.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // isIdle and pendingCheck are set by onPageScrollStateChanged and read by
            // onPageScrolled. pendingCheck marks that a settle has started since the last check.
            private boolean isIdle = true;
            private boolean pendingCheck = false;

            ArrayList<Integer> positionHistory = new ArrayList<>();

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // One pixel offset is recorded per scroll callback. The list grows until a check
                // runs and replaces it.
                positionHistory.add(positionOffsetPixels);
                currentPage = position;
                try {
                    if (pendingCheck) {
                        // Compares the third recorded offset with the latest one to pick a
                        // direction. With fewer than three entries, get(2) throws, and the empty
                        // catch leaves pendingCheck set for the next callback.
                        if (positionHistory.get(2) < positionHistory.get(positionHistory.size() - 1)) {
                            pagerPosition = pager.getCurrentItem();
                            pager.setCurrentItem(pagerPosition++);
                        } else if (positionHistory.get(2) > positionHistory.get(positionHistory.size() - 1)) {
                            pagerPosition = pager.getCurrentItem();
                            pager.setCurrentItem(pagerPosition--);
                        }
                        // Clearing the flag and the history means each settle triggers at most one
                        // check.
                        pendingCheck = false;
                        positionHistory = new ArrayList<>();
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Sets pendingCheck when SETTLING follows a non-idle callback, and resets isIdle
                // in every other case. For example, DRAGGING sets isIdle false. The following
                // SETTLING sets isIdle true and pendingCheck true. The final IDLE sets isIdle
                // false again.
                if (!isIdle && state == ViewPager.SCROLL_STATE_SETTLING) {
                    isIdle = true;
                    pendingCheck = true;
                } else {
                    isIdle = false;
                }
            }
        });
    }

    /**
     * Decodes the whole file at full size into the single-mode ImageView. A missing file leaves
     * the view unchanged, and decode errors are only printed.
     */
    private void loadImageFromFile() {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ImageView imageView = findViewById(R.id.imgImage);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ImageView.setImageURI opens the content Uri through the content resolver. Failures are
     * printed, and the view is still made visible.
     */
    private void loadImageFromUri(Uri uri) {
        try {
            ImageView imageView = findViewById(R.id.imgImage);
            imageView.setImageURI(uri);
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the ad objects before the activity is torn down. bannerAdView holds only the most
     * recent banner, because each banner load replaces the field.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the current banner while the activity is in the background. onResume resumes it.
     */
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

    /// Banner Ad

    public void loadBannerAd(final FrameLayout adContainer) {
        // Banner entry point, used after the native ads give up or when native ads are disabled.
        // If banners are enabled and the unit id is not empty, it shows an adaptive banner. An
        // empty id hides the container. Offline or disabled leaves the container as it is.
        // Exceptions are printed and swallowed.
        try {
            if (networkStatus.isConnected()) {      // available
                if (Global.adSettings.isBannerEnabled() && Global.adSettings.isAdEnabled()) {
                    bannerAdId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + adKeySuffix);
                    if (!AppInitializer.isEmpty(bannerAdId)) {
                        adContainer.setVisibility(View.VISIBLE);
                        showAdaptiveBanner(adContainer);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback path using the fixed 320x50 BANNER size. Each standard-banner failure raises
     * bannerFailCount and calls back here. With a limit of 3, this allows attempts at counts 0, 1
     * and 2. The call at count 3 resets the count and stops, leaving the last failed banner view
     * in the container.
     */
    public void retryBannerAd(final FrameLayout adContainer) {
        try {
            if (networkStatus.isConnected()) {      // available
                if (bannerFailCount >= Global.adSettings.getAdRetryLimit()) {
                    bannerFailCount = 0;
                    return;
                }
                if (Global.adSettings.isBannerEnabled() && Global.adSettings.isAdEnabled()) {
                    bannerAdId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + adKeySuffix);
                    if (!AppInitializer.isEmpty(bannerAdId)) {
                        adContainer.setVisibility(View.VISIBLE);
                        showStandardBanner(adContainer);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container's contents with a fixed-size banner and loads it. The listener is
     * attached after loadAd on the main thread, and a failure raises bannerFailCount before
     * handing off to retryBannerAd, so that method's limit check sees it.
     */
    public void showStandardBanner(final FrameLayout adContainer) {
        adContainer.removeAllViews();
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(bannerAdId);
        adContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                bannerFailCount++;
                retryBannerAd(adContainer);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }

    /**
     * Builds a full-width adaptive banner. A NO_FILL failure moves to retryBannerAd, which counts
     * attempts and uses the fixed-size banner. Any other error calls loadBannerAd, which builds a
     * new adaptive banner, while bannerFailCount stays below the retry limit.
     */
    public void showAdaptiveBanner(final FrameLayout adContainer) {
        adContainer.removeAllViews();
        // A new AdView is built on every call, and the field then points to it, so lifecycle calls
        // reach only the latest one.
        bannerAdView = new AdView(activityContext);

        // Width comes from getAdSize, which means the banner spans the display width in dp.
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(bannerAdId);

        adContainer.addView(bannerAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // NO_FILL does not raise the count here. Counting happens in the standard-banner
                // listener once retryBannerAd has taken over.
                if (error.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    retryBannerAd(adContainer);
                } else if (bannerFailCount < Global.adSettings.getAdRetryLimit()) {
                    // With a limit of 3 and repeated non-NO_FILL errors, the count goes 1, 2, 3
                    // over three rebuilds. The fourth error fails the check, so the adaptive
                    // banner gets four attempts in all.
                    bannerFailCount++;
                    loadBannerAd(adContainer);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }
}
