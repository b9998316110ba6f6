package com.app.opperaprovider.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.opperaprovider.AppTestBase;
import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers shared by the account tests (log in, register, forgot and change password). */
abstract class AccountTestSupport extends AppTestBase {

    /** waitFor with the main looper's clock moving on, for the screens' delayed hops. */
    static void waitOn(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock on 50 ms, so work the screens post with a
            // delay runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the request's "please wait" dialog has closed: the answer is handled. */
    static void waitForAnswer() {
        // This is also true when no dialog has been shown, so call it only after the request has
        // been started.
        waitOn(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The message of the app's message dialog on show, or null. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tvDialogMessage) != null
                ? ((TextView) d.findViewById(R.id.tvDialogMessage)).getText().toString() : null;
    }

    static void tapDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
    }

    /** The next intent the activity started, the system's permission prompts skipped, or null. */
    static Intent nextStarted(Activity activity) {
        Intent i = started(activity);
        while (i != null && "org.robolectric.permissioncontroller".equals(i.getPackage())) i = started(activity);
        return i;
    }

    /** The class of the next screen the activity started, or null. */
    static String nextScreen(Activity activity) {
        Intent i = nextStarted(activity);
        return i == null ? null : i.getComponent().getClassName();
    }

    String text(int id) {
        return app.getString(id);
    }

    /** Types the credentials on a fresh log-in screen, taps Login and waits for the answer. */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the work posted during setup run before the fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        login.etEmail.setText(email);
        login.etPass.setText(password);
        login.tvLogin.performClick();
        waitForAnswer();
        // Gives the screen 400 ms for its delayed move to the next screen, so nextScreen can see
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return login;
    }
}
