/*
 * Checks logging in. logIn builds a fresh LoginActivity, types the credentials, taps Login and
 * waits for the server's answer. The test then reads the started screen, the saved session and the
 * backend's provider row. The field-check and missing-token tests build the screen directly and
 * look only at toasts, dialogs and the request log.
 */
package com.app.opperaprovider.account;

import static org.junit.Assert.*;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.notification.FCMUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Job 3: log in from LoginActivity. */
public class LoginTest extends AccountTestSupport {

    @Test
    public void registeredProviderLogsInWithTheFirebaseTokenAndOpensMain() {
        LoginActivity login = logIn("provider@example.com", "secret123");

        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
        // The session must hold the provider with Id 1. Its duty value must equal the Availability
        // stored for that provider on the backend.
        assertEquals("1", SessionSave.getUser(app).getId());
        String availability = BackendServer.find("providers", "Id", "1").get("Availability").getAsString();
        assertEquals(availability, SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, app));
        // The backend's stored token must be the one Firebase hands out here, which shows the
        // login request carried it.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, BackendServer.find("providers", "Id", "1").get("Token").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = logIn("provider@example.com", "wrong-password");

        assertEquals("Email or password is incorrect.", dialogMessage());
        assertNull(nextScreen(login));
        assertFalse(login.isFinishing());
        // A refused login leaves no user in the session.
        assertNull(SessionSave.getUser(app));
    }

    @Test
    public void fieldChecksComeInOrderAndSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields must start empty, so the first case really tests an untouched form.
        assertEquals("", login.etEmail.getText().toString() + login.etPass.getText());
        // Rows are email, password and expected toast, in the order of the checks. For example,
        // "provider@" with no password gets the format toast, so the email is checked before the
        // empty password.
        String[][] cases = {
                {"", "", text(R.string.please_fill_all_detail)},
                {"", "secret123", text(R.string.please_enter_email)},
                {"provider@", "", text(R.string.please_enter_valid_email)},
                {"provider@example.com", "", text(R.string.please_enter_password)}};
        for (String[] c : cases) {
            login.etEmail.setText(c[0]);
            login.etPass.setText(c[1]);
            login.tvLogin.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        waitOn(() -> true);
        assertTrue(BackendServer.requests().isEmpty());
    }

    @Test
    public void withoutAnFcmTokenAsksForARestartAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a null token saved, the Login tap must stop before any request and show the restart
        // dialog.
        FCMUtil.saveToken(login, null);
        login.etEmail.setText("provider@example.com");
        login.etPass.setText("secret123");
        login.tvLogin.performClick();

        assertEquals(text(R.string.please_restart_your_once), dialogMessage());
        waitOn(() -> true);
        assertTrue(BackendServer.requests().isEmpty());
    }
}
