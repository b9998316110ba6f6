/*
 * Checks MainActivity's four footer tabs, back handling and the notification badge. assertTab
 * checks that the container holds the expected fragment and that only the chosen tab's icon and
 * label are drawn as selected. The back tests rely on the wall clock, since the app times presses
 * that way.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.fragment.HomeFragment;
import com.app.opperaprovider.fragment.MyServiceFragment;
import com.app.opperaprovider.fragment.ProfileFragment;
import com.app.opperaprovider.fragment.WorkingHoursFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 6: MainActivity's footer tabs, back, and the notification badge. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void tabsSwapFragmentAndFooterAndBackReturnsHome() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTab(main, 0, HomeFragment.class);
        main.llFooterMyService.performClick();
        assertTab(main, 1, MyServiceFragment.class);
        main.llFooterWorkingHours.performClick();
        assertTab(main, 2, WorkingHoursFragment.class);
        main.llFooterProfile.performClick();
        assertTab(main, 3, ProfileFragment.class);

        // Back from another tab returns to Home instead of closing.
        main.onBackPressed();
        assertTab(main, 0, HomeFragment.class);
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnHomeExitsOnlyOnASecondPressWithinTwoSeconds() throws InterruptedException {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back on Home only warns.
        main.onBackPressed();
        assertEquals("Press back once again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the app times the presses by the wall clock
        // Over two seconds after the first press, this one counts as a first press again and only
        // warns.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Within two seconds of the previous press, back closes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgeFollowsTheSavedCount() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = controller.get().findViewById(R.id.tvNotificationCount);
        waitFor(() -> SessionSave.getUserSession(Common.notificationCount, app) != null); // saved by Home's RequestCount
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(SessionSave.getUserSession(Common.notificationCount, app), badge.getText().toString());

        // A count changed on another screen shows on return; 0 hides the badge.
        controller.pause();
        SessionSave.saveUserSession(Common.notificationCount, "0", app);
        // Resuming reads the saved count again, and "0" hides the badge.
        controller.resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    private static void assertTab(MainActivity m, int tab, Class<?> fragment) {
        // Commits pending fragment transactions before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment, m.getSupportFragmentManager().findFragmentById(R.id.framContainer).getClass());
        ImageView[] icons = {m.ivFooterHome, m.ivFooterMyService, m.ivFooterWorkingHours, m.ivFooterProfile};
        TextView[] labels = {m.tvFooterHome, m.tvFooterMyService, m.tvFooterWorkingHours, m.tvFooterProfile};
        int[] selected = {R.drawable.ic_footer_home_select, R.drawable.ic_footer_my_service_select,
                R.drawable.ic_footer_working_hours_select, R.drawable.ic_footer_profile_select};
        for (int i = 0; i < 4; i++) {
            // True only for the chosen tab, whose icon must be the selected drawable; every other
            // tab must show something else.
            assertEquals(i == tab, shadowOf(icons[i].getDrawable()).getCreatedFromResId() == selected[i]);
            // Labels are compared by colour: selected for the chosen tab, unselected for the other
            // three.
            assertEquals(m.getColor(i == tab ? R.color.colorFooterSelect : R.color.colorFooterUnselect), labels[i].getCurrentTextColor());
        }
    }
}
