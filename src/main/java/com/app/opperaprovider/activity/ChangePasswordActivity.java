/*
 * Lets a signed-in provider change their password. Three fields are checked locally and, if they
 * pass, sent in a POST together with the user's id. A submit click first checks connectivity;
 * checkData then runs its checks in a fixed order and calls callChangePassApi only when every
 * check passes. The reply's "status" selects one of two outcomes. Success shows a dialog, and
 * dismissing it leaves the screen after a short delay. Failure shows an error dialog or a toast.
 * The progress dialog is hidden from the callback's finally block on every path.
 */
package com.app.opperaprovider.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = "ChangePasswordActivity()";

    public ChangePasswordActivity activity;

    public EditText etOldPassword,etNewPassword,etRePassword;
    public TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        activity = this;
        init();
    }

    public void init(){
        Log.e(TAG, "init()");
        callToolBar(false,false,false);
        tvTitle.setText(getString(R.string.activity_change_pass));
        etOldPassword = (EditText)findViewById(R.id.etOldPassword);
        etNewPassword = (EditText)findViewById(R.id.etNewPassword);
        etRePassword = (EditText)findViewById(R.id.etRePassword);
        tvSubmit = (TextView)findViewById(R.id.tvSubmit);

        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // llBack and tvSubmit are tested in separate ifs, but a view has a single id, so at most
        // one branch runs per click.
        int id = v.getId();
        if (id == R.id.llBack){
            onBackPressed();
        }if (id == R.id.tvSubmit){
            // Connectivity is checked before validation, so an offline user sees the no-internet
            // dialog even when the fields are empty.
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
        // This branch fires only when all three fields are blank after trimming. If only some are
        // blank, the later branches report the first blank one, in the order old, new, confirm.
        if (TextUtils.isEmpty(etOldPassword.getText().toString().trim()) && TextUtils.isEmpty(etNewPassword.getText().toString().trim())
                && TextUtils.isEmpty(etRePassword.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.please_fill_all_detail),Toast.LENGTH_SHORT).show();
            // setFocusableInTouchMode(true) lets requestFocus move the cursor to the field being
            // reported, here the old password.
            etOldPassword.setFocusableInTouchMode(true);
            etOldPassword.requestFocus();
        }
        else if (TextUtils.isEmpty(etOldPassword.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.please_enter_old_pass),Toast.LENGTH_SHORT).show();
            etOldPassword.setFocusableInTouchMode(true);
            etOldPassword.requestFocus();
        }
        else if (TextUtils.isEmpty(etNewPassword.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.please_enter_new_pass),Toast.LENGTH_SHORT).show();
            etNewPassword.setFocusableInTouchMode(true);
            etNewPassword.requestFocus();
        }
        else if (TextUtils.isEmpty(etRePassword.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.please_enter_confirm_password),Toast.LENGTH_SHORT).show();
            etRePassword.setFocusableInTouchMode(true);
            etRePassword.requestFocus();
        }
        else if (!etRePassword.getText().toString().trim().equals(etNewPassword.getText().toString().trim()))
        {
            Toast.makeText(activity, getString(R.string.pass_and_confirm_pass_must_be_same),Toast.LENGTH_SHORT).show();
            etRePassword.setFocusableInTouchMode(true);
            etRePassword.requestFocus();
        }else{
            callChangePassApi();
        }
    }

    private void  callChangePassApi(){
        Log.e(TAG, "callChangePassApi()");
        // Only UserId, OldPassword and NewPassword are sent; the confirmation field is compared
        // locally and is not part of the request.
        Map<String, String> params = new HashMap<>();

        params.put("UserId", userBeen.getId());
        params.put("OldPassword", etOldPassword.getText().toString().trim());
        params.put("NewPassword", etNewPassword.getText().toString().trim());

        Log.e(TAG, "callChangePassApi() URL:- " + "https://api.example/ServiceProvider_Api/ChangePassword");
        // Only the parameter names are logged, the passwords stay out of the log
        Log.e(TAG, "callChangePassApi() params:- " + params.keySet());

        // The progress dialog opened here is closed only by the finally block in the callback.
        dialogClass.showDialog();
        aQuery.ajax("https://api.example/ServiceProvider_Api/ChangePassword", params, JSONObject.class, new AjaxCallback<JSONObject >() {
            @Override
            public void callback(String url, JSONObject  object, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callChangePassApi() responseCode:- " + responseCode);
                    Log.e(TAG, "callChangePassApi() Response:- " + object);

                    if (object != null){
                        // message starts empty, so a reply without one falls through to the
                        // generic toast when status is false.
                        String message = "";

                        if (object.has("message") && object.getString("message") != null){
                            message = object.getString("message");
                        }
                        if (object.has("status") && object.getBoolean("status")){
                            customDialog.showCustomDialog(getString(R.string.success_message), message, "", getString(R.string.OK), false,
                                    new CustomDialog.CallBackClickListener() {
                                        @Override
                                        public void OnDialogDissmiss() {
                                            // onBackPressed is posted to run 300 ms after the
                                            // success dialog is dismissed, rather than being
                                            // called at once.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    onBackPressed();
                                                }
                                            }, 300);
                                        }

                                        @Override
                                        public void OnDialogDissmissNegative() {

                                        }
                                    });

                        }else {
                            Log.e(TAG, "callChangePassApi() ststus false");
                            // When status is false, a non-blank server message is shown in an
                            // error dialog, while a blank or absent one produces the generic toast
                            // instead.
                            if (TextUtils.isEmpty(message.trim())){
                                Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),Toast.LENGTH_SHORT).show();
                            }else {
                                customDialog.showCustomDialog(getString(R.string.error_message), message, "", getString(R.string.OK), false);
                            }
                        }
                    }else {
                        Log.e(TAG, "callChangePassApi() json null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // An exception, such as a non-boolean "status" making getBoolean throw, is
                    // only logged here; the finally block still hides the progress dialog.
                    Log.e(TAG, "callChangePassApi() Exception:- " + e.toString());
                } finally {
                    Log.e(TAG, "callChangePassApi() finally():-");
                    dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }
}
