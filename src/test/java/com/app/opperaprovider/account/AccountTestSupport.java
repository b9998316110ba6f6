package com.app.opperaprovider.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

    /** Runs the main looper with its clock moving on (for the screens' delayed hops) until the condition holds. */
    static void waitOn(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the "please wait" dialog of a request has closed, i.e. the answer is handled. */
    static void waitForAnswer() {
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

    /** The class of the next screen the activity started (the system's permission prompts skipped), or null. */
    static String nextScreen(Activity activity) {
        for (Intent i = started(activity); i != null; i = started(activity)) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    String text(int id) {
        return app.getString(id);
    }

    /** Types the credentials on a fresh log-in screen, taps Login and waits for the answer. */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.etEmail.setText(email);
        login.etPass.setText(password);
        login.tvLogin.performClick();
        waitForAnswer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return login;
    }
}
