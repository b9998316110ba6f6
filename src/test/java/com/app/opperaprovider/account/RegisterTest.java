/*
 * Runs the sign-up screen end to end. open() registers a media-store ContentProvider, grants
 * camera and storage permissions, and runs SplashActivity until more than one ID-document type
 * sits in BaseActivity.spinnerBeens. It then builds RegisterActivity from the log-in screen's
 * Register tap. The helpers fill the form as a user would: photo() goes through the source dialog,
 * findLocation() through the place search, pickDate() through the date picker and pickIdType()
 * through the spinner. Tests check the stored provider row, the message dialog and each validation
 * toast.
 */
package com.app.opperaprovider.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.*;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

import stubs.backend.BackendServer;

/** Job 4: sign up from RegisterActivity, opened from the log-in screen. */
public class RegisterTest extends AccountTestSupport {

    /** The device's media store (Robolectric has none): a row per image file, streamed through the shadow resolver. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Row n of the store is rows.get(n - 1). Ids start at 1 and follow insertion order, and
         * row n's file is IMG_n.jpg in the app's files directory.
         */
        private final List<File> rows = new ArrayList<>();

        @Override public Uri insert(Uri uri, ContentValues values) {
            File file = new File(getContext().getFilesDir(), "IMG_" + (rows.size() + 1) + ".jpg");
            rows.add(file);
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            // Input and output stream suppliers are registered on the row's uri, so
            // openInputStream and openOutputStream on that uri reach the row's file.
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerInputStreamSupplier(row, () -> {
                try { return new FileInputStream(file); } catch (IOException e) { throw new UncheckedIOException(e); }
            });
            resolver.registerOutputStreamSupplier(row, () -> {
                try { return new FileOutputStream(file); } catch (IOException e) { throw new UncheckedIOException(e); }
            });
            return row;
        }

