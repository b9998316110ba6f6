/*
 * Runs the provider's main screen: a four-tab footer swaps fragments into one container, and a
 * header switch shows the provider's online duty state and lets them change it. onCreate resets
 * the shared static flags and stores the instance in the static activity field. init then binds
 * the views and calls setProviderDuty, which sets the switch from the session and opens Home. A
 * tap on the switch row runs callOnSwitchChange. It checks network, location permission, GPS and
 * high-accuracy mode before callDutyApi posts to the server, and the switch is then redrawn from
 * the availability value saved in the session. selectedTab and preSelectedTab hold the current tab
 * and also decide what the back button does.
 */
package com.app.opperaprovider.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.GPSTracker;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.fragment.HomeFragment;
import com.app.opperaprovider.fragment.MyServiceFragment;
import com.app.opperaprovider.fragment.ProfileFragment;
import com.app.opperaprovider.fragment.WorkingHoursFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the latest created instance. It is set in onCreate before init, because
     * setProviderDuty, the session reads and the network and GPS checks all use it as their
     * context.
     */
    public  static MainActivity activity;
    public static String TAG = "MainActivity";

    /**
     * Static, so the value persists across instances in the same process; onCreate sets both flags
     * back to false for each new instance.
     */
    public static boolean isProfileUpdate = false;
    public static boolean isJobActionPerform = false;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is static, so it
     * keeps its value across instances, and it starts at 0, so the first press on Home always
     * shows the toast.
     */
    private static long back_pressed;
    /**
     * Set to 1 when a tap asks to go offline and to 0 when it asks to go online, matching the
     * stored duty code where "0" means online.
     */
    public int providerAvailability = 0;

    /**
     * Tab codes are 1 Home, 2 My Service, 3 Working Hours and 4 Profile; each callX tab method
     * sets selectedTab and preSelectedTab to its own code.
     */
    public int selectedTab = 1, preSelectedTab = 1, selectedHeaderTab = 1;

    public TextView tvFooterHome, tvFooterMyService, tvFooterWorkingHours, tvFooterProfile;
    public ImageView ivFooterHome, ivFooterMyService, ivFooterWorkingHours, ivFooterProfile;
    public LinearLayout llFooterHome, llFooterMyService, llFooterWorkingHours, llFooterProfile;
    public LinearLayout llRight;
    public SwitchCompat switch_online;

    public HomeFragment homeFragment;
    public MyServiceFragment myServiceFragment;
    public WorkingHoursFragment workingHoursFragment;
    public ProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = MainActivity.this;
        selectedTab = 1;
        preSelectedTab = 1;
        isProfileUpdate = false;
        isJobActionPerform = false;
        providerAvailability = 0;
        init();
    }

    public void init() {
        Log.e(TAG, "init()");

        llRight = (LinearLayout) findViewById(R.id.llRight);
        switch_online = (SwitchCompat) findViewById(R.id.switch_online);
        // The switch cannot be toggled by touch. Taps on the surrounding llRight row run the
        // checks and the request, and the switch only changes through onSwitchChange.
        switch_online.setEnabled(false);

        llFooterHome = (LinearLayout) findViewById(R.id.llFooterHome);
        llFooterMyService = (LinearLayout) findViewById(R.id.llFooterMyService);
        llFooterWorkingHours = (LinearLayout) findViewById(R.id.llFooterWorkingHours);
        llFooterProfile = (LinearLayout) findViewById(R.id.llFooterProfile);

        ivFooterHome = (ImageView) findViewById(R.id.ivFooterHome);
        ivFooterMyService = (ImageView) findViewById(R.id.ivFooterMyService);
        ivFooterWorkingHours = (ImageView) findViewById(R.id.ivFooterWorkingHours);
        ivFooterProfile = (ImageView) findViewById(R.id.ivFooterProfile);

        tvFooterHome = (TextView) findViewById(R.id.tvFooterHome);
        tvFooterMyService = (TextView) findViewById(R.id.tvFooterMyService);
        tvFooterWorkingHours = (TextView) findViewById(R.id.tvFooterWorkingHours);
        tvFooterProfile = (TextView) findViewById(R.id.tvFooterProfile);

        llFooterHome.setOnClickListener(this);
        llFooterMyService.setOnClickListener(this);
        llFooterWorkingHours.setOnClickListener(this);
        llFooterProfile.setOnClickListener(this);

        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A checked switch means online, so this tap asks to go offline and records 1;
                    // an unchecked switch asks to go online and records 0. Only the offline path
                    // shows the progress dialog here, and callDutyApi shows it again before its
                    // request.
                    if (switch_online.isChecked()) {
                        dialogClass.showDialog();
                        providerAvailability = 1;
                        callOnSwitchChange();
                    } else {
                        providerAvailability = 0;
                        callOnSwitchChange();
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        setProviderDuty();
    }

    @Override
    public void onClick(View view) {
        // Each footer case ignores a tap on the tab already shown, so that fragment is not
        // rebuilt. The notification case only fires after callHome has attached this listener to
        // llNotification.
        switch (view.getId()) {

            case R.id.llFooterHome:
                if (selectedTab != 1) {
                    callHome();
                }
                break;

            case R.id.llFooterMyService:
                if (selectedTab != 2) {
                    callMyService();
                }
                break;

            case R.id.llFooterWorkingHours:
                if (selectedTab != 3) {
                    callWorkingHours();
                }
                break;

            case R.id.llFooterProfile:
                if (selectedTab != 4) {
                    callProfile();
                }
                break;

            case R.id.llNotification:
                callAnnounce();
                break;

            default:
                break;
        }
    }

    public void setNotificationCount(final int notiCount) {
        Log.e(TAG, "setNotificationCount() notiCount:- " + notiCount);
        // Posted to the UI thread so callers off the main thread can update the badge. Unlike
        // callHome and onResume, it shows the badge even when the count is 0 and does not change
        // the stored count.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText("" + notiCount);
            }
        });
    }

    private void callAnnounce() {
        Log.e(TAG, "callAnnounce()");
        // The custom transition is applied right after startActivity so the new screen slides in
        // from the right.
        startActivity(new Intent(MainActivity.this, AnnounceActivity.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
    }

    private void setProviderDuty() {
        Log.e(TAG, "setProviderDuty()");
        //0 mean online and 1 mean offline
        if (SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, activity) != null && SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, activity).equalsIgnoreCase("0")) {
            onSwitchChange(true);
        } else {
            onSwitchChange(false);
        }

        // Runs after the switch is set, so Home opens with the duty state already shown; a null or
        // any value other than "0" left the switch unchecked.
        callHome();
    }

    public void callOnSwitchChange() throws Settings.SettingNotFoundException {
        // The switch is read once here. It still shows the state before the tap, so
        // requestedChecked is the state asked for. The reverts below use this snapshot, not a
        // later read.
        final boolean requestedChecked = !switch_online.isChecked();
        gpsTracker = new GPSTracker(activity);
        // Read before any check, so a missing setting throws here before any branch runs, and the
        // exception reaches the catch in the llRight listener.
        int mode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);

        // The checks run in order: network, fine location permission, GPS availability, then
        // high-accuracy mode. Only the first failing one is reported, and the server is called
        // only when all of them pass.
        if (!Global.isNetworkconn(activity)) {
            // Passing !requestedChecked flips the switch back to its state before the tap, so a
            // blocked change leaves the visible state unchanged.
            onSwitchChange(!requestedChecked);
            dialogClass.hideDialog();
            customDialog.showCustomDialog(getString(R.string.no_internet),
                    getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);

        } else if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The switch is reverted at once instead of waiting for the user's
            // answer, so another tap is needed once permission is granted.
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
            onSwitchChange(!requestedChecked);
            dialogClass.hideDialog();
        } else if (!gpsTracker.canGetLocation()) {
            gpsTracker.showSettingsAlert(activity);
            onSwitchChange(!requestedChecked);
            dialogClass.hideDialog();
        } else if (mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            gpsTracker.showSettingsHighAlert(activity);
            onSwitchChange(!requestedChecked);
            dialogClass.hideDialog();
        } else {
            callDutyApi();
        }

    }

    public void onSwitchChange(boolean isChecked) {
        Log.e(TAG, "onSwitchChange isChecked:- " + isChecked);
        // A programmatic change; since the switch is disabled for touch, this is the only way its
        // checked state moves.
        switch_online.setChecked(isChecked);
    }

    private void callDutyApi() {
        Log.e(TAG, "callDutyApi()");
        Map<String, Object> params = new HashMap<>();
        // The body carries only the user id. The new duty state is taken from the availability
        // field of the reply, not from providerAvailability.
        params.put("UserId", userBeen.getId());

        Log.e(TAG, "callDutyApi() url:- " + "https://provider-api.example/ServiceProvider_Api/StatusChange");
        Log.e(TAG, "callDutyApi() params:- " + params);
        dialogClass.showDialog();
        // Sent as a POST through AQuery with a key header; the callback runs once, when either the
        // reply or the failure arrives.
        aQuery.ajax("https://provider-api.example/ServiceProvider_Api/StatusChange", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callDutyApi() responseCode:- " + responseCode);
                    Log.e(TAG, "callDutyApi() Response:- " + jsonObject);
                    if (jsonObject != null) {
                        // A missing status field counts as failure, the same as status false.
                        if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                            if (jsonObject.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.info_message),
                                        jsonObject.getString("message"), "", getString(R.string.OK), false);
                            }

                            // The value is stored as text. The finally block and setProviderDuty
                            // later read it, with "0" meaning online and so a checked switch.
                            if (jsonObject.has("availability") && jsonObject.getString("availability") != null) {
                                SessionSave.saveUserSession(Common.SERVICE_PROVIDER_DUTY, jsonObject.getString("availability"), activity);
                            }

                        } else {
                            Log.e(TAG, "callDutyApi() ststus false");

                            if (jsonObject.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.error_message),
                                        jsonObject.getString("message"), "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }

                            // Unchecks the switch; the finally block then sets it again from the
                            // stored duty value.
                            switch_online.setChecked(false);
                        }
                    } else {
                        Log.e(TAG, "callRegisterApi() json null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callDutyApi() Exception:- " + e.toString());
                } finally {
                    Log.e(TAG, "callDutyApi() finally():-");
                    dialogClass.hideDialog();

                    // Runs after success, failure and exceptions alike, so the switch always ends
                    // matching the stored duty value: "0" checked, anything else or null
                    // unchecked. A failed call that saved nothing therefore restores the state
                    // from before the tap.
                    if (SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, activity) != null && SessionSave.getUserSession(Common.SERVICE_PROVIDER_DUTY, activity).equalsIgnoreCase("0")) {
                        onSwitchChange(true);
                    } else {
                        onSwitchChange(false);
                    }
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    public void callHome() {
        Log.e(TAG, "callHome():- ");
        callToolBarHome(true, true);

        tvTitle.setText(getString(R.string.activity_home));

        // The notification listener is attached only when Home is shown, so the notification case
        // in onClick depends on this call.
        llNotification.setOnClickListener(this);

        // The stored count is parsed as an int, so it must be numeric text. A count above 0 is
        // shown as stored, for example "3" shows 3, while 0, null or empty hides the badge and
        // resets its text to 0.
        if (SessionSave.getUserSession(Common.notificationCount, activity) != null && !SessionSave.getUserSession(Common.notificationCount, activity).equalsIgnoreCase("")) {
            if (Integer.parseInt(SessionSave.getUserSession(Common.notificationCount, activity)) > 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(SessionSave.getUserSession(Common.notificationCount, activity));
            } else {
                tvNotificationCount.setVisibility(View.GONE);
                tvNotificationCount.setText("0");
            }
        } else {
            tvNotificationCount.setVisibility(View.GONE);
            tvNotificationCount.setText("0");
        }

        // Both fields are set equal before loadHome, so loadHome takes its branch with no custom
        // animation.
        selectedTab = 1;
        preSelectedTab = selectedTab;

        // Exactly one footer icon and one label get the select resources, and the other three are
        // reset to normal; each tab method repeats this pattern for its own tab.
        ivFooterHome.setImageResource(R.drawable.ic_footer_home_select);
        ivFooterMyService.setImageResource(R.drawable.ic_footer_my_service_normal);
        ivFooterWorkingHours.setImageResource(R.drawable.ic_footer_working_hours_normal);
        ivFooterProfile.setImageResource(R.drawable.ic_footer_profile_normal);

        tvFooterHome.setTextColor(getResources().getColor(R.color.colorFooterSelect));
        tvFooterMyService.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterWorkingHours.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterProfile.setTextColor(getResources().getColor(R.color.colorFooterUnselect));

        loadHome();
    }

    public void callMyService() {
        Log.e(TAG, "callMyService()");
        // Non-home tabs pass false to the toolbar setup and do not attach the notification
        // listener.
        callToolBarHome(false, false);
        tvTitle.setText(getString(R.string.activity_my_service));

        // Sets My Service as current with code 2 before the footer is redrawn and the fragment
        // loaded.
        selectedTab = 2;
        preSelectedTab = selectedTab;

        ivFooterHome.setImageResource(R.drawable.ic_footer_home_normal);
        ivFooterMyService.setImageResource(R.drawable.ic_footer_my_service_select);
        ivFooterWorkingHours.setImageResource(R.drawable.ic_footer_working_hours_normal);
        ivFooterProfile.setImageResource(R.drawable.ic_footer_profile_normal);

        tvFooterHome.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterMyService.setTextColor(getResources().getColor(R.color.colorFooterSelect));
        tvFooterWorkingHours.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterProfile.setTextColor(getResources().getColor(R.color.colorFooterUnselect));

        loadMyService();
    }

    public void callWorkingHours() {
        Log.e(TAG, "callWorkingHours()");
        callToolBarHome(false, false);
        tvTitle.setText(getString(R.string.activity_working_hours));

        // Sets Working Hours as current with code 3; preSelectedTab is set to match before
        // loadWorkingHours runs.
        selectedTab = 3;
        preSelectedTab = selectedTab;

        ivFooterHome.setImageResource(R.drawable.ic_footer_home_normal);
        ivFooterMyService.setImageResource(R.drawable.ic_footer_my_service_normal);
        ivFooterWorkingHours.setImageResource(R.drawable.ic_footer_working_hours_select);
        ivFooterProfile.setImageResource(R.drawable.ic_footer_profile_normal);

        tvFooterHome.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterMyService.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterWorkingHours.setTextColor(getResources().getColor(R.color.colorFooterSelect));
        tvFooterProfile.setTextColor(getResources().getColor(R.color.colorFooterUnselect));

        loadWorkingHours();
    }

    public void callProfile() {
        Log.e(TAG, "callProfile()");
        callToolBarHome(false, false);
        tvTitle.setText(getString(R.string.activity_profile));

        // Sets Profile as current with code 4; preSelectedTab is set to match before loadProfile
        // runs.
        selectedTab = 4;
        preSelectedTab = selectedTab;

        ivFooterHome.setImageResource(R.drawable.ic_footer_home_normal);
        ivFooterMyService.setImageResource(R.drawable.ic_footer_my_service_normal);
        ivFooterWorkingHours.setImageResource(R.drawable.ic_footer_working_hours_normal);
        ivFooterProfile.setImageResource(R.drawable.ic_footer_profile_select);

        tvFooterHome.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterMyService.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterWorkingHours.setTextColor(getResources().getColor(R.color.colorFooterUnselect));
        tvFooterProfile.setTextColor(getResources().getColor(R.color.colorFooterSelect));

        loadProfile();
    }

    public void loadHome() {
        Log.e(TAG, "loadHome()");
        // A new fragment is built on each call and replaces whatever is in framContainer, so
        // nothing inside the fragment is kept between visits.
        homeFragment = new HomeFragment();
        // The animation comes from comparing tab codes. Equal codes use none. A lower
        // preSelectedTab, for example 1 going to 3, uses the "there" set, and a higher one, for
        // example 4 going to 1, uses the "back" set.
        if (preSelectedTab == selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.framContainer, homeFragment, "Home");
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, without throwing, though that transaction may be lost if the state is
            // restored.
            ft.commitAllowingStateLoss();
        } else if (preSelectedTab < selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_there_come, R.anim.gla_there_gone, R.anim.gla_back_come, R.anim.gla_back_gone);
            ft.replace(R.id.framContainer, homeFragment, "Home");
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_back_come, R.anim.gla_back_gone, R.anim.gla_there_come, R.anim.gla_there_gone);
            ft.replace(R.id.framContainer, homeFragment, "Home");
            ft.commitAllowingStateLoss();
        }
    }

    public void loadMyService() {
        Log.e(TAG, "loadMyService()");
        // Same branch rules as loadHome, tagging the fragment "MyService" so it can be found by
        // that tag in the fragment manager.
        myServiceFragment = new MyServiceFragment();
        if (preSelectedTab == selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.framContainer, myServiceFragment, "MyService");
            ft.commitAllowingStateLoss();
        } else if (preSelectedTab < selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_there_come, R.anim.gla_there_gone, R.anim.gla_back_come, R.anim.gla_back_gone);
            ft.replace(R.id.framContainer, myServiceFragment, "MyService");
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_back_come, R.anim.gla_back_gone, R.anim.gla_there_come, R.anim.gla_there_gone);
            ft.replace(R.id.framContainer, myServiceFragment, "MyService");
            ft.commitAllowingStateLoss();
        }
    }

    public void loadWorkingHours() {
        Log.e(TAG, "loadWorkingHours()");
        // Same branch rules as loadHome; the tag used here is "WorkingFragment".
        workingHoursFragment = new WorkingHoursFragment();
        if (preSelectedTab == selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.framContainer, workingHoursFragment, "WorkingFragment");
            ft.commitAllowingStateLoss();
        } else if (preSelectedTab < selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_there_come, R.anim.gla_there_gone, R.anim.gla_back_come, R.anim.gla_back_gone);
            ft.replace(R.id.framContainer, workingHoursFragment, "WorkingFragment");
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_back_come, R.anim.gla_back_gone, R.anim.gla_there_come, R.anim.gla_there_gone);
            ft.replace(R.id.framContainer, workingHoursFragment, "WorkingFragment");
            ft.commitAllowingStateLoss();
        }
    }

    public void loadProfile() {
        Log.e(TAG, "loadProfile()");
        // Same branch rules as loadHome; the tag used here is "Profile".
        profileFragment = new ProfileFragment();
        if (preSelectedTab == selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.framContainer, profileFragment, "Profile");
            ft.commitAllowingStateLoss();
        } else if (preSelectedTab < selectedTab) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_there_come, R.anim.gla_there_gone, R.anim.gla_back_come, R.anim.gla_back_gone);
            ft.replace(R.id.framContainer, profileFragment, "Profile");
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.gla_back_come, R.anim.gla_back_gone, R.anim.gla_there_come, R.anim.gla_there_gone);
            ft.replace(R.id.framContainer, profileFragment, "Profile");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume()");
        // Refreshes the badge from the session each time the screen comes back, for example after
        // AnnounceActivity closes, using the same parsing rules as callHome.
        super.onResume();
        if (SessionSave.getUserSession(Common.notificationCount, activity) != null && !SessionSave.getUserSession(Common.notificationCount, activity).equalsIgnoreCase("")) {
            if (Integer.parseInt(SessionSave.getUserSession(Common.notificationCount, activity)) > 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(SessionSave.getUserSession(Common.notificationCount, activity));
            } else {
                tvNotificationCount.setVisibility(View.GONE);
                tvNotificationCount.setText("0");
            }
        } else {
            tvNotificationCount.setVisibility(View.GONE);
            tvNotificationCount.setText("0");
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");

        // From any tab other than Home, back returns to Home instead of leaving the screen.
        if (preSelectedTab != 1) {
            callHome();
        } else {
            // A second press within 2000 ms exits. For example, a first press at 10,000 ms stores
            // that time; a press at 11,500 ms passes the check because 12,000 > 11,500, while a
            // press at 12,500 ms only shows the toast again and stores the new time.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(activity, getString(R.string.press_once_again_to_exit), Toast.LENGTH_SHORT).show();
                back_pressed = System.currentTimeMillis();
            }
        }
    }
}
