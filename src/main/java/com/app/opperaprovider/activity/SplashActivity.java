/*
 * Runs the app's launch sequence as one chain, each step calling the next at its end: onCreate
 * logs the package version and signing-key hashes, stores the screen size in Common, then, if the
 * network is reachable, reads the FCM token and version name on a worker thread and asks the init
 * endpoint for settings. The JSON reply fills BaseActivity's shared spinnerBeens list, saves duty
 * availability in the session, and picks the outcome: a maintenance dialog that closes the screen,
 * a compulsory or optional update dialog that opens the store, or a delayed move to
 * VideoAdsActivity. The fields version and message are written by one step and read by later ones.
 */
package com.app.opperaprovider.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.been.SpinnerBeens;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.notification.FCMUtil;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    public SplashActivity activity;
    public String TAG = "SplashActivity";
    /**
     * Delay in milliseconds that callNextScreen waits before leaving this screen.
     */
    public int SPLASH_TIME_OUT = 2000;
    public String versionName = "";
    public String version = "";
    public String message = "";
    /**
     * Starts as "0" and is overwritten with the FCM token on the worker thread in callGetToken.
     */
    public String token = "0";
    public String DialogType = "";
    public String NO_INTERNET = "NoInternet";
    /**
     * These strings go in the same argument position of showCustomDialog as the no-internet title,
     * for the three dialogs the init reply can trigger.
     */
    public String COMP_UPDATE = "CompUpdate";
    public String OPTIONAL_UPDATE = "OptionalUpdate";
    public String UNDER_MAINTENANCE = "UnderMaintenance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the layout is inflated, so failures in every later step are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        // Kept so anonymous Runnables and callbacks can pass the Activity as a Context, where a
        // bare this would mean the inner class.
        activity = SplashActivity.this;
        getKeyHas();
    }

    /**
     * Logs the version name and code, then a Base64 SHA-1 hash of each signing certificate. Any
     * exception is only logged, and getHeightAndWidth is called after the try block, so the chain
     * goes on either way.
     */
    private void getKeyHas() {
        Log.e(TAG, "getKeyHas()");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            int verCode = info.versionCode;
            Log.e(TAG, "init() version name = " + versionName);
            Log.e(TAG, "init() version code = " + verCode);
            // A second lookup is needed because signatures is filled only when GET_SIGNATURES is
            // requested; the first lookup passed 0.
            PackageInfo info1 = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info1.signatures) {
                // A new digest per signature means each logged hash covers exactly one
                // certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e(TAG, "getKeyHas() Splash KeyHash: - " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.e(TAG, "init() Splash Activity Exception = " + e.getMessage());
        }
        getHeightAndWidth();
    }

    /**
     * Records the display size in pixels in Common.DEVICE_WIDTH and Common.DEVICE_HEIGHT for use
     * by other screens.
     */
    public void getHeightAndWidth() {
        Log.e(TAG, "getHeightAndWidth()");

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // A width above 5 is taken as a usable reading, e.g. 1080 by 2220 is stored as is;
        // anything smaller uses the raw size methods below.
        if (width > 5) {
            Log.e(TAG, "width width width :- " + width);
            Log.e(TAG, "height height height :- " + height);
            Common.DEVICE_WIDTH = width;
            Common.DEVICE_HEIGHT = height;
        } else {
            Display display = getWindowManager().getDefaultDisplay();

            // Fall back to the hidden raw size methods via reflection
            int realWidth, realHeight;

            try {
                // The raw size methods are looked up by name; if either is absent or fails, the
                // exception is printed, Common keeps its previous values and callGetToken still
                // runs.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
                Log.e(TAG, "width width width 222 ;" + realWidth + "height height height2222 : " + realHeight);
                Common.DEVICE_WIDTH = realWidth;
                Common.DEVICE_HEIGHT = realHeight;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached from both branches and after any caught exception, so the next step never
        // depends on a size being found.
        callGetToken();
    }

    /**
     * Offline, only the no-internet dialog is shown. Online, the token and version are read on a
     * new thread, and any UI work from there goes through showError's runOnUiThread.
     */
    private void callGetToken() {
        Log.e(TAG, "callGetToken()");
        if (Global.isNetworkconn(activity)) {
            Log.e(TAG, "callGetToken() internet available");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e(TAG, "callGetToken() try");
                        token = FCMUtil.getFcmToken(activity);
                        Log.e(TAG, "callGetToken() GCM Registration Token = "
                                + (SessionSave.getToken(Common.DEVICE_TOKEN, activity)));
                        Log.e(TAG, "callGetToken() GCM Registration Token = " + token);

                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
                        version = packageInfo.versionName;
                        // A null or empty version name stops the chain with an error toast, since
                        // the version is part of the init URL.
                        if (version != null && !version.equalsIgnoreCase("")) {
                            Log.e(TAG, "callGetToken() version != null:- " + version);
                            // Runs on the worker thread started above.
                            checkAppSetting();
                        } else {
                            Log.e(TAG, "callGetToken() version == null");
                            showError();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "callGetToken() catch:- " + e.toString());
                        showError();
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Log.e(TAG, "callGetToken() internet not available");
            // The negative label is empty and its handler does nothing; pressing OK finishes the
            // activity, so no request is sent while offline.
            customDialog.showCustomDialog(getString(R.string.no_internet),
                    getString(R.string.please_check_internet_connection),
                    "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                        @Override
                        public void OnDialogDissmiss() {
                            finish();
                        }

                        @Override
                        public void OnDialogDissmissNegative() {

                        }
                    });
        }
    }

    /** Shows the error toast from the worker thread of callGetToken, on the UI thread. */
    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the init endpoint for settings using the app version and the logged-in user's id, then
     * acts on the JSON reply.
     */
    private void checkAppSetting() {
        Log.e(TAG, "checkAppSetting()");
        String id = "0";
        // The id becomes "0" when there is no user, or the id is null, empty or the literal text
        // "null"; e.g. an id of "null" sends "0".
        if (userBeen != null) {
            if (userBeen.getId() != null && !userBeen.getId().equalsIgnoreCase("") && !userBeen.getId().equalsIgnoreCase("null"))
                id = userBeen.getId();
            else
                id = "0";
        } else {
            id = "0";
        }
        // The path is the trimmed version, then Common.PARAM_ANDROID_PROVIDER appended with no
        // separator, then "/" and the id.
        String url = "https://opera.example/ServiceProvider_Api/Init/" + version.trim() + Common.PARAM_ANDROID_PROVIDER + "/" + id;
        Log.e(TAG, "checkAppSetting url:- " + url);

        // A GET with a "key" header; AQuery parses the body into a JSONObject and hands it to
        // callback together with the status.
        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "responseCode:- " + responseCode);
                    Log.e(TAG, "Response:- " + json);
                    // A null json covers a failed request or a body that is not a JSON object;
                    // only a toast is shown and the chain stops here.
                    if (json != null) {
                        // Read first because every dialog below shows it; when absent, message
                        // keeps its earlier value, initially empty.
                        if (json.has("message")) {
                            message = json.getString("message");
                        }
                        if (json.has("other_doc_type")) {
                            String type = json.getString("other_doc_type");
                            // getString returns the array's text whether the server sent an array
                            // or a string holding one, and it is then parsed as an array.
                            JSONArray jsonArray = new JSONArray(type);
                            // A prompt entry with an empty type is added first, ahead of the
                            // server's types.
                            spinnerBeens.add(new SpinnerBeens("", "Please select other document"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json1 = jsonArray.getJSONObject(i);
                                if (json1 != null) {
                                    String type1 = "";
                                    // A missing type or value becomes an empty string rather than
                                    // skipping the entry.
                                    if (json1.has("type")) {
                                        type1 = json1.getString("type");
                                    } else {
                                        type1 = "";
                                    }

                                    String value1 = "";
                                    if (json1.has("value")) {
                                        value1 = json1.getString("value");
                                    } else {
                                        value1 = "";
                                    }
                                    spinnerBeens.add(new SpinnerBeens(type1, value1));
                                }
                            }
                            Log.e(TAG, "checkAppSetting() spinnerBeens.size():-  " + BaseActivity.spinnerBeens.size());
                        }
                        if (json.has("availability")) {
                            if (json.getString("availability") != null) {
                                // Saves the availability text under Common.SERVICE_PROVIDER_DUTY
                                // for other screens to read.
                                SessionSave.saveUserSession(Common.SERVICE_PROVIDER_DUTY, json.getString("availability"), activity);
                            }
                        }

                        // The presence of the maintenance key alone decides the branch: with
                        // {"maintenance":false,"status":true} the else below is skipped and
                        // nothing further happens.
                        if (json.has("maintenance")) {
                            if (json.getBoolean("maintenance")) {
                                Log.e(TAG, "checkAppSetting() maintenance true ");
                                customDialog.showCustomDialog(UNDER_MAINTENANCE, message, "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                    @Override
                                    public void OnDialogDissmiss() {
                                        finish();
                                    }

                                    @Override
                                    public void OnDialogDissmissNegative() {

                                    }
                                });
                            }
                        } else {
                            if (json.has("update")) {
                                // true gives a dialog with only an update button, so the user
                                // cannot continue; false gives a cancel button that continues to
                                // the next screen.
                                if (json.getBoolean("update")) {
                                    Log.e(TAG, "checkAppSetting() update Coumplsary true");
                                    customDialog.showCustomDialog(COMP_UPDATE, message, "", getString(R.string.update), false, new CustomDialog.CallBackClickListener() {
                                        @Override
                                        public void OnDialogDissmiss() {
                                            openPlayStore();
                                        }

                                        @Override
                                        public void OnDialogDissmissNegative() {

                                        }
                                    });
                                } else {
                                    Log.e(TAG, "checkAppSetting() update optional true");
                                    customDialog.showCustomDialog(OPTIONAL_UPDATE, message, getString(R.string.cancel), getString(R.string.update), true, new CustomDialog.CallBackClickListener() {
                                        @Override
                                        public void OnDialogDissmiss() {
                                            openPlayStore();
                                        }

                                        @Override
                                        public void OnDialogDissmissNegative() {
                                            callNextScreen();
                                        }
                                    });
                                }
                            } else if (json.has("status")) {
                                if (json.getBoolean("status")) {
                                    Log.e(TAG, "checkAppSetting() status true");
                                    callNextScreen();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "checkAppSetting json null");
                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception:- " + e.toString());
                    Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    /**
     * Tries the store app's market URI first; if no app handles it, ActivityNotFoundException
     * switches to the store's web page.
     */
    public void openPlayStore() {
        Log.e(TAG, "openPlayStore()");
        final String appPackageName = activity.getPackageName();
        Log.e(TAG, "openPlayStore() appPackageName:- " + appPackageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The Handler uses the looper of the calling thread, here the AQuery callback, and posts the
     * move to VideoAdsActivity after SPLASH_TIME_OUT, 2000 ms.
     */
    public void callNextScreen() {
        Log.e(TAG, "callNextScreen()");
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, VideoAdsActivity.class);
                startActivity(i);
                // Must follow startActivity to apply to that transition; finish then removes the
                // splash so Back does not return to it.
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
