/*
 * Shows a three-column grid of sticker packs read from the local database, refreshes those rows
 * from a server over Volley, and records the pack the user picks in shared static fields. On
 * creation, stored packs are drawn at once and then refreshed in the background; if the database
 * returns null, a blocking progress dialog stays up until the first server response draws the
 * grid. Picking a pack logs an analytics event and, when its local folder holds fewer than ten
 * sticker images, downloads the pack's sticker list into the database before adding the pack. A
 * banner ad below the grid starts adaptive, drops to a fixed banner on no fill, and shares one
 * failure counter for retries.
 */
package app.calroren.amazingnightphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import util.AppInitializer;
import util.NetworkStatus;
import util.ResponseParser;
import util.ServerSticker;
import util.StickerPack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AppConstants;

public class StickerStoreActivity extends Activity implements StickerPackAdapter.OnPackClickListener {
    /**
     * Set by prepareStickerPack from the app folder and the current pack id. Being static, it
     * outlives this activity instance.
     */
    public static String stickerDirPath;
    /**
     * Reassigned from the database in onCreate and in showStickerPacks. onPackClicked indexes it
     * by the clicked position, so it has to match the rows the adapter shows.
     */
    public static ArrayList<StickerPack> stickerPacks;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter stickerAdapter;
    Context context;
    RequestQueue requestQueue;
    /**
     * Cell width handed to the adapter: screenWidth / 3.2, truncated. For example, 1080 px gives
     * 337 px, which leaves spare room across the three grid columns.
     */
    int itemWidth;
    TextView emptyText;
    /**
     * Stays null until onCreate assigns it; every network path consults it before sending a
     * request.
     */
    NetworkStatus connectionChecker = null;
    /**
     * Shared by both fetch paths; only the most recently created dialog is kept here and
     * dismissed.
     */
    ProgressDialog progressDialog;
    /**
     * Appended to the banner resource string to form the key that AppInitializer.getAdUnitId
     * resolves.
     */
    String adKeySuffix = "StickerStoreActivity";
    ArrayList<ServerSticker> serverStickers = null;
    /**
     * Set in onCreate: true when the database returned null at start. fetchPackageStickers reads
     * it to decide whether its response should draw the grid.
     */
    boolean loadPending = true;
    /***** ADMOB *****/
    private AdView adView = null;
    /**
     * Shared by the fixed and adaptive banner paths. showBannerAd resets it to zero once it
     * reaches the retry limit.
     */
    int adFailCount = 0;
    String adUnitId;
    private FirebaseAnalytics analytics;

