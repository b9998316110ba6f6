/*
 * Form for opening a new support ticket with a subject and a description. A tap on submit runs
 * checkData, which validates both fields and then network access before callTicketGenerateApi
 * posts them with the user's id. On success the server's message is shown in a dialog, and once
 * that dialog is dismissed the screen closes after a short delay. Failures show either the
 * server's message or a generic toast.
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

import org.json.JSONObject;

public class TicketGenerateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the Context for toasts and the network check.
     */
    public TicketGenerateActivity activity;
    public String TAG = "TicketGenerateActivity";

    public TextView tvSubmit;
    public EditText etSubject, etDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_generate);
        activity = TicketGenerateActivity.this;
        init();
    }

    public void init() {
        Log.e(TAG, "init()");

        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_generate_ticket));

        etSubject = findViewById(R.id.etSubject);
        etDescription = findViewById(R.id.etDescription);
        tvSubmit = findViewById(R.id.tvSubmit);

        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                checkData();
                break;
        }
    }

    private void checkData() {
        Log.e(TAG, "checkData()");
        // Checks run in order and stop at the first hit. If both fields are empty, one combined
        // prompt appears; otherwise the first empty field is named and focused. With subject
        // "Login" and a blank description, only the description prompt appears.
        if (TextUtils.isEmpty(etSubject.getText().toString().trim()) && TextUtils.isEmpty(etDescription.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_fill_all_detail), Toast.LENGTH_SHORT).show();
            etSubject.setFocusableInTouchMode(true);
            etSubject.requestFocus();
        } else if (TextUtils.isEmpty(etSubject.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_subject), Toast.LENGTH_SHORT).show();
            etSubject.setFocusableInTouchMode(true);
            etSubject.requestFocus();
        } else if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
            Toast.makeText(activity, getString(R.string.please_enter_description), Toast.LENGTH_SHORT).show();
            etDescription.setFocusableInTouchMode(true);
            etDescription.requestFocus();
        } else if (Global.isNetworkconn(activity)) {
            callTicketGenerateApi();
        } else {
            customDialog.showCustomDialog(getString(R.string.no_internet),
                    getString(R.string.please_check_internet_connection), "",
                    getString(R.string.OK), false);
        }
    }

    /**
     * Sends the trimmed subject and description as TicketTitle and Description, together with the
     * user's id as UserId.
     */
    private void callTicketGenerateApi() {
        Log.e(TAG, "callTicketGenerateApi()");

        HashMap<String, String> param = new HashMap<>();
        param.put("UserId", userBeen.getId());
        param.put("TicketTitle", etSubject.getText().toString().trim());
        param.put("Description", etDescription.getText().toString().trim());

        String url = "https://service.example/ServiceProvider_Api/generateTicket";
        Log.e(TAG, "callTicketGenerateApi() url:- " + url);
        Log.e(TAG, "callTicketGenerateApi() param:- " + param);
        // The dialog shown here is hidden in the callback's finally block on every outcome,
        // including exceptions.
        dialogClass.showDialog();

        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callTicketGenerateApi() responseCode= " + responseCode);
                    Log.e(TAG, "callTicketGenerateApi() Response = " + response);

                    if (response != null) {
                        String message = "";

                        // The message is read before the status so it can be shown on both success
                        // and failure.
                        if (response.has("message"))
                            message = response.getString("message");

                        if (response.has("status") && response.getBoolean("status")) {
                            customDialog.showCustomDialog(getString(R.string.success_message),
                                    message, "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                @Override
                                public void OnDialogDissmiss() {
                                    // Back navigation is delayed 400 ms after the success dialog
                                    // is dismissed; the negative callback does nothing.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 400);
                                }

                                @Override
                                public void OnDialogDissmissNegative() {

                                }
                            });
                        } else {
                            Log.e(TAG, "callTicketGenerateApi() status false");

                            // A false status with no message falls back to the generic toast.
                            if (!TextUtils.isEmpty(message)) {
                                customDialog.showCustomDialog(getString(R.string.error_message),
                                        message, "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callTicketGenerateApi() response null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callTicketGenerateApi() Exception " + e.toString());
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callTicketGenerateApi() finally ");
                    dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        // The transition is overridden after super so leaving this form uses the same slide
        // animation as the chat screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }
}
