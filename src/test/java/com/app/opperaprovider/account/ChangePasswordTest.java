/*
 * Drives the change-password screen through Robolectric and checks each outcome against the
 * BackendServer's stored rows and request log. open() signs in, builds the profile update screen,
 * taps its change-password link and builds ChangePasswordActivity from the intent that tap
 * started. submit() fills the three fields and taps Submit. Server answers are awaited with
 * waitForAnswer and read from the message dialog, while client-side checks are read from the
 * latest toast.
 */
package com.app.opperaprovider.account;

import static org.junit.Assert.*;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Job 15: change password, opened from the profile update screen. */
public class ChangePasswordTest extends AccountTestSupport {

    /**
     * The change screen is built from the intent the profile screen's tap started, so it opens
     * with whatever that screen puts in it.
     */
    private ChangePasswordActivity open() {
        signIn();
        ProfileUpdateActivity profile = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        profile.tvChangePass.performClick();
        return Robolectric.buildActivity(ChangePasswordActivity.class, started(profile)).setup().get();
    }

    /**
     * All three fields are set on every call, empty strings included, so a value from an earlier
     * case never carries into the next one.
     */
    private static void submit(ChangePasswordActivity change, String old, String pass, String again) {
        change.etOldPassword.setText(old);
        change.etNewPassword.setText(pass);
        change.etRePassword.setText(again);
        change.tvSubmit.performClick();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        ChangePasswordActivity change = open();
        submit(change, "secret123", "newsecret9", "newsecret9");
        waitForAnswer();
        assertEquals("Password changed successfully.", dialogMessage());
        tapDialogOk();
        // OK closes the screen only after a main-looper hop, so waitOn advances the clock until
        // isFinishing turns true instead of asserting right after the tap.
        waitOn(change::isFinishing);

        // The stored password is read straight from the providers table, then both passwords are
        // tried on fresh log-in screens: the old one must get the server's refusal, the new one
        // must reach MainActivity.
        assertEquals("newsecret9", BackendServer.find("providers", "Id", "1").get("Password").getAsString());
        logIn("provider@example.com", "secret123");
        assertEquals("Email or password is incorrect.", dialogMessage());
        assertEquals(MainActivity.class.getName(), nextScreen(logIn("provider@example.com", "newsecret9")));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndStays() {
        ChangePasswordActivity change = open();
        submit(change, "not-my-password", "newsecret9", "newsecret9");
        waitForAnswer();

        assertEquals("Old password is incorrect.", dialogMessage());
        assertFalse(change.isFinishing());
        // A refused change must leave the stored password at its old value.
        assertEquals("secret123", BackendServer.find("providers", "Id", "1").get("Password").getAsString());
    }

    @Test
    public void checksComeInOrderAndSendNothing() {
        ChangePasswordActivity change = open();
        // Each row is old, new, confirm and the expected toast, in the order of the screen's
        // checks. For example, the third row has the old and confirm values but no new one, so it
        // must stop at please_enter_new_pass.
        String[][] cases = {
                {"", "", "", text(R.string.please_fill_all_detail)},
                {"", "newsecret9", "", text(R.string.please_enter_old_pass)},
                {"secret123", "", "newsecret9", text(R.string.please_enter_new_pass)},
                {"secret123", "newsecret9", "", text(R.string.please_enter_confirm_password)},
                {"secret123", "newsecret9", "newsecret8", text(R.string.pass_and_confirm_pass_must_be_same)}};
        for (String[] c : cases) {
            submit(change, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // One 50 ms clock step lets anything the taps queued run before the request log is read.
        waitOn(() -> true);
        // Only the ChangePassword POST is looked for, because opening the screen signs in first.
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/ChangePassword"));
    }
}
