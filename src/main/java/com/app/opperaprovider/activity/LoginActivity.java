/*
 * Runs the provider login screen: it validates the email and password fields, requires a stored
 * push token, and posts the credentials with location and device type to a login endpoint. init
 * wires three clickable texts to onClick, which routes to validation, the forgot-password screen
 * or the register screen. A successful response stores the user JSON and availability in the
 * session, then MainActivity opens after a short delay and this screen finishes. Members not
 * declared here, such as customDialog, dialogClass, gpsTracker and aQuery, come through
 * BaseActivity.
 */
package com.app.opperaprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.notification.FCMUtil;
import com.app.opperaprovider.view.CEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    public String TAG = "LoginActivity";
    public LoginActivity activity;
    public CEditText etEmail,etPass;
    public TextView tvLogin,tvForgotPass,tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This reference is used as the Context in toasts, token lookups and the async callback.
        activity = LoginActivity.this;
        init();
    }
    /**
     * Finds the views and attaches this activity as the click listener for the three texts, then
     * calls getTokan and checkGPS.
     */
    public void init(){
        Log.e(TAG,"init()");
        etEmail=(CEditText)findViewById(R.id.etEmail);
        etPass=(CEditText)findViewById(R.id.etPass);

        tvLogin=(TextView)findViewById(R.id.tvLogin);
        tvForgotPass=(TextView)findViewById(R.id.tvForgotPass);
        tvRegister=(TextView)findViewById(R.id.tvRegister);

        tvLogin.setOnClickListener(this);
        tvForgotPass.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        getTokan();
        checkGPS();
    }
    @Override
    public void onClick(View v) {
       // Routes by view id; an id other than the three texts does nothing.
       switch (v.getId()){
           case R.id.tvLogin:
               // Only login is gated on connectivity; forgot-password and register open even when
               // offline.
               if(Global.isNetworkconn(activity)){
                   checkData();
               }else {
                   customDialog.showCustomDialog(getString(R.string.no_internet),
                           getString(R.string.please_check_internet_connection), "",
                           getString(R.string.OK), false);
               }
               break;
           case R.id.tvForgotPass:
               callForgotPass();
               break;
           case R.id.tvRegister:
                    callRegister();
               break;
       }
    }
    /**
     * Checks run in order, and the first failure shows its message and focuses the matching field.
     * When both fields are blank, one combined message is shown instead of the email-only one. For
     * example, an empty email with a filled password shows the enter-email toast and focuses the
     * email field.
     */
    private void checkData(){
        Log.e(TAG,"checkData()");
        if(TextUtils.isEmpty(etEmail.getText().toString().trim())
                && TextUtils.isEmpty(etPass.getText().toString().trim())){
            Toast.makeText(activity,getString(R.string.please_fill_all_detail),Toast.LENGTH_SHORT).show();
            etEmail.setFocusableInTouchMode(true);
            etEmail.requestFocus();
        }else if(TextUtils.isEmpty(etEmail.getText().toString().trim())){
            Toast.makeText(activity,getString(R.string.please_enter_email),Toast.LENGTH_SHORT).show();
            etEmail.setFocusableInTouchMode(true);
            etEmail.requestFocus();
        }else if(!isValidEmail(etEmail.getText().toString().trim())){
            Toast.makeText(activity,getString(R.string.please_enter_valid_email),Toast.LENGTH_SHORT).show();
            etEmail.setFocusableInTouchMode(true);
            etEmail.requestFocus();
        }else if(TextUtils.isEmpty(etPass.getText().toString().trim())){
            Toast.makeText(activity,getString(R.string.please_enter_password),Toast.LENGTH_SHORT).show();
            etPass.setFocusableInTouchMode(true);
            etPass.requestFocus();
        }else if(FCMUtil.getFcmToken(activity)!=null && !FCMUtil.getFcmToken(activity).equalsIgnoreCase("")
                && !FCMUtil.getFcmToken(activity).equalsIgnoreCase("null")){
            callLoginApi();
        }
        else{
            // Reached only when every field check passes but no usable token is stored.
            customDialog.showCustomDialog(getString(R.string.info_message),
                    getString(R.string.please_restart_your_once), "",
                    getString(R.string.OK), false);        }
    }

    /**
     * Values are read at call time. The password is trimmed like the email, so leading and
     * trailing spaces are not sent.
     */
    private void callLoginApi(){
        Log.e(TAG,"callLoginApi()"+" getLatitude:- "+gpsTracker.getLatitude());
        Log.e(TAG,"callLoginApi()"+" getLongitude:- "+gpsTracker.getLongitude());
        Log.e(TAG,"callLoginApi()"+" Token:- "+FCMUtil.getFcmToken(activity));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Email", etEmail.getText().toString().trim());
        params.put("Password", etPass.getText().toString().trim());
        params.put("Latitude", gpsTracker.getLatitude());
        params.put("Longitude",gpsTracker.getLongitude());
        params.put("DeviceType", Common.DEVICE_TYPE);
        params.put("Token", FCMUtil.getFcmToken(activity).trim());
        Log.e(TAG, "callLoginApi() URL:- " + "https://api.example/ServiceProvider_Api/Login");
        Log.e(TAG, "callLoginApi() params:- " + params.keySet());
        // The progress dialog is shown before the request and hidden in the finally block,
        // whatever the outcome.
        dialogClass.showDialog();
        aQuery.ajax("https://api.example/ServiceProvider_Api/Login", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    // The HTTP code is only logged; success or failure is decided from the JSON
                    // body alone.
                    int responseCode = status.getCode();
                    Log.e(TAG, "callLoginApi() responseCode:- " + responseCode);
                    Log.e(TAG, "callLoginApi() Response:- " + json);
                    if(json!=null){
                        // Success needs a "status" key with a true boolean value; a non-boolean
                        // value throws and ends in the generic toast from the catch block.
                        if(json.has("status") && json.getBoolean("status")){
                            // The user is saved from "data" before the has("data") check below
                            // runs. If "data" is missing, getJSONObject throws and the catch block
                            // handles it.
                            SessionSave.saveUser(json.getJSONObject("data").toString(), activity);
                            if(json.has("data")){
                                JSONObject job=json.getJSONObject("data");
                                if(job.has("Availability")){
                                    if(job.getString("Availability")!=null){
                                        // The availability string is stored under the duty key, so
                                        // the session keeps the value from the latest login.
                                        SessionSave.saveUserSession(Common.SERVICE_PROVIDER_DUTY,
                                                job.getString("Availability"), activity);
                                    }
                                }
                            }
                            // Navigation runs 300 ms later, so the finally block hides the dialog
                            // before MainActivity opens.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callLogin();
                                }
                            }, 300);
                        }else {
                            Log.e(TAG, "callLoginApi() ststus false");
                            // A server "message" is shown as is in an error dialog and focus
                            // returns to the email field; without one, a generic toast appears.
                            if(json.has("message")){
                                String message=json.getString("message");
                                customDialog.showCustomDialog(getString(R.string.error_message),
                                        message,"",getString(R.string.OK), false);
                                etEmail.setFocusableInTouchMode(true);
                                etEmail.requestFocus();
                            }else {
                                Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Log.e(TAG, "callRegisterApi() json null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    // Catches JSON errors from any getter above, so a malformed body shows the
                    // generic toast instead of crashing the callback.
                    Log.e(TAG, "callLoginApi() Exception:- " + e.toString());
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),
                            Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callLoginApi() finally():-");
                    dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "API_KEY_PLACEHOLDER"));
    }
    private void callRegister(){
        Log.e(TAG,"callRegister()");
        // This screen is not finished, so pressing back from the register screen returns here.
        Intent i=new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.right_slide_in,R.anim.left_side_out);

    }
    private void callForgotPass(){
        Log.e(TAG,"callForgotPass()");
        // As with register, this screen stays on the back stack.
        Intent i=new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.right_slide_in,R.anim.left_side_out);

    }
    private void callLogin(){
        Log.e(TAG,"callLogin()");
        Intent i=new Intent(LoginActivity.this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.right_slide_in,R.anim.left_side_out);
        // Finishing removes this screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
}
