/*
 * Exercises ProfileUpdateActivity. One test walks an edit from the Profile tab through location,
 * licence photo, expiry date and name, then checks the stub's provider record, the saved session
 * and the refreshed tab. The other starts with a wrong value in each of several fields and checks
 * that the messages come one by one in a fixed order and that no update request is sent.
 * signInWithIdTypes runs SplashActivity first so BaseActivity's ID-type list is filled before the
 * screen opens. open and update idle the main looper so posted work has run before any assert.
 */
package com.app.opperaprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.common.SessionSave;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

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

    @Test
    public void editsProfileAndTheTabShowsTheNewName() throws Exception {
        signInWithIdTypes();
        ActivityController<MainActivity> mainCtl = ProfileTest.profileTab();
        MainActivity main = mainCtl.get();
        main.profileFragment.ivEditProfile.performClick();
        Intent edit = started(main);
        // MainActivity is paused and stopped while the edit screen is in front, so the later
        // restart and resume can show the new name on the tab.
        mainCtl.pause().stop();
        ProfileUpdateActivity a = open(edit);

        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("Alex Carter",
                "provider@example.com", "221B Baker Street, London", "Passport", "2027-12-31")));
        assertTrue(a.rbCompany.isChecked());
        a.tvChangePass.performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(a).getComponent().getClassName());

        // Location from the Places screen
        pickPlace(a, a.tvLocation, "12 MG Road", "12 MG Road, Bengaluru", 12.9756, 77.6050);
        assertEquals("12 MG Road, Bengaluru", a.tvLocation.getText().toString());

        // A new licence photo from the gallery and a new expiry date
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.ivLicence.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A real 60 by 40 PNG is written so the activity can read an image through the returned
        // file URI. The result is delivered to the intent the gallery option started.
        File photo = new File(app.getCacheDir(), "licence.png");
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        a.llLicenceExp.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field must read 2031-05-20.
        picker.updateDate(2031, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-05-20", a.tvLicence.getText().toString());

        a.etName.setText("Alex Carter-Jones");
        update(a);
        waitFor(() -> ProfileTest.shownDialog().contains("Profile updated successfully."));

        // Each pair is a field of provider 1 in the stub and the string it must now hold. Latitude
        // is compared as text, so 12.9756 must arrive unrounded. The ID type is kept as
        // "passport", the id behind the "Passport" entry shown earlier.
        JsonObject p = BackendServer.find("providers", "Id", "1");
        for (String[] kv : new String[][]{{"Name", "Alex Carter-Jones"}, {"Address", "12 MG Road, Bengaluru"},
                {"Latitude", "12.9756"}, {"ProviderLicenceExpDate", "2031-05-20"}, {"GovtUniqueIdType", "passport"}}) {
            assertEquals(kv[1], p.get(kv[0]).getAsString());
        }
        // The image value only has to differ from the earlier one, which shows a new photo was
        // sent without fixing its new name.
        assertNotEquals("http://api.example/uploads/licence_1.png", p.get("ProviderLicenceImage").getAsString());
        assertEquals("Alex Carter-Jones", SessionSave.getUser(app).getName());

        ProfileTest.tapDialogButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(a.isFinishing());
        // Restarting and resuming the stopped MainActivity must refresh the tab from the updated
        // session.
        mainCtl.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alex Carter-Jones", main.profileFragment.tvUserName.getText().toString());
    }

    @Test
    public void checksRunInTheirOrderAndSendNothing() {
        signInWithIdTypes();
        ProfileUpdateActivity a = open(null);
        // Each field starts wrong in its own way: an empty name, a blank cost, an email with no
        // domain, a three-digit phone, a cancelled date picker, the first spinner entry and a
        // five-digit company phone.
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
        // Each round taps Update, expects exactly the next message, then fixes only that field, so
        // a message out of turn fails the test. The last fix is empty because the loop ends once
        // the company-phone message shows.
        for (int i = 0; i < messages.length; i++) {
            update(a);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every round stopped at a check, so the log must hold no ProfileUpdate post.
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/ProfileUpdate"));
    }
}
