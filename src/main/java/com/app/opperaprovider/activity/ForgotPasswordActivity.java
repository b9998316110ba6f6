/*
 * Requests a password reset for an email address. The field is validated locally, posted as
 * "Email", and the server's reply is shown to the user. onClick checks connectivity before calling
 * checkData, which lets the request go ahead only for a non-blank, well-formed address. On success
 * with a message, dismissing the dialog leaves the screen. On failure, the server's message is
 * shown and focus returns to the email field; without a message, a generic toast appears instead.
 */
package com.app.opperaprovider.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.view.CEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = "ForgotPasswordActivity";

    public ForgotPasswordActivity activity;

    public CEditText etEmail;
    public TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        activity = this;
        init();
    }

    public void init(){
        Log.e(TAG, "init()");
        callToolBar(false,false,false);
        tvTitle.setText(getString(R.string.activity_forgot_password));
        etEmail = (CEditText)findViewById(R.id.etEmail);
        tvSubmit = (TextView)findViewById(R.id.tvSubmit);

        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // llBack and tvSubmit are tested in separate ifs, but a view has one id, so only one
        // branch can run per click.
        if (id == R.id.llBack){
            onBackPressed();
        }if (id == R.id.tvSubmit){
            if (Global.isNetworkconn(activity)) {
                checkData();
            } else {
                customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection),
                        "", getString(R.string.OK), false);
            }
        }
    }

    private void checkData(){
        Log.e(TAG, "checkData()");
        // The blank test comes before the format test, so an empty field gets its own message
        // rather than the invalid-email one.
        if (TextUtils.isEmpty(etEmail.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.please_enter_email),Toast.LENGTH_SHORT).show();
            etEmail.setFocusableInTouchMode(true);
            etEmail.requestFocus();
        }else if (!isValidEmail(etEmail.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.please_enter_valid_email),Toast.LENGTH_SHORT).show();
            etEmail.setFocusableInTouchMode(true);
            etEmail.requestFocus();
        }else {
            callForgotPassApi();
        }
    }

    private void  callForgotPassApi(){
        Log.e(TAG, "callForgotPassApi()");
        Map<String, String> params = new HashMap<>();

        params.put("Email", etEmail.getText().toString().trim());

        Log.e(TAG, "callLoginApi() URL:- " + "https://api.example/ServiceProvider_Api/ForgotPassword");
        Log.e(TAG, "callLoginApi() params:- " + params);

        // This progress dialog is hidden only in the finally block of the callback, on every
        // outcome.
        dialogClass.showDialog();
        aQuery.ajax("https://api.example/ServiceProvider_Api/ForgotPassword", params, JSONObject.class, new AjaxCallback<JSONObject >() {
            @Override
            public void callback(String url, JSONObject  object, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callLoginApi() responseCode:- " + responseCode);
                    Log.e(TAG, "callLoginApi() Response:- " + object);

                    if (object != null){
                        if (object.has("status") && object.getBoolean("status")){
                            // A successful reply without "message" shows nothing and keeps the
                            // user on this screen; only dismissing the success dialog navigates
                            // back.
                            if (object.has("message")){
                                customDialog.showCustomDialog(getString(R.string.success_message), object.getString("message"),
                                        "", getString(R.string.OK), false,
                                        new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {
                                                // Dismissal calls onBackPressed directly, so the
                                                // screen closes as soon as the success dialog does.
                                                onBackPressed();
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            }
                        }else {
                            Log.e(TAG, "callForgotPassApi() ststus false");
                            if (object.has("message")){
                                customDialog.showCustomDialog(getString(R.string.error_message), object.getString("message"),
                                        "", getString(R.string.OK), false);
                                // Focus returns to the email field so the address the server
                                // refused can be corrected in place.
                                etEmail.setFocusableInTouchMode(true);
                                etEmail.requestFocus();
                            }else {
                                Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Log.e(TAG, "callForgotPassApi() json null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions, for example from a non-boolean "status" or a non-string
                    // "message", are only logged; the finally block still hides the progress
                    // dialog.
                    Log.e(TAG, "callRegisterApi() Exception:- " + e.toString());
                } finally {
                    Log.e(TAG, "callForgotPassApi() finally():-");
                    dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    /**
     * Both the back control and a confirmed success end here, so every exit plays the same slide
     * transition.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }
}
