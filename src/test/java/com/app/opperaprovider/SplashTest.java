/*
 * Starts SplashActivity against the stub backend and checks each way its startup check can go.
 * With a normal answer the ID types are filled and VideoAdsActivity starts after about two
 * seconds. Maintenance and a compulsory update show a blocking dialog, an optional update can be
 * dismissed, and no network ends the app without a request. Tests change the stub's settings
 * before the activity is built, since the check runs during setup.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.opperaprovider.activity.BaseActivity;
import com.app.opperaprovider.activity.SplashActivity;
import com.app.opperaprovider.activity.VideoAdsActivity;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubs.backend.BackendServer;

/** Job 1: the start and the app check against the backend's settings. */
public class SplashTest extends AppTestBase {

    private SplashActivity splash;

    private Dialog startAndWaitForDialog() {
        // Remembering the dialog that was latest before the start makes the wait hold until a new
        // dialog appears, not one left from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The Init request names version 1.0, so ("2.0", "2.0") puts the lowest allowed version above
     * the app, a compulsory update, while ("2.0", "1.0") leaves it allowed but not the latest, an
     * optional one.
     */
    private static void setVersions(String latest, String lowest) {
        BackendServer.state().getAsJsonObject("settings").addProperty("latest_version", latest);
        BackendServer.state().getAsJsonObject("settings").addProperty("lowest_version", lowest);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void statusTrueFillsDocumentTypesAndGoesOnAfterTwoSeconds() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !BaseActivity.spinnerBeens.isEmpty());

        // The log must hold the Init call and nothing else.
        assertEquals(Arrays.asList("GET /ServiceProvider_Api/Init/1.0" + Common.PARAM_ANDROID_PROVIDER + "/0"),
                BackendServer.requests());
        // Four document types are expected, with "passport" as the id at index 1.
        assertEquals(4, BaseActivity.spinnerBeens.size());
        assertEquals("passport", BaseActivity.spinnerBeens.get(1).getStID());
        assertEquals("1", SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, app));
        // 1900 ms and then 200 ms bracket the two-second delay: nothing has started at 1.9 s, and
        // VideoAdsActivity has started by 2.1 s.
        idle(1900);
        assertNull(started(splash));
        idle(200);
        assertEquals(VideoAdsActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceShowsItsMessageAndClosesTheApp() {
        BackendServer.state().getAsJsonObject("settings").addProperty("maintenance", true);
        Dialog dialog = startAndWaitForDialog();

        assertEquals("UnderMaintenance", text(dialog, R.id.tvDialogTitle));
        assertEquals(BackendServer.state().getAsJsonObject("settings").get("maintenance_message").getAsString(),
                text(dialog, R.id.tvDialogMessage));
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        assertTrue(splash.isFinishing());
        // Three more seconds of looper time show that the delayed move on never fires once
        // maintenance was shown.
        idle(3000);
        assertNull(started(splash));
    }

    @Test
    public void compulsoryUpdateOffersOnlyTheStore() {
        setVersions("2.0", "2.0");
        Dialog dialog = startAndWaitForDialog();

        assertEquals("CompUpdate", text(dialog, R.id.tvDialogTitle));
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDialogNegative).getVisibility());
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        Intent store = started(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.app.opperaprovider", store.getDataString());
        // After the store opens, the splash neither finishes nor moves on, so the app stays at the
        // update step.
        idle(3000);
        assertNull(started(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void optionalUpdateCancelGoesOn() {
        setVersions("2.0", "1.0");
        Dialog dialog = startAndWaitForDialog();

        assertEquals("OptionalUpdate", text(dialog, R.id.tvDialogTitle));
        dialog.findViewById(R.id.btnDialogNegative).performClick();
        idle(2100);
        assertEquals(VideoAdsActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void offlineShowsNoInternetAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the dialog shows at once during setup, with no wait and no
        // request sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(splash.getString(R.string.no_internet), text(dialog, R.id.tvDialogTitle));
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(BackendServer.requests().isEmpty());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
