/*
 * Runs the provider sign-up screen. It gathers text fields, a place picked through Places
 * autocomplete, three photos (profile, licence and unique ID) from the camera or gallery, and two
 * expiry dates, then posts them all as one multipart form with OkHttp. Photo and date requests
 * finish later, so each tap first stores the target slot in ImageViewClicked; the result handlers
 * and the date listener read it to decide which URI, byte array or date to fill. Photo control
 * runs from onClick to takePermission, ShowPictureDialog and an activity launch, then back through
 * onActivityResult to the gallery or camera handler. Registration runs from checkData, which stops
 * at the first failed rule, to callRegisterApi, whose JSON reply leads either to a success dialog
 * that leaves the screen or to an error message.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;

import com.app.opperaprovider.R;
import com.app.opperaprovider.adapter.SpinnerAdapter;
import com.app.opperaprovider.been.SpinnerBeens;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.FileUtils;
import com.app.opperaprovider.common.GPSTracker;
import com.app.opperaprovider.common.Global;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every tap in its own onClick, and init registers the tappable views with it.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public RegisterActivity activity;
    public String TAG = "RegisterActivity";
    public ImageView ivProfile, ivLicence, ivUniqueID;
    public Uri imageUri, imageUriProfile, imageUriLicence, imageUriUniqueId;
    public EditText etName, etEmail, etPhone, etPass, etConfirmPass, etEstimatedCost, etOtherName, etOtherEmail, etOtherMobile, etCompanyName, etCompanyWebsite, etCompanyNumber, etDaysOfWarranty;
    public TextView tvLocation, tvRegister, tvLicence, tvUniqueId;
    public boolean isCompanyDetailVisible = true;
    public RadioButton rbCompany, rbFreelancer;
    public LinearLayout llCompanyDetail, llLicenceExp, llUniqueIdExp;
    public Bitmap bitmapImage;
    /**
     * userChoosenTask records which source was last launched, set to chooseGallery or
     * chooseCamera; the Samsung camera path leaves it unchanged.
     */
    public String chooseCamera = "camera", chooseGallery = "gallery", userChoosenTask = "";
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares requestCode with
     * these and AUTOCOMPLETE_REQUEST_CODE, so all three values must stay distinct.
     */
    private int GALLERY = 1, CAMERA = 0;
    public String picturePath;
    /**
     * PNG bytes of each chosen photo. callRegisterApi treats a non-null Profile_ByteImage as the
     * sign that a profile photo exists, and then uploads the file behind imageUriProfile.
     */
    public byte[] Profile_ByteImage = null, Licence_ByteImage = null, Unique_Id_ByteImage = null;
    /**
     * Ends up as the size of the permission list after the last missing permission is added: 2
     * when camera and storage are both missing, 1 when only one is.
     */
    public int cameraPermissionLength = 0;
    /**
     * These are static, so they outlive one activity instance within the process; onCreate resets
     * them to "" so a new screen starts without old dates. checkData requires both to be
     * non-empty.
     */
    public static String date_Licence = "", date_Unique_Id = "";
    /**
     * ImageViewClicked names the slot a pending photo or date belongs to. It is compared with
     * PROFILE, LICENCE and UNIQUE_ID ignoring case, and "" means no slot.
     */
    public static String PROFILE = "Profile", LICENCE = "Licence", UNIQUE_ID = "Unique_Id", ImageViewClicked = "";
    /**
     * Camera bitmaps from the Samsung path, one per slot. Like the dates they are static, so
     * onCreate clears them.
     */
    public static Bitmap bitmapSamsung = null, bitmapSamsung_Licence = null, bitmapSamsung_Unique_Id = null;
    /**
     * Formats expiry dates as yyyy-MM-dd with English digits, the form sent in the expiry date
     * parts.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private DatePickerDialog fromDatePickerDialog;
    public AppCompatSpinner spUniqueId;
    public SpinnerAdapter adapterUniqueIdType;
    /**
     * Must differ from GALLERY (1) and CAMERA (0), because onActivityResult checks this code first
     * and sends every other code to the photo handlers.
     */
    public int AUTOCOMPLETE_REQUEST_CODE = 2;
    public PlacesClient placesClient;
    /**
     * Only these fields are requested from Places, so the returned Place carries the LAT_LNG and
     * ADDRESS values that onActivityResult reads.
     */
    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
    /**
     * Latitude and longitude are kept as strings built from the picked place and stay "" until a
     * place is chosen. stUniqueIdType holds the ID of the chosen spinner item and is "" while the
     * first item is selected.
     */
    public String locationLat = "", locationLong = "", stUniqueIdType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // activity is the context handed to toasts, dialogs, adapters and permission calls, so it
        // is set before init runs.
        activity = RegisterActivity.this;
        // Each field is reset here because the static dates and Samsung bitmaps survive a finished
        // instance; the instance fields return to the state checkData expects for an untouched
        // form.
        locationLat = "";
        locationLong = "";
        isCompanyDetailVisible = true;
        imageUri = null;
        imageUriProfile = null;
        imageUriLicence = null;
        imageUriUniqueId = null;
        bitmapImage = null;
        picturePath = null;
        cameraPermissionLength = 0;
        date_Licence = "";
        date_Unique_Id = "";
        stUniqueIdType = "";
        bitmapSamsung = null;
        bitmapSamsung_Licence = null;
        bitmapSamsung_Unique_Id = null;
        // Places must be initialized with the key before createClient. The autocomplete screen
        // itself is built from an Intent in callGoogleAddress.
        Places.initialize(RegisterActivity.this, getString(R.string.map_api_key));
        placesClient = Places.createClient(RegisterActivity.this);
        init();
    }

    private void init() {
        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_register));

        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPass = (EditText) findViewById(R.id.etPass);
        etConfirmPass = (EditText) findViewById(R.id.etConfirmPass);
        etEstimatedCost = (EditText) findViewById(R.id.etEstimatedCost);
        etOtherName = (EditText) findViewById(R.id.etOtherName);
        etOtherEmail = (EditText) findViewById(R.id.etOtherEmail);
        etOtherMobile = (EditText) findViewById(R.id.etOtherMobile);
        etCompanyName = (EditText) findViewById(R.id.etCompanyName);
        etCompanyWebsite = (EditText) findViewById(R.id.etCompanyWebsite);
        etCompanyNumber = (EditText) findViewById(R.id.etCompanyNumber);
        etDaysOfWarranty = (EditText) findViewById(R.id.etDaysOfWarranty);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        llCompanyDetail = (LinearLayout) findViewById(R.id.llCompanyDetail);
        rbCompany = (RadioButton) findViewById(R.id.rbCompany);
        // Company is checked by default to agree with isCompanyDetailVisible being true, so the
        // company block shows and its fields are validated until Freelancer is tapped.
        rbCompany.setChecked(true);
        rbFreelancer = (RadioButton) findViewById(R.id.rbFreelancer);
        ivLicence = (ImageView) findViewById(R.id.ivLicence);
        llLicenceExp = (LinearLayout) findViewById(R.id.llLicenceExp);
        tvLicence = (TextView) findViewById(R.id.tvLicence);
        ivUniqueID = (ImageView) findViewById(R.id.ivUniqueID);
        tvUniqueId = (TextView) findViewById(R.id.tvUniqueId);
        llUniqueIdExp = (LinearLayout) findViewById(R.id.llUniqueIdExp);
        spUniqueId = (AppCompatSpinner) findViewById(R.id.spUniqueId);
        // The spinner is filled from spinnerBeens, and its first row acts as the placeholder
        // handled in the listener below.
        adapterUniqueIdType = new SpinnerAdapter(activity, R.layout.row_spinner, spinnerBeens, false);
        spUniqueId.setAdapter(adapterUniqueIdType);
        spUniqueId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorTextWhite));
                // The shown selection, the spinner's first child view, is recolored on each
                // choice. Position 0 counts as no choice: the type is cleared and the ID image and
                // expiry row are disabled so they can't be tapped, which leaves checkData stopping
                // at the document type rule.
                if (position == 0) {
                    stUniqueIdType = "";
                    ivUniqueID.setEnabled(false);
                    llUniqueIdExp.setEnabled(false);
                } else {
                    ivUniqueID.setEnabled(true);
                    llUniqueIdExp.setEnabled(true);
                    SpinnerBeens beens = adapterUniqueIdType.getItem(position);
                    // The stored value is the item's ID string, trimmed, rather than its label; it
                    // is sent as GovtUniqueIdType.
                    stUniqueIdType = beens.getStID().toString().trim();
                }
                Log.e(TAG, "onItemSelected spUniqueId stUniqueIdType:- " + stUniqueIdType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // All tappable views share this activity as their listener, and onClick tells them apart
        // by ID.
        llBack.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        rbCompany.setOnClickListener(this);
        rbFreelancer.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivLicence.setOnClickListener(this);
        llLicenceExp.setOnClickListener(this);
        ivUniqueID.setOnClickListener(this);
        llUniqueIdExp.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        checkGPS();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.ivProfile:
                // The slot is recorded before permissions are asked for, because the photo result
                // arrives later in onActivityResult and only this field says which image view and
                // byte array to fill.
                ImageViewClicked = PROFILE;
                takePermission();
                break;
            case R.id.rbCompany:
                // The flag is set before callCompanyDetail, which reads it to toggle both radio
                // buttons and the company block; checkData and callRegisterApi read the same flag.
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
                // Date rows also set the slot, because both the picker title and the date listener
                // choose between licence and unique ID by it.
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
            case R.id.tvRegister:
                // The request is started only after every rule in checkData passes.
                checkData();
                break;
        }
    }

    private void takePermission() {
        Log.e(TAG, "takePermission()");
        // Both permissions are checked on every tap, and any missing ones are gathered into one
        // request with code 5.
        int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        Log.e(TAG, "takePermission() cameraPermission = " + cameraPermission);
        Log.e(TAG, "takePermission() storagePermission = " + storagePermission);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "takePermission() cameraPermission not granted");
            permissions.add(Manifest.permission.CAMERA);
            cameraPermissionLength = permissions.size();
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            cameraPermissionLength = permissions.size();
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 5);
        }
        // requestPermissions returns before the user answers, so this check sees the state from
        // before the prompt. The chooser opens here only when both permissions are already
        // granted.
        if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            ShowPictureDialog();
        }
    }

    public void ShowPictureDialog() {
        // The dialog can't be closed with back or an outside touch; only Camera, Gallery or Cancel
        // close it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_photo_choose);
        // Copies the window's current attributes, then widens the window to full width with
        // wrapped height, centers it and sets a transparent background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorTransperent);
        dialog.getWindow().setAttributes(lp);
        LinearLayout llCamera = (LinearLayout) dialog.findViewById(R.id.llCamera);
        LinearLayout llGallery = (LinearLayout) dialog.findViewById(R.id.llGallery);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the gallery is launched 300 ms later on the
                // main thread through a Handler.
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        choosePhotoFromGallary();
                    }
                }, 300);
            }
        });
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takePhotoFromCamera();
                    }
                }, 300);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void choosePhotoFromGallary() {
        userChoosenTask = chooseGallery;
        // ACTION_PICK on the external images collection; the chosen URI comes back in
        // data.getData() with request code GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // Samsung devices get the photo back as a bitmap in the result extras
        if (getDeviceName() != null && getDeviceName().toLowerCase().contains("samsung")) {
            // No EXTRA_OUTPUT is given on this path, and imageUri is not touched, so the photo
            // arrives only through the result extras.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, CAMERA);
        } else {
            userChoosenTask = chooseCamera;
            // A new empty MediaStore image row is created and its URI is kept in imageUri. Passing
            // it as EXTRA_OUTPUT makes the camera write the photo there, and onCaptureImageResult
            // later reads that same imageUri, so nothing may overwrite it in between.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "NewPicture");
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            Log.e(TAG, "takePhotoFromCamera() imageUri11111111111111 : " + imageUri);
            startActivityForResult(intent, CAMERA);
        }
    }

    public String getDeviceName() {
        // Returns the raw manufacturer string; callers lowercase it and look for "samsung" to pick
        // the camera path.
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    /**
     * Handles a gallery pick. The chosen URI is shown directly via Picasso, and a copy resized to
     * at most 400 px on its longer side is kept as PNG bytes for the slot named by
     * ImageViewClicked. If no slot is set, or the image cannot be decoded, the user is asked to
     * pick again.
     */
    private void onSelectFromGalleryResult(Intent data) {
        // The shared imageUri is replaced by the picked URI, so it no longer points at an earlier
        // camera target.
        imageUri = data.getData();
        Bitmap bm = null;
        try {
            // getBitmap decodes the full image. An IOException leaves bm null, which the check
            // below turns into the pick-again toast.
            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bm == null) {
            Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // The 400 px copy is used only for the stored bytes; the image view loads the original URI
        // through Picasso.
        bitmapImage = getResizedBitmap(bm, 400);
        if (ImageViewClicked == null || ImageViewClicked.equalsIgnoreCase("")) {
            Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
        } else {
            if (ImageViewClicked.equalsIgnoreCase(PROFILE)) {
                imageUriProfile = data.getData();
                Picasso.get().load(data.getData()).into(ivProfile);
                Profile_ByteImage = ConvertToByteArray(bitmapImage);
            } else if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                imageUriLicence = data.getData();
                Picasso.get().load(data.getData()).into(ivLicence);
                Licence_ByteImage = ConvertToByteArray(bitmapImage);
            } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                imageUriUniqueId = data.getData();
                Picasso.get().load(data.getData()).into(ivUniqueID);
                Unique_Id_ByteImage = ConvertToByteArray(bitmapImage);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // On the Samsung path the extras bitmap is stored unscaled in the slot's static field,
        // then saved to MediaStore through getImageUri so the slot also gets a URI, and finally
        // shown and encoded. No resize is applied here, and nothing happens when no slot is set.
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
                // The full-size photo the camera wrote to imageUri is decoded and scaled to 400 px
                // on its longer side. The scaled copy, not the original, is inserted as a new
                // MediaStore image and becomes the slot URI that callRegisterApi later uploads.
                bitmapImage = getResizedBitmap(MediaStore.Images.Media.getBitmap(
                        getContentResolver(), imageUri), 400);
                if (bitmapImage != null) {
                    if (ImageViewClicked != null && !ImageViewClicked.equalsIgnoreCase("")) {
                        if (ImageViewClicked.equalsIgnoreCase(PROFILE)) {
                            imageUriProfile = getImageUri(activity, bitmapImage);
                            Picasso.get().load(imageUriProfile).into(ivProfile);
                            Profile_ByteImage = ConvertToByteArray(bitmapImage);
                        } else if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
                            imageUriLicence = getImageUri(activity, bitmapImage);
                            Picasso.get().load(imageUriLicence).into(ivLicence);
                            Licence_ByteImage = ConvertToByteArray(bitmapImage);
                        } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
                            imageUriUniqueId = getImageUri(activity, bitmapImage);
                            Picasso.get().load(imageUriUniqueId).into(ivUniqueID);
                            Unique_Id_ByteImage = ConvertToByteArray(bitmapImage);
                        }
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // The photo could not be read back, so the slot keeps its previous image.
                Log.e(TAG, "exception = " + e.getMessage());
                Toast.makeText(activity, getString(R.string.please_select_image_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scales the image so its longer side becomes maxSize while keeping the aspect ratio. A
     * 1200x800 image has ratio 1.5 and becomes 400x266; an 800x1200 image becomes 266x400; a
     * square takes the else branch and becomes 400x400. Smaller images are scaled up the same way,
     * for example 200x100 to 400x200. The int casts truncate.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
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

    public byte[] ConvertToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the whole encoded image is
        // held in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * insertImage stores the bitmap as a new image in the shared MediaStore, titled with the app
     * name, and returns its content URI as a string that is parsed here. Each call adds one more
     * image.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, getString(R.string.app_name), null);
        return Uri.parse(path);
    }

    private void callCompanyDetail() {
        Log.e(TAG, "callCompanyDetail()");
        // One flag drives both radio buttons, so exactly one is checked. GONE hides the company
        // block so that it takes no space.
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
        GPSTracker gpsTracker = new GPSTracker(this);
        // Builds a full-screen autocomplete limited to country code IN that asks only for the
        // fields list; its result comes back with AUTOCOMPLETE_REQUEST_CODE.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN").build(this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Place results are handled first. Any other request code is treated as a photo result and
        // handled only on RESULT_OK, so a cancelled camera or gallery leaves the slot as it was.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng latLng = place.getLatLng();
                Log.e(TAG, "onActivityResult() place.getAddress():- " + place.getAddress());
                Log.e(TAG, "onActivityResult() place.getLatLng():- " + place.getLatLng());
                // The address fills tvLocation, which checkData requires to be non-empty. The
                // coordinates become decimal strings by concatenating the doubles with "" and feed
                // the Latitude and Longitude parts.
                tvLocation.setText(place.getAddress());
                locationLat = "" + latLng.latitude;
                locationLong = "" + latLng.longitude;
                Log.e(TAG, "onActivityResult() tvLocation:- " + tvLocation.getText().toString().trim());
                Log.e(TAG, "onActivityResult() locationLat:- " + locationLat);
                Log.e(TAG, "onActivityResult() locationLong:- " + locationLong);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == GALLERY) {
                    onSelectFromGalleryResult(data);
                } else if (requestCode == CAMERA) {
                    onCaptureImageResult(data);
                }
            }
        }
    }

    public void openDatePicker(TextView textView) {
        // Any earlier picker is dismissed before a new one is created, so only one date dialog is
        // open and the listener writes to the latest textView.
        if (fromDatePickerDialog != null) {
            fromDatePickerDialog.dismiss();
        }
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(activity, R.style.DialogThemeReal, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set also expects, so 0 is January and
                // formats as month 01 in yyyy-MM-dd.
                newDate.set(year, monthOfYear, dayOfMonth);
                textView.setText(dateFormatter.format(newDate.getTime()));
                // The text view shows the date in every case, but only the LICENCE or UNIQUE_ID
                // slot copies it into date_Licence or date_Unique_Id, the values that checkData
                // and the upload read.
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
        // The title comes from the slot set in onClick just before this call.
        if (ImageViewClicked.equalsIgnoreCase(LICENCE)) {
            fromDatePickerDialog.setTitle(getString(R.string.select_licence_expiry));
        } else if (ImageViewClicked.equalsIgnoreCase(UNIQUE_ID)) {
            fromDatePickerDialog.setTitle(getString(R.string.select_unique_id_expiry));
        }
        // The minimum is one second before now, so no earlier day can be chosen while today stays
        // available.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        fromDatePickerDialog.show();
        // Cancelling clears both the shown date and the stored one for the slot, so a date chosen
        // earlier is lost and checkData will ask for it again.
        fromDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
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
     * Rules run in a fixed order, and only the first failure is shown as a toast. Values are
     * trimmed first, so a field holding only spaces counts as empty.
     */
    private void checkData() {
        Log.e(TAG, "checkData()");
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_email), Toast.LENGTH_SHORT).show();
        } else if (!isValidEmail(etEmail.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_phone), Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().trim().length() < 10) {
            Toast.makeText(activity, getString(R.string.please_enter_valid_phone), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPass.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else if (etPass.getText().toString().trim().length() < 6) {
            Toast.makeText(activity, getString(R.string.passwor_must_contain_at_least_six_characters), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etConfirmPass.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_confirm_password), Toast.LENGTH_SHORT).show();
        } else if (!etConfirmPass.getText().toString().trim().equals(etPass.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.pass_and_confirm_pass_must_be_same), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_location), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etEstimatedCost.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_estimated_cost_per_hour), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(etOtherEmail.getText().toString().trim()) && !isValidEmail(etOtherEmail.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_valid_other_email), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(etOtherMobile.getText().toString().trim()) && etOtherMobile.getText().toString().trim().length() < 10) {
            Toast.makeText(activity, getString(R.string.please_enter_valid_other_phone), Toast.LENGTH_SHORT).show();
        } else if (imageUriLicence == null) {
            Toast.makeText(activity, getString(R.string.please_select_licence_image), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(date_Licence.toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_select_licence_exp_date), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(stUniqueIdType.toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_select_unique_document_type), Toast.LENGTH_SHORT).show();
        } else if (imageUriUniqueId == null) {
            Toast.makeText(activity, getString(R.string.please_select_unique_document_image), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(date_Unique_Id.toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_select_unique_document_exp_type), Toast.LENGTH_SHORT).show();
        } else {
            // Company name and a company number of at least 10 characters are required only for a
            // company, and the website is never checked. Freelancers go straight to the network
            // check.
            if (isCompanyDetailVisible) {
                if (TextUtils.isEmpty(etCompanyName.getText().toString().trim())) {
                    Toast.makeText(activity, getString(R.string.please_enter_company_name), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etCompanyNumber.getText().toString().trim())) {
                    Toast.makeText(activity, getString(R.string.please_enter_company_phone_number), Toast.LENGTH_SHORT).show();
                } else if (etCompanyNumber.getText().toString().trim().length() < 10) {
                    Toast.makeText(activity, getString(R.string.please_enter_company_valid_phone_number), Toast.LENGTH_SHORT).show();
                } else {
                    // The request is made only when Global.isNetworkconn reports a connection;
                    // otherwise a dialog asks the user to check it.
                    if (Global.isNetworkconn(activity)) {
                        callRegisterApi();
                    } else {
                        customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
                    }
                }
            } else {
                if (Global.isNetworkconn(activity)) {
                    callRegisterApi();
                } else {
                    customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
                }
            }
        }
    }

    /**
     * All values are read again from the views and fields at call time, trimmed, and added as form
     * parts. Text parts are added even when empty, so an empty DayOfWarranty is sent as "".
     */
    private void callRegisterApi() {
        Log.e(TAG, "callRegisterApi()");
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("Name", etName.getText().toString().trim());
        builder.addFormDataPart("Email", etEmail.getText().toString().trim());
        builder.addFormDataPart("Number", etPhone.getText().toString().trim());
        builder.addFormDataPart("Password", etPass.getText().toString().trim());
        builder.addFormDataPart("Address", tvLocation.getText().toString().trim());
        builder.addFormDataPart("Latitude", locationLat.toString().trim());
        builder.addFormDataPart("Longitude", locationLong.toString().trim());
        builder.addFormDataPart("EstimatedCost", etEstimatedCost.getText().toString().trim());
        // An image part carries the file at the path FileUtils resolves for the slot URI, labelled
        // image/png. Without a URI, an empty text part of the same name is sent instead.
        if (imageUriLicence != null) {
            String path = FileUtils.getPath(activity, imageUriLicence);
            File file = new File(path);
            builder.addFormDataPart("ProviderLicenceImage", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        } else {
            builder.addFormDataPart("ProviderLicenceImage", "");
        }
        builder.addFormDataPart("ProviderLicenceExpDate", date_Licence.toString().trim());
        builder.addFormDataPart("GovtUniqueIdType", stUniqueIdType.toString().trim());
        if (imageUriUniqueId != null) {
            String path = FileUtils.getPath(activity, imageUriUniqueId);
            File file = new File(path);
            builder.addFormDataPart("GovtUniqueIdImage", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        } else {
            builder.addFormDataPart("GovtUniqueIdImage", "");
        }
        builder.addFormDataPart("GovtUniqueIdExpDate", date_Unique_Id.toString().trim());
        // Provider is "0" for a company, which also sends name, number and website, and "1" for a
        // freelancer, which sends no company parts.
        if (isCompanyDetailVisible) {
            builder.addFormDataPart("Provider", "0");
            builder.addFormDataPart("CompanyName", etCompanyName.getText().toString().trim());
            builder.addFormDataPart("CompanyNumber", etCompanyNumber.getText().toString().trim());
            builder.addFormDataPart("CompanyWebsite", etCompanyWebsite.getText().toString().trim());
        } else {
            builder.addFormDataPart("Provider", "1");
        }
        builder.addFormDataPart("ContactName", etOtherName.getText().toString().trim());
        builder.addFormDataPart("ContactPersonNumber", etOtherMobile.getText().toString().trim());
        builder.addFormDataPart("ContactEmail", etOtherEmail.getText().toString().trim());
        builder.addFormDataPart("DayOfWarranty", etDaysOfWarranty.getText().toString().trim());
        // The profile photo is optional. Its byte array marks whether one was chosen, and the
        // uploaded file is the one behind imageUriProfile, which each handler sets together with
        // the bytes.
        if (Profile_ByteImage != null) {
            String path = FileUtils.getPath(activity, imageUriProfile);
            File file = new File(path);
            builder.addFormDataPart("Image", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        } else {
            builder.addFormDataPart("Image", "");
        }
        String url = "https://service-host.example/ServiceProvider_Api/Signup";

        Log.e(TAG, "callRegisterApi() URL:- " + url);
        MultipartBody requestBody = builder.build();

        // The request is a POST with a key header and the multipart body; the blocking execute
        // happens later, off the main thread.
        Request request = new Request.Builder()
                .url(url).header("key", "YOUR_API_KEY")
                .post(requestBody)
                .build();

        // The progress dialog opens before the task starts, and onPostExecute hides it first,
        // whatever the outcome.
        dialogClass.showDialog();
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Response response = null;
                try {
                    // execute blocks, which is allowed here because doInBackground runs on a
                    // worker thread. An IOException leaves response null.
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    Log.e(TAG, "callUpdateProfileApi() e = " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                // res stays "" when the call or body read fails. onPostExecute then gets an empty
                // string, new JSONObject throws, and the catch below shows the generic toast.
                String res = "";
                try {
                    Log.e(TAG, "callUpdateProfileApi() response.code() = " + response.code());
                    res = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "callUpdateProfileApi() e1 = " + e.getLocalizedMessage());
                }
                return res;
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread, so the dialogs and toasts below can touch
                // views directly.
                dialogClass.hideDialog();
                Log.e(TAG, "callUpdateProfileApi() response:- " + s);
                try {
                    String message = "";
                    JSONObject jsonObject = new JSONObject(s);
                    // The message is taken when present. A missing status or a status of false
                    // leads to the error branch.
                    if (jsonObject.has("message") && jsonObject.getString("message") != null) {
                        message = jsonObject.getString("message");
                    }
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // On success, the dialog's dismiss callback waits 300 ms and then calls
                        // onBackPressed, which closes the screen with the slide animation.
                        customDialog.showCustomDialog(getString(R.string.success_message), message, "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                            @Override
                            public void OnDialogDissmiss() {
                                new Handler().postDelayed(new Runnable() {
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
                        Log.e(TAG, "callUpdateProfileApi() ststus false");
                        // A failure with an empty message shows the generic toast; otherwise the
                        // server's message is shown in an error dialog.
                        if (TextUtils.isEmpty(message.trim())) {
                            Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                        } else {
                            customDialog.showCustomDialog(getString(R.string.error_message), message, "", getString(R.string.OK), false);
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when status is present but not a boolean, because getBoolean
                    // throws JSONException in that case.
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(s);
            }
        };
        // execute starts the task. Everything after the request, including closing the progress
        // dialog, happens in onPostExecute.
        task.execute();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        // The default back handling finishes the activity, and the call right after it sets the
        // left-in, right-out slide used for that exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }
}
