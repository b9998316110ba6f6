/*
 * Edits a service provider's profile. It fills the form from the signed-in user record and lets
 * the user change text fields, location, a profile photo, and two documents with expiry dates. It
 * then validates the input and posts everything as one multipart form. The static ImageViewClicked
 * tells the shared image and date handlers which slot (profile, licence or unique ID) a result
 * belongs to, so onClick sets it before takePermission or openDatePicker. Picked images reach
 * per-slot Uris through onActivityResult, and callUpdateProfileApi turns those Uris into file
 * parts. On success the returned user is saved to the session, MainActivity is flagged and the
 * screen closes.
 */
package com.app.opperaprovider.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.opperaprovider.R;
import com.app.opperaprovider.adapter.SpinnerAdapter;
import com.app.opperaprovider.been.SpinnerBeens;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.FileUtils;
import com.app.opperaprovider.common.GPSTracker;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.common.SessionSave;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tappable view is routed through the single onClick switch below, because init registers
 * this activity as the listener for each of them.
 */
public class ProfileUpdateActivity extends BaseActivity implements View.OnClickListener {

    public String TAG = "ProfileUpdateActivity";
    public ProfileUpdateActivity activity;

    public RelativeLayout llProfile;
    public ImageView ivProfile;
    public TextView tvEmail, tvMobileNumber;
    public EditText etName, etPhone, etEstimatedCost, etOtherName, etOtherEmail, etOtherMobile, etCompanyName, etCompanyWebsite, etCompanyNumber, etDaysOfWarranty;
    public TextView tvLocation;
    public TextView tvChangePass, tvUpdate;
    public ProgressBar progressBar;
    public LinearLayout llCompanyDetail;
    public RadioButton rbCompany, rbFreelancer;
    /**
     * True means company and false means freelancer. It drives the two radio buttons and the
     * company section in callCompanyDetail, the extra company checks in checkData, and the
     * Provider value "0" or "1" that callUpdateProfileApi sends.
     */
    public boolean isCompanyDetailVisible = true;
    /**
     * Holds the last image scaled to 400 px on its longer side, from the gallery or from the
     * non-matched camera branch. The manufacturer-matched camera branch bypasses it.
     */
    public Bitmap bitmapImage;
    public ImageView ivLicence;
    public LinearLayout llLicenceExp;
    public TextView tvLicence;
    public ImageView ivUniqueID;
    public TextView tvUniqueId;
    public LinearLayout llUniqueIdExp;
    /**
     * Set to the number of permissions queued in the last takePermission call that found one
     * missing, so it is 1 or 2. It is not reset there when both permissions are already granted.
     */
    public int cameraPermissionLength = 0;
    /**
     * Holds the gallery Uri after a gallery pick. After a camera launch on a non-matched
     * manufacturer, it holds the empty MediaStore entry created by takePhotoFromCamera, from which
     * onCaptureImageResult later reads the full-size photo.
     */
    public Uri imageUri = null;
    /**
     * There is one Uri per slot. A non-null value makes callUpdateProfileApi attach that slot's
     * file, so images already stored on the server and not replaced here are not sent again.
     */
    public Uri imageUriProfile, imageUriLicence, imageUriUniqueId;
    public String chooseCamera = "camera", chooseGallery = "gallery", userChoosenTask = "";
    /**
     * These are request codes for startActivityForResult. Together with AUTOCOMPLETE_REQUEST_CODE
     * = 2 all three differ, which onActivityResult relies on to route each result.
     */
    public int GALLERY = 1, CAMERA = 0;
    /**
     * These bitmaps, ImageViewClicked and the expiry dates are static, so they outlive this screen
     * and are shared with any other instance. onCreate resets the bitmaps and dates so a new
     * screen does not start with values left from an earlier one.
     */
    public static Bitmap bitmapSamsung, bitmapSamsung_Licence, bitmapSamsung_Unique_Id;
    /**
     * Names the slot that the next image or date goes to, compared with equalsIgnoreCase against
     * PROFILE, LICENCE or UNIQUE_ID. When it is empty, a gallery result only shows a toast and a
     * camera result is dropped.
     */
    public static String ImageViewClicked = "";
    public static String PROFILE = "Profile";
    public static String LICENCE = "Licence";
    public static String UNIQUE_ID = "Unique_Id";
    /**
     * These hold PNG bytes from ConvertToByteArray and are refreshed together with the matching
     * slot Uri whenever that slot gets a new image.
     */
    public byte[] Profile_ByteImage = null;
    public byte[] Licence_ByteImage = null;
    public byte[] Unique_Id_ByteImage = null;
    /**
     * Expiry dates in yyyy-MM-dd form, or empty when none is set. checkData refuses to submit
     * while either one is empty.
     */
    public static String date_Licence = "", date_Unique_Id = "";
    public AppCompatSpinner spUniqueId;
    public SpinnerAdapter adapterUniqueIdType;
    /**
     * Holds the id string of the selected document type. It is empty when the spinner sits on its
     * first entry, which checkData treats as no choice.
     */
    public String stUniqueIdType = "";
    /**
     * Locale.ENGLISH keeps the digits and layout fixed whatever the device language, so the sent
     * value is always a four-digit year, two-digit month and two-digit day joined by hyphens.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Kept in a field so openDatePicker can dismiss a picker that is still open before it builds
     * the next one.
     */
    private DatePickerDialog fromDatePickerDialog;
    public PlacesClient placesClient;
    public int AUTOCOMPLETE_REQUEST_CODE = 2;
    /**
     * Coordinates as decimal strings, taken from the stored user or from an Autocomplete result.
     * They stay empty if neither supplies them, and they are still sent.
     */
    public String locationLat = "", locationLong = "";

