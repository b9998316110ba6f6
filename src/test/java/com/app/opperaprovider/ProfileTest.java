/*
 * Drives the Profile tab of MainActivity under Robolectric and checks what its views show and
 * where its taps lead. The other tests reuse three helpers: profileTab opens the tab, and
 * shownDialog and tapDialogButton read or confirm the showing dialog that has a positive button.
 * The logout test checks the backend stub's request log, the saved session and the started screen
 * after confirming.
 */
package com.app.opperaprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.common.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

import stubs.backend.BackendServer;

/** Job 13: the Profile tab of MainActivity. */
public class ProfileTest extends AppTestBase {

    /**
     * The wait holds until the fragment field is set and resumed, so callers can read
     * main.profileFragment views as soon as this returns.
     */
    static ActivityController<MainActivity> profileTab() {
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        main.llFooterProfile.performClick();
        waitFor(() -> main.profileFragment != null && main.profileFragment.isResumed());
        return ctl;
    }

    /** The texts of the showing message dialog (CustomDialog), or none. */
    static List<String> shownDialog() {
        Dialog d = messageDialog();
        return d == null ? Collections.emptyList() : texts(d.getWindow().getDecorView());
    }

    static void tapDialogButton() {
        messageDialog().findViewById(R.id.btnDialogPositive).performClick();
    }

    /**
     * Picks the first showing dialog that has btnDialogPositive, which skips pickers and closed
     * dialogs. Returns null when none matches, so tapDialogButton must only be called while such a
     * dialog shows.
     */
    private static Dialog messageDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnDialogPositive) != null) return d;
        }
        return null;
    }

    @Test
    public void showsUserAndLogsOutAfterConfirming() {
        signIn();
        MainActivity main = profileTab().get();
        assertEquals("Alex Carter", main.profileFragment.tvUserName.getText().toString());
        assertEquals("provider@example.com", main.profileFragment.tvUserEmail.getText().toString());

        main.profileFragment.llLogout.performClick();
        assertTrue(shownDialog().contains("Are you sure you want to log out?"));
        tapDialogButton();
        // The 300 ms of looper time let steps posted after the tap run before the wait on
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(main::isFinishing);

        assertTrue(BackendServer.requests().contains("GET /ServiceProvider_Api/logout/1"));
        assertNull(SessionSave.getUser(app));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void cardsOpenTheirScreensAndTheStore() {
        signIn();
        MainActivity main = profileTab().get();
        View root = main.profileFragment.getView();
        // The first three ids match screens by index. The last three are checked by the store link
        // instead, since the test expects all of them to open it. Each click's intent is read
        // before the next click.
        int[] cards = {R.id.ivEditProfile, R.id.llGenerateTicket, R.id.llViewTicket, R.id.llAboutOpera, R.id.llShareOpera, R.id.llRateOpera};
        Class<?>[] screens = {ProfileUpdateActivity.class, TicketGenerateActivity.class, TicketListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            root.findViewById(cards[i]).performClick();
            Intent next = started(main);
            if (i < 3) assertEquals(screens[i].getName(), next.getComponent().getClassName());
            else assertEquals("market://details?id=com.app.opperaprovider", next.getDataString());
        }
    }
}
