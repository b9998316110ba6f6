package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.opperaprovider.activity.LoginActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.activity.ProfileUpdateActivity;
import com.app.opperaprovider.activity.TicketGenerateActivity;
import com.app.opperaprovider.activity.TicketListActivity;
import com.app.opperaprovider.common.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.BackendServer;

/** Job 13: the Profile tab of MainActivity. */
public class ProfileTest extends AppTestBase {

    static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.llFooterProfile.performClick();
        waitFor(() -> main.profileFragment != null && main.profileFragment.isResumed());
        return main;
    }

    /** The texts of the message dialog (CustomDialog) shown last. */
    static java.util.List<String> shownDialog() {
        Dialog d = messageDialog();
        return d == null ? java.util.Collections.emptyList() : texts(d.getWindow().getDecorView());
    }

    /** Taps the positive button of the message dialog shown last. */
    static void tapDialogButton() {
        messageDialog().findViewById(R.id.btnDialogPositive).performClick();
    }

    private static Dialog messageDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btnDialogPositive) != null) return shown.get(i);
        }
        return null;
    }

    @Test
    public void showsUserAndLogsOutAfterConfirming() {
        signIn();
        MainActivity main = profileTab();
        assertEquals("Alex Carter", main.profileFragment.tvUserName.getText().toString());
        assertEquals("provider@example.com", main.profileFragment.tvUserEmail.getText().toString());

        main.profileFragment.llLogout.performClick();
        assertTrue(shownDialog().contains("Are you sure you want to log out?"));
        tapDialogButton();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(main::isFinishing);

        assertTrue(BackendServer.requests().contains("GET /ServiceProvider_Api/logout/1"));
        assertNull(SessionSave.getUser(app));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void cardsOpenTheirScreensAndTheStore() {
        signIn();
        MainActivity main = profileTab();
        View root = main.profileFragment.getView();
        int[] cards = {R.id.ivEditProfile, R.id.llGenerateTicket, R.id.llViewTicket};
        Class<?>[] screens = {ProfileUpdateActivity.class, TicketGenerateActivity.class, TicketListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            root.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        for (int card : new int[]{R.id.llAboutOpera, R.id.llShareOpera, R.id.llRateOpera}) {
            root.findViewById(card).performClick();
            Intent store = started(main);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.app.opperaprovider", store.getDataString());
        }
    }
}
