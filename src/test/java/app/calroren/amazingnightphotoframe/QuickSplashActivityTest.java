/*
 * Checks QuickSplashActivity's start-up and how it handles a storage permission denial. The first
 * test clears screenWidth and adSettings after Hosts.start, so their later values can only come
 * from the splash; it then waits for the splash to finish and expects AskUserToStartActivity next.
 * The second test calls onRequestPermissionsResult directly, with storage denied and INTERNET
 * granted. It checks whether the splash asks again depending on whether the system would show a
 * rationale.
 */
package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class QuickSplashActivityTest {

    @Test
    public void splashSetsUpAndOpensTheHomeScreen() throws Exception {
        Hosts.start();
        // Zero and null make the checks below meaningful: screenWidth must end up equal to the
        // display width, and adSettings must be filled in by the splash.
        AppConstants.screenWidth = 0;
        Global.adSettings = null;

        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        Hosts.waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AskUserToStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, AppConstants.screenWidth);
        assertNotNull(Global.adSettings);
    }

    @Test
    public void storageDeniedForGoodIsNotAskedForAgain() {
        Hosts.start();
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        // "Don't ask again": the system gives no rationale and denies every request at once.
        splash.onRequestPermissionsResult(1, asked, denied);
        // No rationale is given for the denied permissions, so the splash requests nothing
        // further.
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // Once the shadow reports a rationale for WRITE_EXTERNAL_STORAGE, the same denial makes
        // the splash request all three permissions again, in the same order.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(1, asked, denied);
        assertArrayEquals(asked, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }
}
