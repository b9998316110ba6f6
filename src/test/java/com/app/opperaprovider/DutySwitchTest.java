/*
 * Checks the duty switch in MainActivity's header. With location permission and GPS on, a tap
 * calls StatusChange, the provider's Availability on the backend and the saved session value go
 * from "1" to "0", and the switch shows checked; without the permission only a permission request
 * happens and nothing changes. "0" goes with the checked, on-duty switch.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.BackendServer;

/** Job 7: the duty switch in MainActivity's header (llRight) and the StatusChange call. */
public class DutySwitchTest extends AppTestBase {

    @Test
    public void tapFlipsAvailabilityOnTheBackendAndTheSwitchFollows() {
        signIn(); // seeded provider is off duty ("1")
        // Permission, an enabled GPS provider and high-accuracy location mode are all set, so the
        // tap gets past its location checks to the backend call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.switch_online.isChecked());

        main.llRight.performClick();
        // The saved session value is waited on, then the backend record and the switch are
        // checked.
        waitFor(() -> "0".equals(SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, app)));
        assertEquals("0", BackendServer.find("providers", "Id", "1").get("Availability").getAsString());
        assertTrue(main.switch_online.isChecked());
    }

    @Test
    public void withoutLocationPermissionTheSwitchStaysAndThePermissionIsAsked() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.llRight.performClick();
        waitFor(() -> true);
        // The tap's only effect is asking for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(main.switch_online.isChecked());
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/StatusChange"));
        // The backend still holds the seeded "1".
        assertEquals("1", BackendServer.find("providers", "Id", "1").get("Availability").getAsString());
    }
}