        /**
         * Every query answers one row holding the file path in the DATA column for the id at the
         * end of the uri. The projection, selection and order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{rows.get((int) ContentUris.parseId(uri) - 1).getPath()});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * update and delete only report one row touched; nothing is changed.
         */
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 1; }
    }

    /** Runs Splash for the ID-document types, then opens Register from the log-in screen. */
    private RegisterActivity open() {
        // The provider is set up under MediaStore.AUTHORITY before any screen is built, so the
        // app's and the test's MediaStore calls land in it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The clock is advanced until the document-type list holds more than one entry; pickIdType
        // later selects positions 1 and 2.
        waitOn(() -> BaseActivity.spinnerBeens.size() > 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tvRegister.performClick();
        // nextStarted skips any permission prompt the log-in screen started, so this is the
        // Register screen's intent.
        return Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
    }

    /** Searches the typed address in the Places screen, the Geocoder finding the place given (or none). */
    private static void findLocation(RegisterActivity reg, String typed, boolean found) {
        // When found is false the address passed is null, so the search finds no place; the
        // coordinates are the same in both cases.
        pickPlace(reg, reg.tvLocation, typed, found ? "12 MG Road, Bengaluru 560001, India" : null, 12.9716, 77.5946);
    }

    /** Taps the photo and a source: the gallery hands back an image of the media store, the camera writes where asked. */
    private void photo(RegisterActivity reg, View view, boolean camera) {
        view.performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.llCamera : R.id.llGallery).performClick();
        // The 300 ms step lets the chosen source start its intent before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent asked = nextStarted(reg);
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Intent answer = null;
        if (camera) {
            // For the camera, the JPEG is written to the uri the app put in EXTRA_OUTPUT, and the
            // result carries no data, so answer stays null.
            try (OutputStream out = app.getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            // For the gallery, insertImage goes through MediaStoreProvider and yields a row uri,
            // which is handed back as the result's data.
            answer = new Intent().setData(Uri.parse(MediaStore.Images.Media.insertImage(app.getContentResolver(), picture, "scan", null)));
        }
        // The result reaches the activity as if the started camera or gallery intent had finished
        // with RESULT_OK.
        shadowOf(reg).receiveResult(asked, Activity.RESULT_OK, answer);
        waitOn(() -> true);
    }

    /** Taps the expiry row and sets 15 March of next year in the date picker. */
    private static void pickDate(View row) {
        row.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Next year keeps the expiry in the future; the tests expect it stored as (that
        // year)-03-15.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.MARCH, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickIdType(RegisterActivity reg, int position) {
        // Position 1 is the type the company test expects to be stored as passport.
        reg.spUniqueId.setSelection(position);
        // The clock step lets the spinner's selection take effect before the next action.
        waitOn(() -> true);
    }

    /** Fills the whole form: profile photo from the camera, documents from the gallery. */
    private void fill(RegisterActivity reg, String email) {
        photo(reg, reg.ivProfile, true);
        reg.etName.setText("Asha Rao");
        reg.etEmail.setText(email);
        reg.etPhone.setText("9876543210");
        reg.etPass.setText("asha1234");
        reg.etConfirmPass.setText("asha1234");
        findLocation(reg, "MG Road Bengaluru", true);
        reg.etEstimatedCost.setText("25");
        reg.etCompanyName.setText("Asha Home Services");
        reg.etCompanyNumber.setText("0801234567");
        photo(reg, reg.ivLicence, false);
        pickDate(reg.llLicenceExp);
        // The type is picked before the ID image, which matches the order the screen checks them
        // in.
        pickIdType(reg, 1);
        photo(reg, reg.ivUniqueID, false);
        pickDate(reg.llUniqueIdExp);
    }

    @Test
    public void companySignsUpWithPhotosAndDocumentsThenLogsIn() {
        RegisterActivity reg = open();
        // Freelancer hides the company block and Company shows it again, so the company fields
        // filled next are part of the form.
        reg.rbFreelancer.performClick();
        assertEquals(View.GONE, reg.llCompanyDetail.getVisibility());
        reg.rbCompany.performClick();
        assertEquals(View.VISIBLE, reg.llCompanyDetail.getVisibility());
        fill(reg, "asha@example.com");
        reg.tvRegister.performClick();
        waitForAnswer();

        JsonObject stored = BackendServer.find("providers", "Email", "asha@example.com");
        String expiry = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-03-15";
        String[][] fields = {{"Address", "12 MG Road, Bengaluru 560001, India"}, {"Latitude", "12.9716"},
                {"GovtUniqueIdType", "passport"}, {"ProviderLicenceExpDate", expiry}, {"GovtUniqueIdExpDate", expiry},
                {"Provider", "0"}, {"CompanyName", "Asha Home Services"}};
        for (String[] f : fields) assertEquals(f[1], stored.get(f[0]).getAsString());
        // Each of the three images must have been uploaded, so its stored value holds an /uploads/
        // path.
        for (String image : new String[]{"Image", "ProviderLicenceImage", "GovtUniqueIdImage"}) {
            assertTrue(image, stored.get(image).getAsString().contains("/uploads/"));
        }
        assertEquals("Registration successful. You can now log in.", dialogMessage());
        tapDialogOk();
        waitOn(reg::isFinishing);
        // The new account must log in with the registered password and reach MainActivity.
        assertEquals(MainActivity.class.getName(), nextScreen(logIn("asha@example.com", "asha1234")));
    }

    @Test
    public void takenEmailShowsTheServersMessageAndStays() {
        RegisterActivity reg = open();
        // The provider count is taken first, so the equal count afterwards shows a refused sign-up
        // adds no row.
        int providers = BackendServer.state().getAsJsonArray("providers").size();
        reg.rbFreelancer.performClick();
        fill(reg, "provider@example.com");
        reg.tvRegister.performClick();
        waitForAnswer();

        assertEquals("This email is already registered.", dialogMessage());
        assertEquals(providers, BackendServer.state().getAsJsonArray("providers").size());
        assertFalse(reg.isFinishing());
    }

    /**
     * Each call taps Register on the form as it stands and reads the latest toast. Each step below
     * therefore fixes only the field the previous toast named.
     */
    private void expect(RegisterActivity reg, int toast) {
        reg.tvRegister.performClick();
        assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksComeInOrderAndSendNothing() {
        // Walks the checks in order, filling just enough to pass one and asserting the next toast.
        // For example, a five-digit phone fails the phone format check, "asha1" has five
        // characters and fails the six-character minimum, and "asha12345" fails the confirm match.
        RegisterActivity reg = open();
        expect(reg, R.string.please_enter_name);
        reg.etName.setText("Asha Rao");
        expect(reg, R.string.please_enter_email);
        reg.etEmail.setText("asha@example");
        expect(reg, R.string.please_enter_valid_email);
        reg.etEmail.setText("asha@example.com");
        expect(reg, R.string.please_enter_phone);
        reg.etPhone.setText("98765");
        expect(reg, R.string.please_enter_valid_phone);
        reg.etPhone.setText("9876543210");
        expect(reg, R.string.please_enter_password);
        reg.etPass.setText("asha1");
        expect(reg, R.string.passwor_must_contain_at_least_six_characters);
        reg.etPass.setText("asha1234");
        expect(reg, R.string.please_enter_confirm_password);
        reg.etConfirmPass.setText("asha12345");
        expect(reg, R.string.pass_and_confirm_pass_must_be_same);
        reg.etConfirmPass.setText("asha1234");
        // A search that finds nothing leaves the location unset, so the location toast still
        // shows.
        findLocation(reg, "Nowhere at all", false);
        expect(reg, R.string.please_enter_location);
        findLocation(reg, "MG Road Bengaluru", true);
        expect(reg, R.string.please_enter_estimated_cost_per_hour);
        reg.etEstimatedCost.setText("25");
        // Invalid values are typed into the other email and other mobile fields to reach their
        // format checks, then corrected.
        reg.etOtherEmail.setText("ravi@");
        expect(reg, R.string.please_enter_valid_other_email);
        reg.etOtherEmail.setText("ravi@example.com");
        reg.etOtherMobile.setText("12345");
        expect(reg, R.string.please_enter_valid_other_phone);
        reg.etOtherMobile.setText("9123456780");
        expect(reg, R.string.please_select_licence_image);
        photo(reg, reg.ivLicence, false);
        expect(reg, R.string.please_select_licence_exp_date);
        pickDate(reg.llLicenceExp);
        expect(reg, R.string.please_select_unique_document_type);
        pickIdType(reg, 2);
        expect(reg, R.string.please_select_unique_document_image);
        photo(reg, reg.ivUniqueID, false);
        expect(reg, R.string.please_select_unique_document_exp_type);
        pickDate(reg.llUniqueIdExp);
        // The company name and number are checked last; "080123" fails the company phone format
        // check.
        expect(reg, R.string.please_enter_company_name);
        reg.etCompanyName.setText("Asha Home Services");
        expect(reg, R.string.please_enter_company_phone_number);
        reg.etCompanyNumber.setText("080123");
        expect(reg, R.string.please_enter_company_valid_phone_number);
        waitOn(() -> true);
        // Only the Signup POST is looked for, because Splash ran while the screen was being
        // opened.
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/Signup"));
    }
}
