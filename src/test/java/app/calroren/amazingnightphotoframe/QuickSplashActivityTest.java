package app.calroren.amazingnightphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        AppConstants.screenWidth = 0;
        Global.adSettings = null;

        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        Hosts.waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AskUserToStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, AppConstants.screenWidth);
        assertNotNull(Global.adSettings);
    }
}
