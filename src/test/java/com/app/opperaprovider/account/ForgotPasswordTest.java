/*
 * Drives the forgot-password screen. open() taps the link on a fresh log-in screen and builds
 * ForgotPasswordActivity from the intent that tap started. Each test submits an email, then checks
 * the backend's mails list, the message dialog or latest toast, and whether the screen finishes.
 */
package com.app.opperaprovider.account;

import static org.junit.Assert.*;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.*;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Job 5: forgot password, opened from the log-in screen. */
public class ForgotPasswordTest extends AccountTestSupport {

    private ForgotPasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tvForgotPass.performClick();
        return Robolectric.buildActivity(ForgotPasswordActivity.class, started(login)).setup().get();
    }

    private static void submit(ForgotPasswordActivity forgot, String email) {
        forgot.etEmail.setText(email);
        forgot.tvSubmit.performClick();
    }

    @Test
    public void knownEmailGetsTheResetMailThenTheSuccessDialogGoesBack() {
        ForgotPasswordActivity forgot = open();
        submit(forgot, "provider@example.com");
        waitForAnswer();

        // The last entry of the backend's mails list is the one this submit sent, and its To must
        // be the typed address.
        JsonArray mails = BackendServer.state().getAsJsonArray("mails");
        assertEquals("provider@example.com", mails.get(mails.size() - 1).getAsJsonObject().get("To").getAsString());
        assertEquals("A link to reset your password has been sent to provider@example.com.", dialogMessage());
        tapDialogOk();
        // Here OK finishes the screen at once, with no clock step needed.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void unknownEmailShowsTheServersMessageAndStays() {
        ForgotPasswordActivity forgot = open();
        // The mail count is taken before submitting, so the later equal count proves that an
        // unknown address adds no mail.
        int mails = BackendServer.state().getAsJsonArray("mails").size();
        submit(forgot, "nobody@example.com");
        waitForAnswer();

        assertEquals("No account is registered with this email.", dialogMessage());
        assertEquals(mails, BackendServer.state().getAsJsonArray("mails").size());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void emailChecksComeInOrderAndSendNothing() {
        ForgotPasswordActivity forgot = open();
        // A lone space gets the empty-email toast, not the format one. "provider@example" has no
        // dot part and fails the format check.
        submit(forgot, " ");
        assertEquals(text(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());
        submit(forgot, "provider@example");
        assertEquals(text(R.string.please_enter_valid_email), ShadowToast.getTextOfLatestToast());
        waitOn(() -> true);
        // The whole request log must be empty, since only the log-in and forgot screens were
        // built.
        assertTrue(BackendServer.requests().isEmpty());
    }
}
