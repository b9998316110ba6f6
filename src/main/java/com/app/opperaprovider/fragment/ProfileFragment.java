/*
 * Shows the signed-in provider's name and email, read from the hosting MainActivity's userBeen,
 * and sends taps on the profile cards to other screens or to the store listing. onCreateView binds
 * the views, registers the fragment as the one click listener for all of them and fills the user
 * text, and onClick then dispatches by view id. Logout takes two steps: a confirm dialog, then,
 * 300 ms after confirmation, a GET request whose JSON "status" decides whether the session is
 * cleared and the login screen opened. onResume reloads the user text only while the static
 * MainActivity.isProfileUpdate flag is set, and clears that flag.
 */
package com.app.opperaprovider.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.LoginActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.activity.ProfileUpdateActivity;
import com.app.opperaprovider.activity.TicketGenerateActivity;
import com.app.opperaprovider.activity.TicketListActivity;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.SessionSave;

import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener
{
    /**
     * Log tag used by every Log.e call in this fragment.
     */
    public String TAG = "ProfileFragment";

    public ImageView ivEditProfile;
    public LinearLayout llLogout;
    public CardView llAboutOpera, llShareOpera, llRateOpera, llGenerateTicket, llViewTicket;

    public TextView tvUserName, tvUserEmail;

    /**
     * Shared by callEditProfile, callGenerateTicket and callViewTicket, each of which overwrites
     * it; callLogout uses its own local Intent.
     */
    public Intent intent;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public ProfileFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        ivEditProfile = (ImageView) view.findViewById(R.id.ivEditProfile);
        llLogout = (LinearLayout) view.findViewById(R.id.llLogout);
        llAboutOpera = (CardView) view.findViewById(R.id.llAboutOpera);
        llShareOpera = (CardView) view.findViewById(R.id.llShareOpera);
        llRateOpera = (CardView) view.findViewById(R.id.llRateOpera);
        llGenerateTicket = (CardView) view.findViewById(R.id.llGenerateTicket);
        llViewTicket = (CardView) view.findViewById(R.id.llViewTicket);

        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserEmail = (TextView) view.findViewById(R.id.tvUserEmail);

        // All seven views share this listener, so onClick must tell them apart by view id.
        ivEditProfile.setOnClickListener(this);
        llAboutOpera.setOnClickListener(this);
        llShareOpera.setOnClickListener(this);
        llRateOpera.setOnClickListener(this);
        llGenerateTicket.setOnClickListener(this);
        llViewTicket.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        // Runs after the views are bound because it writes into tvUserName and tvUserEmail.
        setUserData();

        return view;
    }

    /**
     * Casts the host to MainActivity, so a different host activity throws ClassCastException. A
     * value is shown only if it is non-null, non-empty and not the text "null" in any case; a name
     * of "NULL" leaves the layout's default text in place.
     */
    public void setUserData()
    {
        Log.e(TAG, "setUserData()");
        if (((MainActivity) getActivity()).userBeen.getName() != null && !TextUtils.isEmpty(((MainActivity) getActivity()).userBeen.getName()) && !((MainActivity) getActivity()).userBeen.getName().equalsIgnoreCase("null")) {
            tvUserName.setText(((MainActivity) getActivity()).userBeen.getName());
        }
        if (((MainActivity) getActivity()).userBeen.getEmail() != null && !TextUtils.isEmpty(((MainActivity) getActivity()).userBeen.getEmail()) && !((MainActivity) getActivity()).userBeen.getEmail().equalsIgnoreCase("null")) {
            tvUserEmail.setText(((MainActivity) getActivity()).userBeen.getEmail());
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids with no case fall through and are ignored.
        switch (v.getId()) {
            case R.id.ivEditProfile:
                callEditProfile();
                break;
            // About, share and rate all call callWebView, so all three open the same store listing
            // for this app.
            case R.id.llAboutOpera:
                callWebView();
                break;
            case R.id.llShareOpera:
                callWebView();
                break;
            case R.id.llRateOpera:
                callWebView();
                break;
            case R.id.llLogout:
                callLogoutDialog();
                break;
            case R.id.llGenerateTicket:
                callGenerateTicket();
                break;
            case R.id.llViewTicket:
                callViewTicket();
                break;
        }
    }

    private void callEditProfile()
    {
        Log.e(TAG, "callEditProfile()");
        intent = new Intent(getActivity(), ProfileUpdateActivity.class);
        startActivity(intent);
        // Called right after startActivity so that the slide animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
    }

    private void callWebView() {

        // The package name is the listing id in both store URIs below.
        final String appPackageName = getActivity().getPackageName();
        Log.e(TAG, "callWebView() appPackageName:- " + appPackageName);
        try {
            // The market: URI only resolves when an installed app handles that scheme; otherwise
            // ActivityNotFoundException is thrown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // No store app installed, fall back to the browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void callGenerateTicket()
    {
        Log.e(TAG, "callGenerateTicket()");
        intent = new Intent(getActivity(), TicketGenerateActivity.class);
        // Same launch-and-animate pattern as callEditProfile, but started through the activity
        // instead of the fragment.
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
    }

    private void callViewTicket()
    {
        Log.e(TAG, "callViewTicket()");
        intent = new Intent(getActivity(), TicketListActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
    }

    /**
     * Shows a No/Yes confirm dialog through the host's customDialog. Logout starts only from the
     * OnDialogDissmiss callback; the negative callback does nothing, so the user stays signed in.
     */
    private void callLogoutDialog()
    {
        Log.e(TAG, "callLogoutDialog()");
        ((MainActivity)getActivity()).customDialog.showCustomDialog(getString(R.string.confirm_message), getString(R.string.are_you_sure_you_want_to_logout), getString(R.string.no), getString(R.string.yes), true, new CustomDialog.CallBackClickListener() {
            @Override
            public void OnDialogDissmiss() {

                // Handler() binds to the calling thread's Looper, so callLogout runs on that same
                // thread 300 ms after the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        callLogout();
                    }
                },300);
            }

            @Override
            public void OnDialogDissmissNegative() {

            }
        });
    }

    /**
     * Appends the user id from MainActivity.activity to the logout path and sends a GET. On
     * success it clears the session, opens LoginActivity and finishes the host. Otherwise it shows
     * the server's message, or a generic toast when there is none.
     */
    private void callLogout()
    {
        Log.e(TAG, "callLogout()");
        String url = "https://opera-api.example/ServiceProvider_Api/logout/" + MainActivity.activity.userBeen.getId();
        Log.e(TAG, "callLogout() url:- "+url);

        // Shows a progress dialog; the finally block hides it on every outcome, exceptions
        // included.
        MainActivity.activity.dialogClass.showDialog();
        MainActivity.activity.aQuery.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try
                {
                    // The HTTP code is only logged; the decision rests entirely on the JSON body.
                    int responseCode = status.getCode();
                    Log.e(TAG,"callLogout() responseCode:- "+responseCode);
                    Log.e(TAG,"callLogout() Response:- "+json);
                    if (json != null) {
                        // A missing "status" key is handled the same as status false.
                        if (json.has("status") && json.getBoolean("status")) {
                            SessionSave.clear(getActivity());
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
                            // Finishing the host removes it from the back stack, so pressing Back
                            // on the login screen cannot return to the signed-in screens.
                            getActivity().finish();
                        }
                        else {
                            Log.e(TAG,"callLogout() status false");
                            if (json.has("message")) {
                                MainActivity.activity.customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"), "", getString(R.string.OK), false);
                            }
                            else {
                                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        Log.e(TAG,"callLogout() json null");
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    // JSONException from getBoolean or getString, or any other failure, is only
                    // logged; the user sees nothing more than the progress dialog closing.
                    Log.e(TAG,"callLogout() Exception:- "+e.toString());
                }
                finally {
                    Log.e(TAG,"callLogout() finally():-");
                    MainActivity.activity.dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();

        // The flag is static and set outside this fragment. It is cleared first, so the reload
        // happens once per update.
        if (MainActivity.isProfileUpdate) {
            MainActivity.isProfileUpdate = false;
            ((MainActivity) getActivity()).initBase();
            // Same non-null, non-empty, not-"null" checks as setUserData, applied after the host's
            // initBase() runs.
            if (((MainActivity) getActivity()).userBeen.getName() != null && !TextUtils.isEmpty(((MainActivity) getActivity()).userBeen.getName()) && !((MainActivity) getActivity()).userBeen.getName().equalsIgnoreCase("null")) {
                tvUserName.setText(((MainActivity) getActivity()).userBeen.getName());
            }
            if (((MainActivity) getActivity()).userBeen.getEmail() != null && !TextUtils.isEmpty(((MainActivity) getActivity()).userBeen.getEmail()) && !((MainActivity) getActivity()).userBeen.getEmail().equalsIgnoreCase("null")) {
                tvUserEmail.setText(((MainActivity) getActivity()).userBeen.getEmail());
            }
        }
    }
}