    /**
     * These are the place fields requested from Autocomplete. onActivityResult reads ADDRESS and
     * LAT_LNG, which the Places SDK returns only when they are listed here.
     */
    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        activity = ProfileUpdateActivity.this;

        // Clears instance state before the form is filled. setUserData then overwrites whichever
        // of these the stored user supplies, such as the coordinates and the two dates.
        imageUri = null;
        bitmapImage = null;
        locationLat = "";
        locationLong = "";
        isCompanyDetailVisible = true;
        cameraPermissionLength = 0;
        imageUriProfile = null;
        imageUriLicence = null;
        imageUriUniqueId = null;
        date_Licence = "";
        date_Unique_Id = "";
        stUniqueIdType = "";
        bitmapSamsung=null;
        bitmapSamsung_Licence=null;
        bitmapSamsung_Unique_Id=null;

        // Places must be initialized with the API key before createClient and before
        // callGoogleAddress builds an Autocomplete intent, which is why this runs ahead of init.
        Places.initialize(activity, getString(R.string.map_api_key));
        placesClient = Places.createClient(activity);

        init();

    }

    public void init() {
        Log.e(TAG, "init()");
        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_update_profile));

        llProfile = (RelativeLayout) findViewById(R.id.llProfile);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etEstimatedCost = (EditText) findViewById(R.id.etEstimatedCost);
        etOtherName = (EditText) findViewById(R.id.etOtherName);
        etOtherEmail = (EditText) findViewById(R.id.etOtherEmail);
        etOtherMobile = (EditText) findViewById(R.id.etOtherMobile);
        etCompanyName = (EditText) findViewById(R.id.etCompanyName);
        etCompanyWebsite = (EditText) findViewById(R.id.etCompanyWebsite);
        etCompanyNumber = (EditText) findViewById(R.id.etCompanyNumber);
        etDaysOfWarranty = (EditText) findViewById(R.id.etDaysOfWarranty);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvChangePass = (TextView) findViewById(R.id.tvChangePass);
        tvUpdate = (TextView) findViewById(R.id.tvUpdate);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        llCompanyDetail = (LinearLayout) findViewById(R.id.llCompanyDetail);
        rbCompany = (RadioButton) findViewById(R.id.rbCompany);
        rbFreelancer = (RadioButton) findViewById(R.id.rbFreelancer);
        ivLicence = (ImageView) findViewById(R.id.ivLicence);
        llLicenceExp = (LinearLayout) findViewById(R.id.llLicenceExp);
        tvLicence = (TextView) findViewById(R.id.tvLicence);
        ivUniqueID = (ImageView) findViewById(R.id.ivUniqueID);
        tvUniqueId = (TextView) findViewById(R.id.tvUniqueId);
        llUniqueIdExp = (LinearLayout) findViewById(R.id.llUniqueIdExp);
        spUniqueId = findViewById(R.id.spUniqueId);

        // spinnerBeens, userBeen, llBack, tvTitle, customDialog and dialogClass come from
        // BaseActivity.
        adapterUniqueIdType = new SpinnerAdapter(activity, R.layout.row_spinner, spinnerBeens, false);
        spUniqueId.setAdapter(adapterUniqueIdType);
        spUniqueId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 clears the type and disables the document image and expiry controls,
                // so taps on them never reach onClick. Because setUserData calls setSelection,
                // this listener also runs for the stored type once the spinner lays out. A
                // matching item re-sets stUniqueIdType from that item's trimmed id. A stored type
                // that matches nothing lands here at position 0 and is cleared.
                if (i == 0) {
                    stUniqueIdType = "";
                    ivUniqueID.setEnabled(false);
                    llUniqueIdExp.setEnabled(false);
                } else {
                    ivUniqueID.setEnabled(true);
                    llUniqueIdExp.setEnabled(true);
                    SpinnerBeens beens = adapterUniqueIdType.getItem(i);
                    // The item's trimmed id is what gets stored and is later sent as
                    // GovtUniqueIdType.
                    stUniqueIdType = beens.getStID().toString().trim();
                }
                Log.e(TAG, "onItemSelected spUniqueId stUniqueIdType:- " + stUniqueIdType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Every listener is this activity, so the switch on view id in onClick decides what each
        // tap does.
        llBack.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        rbCompany.setOnClickListener(this);
        rbFreelancer.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivLicence.setOnClickListener(this);
        llLicenceExp.setOnClickListener(this);
        ivUniqueID.setOnClickListener(this);
        llUniqueIdExp.setOnClickListener(this);
        tvChangePass.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);

        // Called last so that every view and the spinner listener exist before stored values are
        // written into them.
        setUserData();

    }

    /**
     * Copies each stored user field into its view or state field only when the value is non-null,
     * not blank and not the literal text "null"; otherwise the view keeps its layout default.
     * Values set here, such as date_Licence and the coordinates, count for checkData just as user
     * choices do. An existing profile can therefore be submitted again without picking them anew.
     */
    private void setUserData() {
        Log.e(TAG, "setUserData()");

        if (userBeen.getEmail() != null
                && !TextUtils.isEmpty(userBeen.getEmail().toString().trim())
                && !userBeen.getEmail().equalsIgnoreCase("null")) {
            tvEmail.setText(userBeen.getEmail());
        }

        if (userBeen.getName() != null
                && !TextUtils.isEmpty(userBeen.getName().toString().trim())
                && !userBeen.getName().equalsIgnoreCase("null")) {
            etName.setText(userBeen.getName());
        }

        if (userBeen.getNumber() != null
                && !TextUtils.isEmpty(userBeen.getNumber().toString().trim())
                && !userBeen.getNumber().equalsIgnoreCase("null")) {
            tvMobileNumber.setText(userBeen.getNumber());
        }

        if (userBeen.getAddress() != null
                && !TextUtils.isEmpty(userBeen.getAddress().toString().trim())
                && !userBeen.getAddress().equalsIgnoreCase("null")) {
            tvLocation.setText(userBeen.getAddress());
        }

        if (userBeen.getLatitude() != null
                && !TextUtils.isEmpty(userBeen.getLatitude().toString().trim())
                && !userBeen.getLatitude().equalsIgnoreCase("null")) {
            locationLat = userBeen.getLatitude();
        }
        if (userBeen.getLongitude() != null
                && !TextUtils.isEmpty(userBeen.getLongitude().toString().trim())
                && !userBeen.getLongitude().equalsIgnoreCase("null")) {
            locationLong = userBeen.getLongitude();
        }

        if (userBeen.getEstimatedCost() != null
                && !TextUtils.isEmpty(userBeen.getEstimatedCost().toString().trim())
                && !userBeen.getEstimatedCost().equalsIgnoreCase("null")) {
            etEstimatedCost.setText(userBeen.getEstimatedCost());
        }

        if (userBeen.getContactName() != null
                && !TextUtils.isEmpty(userBeen.getContactName().toString().trim())
                && !userBeen.getContactName().equalsIgnoreCase("null")) {
            etOtherName.setText(userBeen.getContactName());
        }

        if (userBeen.getContactEmail() != null
                && !TextUtils.isEmpty(userBeen.getContactEmail().toString().trim())
                && !userBeen.getContactEmail().equalsIgnoreCase("null")) {
            etOtherEmail.setText(userBeen.getContactEmail());
        }

        if (userBeen.getContactPersonNumber() != null
                && !TextUtils.isEmpty(userBeen.getContactPersonNumber().toString().trim())
                && !userBeen.getContactPersonNumber().equalsIgnoreCase("null")) {
            etOtherMobile.setText(userBeen.getContactPersonNumber());
        }

        // Picasso fetches the profile photo at 200 by 200 pixels. The progress bar is hidden on
        // success, on error and when there is no URL, and the gray placeholder is shown in the
        // last two cases.
        if (userBeen.getImage() != null
                && !TextUtils.isEmpty(userBeen.getImage().toString().trim())
                && !userBeen.getImage().equalsIgnoreCase("null")) {
            Log.e(TAG, "setUserData user image:- " + userBeen.getImage());
            Picasso.get().load(userBeen.getImage()).resize(200, 200).into(ivProfile, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                    ivProfile.setImageResource(R.drawable.ic_dummy_profile_gray);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            ivProfile.setImageResource(R.drawable.ic_dummy_profile_gray);
        }

        if (userBeen.getCompanyName() != null
                && !TextUtils.isEmpty(userBeen.getCompanyName().toString().trim())
                && !userBeen.getCompanyName().equalsIgnoreCase("null")) {
            etCompanyName.setText(userBeen.getCompanyName());
        }

        if (userBeen.getCompanyWebsite() != null
                && !TextUtils.isEmpty(userBeen.getCompanyWebsite().toString().trim())
                && !userBeen.getCompanyWebsite().equalsIgnoreCase("null")) {
            etCompanyWebsite.setText(userBeen.getCompanyWebsite());
        }

        if (userBeen.getCompanyNumber() != null
                && !TextUtils.isEmpty(userBeen.getCompanyNumber().toString().trim())
                && !userBeen.getCompanyNumber().equalsIgnoreCase("null")) {
            etCompanyNumber.setText(userBeen.getCompanyNumber());
        }

        if (userBeen.getDayOfWarranty() != null
                && !TextUtils.isEmpty(userBeen.getDayOfWarranty().toString().trim())
                && !userBeen.getDayOfWarranty().equalsIgnoreCase("null")) {
            etDaysOfWarranty.setText(userBeen.getDayOfWarranty());
        }

        // Provider "0" means company, and any other present value means freelancer. If the field
        // is absent, callCompanyDetail is not called here, so the radio buttons keep their layout
        // state while isCompanyDetailVisible stays true from onCreate.
        if (userBeen.getProvider() != null
                && !TextUtils.isEmpty(userBeen.getProvider().toString().trim())
                && !userBeen.getProvider().equalsIgnoreCase("null")) {
            if (userBeen.getProvider().equalsIgnoreCase("0")) {
                // Company
                isCompanyDetailVisible = true;
                callCompanyDetail();
            } else {
                // Freelancer
                isCompanyDetailVisible = false;
                callCompanyDetail();
            }
        }

        // Document images load without resizing. A load error or an absent URL shows the calendar
        // drawable in the image view.
        if (userBeen.getProviderLicenceImage() != null
                && !TextUtils.isEmpty(userBeen.getProviderLicenceImage().toString().trim())
                && !userBeen.getProviderLicenceImage().equalsIgnoreCase("null")) {
            Log.e(TAG, "setUserData user ivLicence:- " + userBeen.getProviderLicenceImage());
            Picasso.get().load(userBeen.getProviderLicenceImage()).into(ivLicence, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    ivLicence.setImageResource(R.drawable.ic_calendar_black);
                }
            });
        } else {
            ivLicence.setImageResource(R.drawable.ic_calendar_black);
        }

        // Storing the date in date_Licence as well as in the text view lets checkData pass without
        // the user opening the picker.
        if (userBeen.getProviderLicenceExpDate() != null
                && !TextUtils.isEmpty(userBeen.getProviderLicenceExpDate().toString().trim())
                && !userBeen.getProviderLicenceExpDate().equalsIgnoreCase("null")) {
            date_Licence = userBeen.getProviderLicenceExpDate();
            tvLicence.setText(userBeen.getProviderLicenceExpDate());
        }

        if (userBeen.getGovtUniqueIdType() != null
                && !TextUtils.isEmpty(userBeen.getGovtUniqueIdType().toString().trim())
                && !userBeen.getGovtUniqueIdType().equalsIgnoreCase("null")) {
            stUniqueIdType = userBeen.getGovtUniqueIdType();
            // The value -1 marks no match. The loop looks for the first item whose id equals the
            // stored type ignoring case, and it skips items with a null, empty or "null" id. For
            // example, a stored "Xyz" matches an item with id "xyz".
            int positionSpinner = -1;
            if (spinnerBeens != null && spinnerBeens.size() > 0) {
                for (int i = 0; i < spinnerBeens.size(); i++) {
                    if (spinnerBeens.get(i).getStID() != null
                            && !spinnerBeens.get(i).getStID().equalsIgnoreCase("")
                            && !spinnerBeens.get(i).getStID().equalsIgnoreCase("null")) {
                        if (spinnerBeens.get(i).getStID().toLowerCase().equalsIgnoreCase(stUniqueIdType)) {
                            positionSpinner = i;
                            break;
                        }
                    }
                }
            }
            // With no match the spinner falls back to position 0, the empty choice.
            if (positionSpinner >= 0){
                spUniqueId.setSelection(positionSpinner);
            } else {
                spUniqueId.setSelection(0);
            }
        }

        if (userBeen.getGovtUniqueIdImage() != null
                && !TextUtils.isEmpty(userBeen.getGovtUniqueIdImage().toString().trim())
                && !userBeen.getGovtUniqueIdImage().equalsIgnoreCase("null")) {
            Log.e(TAG, "setUserData user ivUniqueID:- " + userBeen.getGovtUniqueIdImage());
            Picasso.get().load(userBeen.getGovtUniqueIdImage()).into(ivUniqueID, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    ivUniqueID.setImageResource(R.drawable.ic_calendar_black);
                }
            });
        } else {
            ivUniqueID.setImageResource(R.drawable.ic_calendar_black);
        }

        // As with the licence, a stored unique-ID date satisfies checkData on its own.
        if (userBeen.getGovtUniqueIdExpDate() != null
                && !TextUtils.isEmpty(userBeen.getGovtUniqueIdExpDate().toString().trim())
                && !userBeen.getGovtUniqueIdExpDate().equalsIgnoreCase("null")) {
            date_Unique_Id = userBeen.getGovtUniqueIdExpDate();
            tvUniqueId.setText(userBeen.getGovtUniqueIdExpDate());
        }

    }

    /**
     * Each image or date control first records its slot in ImageViewClicked, because the shared
     * handlers that later receive the result read it to decide where the image or date goes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llProfile:
                ImageViewClicked = PROFILE;
                takePermission();
                break;
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.rbCompany:
                isCompanyDetailVisible = true;
                callCompanyDetail();
                break;
            case R.id.rbFreelancer:
                isCompanyDetailVisible = false;
                callCompanyDetail();
                break;
            case R.id.tvLocation:
                callGoogleAddress();
                break;
            case R.id.ivLicence:
                ImageViewClicked = LICENCE;
                takePermission();
                break;
            case R.id.llLicenceExp:
                ImageViewClicked = LICENCE;
                openDatePicker(tvLicence);
                break;
            case R.id.ivUniqueID:
                ImageViewClicked = UNIQUE_ID;
                takePermission();
                break;
            case R.id.llUniqueIdExp:
                ImageViewClicked = UNIQUE_ID;
                openDatePicker(tvUniqueId);
                break;
            case R.id.tvChangePass:
                callChangePass();
                break;
            case R.id.tvUpdate:
                // Connectivity is tested here before validating, and checkData tests it again
                // before each call to callUpdateProfileApi.
                if (Global.isNetworkconn(activity)) {
                    checkData();
                } else {
                    customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
                }
                break;
        }
    }


    /**
     * Sets both radio buttons explicitly so that exactly one appears checked. It also shows or
     * hides the company fields, which checkData validates only in company mode.
     */
    private void callCompanyDetail() {
        Log.e(TAG, "callCompanyDetail()");

        if (isCompanyDetailVisible) {
            rbCompany.setChecked(true);
            rbFreelancer.setChecked(false);
            llCompanyDetail.setVisibility(View.VISIBLE);
        } else {
            rbCompany.setChecked(false);
            rbFreelancer.setChecked(true);
            llCompanyDetail.setVisibility(View.GONE);
        }
    }

    private void callGoogleAddress() {
        Log.e(TAG, "callGoogleAddress()");

        new GPSTracker(activity);
        // Opens the full-screen Autocomplete, restricted to the country code IN. The chosen place
        // comes back to onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry("IN") // India
                .build(ProfileUpdateActivity.this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Starts the password screen with a slide-in transition, and this activity stays on the back
     * stack beneath it.
     */
    private void callChangePass() {
        Log.e(TAG, "callChangePass()");
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
    }

    /**
     * Checks the camera and external-storage write permissions and asks for the missing ones under
     * request code 5. It opens the photo dialog only if both are already granted when the check
     * runs.
     */
    private void takePermission() {

        Log.e(TAG, "takePermission()");

        int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        Log.e(TAG, "takePermission() cameraPermission = " + cameraPermission);
        Log.e(TAG, "takePermission() storagePermission = " + storagePermission);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "takePermission() cameraPermission not granted");
            permissions.add(android.Manifest.permission.CAMERA);
            cameraPermissionLength = permissions.size();
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            cameraPermissionLength = permissions.size();
        }

        if (!permissions.isEmpty()) {
            // requestPermissions returns at once and the user answers later, so the check below
            // still sees the old state. On a first tap with a permission missing, only the system
            // prompt appears, and a later tap after granting opens the dialog.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 5);
        }

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ShowPictureDialog();
        }

    }

    /**
     * Shows a full-width dialog with Camera, Gallery and Cancel. It is not cancelable, so back or
     * an outside tap does nothing and one of the three buttons must close it.
     */
    public void ShowPictureDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_photo_choose);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorTransperent);
        dialog.getWindow().setAttributes(lp);
        LinearLayout llCamera = dialog.findViewById(R.id.llCamera);
        LinearLayout llGallery = dialog.findViewById(R.id.llGallery);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The gallery opens 300 ms after the dialog is dismissed, through a Handler on the
                // main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        choosePhotoFromGallary();
                    }
                }, 300);

            }
        });

        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takePhotoFromCamera();
                    }
                }, 300);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * ACTION_PICK on the external images collection returns the chosen image's content Uri in the
     * result data, which onSelectFromGalleryResult handles.
     */
    public void choosePhotoFromGallary() {
        Log.e(TAG, "choosePhotoFromGallary()");
        userChoosenTask = chooseGallery;
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Log.e(TAG, "takePhotoFromCamera()");

        // When the manufacturer name matches the tested string, no output Uri is given. The camera
        // app then returns only a small bitmap in the result's "data" extra, which the first
        // branch of onCaptureImageResult reads.
        if (getDeviceName() != null && getDeviceName().toLowerCase().contains("samsung")) {
            Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA);
        } else {
            // Otherwise an empty MediaStore image entry is created first and passed as
            // EXTRA_OUTPUT, so the full-size photo is written there. imageUri must keep pointing
            // at that entry until the result arrives.
            userChoosenTask = chooseCamera;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.TITLE, "NewPicture");
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            Log.e(TAG, "takePhotoFromCamera() imageUri11111111111111 : " + imageUri);
            startActivityForResult(cameraIntent, CAMERA);
        }

    }

    /**
     * Returns Build.MANUFACTURER, which names the maker rather than the model. Callers lower-case
     * it before testing it.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Autocomplete results are handled whatever the result code, and a cancelled search
        // changes nothing. Gallery and camera results are used only with RESULT_OK, so cancelling
        // a pick keeps the previous image.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng latLng = place.getLatLng();
                Log.e(TAG, "onActivityResult() place.getAddress():- " + place.getAddress());
                Log.e(TAG, "onActivityResult() place.getLatLng():- " + place.getLatLng());
                tvLocation.setText(place.getAddress());

                // Coordinates become strings by concatenation, so a latitude of 12.5 is sent as
                // "12.5".
                locationLat = latLng.latitude + "";
                locationLong = latLng.longitude + "";

                Log.e(TAG, "onActivityResult() tvLocation:- " + tvLocation.getText().toString().trim());
                Log.e(TAG, "onActivityResult() locationLat:- " + locationLat);
                Log.e(TAG, "onActivityResult() locationLong:- " + locationLong);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // On an Autocomplete error only the status message is logged, and the address and
                // coordinates stay as they were.
                com.google.android.gms.common.api.Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * The picked image is shown from its original Uri. Only the uploaded byte array is resized so
     * its longer side is 400 px. If getBitmap fails, the user is asked to pick again and the
     * previous image stays.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Log.e(TAG, "onSelectFromGalleryResult()");
        // imageUri is overwritten with the gallery Uri. The slot Uri set below is that same
        // content Uri, which callUpdateProfileApi later resolves to a file path.
        imageUri = data.getData();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
        } catch (IOException e) {
            Log.e(TAG, "onSelectFromGalleryResult() e.getMessage():- " + e.getMessage());
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
            return;
        }

        bitmapImage = getResizedBitmap(bitmap, 400);
        // bitmapImage is overwritten before the slot is checked, so it holds the last picked image
        // even when no slot was set.
        if (ImageViewClicked != null && !ImageViewClicked.equalsIgnoreCase("")) {
            if (ImageViewClicked.equalsIgnoreCase(PROFILE)) {
                imageUriProfile = data.getData();
                Picasso.get().load(imageUriProfile).into(ivProfile);
                Profile_ByteImage = ConvertToByteArray(bitmapImage);
            } else if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                imageUriLicence = data.getData();
                Picasso.get().load(imageUriLicence).into(ivLicence);
                Licence_ByteImage = ConvertToByteArray(bitmapImage);
            } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                imageUriUniqueId = data.getData();
                Picasso.get().load(imageUriUniqueId).into(ivUniqueID);
                Unique_Id_ByteImage = ConvertToByteArray(bitmapImage);
            }
        } else {
            Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors the two branches of takePhotoFromCamera. The manufacturer-matched branch takes the
     * small bitmap from the "data" extra without resizing and keeps it in a static field. It then
     * saves the bitmap to MediaStore through getImageUri to get a Uri for display and upload. That
     * branch needs ImageViewClicked set and otherwise does nothing.
     */
    private void onCaptureImageResult(Intent data) {
        if (getDeviceName() != null && getDeviceName().toLowerCase().contains("samsung")) {
            if (ImageViewClicked != null && !ImageViewClicked.equalsIgnoreCase("")) {
                if (ImageViewClicked.equalsIgnoreCase(PROFILE)) {
                    bitmapSamsung = (Bitmap) data.getExtras().get("data");
                    imageUriProfile = getImageUri(activity, bitmapSamsung);
                    Picasso.get().load(imageUriProfile).into(ivProfile);
                    Profile_ByteImage = ConvertToByteArray(bitmapSamsung);
                } else if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                    bitmapSamsung_Licence = (Bitmap) data.getExtras().get("data");
                    imageUriLicence = getImageUri(activity, bitmapSamsung_Licence);
                    Picasso.get().load(imageUriLicence).into(ivLicence);
                    Licence_ByteImage = ConvertToByteArray(bitmapSamsung_Licence);
                } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                    bitmapSamsung_Unique_Id = (Bitmap) data.getExtras().get("data");
                    imageUriUniqueId = getImageUri(activity, bitmapSamsung_Unique_Id);
                    Picasso.get().load(imageUriUniqueId).into(ivUniqueID);
                    Unique_Id_ByteImage = ConvertToByteArray(bitmapSamsung_Unique_Id);
                }
            }
        } else {
            try {
                // imageUri is the entry created in takePhotoFromCamera. Any failure, including a
                // null imageUri, is logged, the user is asked to pick again, and the image is left
                // unchanged.
                Bitmap bitmap = getResizedBitmap(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri), 400);
                bitmapImage = bitmap;
                if (bitmapImage != null) {
                    if (ImageViewClicked != null && !ImageViewClicked.equalsIgnoreCase("")) {
                        if (ImageViewClicked.equalsIgnoreCase(PROFILE)) {
                            // getImageUri stores this 400 px copy as another MediaStore image. The
                            // slot Uri, the preview and the upload therefore all use the copy
                            // rather than the full photo at imageUri.
                            imageUriProfile = getImageUri(activity, bitmap);
                            Picasso.get().load(imageUriProfile).into(ivProfile);
                            Profile_ByteImage = ConvertToByteArray(bitmap);
                        } else if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                            imageUriLicence = getImageUri(activity, bitmap);
                            Picasso.get().load(imageUriLicence).into(ivLicence);
                            Licence_ByteImage = ConvertToByteArray(bitmap);
                        } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                            imageUriUniqueId = getImageUri(activity, bitmap);
                            Picasso.get().load(imageUriUniqueId).into(ivUniqueID);
                            Unique_Id_ByteImage = ConvertToByteArray(bitmap);
                        }
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("call", "exception = " + e.getMessage());
                Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Scales the image so the longer side equals maxSize and the other side follows the aspect
     * ratio, truncated to an int; small images are enlarged too. With maxSize 400, a 1200x800
     * image has ratio 1.5 and becomes 400x266. An 800x1200 image has ratio about 0.667 and becomes
     * 266x400, and a square goes through the else branch to 400x400.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        Log.e(TAG, "getResizedBitmap()");
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Compresses to PNG, which is lossless, so the quality value 60 has no effect. The result can
     * be much larger than a JPEG of the same bitmap.
     */
    public byte[] ConvertToByteArray(Bitmap bitmap) {
        Log.e(TAG, "ConvertToByteArray()");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * insertImage writes the bitmap into the device's shared image collection, titled with the app
     * name, and returns its content Uri as a string that is parsed here. Each call therefore adds
     * another picture to the user's gallery.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        Log.e(TAG, "getImageUri()");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, getString(R.string.app_name), null);
        return Uri.parse(path);
    }

    /**
     * Opens a date picker that starts at today and cannot go earlier. The minimum is the current
     * time less one second, so today stays selectable. Any picker still open from a previous call
     * is dismissed first.
     */
    public void openDatePicker(final TextView textView) {
        if (fromDatePickerDialog != null) {
            fromDatePickerDialog.dismiss();
        }
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(activity, R.style.DialogThemeReal, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are 0-based, like Calendar's, so monthOfYear 2 with day 5
                // formats as year-03-05.
                newDate.set(year, monthOfYear, dayOfMonth);
                textView.setText(dateFormatter.format(newDate.getTime()));
                // The date goes to date_Licence or date_Unique_Id according to ImageViewClicked,
                // which onClick set just before opening the picker. The text view passed in always
                // receives it.
                if (ImageViewClicked != null && !ImageViewClicked.equalsIgnoreCase("")) {
                    if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                        date_Licence = dateFormatter.format(newDate.getTime());
                        Log.e(TAG, "DatePickerDialog() date_Licence:- " + date_Licence);
                    } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                        date_Unique_Id = dateFormatter.format(newDate.getTime());
                        Log.e(TAG, "DatePickerDialog() date_Unique_Id:- " + date_Unique_Id);
                    }
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The title names the document whose expiry is being chosen. When ImageViewClicked is
        // empty, no title is set.
        if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
            fromDatePickerDialog.setTitle(getString(R.string.select_licence_expiry));
        } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
            fromDatePickerDialog.setTitle(getString(R.string.select_unique_id_expiry));
        }
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        fromDatePickerDialog.show();
        // Cancelling blanks the view and the matching stored date even if one was already set.
        // checkData will then stop at that date until a new one is picked.
        fromDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                textView.setText("");
                if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                    date_Licence = "";
                    Log.e(TAG, "DatePickerDialog() onCancel() date_Licence:- " + date_Licence);
                } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                    date_Unique_Id = "";
                    Log.e(TAG, "DatePickerDialog() onCancel() date_Unique_Id:- " + date_Unique_Id);
                }
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. The order is name,
     * location, hourly cost, then the other email and phone only when filled in, the licence date,
     * the document type and the document date. Company mode also requires a company name and a
     * company phone of at least 10 characters, while the website is never required. Images are not
     * required.
     */
    private void checkData() {
        Log.e(TAG, "checkData()");
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_enter_location), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etEstimatedCost.getText().toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_enter_estimated_cost_per_hour), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(etOtherEmail.getText().toString().trim())
                && !isValidEmail(etOtherEmail.getText().toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_enter_valid_other_email), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(etOtherMobile.getText().toString().trim())
                && etOtherMobile.getText().toString().trim().length() < 10) {

            Toast.makeText(activity, getString(R.string.please_enter_valid_other_phone), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(date_Licence.toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_select_licence_exp_date), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(stUniqueIdType.toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_select_unique_document_type), Toast.LENGTH_SHORT).show();
        }  else if (TextUtils.isEmpty(date_Unique_Id.toString().trim())) {

            Toast.makeText(activity, getString(R.string.please_select_unique_document_exp_type), Toast.LENGTH_SHORT).show();
        } else if (isCompanyDetailVisible) {
            // Company
            if (TextUtils.isEmpty(etCompanyName.getText().toString().trim())) {

                Toast.makeText(activity, getString(R.string.please_enter_company_name), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(etCompanyNumber.getText().toString().trim())) {

                Toast.makeText(activity, getString(R.string.please_enter_company_phone_number), Toast.LENGTH_SHORT).show();
            } else if (etCompanyNumber.getText().toString().trim().length() < 10) {

                Toast.makeText(activity, getString(R.string.please_enter_company_valid_phone_number), Toast.LENGTH_SHORT).show();
            } else {
                if (Global.isNetworkconn(activity)) {
                    callUpdateProfileApi();
                } else {
                    customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
                }
            }
        } else {
            // Freelancer
            if (Global.isNetworkconn(activity)) {
                callUpdateProfileApi();
            } else {
                customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
            }
        }
    }

    /**
     * Builds the multipart form from the current views and fields and sends it in the background.
     * Text parts are always sent, as empty strings where nothing was set. File parts are sent only
     * for slots with a Uri.
     */
    public void callUpdateProfileApi() {
        Log.e(TAG, "callUpdateProfileApi()");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder = builder.setType(MultipartBody.FORM);

        // UserId comes from the signed-in user record. The text parts are trimmed, so spaces typed
        // around any field are not sent.
        builder.addFormDataPart("UserId", userBeen.getId());
        builder.addFormDataPart("Name", etName.getText().toString().trim());
        builder.addFormDataPart("Address", tvLocation.getText().toString().trim());
        builder.addFormDataPart("Latitude", locationLat.toString().trim());
        builder.addFormDataPart("Longitude", locationLong.toString().trim());
        builder.addFormDataPart("EstimatedCost", etEstimatedCost.getText().toString().trim());

        if (imageUriLicence != null) {
            // FileUtils.getPath turns the slot's content Uri into a file path so OkHttp can stream
            // the file. Each file part is labelled image/png.
            String realPath = FileUtils.getPath(activity, imageUriLicence);
            File f = new File(realPath);
            builder.addFormDataPart("ProviderLicenceImage", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        }

        builder.addFormDataPart("ProviderLicenceExpDate", date_Licence.toString().trim());
        builder.addFormDataPart("GovtUniqueIdType", stUniqueIdType.toString().trim());

        if (imageUriUniqueId != null) {
            String realPath = FileUtils.getPath(activity, imageUriUniqueId);
            File f = new File(realPath);
            builder.addFormDataPart("GovtUniqueIdImage", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        }

        builder.addFormDataPart("GovtUniqueIdExpDate", date_Unique_Id.toString().trim());

        // Company fields are sent only in company mode, so a freelancer submission omits them
        // rather than sending empty values.
        if (isCompanyDetailVisible) {
            // Company
            builder.addFormDataPart("Provider", "0");
            builder.addFormDataPart("CompanyName", etCompanyName.getText().toString().trim());
            builder.addFormDataPart("CompanyNumber", etCompanyNumber.getText().toString().trim());
            builder.addFormDataPart("CompanyWebsite", etCompanyWebsite.getText().toString().trim());
        } else {
            // Freelancer
            builder.addFormDataPart("Provider", "1");
        }
        builder.addFormDataPart("ContactName", etOtherName.getText().toString().trim());
        builder.addFormDataPart("ContactPersonNumber", etOtherMobile.getText().toString().trim());
        builder.addFormDataPart("ContactEmail", etOtherEmail.getText().toString().trim());
        builder.addFormDataPart("DayOfWarranty", etDaysOfWarranty.getText().toString().trim());

        if (imageUriProfile != null) {
            String realPath = FileUtils.getPath(activity, imageUriProfile);
            File f = new File(realPath);
            builder.addFormDataPart("Image", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        }

        Log.e(TAG, "callUpdateProfileApi() URL:- " + "https://provider.example/ServiceProvider_Api/ProfileUpdate");
        // The progress dialog is shown here and is hidden only in onPostExecute.
        dialogClass.showDialog();
        MultipartBody requestBody = builder.build();
        // The request is built once and reused by the log below and by the background call.
        Request request = new Request.Builder().url("https://provider.example/ServiceProvider_Api/ProfileUpdate").header("key", "YOUR_API_KEY").post(requestBody).build();
        // The whole body, file contents included, is copied into memory just for the log line.
        // readUtf8 drains the buffer, and OkHttp writes the body again when the request executes.
        final Buffer buffer = new Buffer();
        try {
            request.body().writeTo(buffer);
            Log.e(TAG, "callUpdateProfileApi() param:- " + buffer.readUtf8());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "callUpdateProfileApi() e:- " + e.getMessage());
        }

        // The request runs off the main thread. If it fails, an empty string is returned,
        // JSONObject throws on it, and the generic toast is shown after the progress dialog is
        // hidden.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Response response = null;
                try {
                    // execute blocks until the reply arrives, which is why it runs in
                    // doInBackground.
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    Log.e(TAG, "callUpdateProfileApi() e = " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                try {
                    // Any HTTP status is accepted here, so an error reply's body is returned and
                    // parsed like a success.
                    Log.e(TAG, "callUpdateProfileApi() response.code() = " + response.code());
                    return response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "callUpdateProfileApi() e1 = " + e.getLocalizedMessage());
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread, so the dialogs and toasts below can touch the views.
                dialogClass.hideDialog();
                Log.e(TAG, "callUpdateProfileApi() response:- " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = "";
                    // message stays empty when the reply has no "message" field.
                    if (jsonObject.has("message") && jsonObject.getString("message") != null) {
                        message = jsonObject.getString("message");
                    }
                    // Success needs "status" to read as true; without that field the reply is
                    // handled as a failure.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                        // The "data" value is saved as a JSON string through SessionSave. If it is
                        // absent, getString throws before anything is saved and the catch shows
                        // the generic toast.
                        SessionSave.saveUser(jsonObject.getString("data"),activity);
                        MainActivity.isProfileUpdate = true;

                        customDialog.showCustomDialog(getString(R.string.success_message), message, "", getString(R.string.OK), false,
                                new CustomDialog.CallBackClickListener() {
                                    @Override
                                    public void OnDialogDissmiss() {
                                        // Closing the success dialog leaves the screen 300 ms
                                        // later through onBackPressed, with its slide-out
                                        // animation.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onBackPressed();
                                            }
                                        }, 300);

                                    }

                                    @Override
                                    public void OnDialogDissmissNegative() {

                                    }
                                });
                    } else {
                        // here when status false
                        Log.e(TAG, "callUpdateProfileApi() ststus false");
                        // A false status with a message shows that message in the error dialog,
                        // and a blank message falls back to the generic toast.
                        if (TextUtils.isEmpty(message.trim())) {
                            Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                        } else {
                            customDialog.showCustomDialog(getString(R.string.error_message), message, "", getString(R.string.OK), false);
                        }
                    }

                } catch (JSONException e) {
                    // Besides the empty string from a failed call, any reply body that is not
                    // JSON, such as an HTML error page, also lands here.
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                }

                super.onPostExecute(s);
            }
        }.execute();
    }

    /**
     * Only logs. The form is not refilled on return from the password screen, so edits made before
     * leaving are not overwritten.
     */
    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        // The reverse slide animation pairs with the forward one in callChangePass, and the
        // success dialog's close path also goes through here.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }
}
