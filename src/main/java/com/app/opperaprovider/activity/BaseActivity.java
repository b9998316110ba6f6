/*
 * Base screen for the app's activities, holding the helpers and toolbar views they share. onCreate
 * builds the AQuery, dialogs and GPS tracker, makes sure the static spinner list exists and loads
 * the stored user into userBeen. Subclasses must set their content view before calling callToolBar
 * or callToolBarHome, because both look views up by id. Location goes checkGPS, then
 * checkPermission, then either reading GPSTracker into Common or requesting the permission, whose
 * answer arrives in onRequestPermissionsResult. getTokan fetches the Firebase token asynchronously
 * and stores it through FCMUtil.
 */
package com.app.opperaprovider.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.app.opperaprovider.R;
import com.app.opperaprovider.been.SpinnerBeens;
import com.app.opperaprovider.been.UserBeen;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.DialogClass;
import com.app.opperaprovider.common.GPSTracker;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.notification.FCMUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity activity;
    /**
     * Methods declared here log under this value even when a subclass declares its own TAG field,
     * because fields are not overridden.
     */
    public String TAG = "BaseActivity";

    public AQuery aQuery;
    public GPSTracker gpsTracker;
    public DialogClass dialogClass;
    public CustomDialog customDialog;

    /**
     * Static, so one list is shared by every activity for the life of the process; onCreate
     * creates it only when it is still null, so later screens keep its entries.
     */
    public static List<SpinnerBeens> spinnerBeens;

    //Toolbar
    public LinearLayout llHeader, llBack, llLeft, llSearch, llNotification;
    public ImageView ivBack, ivSearch, ivNotification;
    public TextView tvNotificationCount;
    public TextView tvTitle;
    public static final int PERMISSION_REQUEST_CODE = 1;
    public LinearLayout llRight;
    public RelativeLayout rlRight;
    public SwitchCompat switch_online;

    //User Beens
    public UserBeen userBeen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = BaseActivity.this;
        aQuery = new AQuery(activity);
        dialogClass = new DialogClass(activity);
        customDialog = new CustomDialog(activity);
        gpsTracker = new GPSTracker(activity);

        if (spinnerBeens == null) {
            spinnerBeens = new ArrayList<SpinnerBeens>();
        }
        initBase();
    }

    /**
     * Reads the stored user from SessionSave; with no stored user, only a log line is written and
     * userBeen keeps its value.
     */
    public void initBase() {
        Log.e(TAG, "initBase()");
        if (SessionSave.getUser(activity) != null) {
            userBeen = SessionSave.getUser(activity);
        } else {
            Log.e(TAG, "initBase() userBeen null");
        }

    }

    /**
     * Looks up every toolbar view it uses, so it must follow setContentView; the search area uses
     * INVISIBLE when hidden, keeping its space, while the notification area uses GONE.
     */
    public void callToolBar(boolean left, boolean search, boolean notification) {
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        llNotification = (LinearLayout) findViewById(R.id.llNotification);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivNotification = (ImageView) findViewById(R.id.ivNotification);

        tvTitle = (TextView) findViewById(R.id.tvTitle);


        if (left) {
            llLeft.setVisibility(View.GONE);
        } else {
            llLeft.setVisibility(View.GONE);
        }

        if (search) {
            llSearch.setVisibility(View.VISIBLE);
        } else {
            llSearch.setVisibility(View.INVISIBLE);
        }

        if (notification) {
            llNotification.setVisibility(View.VISIBLE);
        } else {
            llNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the home variant of the toolbar; the left flag also shows or hides the notification
     * count, and the right flag governs rlRight. It does not look up llBack, llSearch or the
     * icons.
     */
    public void callToolBarHome(boolean left, boolean right) {
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        llNotification = (LinearLayout) findViewById(R.id.llNotification);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        llRight = (LinearLayout) findViewById(R.id.llRight);
        rlRight = (RelativeLayout) findViewById(R.id.rlRight);
        switch_online = (SwitchCompat) findViewById(R.id.switch_online);

        tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);

        if (left) {
            llLeft.setVisibility(View.VISIBLE);
            tvNotificationCount.setVisibility(View.VISIBLE);
        } else {
            llLeft.setVisibility(View.GONE);
            tvNotificationCount.setVisibility(View.GONE);
        }

        if (right) {
            rlRight.setVisibility(View.VISIBLE);
        } else {
            rlRight.setVisibility(View.GONE);
        }


    }

    /**
     * Null or empty input returns false before the email pattern is tried.
     */
    public boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Three outcomes: with permission and location available, coordinates are stored in Common as
     * strings, for example 12.5 becomes "12.5"; with permission but no location, the settings
     * alert is shown; without permission, a request is made.
     */
    public void checkGPS() {
        if (checkPermission()) {
            if (gpsTracker.canGetLocation()) {
                gpsTracker.getLocation();
                Common.newgpsLatitude = "" + gpsTracker.getLatitude();
                Common.newgpsLongitude = "" + gpsTracker.getLongitude();
                Log.e("latitude", "" + Common.newgpsLatitude);
                Log.e("longitude", "" + Common.newgpsLongitude);
            } else {
                gpsTracker.showSettingsAlert(activity);
            }
        } else {
            requestPermission();
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both branches send the same request; the answer is delivered to onRequestPermissionsResult
     * under PERMISSION_REQUEST_CODE.
     */
    public void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("call", "onRequestPermissionsResult() = " + requestCode);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults is empty when the request is cancelled, hence the length test; only
                // the first entry is checked because one permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (gpsTracker.canGetLocation()) {
                        gpsTracker.getLocation();
                        Common.newgpsLatitude = "" + gpsTracker.getLatitude();
                        Common.newgpsLongitude = "" + gpsTracker.getLongitude();
                    }
                } else {
                    // A denial only shows a message; nothing asks again here.
                    customDialog.showCustomDialog(getString(R.string.title_location),
                            getString(R.string.permission_denied_for_location), "", getString(R.string.OK), false);

                }
                break;
        }
    }

    /**
     * Initialises Firebase first, then asks for the instance token; the result arrives later in
     * the listener, so callers cannot rely on the token being saved when this returns.
     */
    public void getTokan() {
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            String deviceToken = task.getResult().getToken();
                            Log.e(TAG, "getTokan() token:- " + deviceToken);
                            FCMUtil.saveToken(activity, deviceToken);
                            Log.e(TAG, "getTokan() FCMUtil token:- " + FCMUtil.getFcmToken(activity));
                        } else {
                            // A failed request is only logged; any token saved earlier stays in
                            // FCMUtil.
                            Log.e(TAG, "getInstanceId failed", task.getException());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        // Hides the soft keyboard of whichever view has focus so it does not stay open over the
        // previous screen.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onBackPressed();
    }
}
