package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.opperaprovider.activity.BaseActivity;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.notification.FCMUtil;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Does the host's part for every test: the backend stand-in up and freshly seeded, Picasso's
 * provider created, and the process-wide lists the app keeps emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        // Reset after start so each test sees fresh seed data, whether or not the server was
        // already running.
        BackendServer.reset();
        // Registered so Picasso, which takes its context from this provider, can load images on
        // the screens.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.app.opperaprovider.com.squareup.picasso");
        // A static field outlives a test within the same JVM; clearing it keeps one test from
        // seeing another's list.
        BaseActivity.spinnerBeens = null;
    }

    /** Every job talks to its backend over HTTPS only. */
    @After
    public void noCleartextCalls() {
        // Fails any test that sent a plain-HTTP request.
        assertEquals(Collections.emptyList(), BackendServer.cleartextRequests());
    }

    /** Saves the seeded provider as a successful log-in does: the user, the duty and an FCM token. */
    protected void signIn() {
        JsonObject user = BackendServer.find("providers", "Email", "provider@example.com").deepCopy();
        // The password is left out of the saved user.
        user.remove("Password");
        SessionSave.saveUser(user.toString(), app);
        // The duty is taken from the seeded Availability field.
        SessionSave.saveUserSession(Common.SERVICE_PROVIDER_DUTY, user.get("Availability").getAsString(), app);
        FCMUtil.saveToken(app, "test-token");
    }

    /** Runs the main looper until the condition holds; the network answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // 15 s limit. Each round runs the main looper, then sleeps 20 ms so network threads can
        // answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle so that work posted alongside the condition also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity activity) {
        // Removes the intent from the record, so calling again gives another intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the screen's location field and searches the typed address on the Places screen it
     * opens, the Geocoder finding the given address (or nothing); the result goes back to the screen.
     */
    public static void pickPlace(Activity screen, View field, String typed, String address, double lat, double lng) {
        field.performClick();
        Intent search = started(screen);
        while ("org.robolectric.permissioncontroller".equals(search.getPackage())) search = started(screen);
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        Address found = new Address(Locale.ENGLISH);
        found.setAddressLine(0, address);
        found.setLatitude(lat);
        found.setLongitude(lng);
        // A null address makes the Geocoder find nothing.
        shadowOf(places.geocoder).setFromLocation(address == null ? Collections.emptyList() : Collections.singletonList(found));
        places.etAddress.setText(typed);
        places.btnSearch.performClick();
        waitFor(places::isFinishing);
        // Hands the Places result back with the original request intent, as the system would.
        shadowOf(screen).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }

    /** The texts of the shown TextViews (buttons and fields included) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts are left out.
            if (t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