    /**
     * Does nothing while the activity is finishing, so it never touches a dialog whose window is
     * going away. The null check covers the paths where no fetch created a dialog.
     */
    private void dismissProgress() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void prepareStickerPack() {
        try {
            // For example, an app folder of "/x" and pack id "7" give "/x/.7". The leading dot
            // hides the folder on Unix-style file systems.
            stickerDirPath = Global.appFolderPath + "/." + AppConstants.stickerPackId;
            File dir = new File(stickerDirPath);
            // The result of mkdirs is not checked. If the folder still does not exist, files stays
            // null and the code takes the addStickerPack branch.
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }

            File[] files = null;
            if (dir.exists()) {
                files = dir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // Matching is case-sensitive, so a name ending in ".PNG" is not counted.
                        return name.endsWith(".png") || name.endsWith(".webp");
                    }
                });
            }
            // This event is logged on every call, before the branch, with the pack values that
            // onPackClicked just stored.
            Bundle bundle = new Bundle();
            bundle.putString("sticker_pkg_name", AppConstants.stickerPackName);
            bundle.putString("sticker_pkg_id", AppConstants.stickerPackId);
            bundle.putString("sticker_pkg", AppConstants.stickerPackage);
            bundle.putString("type", "Store Visit");
            analytics.logEvent("selected_type", bundle);
            // With 3 images while online, the sticker list is downloaded first. With 12 images, or
            // with no folder listing, the pack is added directly, and addStickerPack itself shows
            // the offline toast.
            if (files != null && files.length < 10 && connectionChecker.isConnected()) {
                // The dialog is not cancelable, so the user waits until one of fetchStickerList's
                // listeners dismisses it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                fetchStickerList();
            } else {
                addStickerPack();
            }
        } catch (Exception e) {
            // Any exception is printed and reported to Crashlytics, then swallowed, so the screen
            // stays open.
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Used only when the database returned null at start. When offline, just a toast appears and
     * the grid gets no adapter.
     */
    private void loadStickerPacks() {
        try {
            if (connectionChecker.isConnected()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                fetchPackageStickers(getPackageName());
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private AdSize getAdaptiveAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Pixels are divided by density to get dp. For example, 1080 px at density 2.75 gives 392
        // dp after the cast truncates.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Bound to llBack, so the on-screen back control returns the same RESULT_OK as the system
     * back.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Re-reads the packs from the database. A non-empty result gets a fresh adapter and, when
     * online with adSettings present, the banner. Otherwise the banner area is hidden and the
     * empty text is shown.
     */
    private void showStickerPacks() {
        LinearLayout llAds = findViewById(R.id.llAds);
        stickerPacks = Global.dbHelper.getStickerPacks();
        if (stickerPacks != null && stickerPacks.size() > 0) {
            // A new adapter is built on every call, so a second call replaces the grid's contents.
            stickerAdapter = new StickerPackAdapter(context, itemWidth, this::onPackClicked);
            recyclerView.setAdapter(stickerAdapter);
            if (connectionChecker.isConnected() && Global.adSettings != null) {
                showAdaptiveBannerAd(llAds);
            }
            emptyText.setVisibility(View.GONE);
        } else {
            LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
            llShowBanner.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pack is stored only when online; offline, the same no-internet toast is shown instead.
     */
    private void addStickerPack() {
        if (connectionChecker.isConnected()) {
            Global.dbHelper.addStickerPack(AppConstants.stickerPackId);
            Toast.makeText(context, "Sticker Pack Added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPackClicked(int position) {
        StickerPack selectedStickerPack = stickerPacks.get(position);
        if (connectionChecker.isConnected() && selectedStickerPack != null) {
            AppConstants.stickerPackage = selectedStickerPack.getStickerPackage();
            // The id is stored as its decimal string; fetchStickerList parses it back to the same
            // int when inserting stickers.
            AppConstants.stickerPackId = String.valueOf(selectedStickerPack.getId());
            AppConstants.stickerPackName = selectedStickerPack.getName();
            stickerPacks.get(position).setSelected(true);
            // Only this row is redrawn to show its selected state.
            stickerAdapter.notifyItemChanged(position);
            prepareStickerPack();
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the container's contents with a fixed-size BANNER view. The new view is kept in
     * adView so the lifecycle callbacks reach it.
     */
    public void loadBannerAd(final LinearLayout layout) {
        layout.removeAllViews();
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Retry until the configured retry count is exceeded
                if (Global.adSettings == null || adFailCount <= Global.adSettings.getAdRetryLimit()) {
                    adFailCount++;
                    showBannerAd(layout);
                    super.onAdFailedToLoad(adError);
                }
            }


            @Override
            public void onAdOpened() {
            }


            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    /**
     * Works like loadBannerAd, but the size comes from getAdaptiveAdSize, so the banner spans the
     * screen width in dp.
     */
    public void loadAdaptiveBanner(final LinearLayout layout) {
        layout.removeAllViews();
        // Create an ad.
        adView = new AdView(context);
        AdSize adSize = getAdaptiveAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Fall back to a standard banner when no fill, otherwise retry the adaptive one
                // until the retry limit
                if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    // The switch to the fixed banner leaves adFailCount as it is, so that path's
                    // retry budget continues from the adaptive count.
                    showBannerAd(layout);
                } else if (adFailCount < Global.adSettings.getAdRetryLimit()) {
                    adFailCount++;
                    showAdaptiveBannerAd(layout);
                }
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    /***** PARSE DATA *****/

    public void fetchStickerList() {
        // POSTs the current pack's details to stickerListUrl. The reply is decoded by
        // ResponseParser before JSON parsing. A success of 1 with rows stores each sticker under
        // the current pack id and then adds the pack. A success of 0 shows the server's message.
        // Both paths close the dialog.
        try {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    Global.stickerListUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // parsing json object response
                            ResponseParser responseParser = new ResponseParser();
                            responseParser.decode(response);
                            try {
                                // Replaced with a fresh empty list on each response.
                                serverStickers = new ArrayList<>();
                                JSONObject jObj = new JSONObject(responseParser.getResult());
                                int success = jObj.getInt("success");
                                if (success == 1) {
                                    JSONArray jsonArray = jObj.getJSONArray("result");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            // Every row is inserted before the pack is added, so
                                            // the pack refers to stickers that are already stored.
                                            Global.dbHelper.insertSticker(json, Integer.valueOf(AppConstants.stickerPackId));
                                        }
                                        if (!isFinishing()) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                        addStickerPack();
                                    } else {
                                        // An empty result closes the dialog but adds no pack.
                                        dismissProgress();
                                    }
                                } else if (success == 0) {
                                    if (!isFinishing()) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    String msg = jObj.getString("msg");
                                    // For a success of 0, the server's "msg" text is shown to the
                                    // user as is.
                                    Toast.makeText(StickerStoreActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                if (!isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }) {

                /**
                 * Passing some request Data to server
                 * */
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the request body, so the AppConstants
                    // values are read at send time, not at construction.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tot_sticker", AppConstants.totalStickers);
                    params.put("sticker_package", AppConstants.stickerPackage);
                    params.put("app_package", getPackageName());
                    params.put("android_version", String.valueOf(AppConstants.androidVersion));
                    return params;
                }

            };


            // The request is queued only when online. The queue is created on first use and then
            // reused by both fetch methods.
            if (connectionChecker.isConnected()) {

                // Adding request to request queue
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(stringRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void fetchPackageStickers(final String pkg) {
        // POSTs the given package name to stickerPackListUrl and stores each returned pack
        // together with the server's sticker folder path.
        try {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    Global.stickerPackListUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // parsing json object response
                            ResponseParser responseParser = new ResponseParser();
                            responseParser.decode(response);
                            try {
                                JSONObject jObj = new JSONObject(responseParser.getResult());
                                int success = jObj.getInt("success");
                                // Read before success is checked, so every reply must carry this
                                // key. Without it, the JSONException handler only closes the
                                // dialog, and no message toast appears.
                                String stickerPath = jObj.getString("sticker_folder_path");
                                if (success == 1) {
                                    JSONArray jsonArray = jObj.getJSONArray("result");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            // The folder path is the same for every row of one
                                            // response.
                                            Global.dbHelper.insertStickerPack(json, stickerPath);
                                        }
                                    }

                                    // This is true only when nothing was stored at start-up;
                                    // then the first successful response draws the grid, or the
                                    // empty text when it lists no pack.
                                    // Otherwise the grid was already drawn from the database,
                                    // and the response only refreshes stored rows.
                                    if (loadPending) {
                                        dismissProgress();
                                        showStickerPacks();
                                    }
                                } else if (success == 0) {
                                    dismissProgress();
                                    String msg = jObj.getString("msg");
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                dismissProgress();
                                e.printStackTrace();
                            } catch (Exception e) {
                                dismissProgress();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog
                    dismissProgress();
                }
            }) {

                /**
                 * Passing some request Data to server
                 * */
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app_package", pkg);
                    params.put("android_version", String.valueOf(AppConstants.androidVersion));
                    return params;
                }

            };

            if (connectionChecker.isConnected()) {

                // Adding request to request queue
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(stringRequest);
            }

        } catch (Exception e) {
            // Unlike fetchStickerList, this failure path also closes the dialog, since it may
            // already be showing.
            dismissProgress();
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK with an empty intent, whichever back control was
        // used.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sticker_store);

            // Assigned before any helper runs, because the dialogs, toasts, adapter and request
            // queue all use it.
            context = this;

            AppInitializer.initialize();

            // Firebase Analytics
            analytics = FirebaseAnalytics.getInstance(this);

            connectionChecker = new NetworkStatus(this);

            emptyText = findViewById(R.id.txtNoPhoto);

            AppCompatTextView txtTitle = findViewById(R.id.txtTitle);
            AppCompatTextView txtSubtitle = findViewById(R.id.txtSubtitle);
            txtTitle.setText(getResources().getString(R.string.title_emoji_pack));
            txtSubtitle.setText(getResources().getString(R.string.title_emoji_pack_subtitle));
            findViewById(R.id.llBack).setOnClickListener(v -> onBackClicked(v));

            stickerPacks = new ArrayList<>();
            // The empty list is replaced at once by the database result. A null result, not an
            // empty list, selects the network-first branch below.
            stickerPacks = Global.dbHelper.getStickerPacks();

            itemWidth = (int) (AppConstants.screenWidth / 3.2);
            recyclerView = findViewById(R.id.recycler_view_sticker_packages);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

            // The three columns match the 3.2 divisor used for itemWidth.
            final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
            recyclerView.setLayoutManager(layoutManager);

            // With null, the grid waits for the server. Otherwise the stored packs are shown at
            // once and the fetch only refreshes rows, because loadPending is false.
            if (stickerPacks == null) {
                loadPending = true;
                loadStickerPacks();
            } else {
                loadPending = false;
                showStickerPacks();
                if (connectionChecker.isConnected()) {
                    fetchPackageStickers(getPackageName());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
            // Subscribes to the topic on every creation. The completion result is read but not
            // acted on.
            FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.fcmTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroy() {
        // adView holds only the most recently created banner, because each load replaces it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    public void showBannerAd(LinearLayout layout) {
        // When the count has reached the retry limit, this resets it to zero and loads nothing,
        // which ends a retry chain started in loadBannerAd. A null adSettings throws inside the
        // try and is only printed.
        try {
            if (connectionChecker.isConnected()) {
                if (adFailCount >= Global.adSettings.getAdRetryLimit()) {
                    adFailCount = 0;
                } else if (Global.adSettings.isAdEnabled() && Global.adSettings.isBannerEnabled()) {
                    // The unit id is looked up from the banner resource string joined with
                    // adKeySuffix, and a demo unit hides the banner container instead of loading.
                    adUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + adKeySuffix);
                    // A demo unit hides the whole banner container instead of loading an ad.
                    boolean isDemoAppUnit = AppInitializer.isDemoAdUnit(adUnitId);
                    if (!isDemoAppUnit) {
                        loadBannerAd(layout);
                    } else {
                        LinearLayout showBannerLayout = findViewById(R.id.llShowBanner);
                        showBannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no counter check; the adaptive retry limit is applied in loadAdaptiveBanner's failure
     * listener. showStickerPacks calls this only after confirming that adSettings is not null.
     */
    public void showAdaptiveBannerAd(LinearLayout layout) {
        try {
            if (connectionChecker.isConnected()) {
                if (Global.adSettings.isAdEnabled() && Global.adSettings.isBannerEnabled()) {
                    adUnitId = AppInitializer.getAdUnitId(getResources().getString(R.string.admob_banner) + adKeySuffix);
                    boolean isDemoAppUnit = AppInitializer.isDemoAdUnit(adUnitId);
                    if (!isDemoAppUnit) {
                        loadAdaptiveBanner(layout);
                    } else {
                        LinearLayout showBannerLayout = findViewById(R.id.llShowBanner);
                        showBannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
