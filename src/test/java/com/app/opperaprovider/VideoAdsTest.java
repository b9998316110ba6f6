/*
 * Opens VideoAdsActivity, checks that the VideoView gets the bundled raw clip by its
 * android.resource URI, taps Skip and returns the class of the activity it starts. The two tests
 * differ only in whether signIn ran first, which picks LoginActivity or MainActivity.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.app.opperaprovider.activity.LoginActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.activity.VideoAdsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the video ad plays the bundled clip, and Skip leads on by whether a user is saved. */
public class VideoAdsTest extends AppTestBase {

    private String skipTo() {
        VideoAdsActivity ads = Robolectric.buildActivity(VideoAdsActivity.class).setup().get();
        assertEquals("android.resource://com.app.opperaprovider/" + R.raw.provider_ad,
                shadowOf((VideoView) ads.findViewById(R.id.videoView)).getVideoURIString());
        ads.findViewById(R.id.tvSkip).performClick();
        // Skip must also finish the ad screen, not only start the next one.
        assertTrue(ads.isFinishing());
        return started(ads).getComponent().getClassName();
    }

    @Test
    public void skipWithoutUserOpensLogin() {
        assertEquals(LoginActivity.class.getName(), skipTo());
    }

    @Test
    public void skipWithSavedUserOpensMain() {
        signIn();
        assertEquals(MainActivity.class.getName(), skipTo());
    }
}
