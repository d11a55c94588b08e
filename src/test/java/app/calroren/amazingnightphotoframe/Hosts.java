package app.calroren.amazingnightphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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
}
