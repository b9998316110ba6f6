package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;

import com.app.opperaprovider.activity.BaseActivity;
import com.app.opperaprovider.activity.ChangePasswordActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.activity.ProfileUpdateActivity;
import com.app.opperaprovider.activity.SplashActivity;
import com.app.opperaprovider.common.SessionSave;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import stubs.backend.BackendServer;

/** Job 14: ProfileUpdateActivity, opened from the Profile tab's edit button. */
public class ProfileUpdateTest extends AppTestBase {

    /** Signs in and lets SplashActivity's Init call fill the ID document types. */
    private void signInWithIdTypes() {
        signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> BaseActivity.spinnerBeens.size() > 1);
    }

    private static ProfileUpdateActivity open(Intent intent) {
        ProfileUpdateActivity a = Robolectric.buildActivity(ProfileUpdateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void update(ProfileUpdateActivity a) {
        a.tvUpdate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject provider() {
        return BackendServer.find("providers", "Id", "1");
    }

    @Test
    public void editsProfileAndTheTabShowsTheNewName() throws Exception {
        signInWithIdTypes();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.llFooterProfile.performClick();
        waitFor(() -> main.profileFragment != null && main.profileFragment.isResumed());
        main.profileFragment.ivEditProfile.performClick();
        Intent edit = started(main);
        mainCtl.pause().stop();
        ProfileUpdateActivity a = open(edit);

        assertEquals("Alex Carter", a.etName.getText().toString());
        assertEquals("provider@example.com", a.tvEmail.getText().toString());
        assertEquals("221B Baker Street, London", a.tvLocation.getText().toString());
        assertEquals("Passport", ((android.widget.TextView) a.spUniqueId.getSelectedView()).getText().toString());
        assertEquals("2027-12-31", a.tvLicence.getText().toString());
        assertTrue(a.rbCompany.isChecked());
        a.tvChangePass.performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(a).getComponent().getClassName());

        // Location from the Places screen
        a.tvLocation.performClick();
        Intent search = started(a);
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "12 MG Road, Bengaluru");
        found.setLatitude(12.9756);
        found.setLongitude(77.6050);
        found.setCountryCode("IN");
        shadowOf(places.geocoder).setFromLocation(Collections.singletonList(found));
        places.etAddress.setText("12 MG Road");
        places.btnSearch.performClick();
        waitFor(places::isFinishing);
        shadowOf(a).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("12 MG Road, Bengaluru", a.tvLocation.getText().toString());

        // A new licence photo from the gallery and a new expiry date
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.ivLicence.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent pick = started(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        a.llLicenceExp.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-05-20", a.tvLicence.getText().toString());

        a.etName.setText("Alex Carter-Jones");
        update(a);
        waitFor(() -> ProfileTest.shownDialog().contains("Profile updated successfully."));

        JsonObject p = provider();
        assertEquals("Alex Carter-Jones", p.get("Name").getAsString());
        assertEquals("12 MG Road, Bengaluru", p.get("Address").getAsString());
        assertEquals("12.9756", p.get("Latitude").getAsString());
        assertEquals("2031-05-20", p.get("ProviderLicenceExpDate").getAsString());
        assertEquals("passport", p.get("GovtUniqueIdType").getAsString());
        assertNotEquals("http://api.example/uploads/licence_1.png", p.get("ProviderLicenceImage").getAsString());
        assertEquals("http://api.example/uploads/govt_id_1.png", p.get("GovtUniqueIdImage").getAsString());
        assertEquals("Alex Carter-Jones", SessionSave.getUser(app).getName());

        ProfileTest.tapDialogButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(a.isFinishing());
        mainCtl.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alex Carter-Jones", main.profileFragment.tvUserName.getText().toString());
    }

    private File photo() throws Exception {
        File f = new File(app.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void checksRunInTheirOrderAndSendNothing() {
        signInWithIdTypes();
        ProfileUpdateActivity a = open(null);
        a.etName.setText("");
        a.etEstimatedCost.setText(" ");
        a.etOtherEmail.setText("sam@");
        a.etOtherMobile.setText("555");
        a.llLicenceExp.performClick();
        ShadowDialog.getLatestDialog().cancel();
        a.spUniqueId.setSelection(0);
        a.etCompanyNumber.setText("55512");
        shadowOf(Looper.getMainLooper()).idle();

        String[] messages = {"Please enter your name.", "Please enter your estimated cost per hour.",
                "Please enter a valid email for the contact person.",
                "Please enter a valid phone number of at least 10 digits for the contact person.",
                "Please select the licence expiry date.", "Please select an ID document type.",
                "Please enter a valid company phone number of at least 10 digits."};
        Runnable[] fixes = {() -> a.etName.setText("Alex"), () -> a.etEstimatedCost.setText("30"),
                () -> a.etOtherEmail.setText("sam@example.com"), () -> a.etOtherMobile.setText("5550001111"),
                () -> {
                    a.llLicenceExp.performClick();
                    ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                },
                () -> a.spUniqueId.setSelection(2), () -> {}};
        for (int i = 0; i < messages.length; i++) {
            update(a);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/ProfileUpdate"));
    }

    @Test
    public void freelancerSendsNoCompanyDetails() {
        signInWithIdTypes();
        ProfileUpdateActivity a = open(null);
        a.rbFreelancer.performClick();
        a.etCompanyName.setText("");
        update(a);
        waitFor(() -> ProfileTest.shownDialog().contains("Profile updated successfully."));
        assertEquals("1", provider().get("Provider").getAsString());
        assertEquals("", provider().get("CompanyName").getAsString());
        assertEquals("http://api.example/uploads/licence_1.png", provider().get("ProviderLicenceImage").getAsString());
    }
}
