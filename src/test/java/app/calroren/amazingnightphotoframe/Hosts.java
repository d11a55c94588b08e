package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import common.AppConstants;
import hosts.AppServer;
import hosts.MediaStoreProvider;

/** What the tests share: the hosts the app runs against, the splash's start-up, and waiting. */
class Hosts {

    /** The app server and media store stand-ins, and the start-up the splash does when connected. */
    static void start() {
        AppServer.start();
        MediaStoreProvider.register();
        Context app = RuntimeEnvironment.getApplication();
        Global.initPackage(app.getPackageName());
        AppConstants.screenWidth = 320;
        AppConstants.screenHeight = 470;
        AppConstants.frameFileName = null;
        AppConstants.frameKey = null;
        AppConstants.fontIndex = 0;
        AppConstants.textShader = null;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Runs the main looper until the condition holds, while background work and the server go on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A server on this machine that answers every request with the given JSON; its URL. */
    static String answering(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Shows an adaptive banner in the slot, then fails it with a network error the retry limit's
     * times and once more: each of the first ones loads a new banner (filled), the last one none.
     */
    static void failAdaptiveBanners(ViewGroup slot, Runnable showAdaptiveBanner) {
        AdRequest.setFill(true);
        try {
            showAdaptiveBanner.run();
            int limit = Global.adSettings.getAdRetryLimit();
            for (int i = 0; i <= limit; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                AdView failed = (AdView) slot.getChildAt(0);
                failed.getAdListener().onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error"));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("failure " + (i + 1), i < limit, slot.getChildAt(0) != failed);
            }
        } finally {
            AdRequest.setFill(false);
        }
    }
}
