package com.app.opperaprovider.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.been.BookingHistoryBeen;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.GPSTracker;
import com.app.opperaprovider.common.Global;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.RotationRatingBar;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BookingHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = "BookingHistoryDetailActivity";

    /**
     * Self reference used as the Context for the rating dialog, GPSTracker and Geocoder.
     */
    public BookingHistoryDetailActivity activity;

    public ImageView ivService, ivCustomer, ivStatus, ivMap;
    public TextView tvServiceName, tvCategory, tvSubCategory, tvCustomerName, tvAddress, tvQuantity, tvTotal, tvPurchaseID,
            tvPurchaseDate, tvServiceDate, tvServiceTime, tvNegative, tvPositive;
    public TextView tvComment;

    public LinearLayout llBottomButton, llComment;

    /**
     * Booking shown on this screen, taken from the "historyData" intent extra. It stays null when
     * the extra is missing, and setBookingDetail then leaves every view as the layout inflated it.
     */
    public BookingHistoryBeen.HistoryData historyData;
    /**
     * Set only after the review endpoint reports success. onBackPressed then reopens MainActivity
     * once and clears it.
     */
    public boolean isRating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history_detail);
        activity = this;


        // Reset on each creation, so a new instance starts with plain back navigation unless the
        // static job flag is already set.
        isRating = false;
        if (getIntent() != null) {
            // The extra is read twice, once to test that it is present and once to cast it, so the
            // sender must have put a BookingHistoryBeen.HistoryData under this key.
            if (getIntent().getSerializableExtra("historyData") != null) {
                historyData = (BookingHistoryBeen.HistoryData) getIntent().getSerializableExtra("historyData");
                Log.e(TAG, "historyData.getServiceName():- " + historyData.getServiceName());
            }
        }
        init();
    }

    private void init() {
        Log.e(TAG, "init()");

        // callToolBar, tvTitle and llBack are inherited from BaseActivity.
        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_booking_detail));

        ivService = (ImageView) findViewById(R.id.ivService);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvSubCategory = (TextView) findViewById(R.id.tvSubCategory);
        tvServiceName = (TextView) findViewById(R.id.tvServiceName);
        ivCustomer = (ImageView) findViewById(R.id.ivCustomer);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvPurchaseID = (TextView) findViewById(R.id.tvPurchaseID);
        tvPurchaseDate = (TextView) findViewById(R.id.tvPurchaseDate);
        tvServiceDate = (TextView) findViewById(R.id.tvServiceDate);
        tvServiceTime = (TextView) findViewById(R.id.tvServiceTime);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        ivMap = (ImageView) findViewById(R.id.ivMap);
        tvNegative = (TextView) findViewById(R.id.tvNegative);
        tvPositive = (TextView) findViewById(R.id.tvPositive);
        llBottomButton = (LinearLayout) findViewById(R.id.llBottomButton);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        tvComment = (TextView) findViewById(R.id.tvComment);

        // This activity is the single listener for all four controls, and onClick dispatches on
        // the view id.
        llBack.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
        ivMap.setOnClickListener(this);

        // Must run after every findViewById above, because it writes into those views.
        setBookingDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.ivMap:
                callMap();
                break;
            case R.id.tvNegative:
                openCancelDailog();
                break;
            case R.id.tvPositive:
                if (historyData.getHistoryType().equalsIgnoreCase("Pending"))
                    callAcceptRequest();
                else if (historyData.getHistoryType().equalsIgnoreCase("ToDo"))
                    callStartJob();
                else if (historyData.getHistoryType().equalsIgnoreCase("Working"))
                    callCompleteJob();
                else callRatingDialog();
                break;
        }
    }


    private void setBookingDetail() {
        Log.e(TAG, "setBookingDetail()");
        // Every step below is skipped when no booking arrived.
        if (historyData != null) {

            // Image URLs and text fields are used only when they are non-null, non-empty and not
            // the literal text "null". Otherwise the image falls back to a local drawable, which
            // also replaces a failed Picasso load, and the text view keeps its layout text.
            if (historyData.getServiceImage() != null &&
                    !historyData.getServiceImage().equalsIgnoreCase("") &&
                    !historyData.getServiceImage().equalsIgnoreCase("null")) {
                Picasso.get().load(historyData.getServiceImage()).into(ivService, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        ivService.setImageResource(R.mipmap.ic_launcher);
                    }
                });
            } else
                ivService.setImageResource(R.mipmap.ic_launcher);

            if (historyData.getCustomerImage() != null &&
                    !historyData.getCustomerImage().equalsIgnoreCase("") &&
                    !historyData.getCustomerImage().equalsIgnoreCase("null")) {
                Picasso.get().load(historyData.getCustomerImage()).into(ivCustomer, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        ivCustomer.setImageResource(R.drawable.ic_dummy_profile_gray);
                    }
                });
            } else
                ivCustomer.setImageResource(R.drawable.ic_dummy_profile_gray);

            if (historyData.getCategoryName() != null &&
                    !historyData.getCategoryName().equalsIgnoreCase("") &&
                    !historyData.getCategoryName().equalsIgnoreCase("null"))
                tvCategory.setText(historyData.getCategoryName());

            if (historyData.getSubcategoryName() != null &&
                    !historyData.getSubcategoryName().equalsIgnoreCase("") &&
                    !historyData.getSubcategoryName().equalsIgnoreCase("null"))
                tvSubCategory.setText(historyData.getSubcategoryName());

            if (historyData.getServiceName() != null &&
                    !historyData.getServiceName().equalsIgnoreCase("") &&
                    !historyData.getServiceName().equalsIgnoreCase("null"))
                tvServiceName.setText(historyData.getServiceName());

            if (historyData.getCustomerName() != null &&
                    !historyData.getCustomerName().equalsIgnoreCase("") &&
                    !historyData.getCustomerName().equalsIgnoreCase("null"))
                tvCustomerName.setText(historyData.getCustomerName());

            if (historyData.getAddress() != null &&
                    !historyData.getAddress().equalsIgnoreCase("") &&
                    !historyData.getAddress().equalsIgnoreCase("null"))
                tvAddress.setText(historyData.getAddress());

            // Quantity is always shown. A missing value is displayed as 1 after the qty label.
            if (historyData.getQuantity() != null &&
                    !historyData.getQuantity().equalsIgnoreCase("") &&
                    !historyData.getQuantity().equalsIgnoreCase("null"))
                tvQuantity.setText(getString(R.string.qty) + " " + historyData.getQuantity());
            else tvQuantity.setText(getString(R.string.qty) + " 1");

            // The price source follows the history type. A "Past" booking shows the
            // grand total, anything else shows the base price. If the chosen field is absent, the
            // total line is hidden, not left blank.
            if (historyData.getHistoryType() != null && historyData.getHistoryType().equalsIgnoreCase("Past")) {
                if (historyData.getGrandTotal() != null &&
                        !historyData.getGrandTotal().equalsIgnoreCase("") &&
                        !historyData.getGrandTotal().equalsIgnoreCase("null")) {
                    tvTotal.setVisibility(View.VISIBLE);
                    tvTotal.setText(getString(R.string.currency) + historyData.getGrandTotal());
                } else tvTotal.setVisibility(View.GONE);
            } else {
                if (historyData.getPrice() != null &&
                        !historyData.getPrice().equalsIgnoreCase("") &&
                        !historyData.getPrice().equalsIgnoreCase("null")) {
                    tvTotal.setVisibility(View.VISIBLE);
                    tvTotal.setText(getString(R.string.currency) + historyData.getPrice());
                } else tvTotal.setVisibility(View.GONE);
            }

            if (historyData.getId() != null &&
                    !historyData.getId().equalsIgnoreCase("") &&
                    !historyData.getId().equalsIgnoreCase("null"))
                tvPurchaseID.setText(historyData.getId());

            if (historyData.getCreatedAt() != null &&
                    !historyData.getCreatedAt().equalsIgnoreCase("") &&
                    !historyData.getCreatedAt().equalsIgnoreCase("null")) {
                // Only the part before the first space is kept, so a created-at value of "X Y"
                // shows X. A value with no space is shown whole.
                String startDateTime[] = historyData.getCreatedAt().split(" ");
                tvPurchaseDate.setText(startDateTime[0]);
            }

            // Date and time are shown only when both parts are present. If either is missing, both
            // fields keep their layout text.
            if (historyData.getServiceDate() != null &&
                    !historyData.getServiceDate().equalsIgnoreCase("") &&
                    !historyData.getServiceDate().equalsIgnoreCase("null") &&
                    historyData.getServiceStartTime() != null &&
                    !historyData.getServiceStartTime().equalsIgnoreCase("") &&
                    !historyData.getServiceStartTime().equalsIgnoreCase("null")

                    ) {
                // The two parts are joined with a space to match the "yyyy-MM-dd HH:mm:ss" input
                // pattern of convertDateTime. For example, a start time of 14:05:00 comes out as
                // 02:05 followed by the locale's PM text.
                String fullDate = convertDateTime(historyData.getServiceDate() + " " + historyData.getServiceStartTime());
                Log.e(TAG, "setBookingDetail() fullDate:- " + fullDate);
                // The output has three space-separated parts: date, clock time and the AM/PM
                // marker. The last two are joined again for the time field. A value that does not
                // parse, for example a time without seconds, is shown as it came.
                if (fullDate != null) {
                    String startDateTime[] = fullDate.split(" ");
                    tvServiceDate.setText(startDateTime[0]);
                    tvServiceTime.setText(startDateTime[1] + " " + startDateTime[2]);
                } else {
                    tvServiceDate.setText(historyData.getServiceDate());
                    tvServiceTime.setText(historyData.getServiceStartTime());
                }
            }

            // Past bookings show a status icon in place of the map button. Completed ones get the
            // completed icon plus the comment row when a comment exists, and any other status gets
            // the cancel icon. llComment is changed only for completed Past bookings; otherwise it
            // keeps the layout's visibility.
            if (historyData != null && historyData.getHistoryType() != null && historyData.getHistoryType().equalsIgnoreCase("Past")) {
                ivStatus.setVisibility(View.VISIBLE);
                ivMap.setVisibility(View.GONE);

                if (historyData.getStatus() != null && historyData.getStatus().equalsIgnoreCase("completed")) {
                    ivStatus.setImageResource(R.drawable.ic_completed);

                    if (historyData.getComment() != null && !TextUtils.isEmpty(historyData.getComment()) && !historyData.getComment().equalsIgnoreCase("null")) {
                        llComment.setVisibility(View.VISIBLE);
                        tvComment.setText(historyData.getComment());
                    } else llComment.setVisibility(View.GONE);
                } else
                    ivStatus.setImageResource(R.drawable.ic_cancel);
            } else {
                ivStatus.setVisibility(View.GONE);
                ivMap.setVisibility(View.VISIBLE);
            }

            // Chooses the bottom buttons. A Past booking shows only the rating button, and only
            // when it is completed and isRatedByProvider is "0"; otherwise the whole bar is
            // hidden.
            if (historyData != null && historyData.getHistoryType() != null) {
                if (historyData.getHistoryType().equalsIgnoreCase("Past")) {
                    if (historyData.getStatus() != null && historyData.getStatus().equalsIgnoreCase("completed") &&
                            historyData.getIsRatedByProvider() != null && historyData.getIsRatedByProvider().equalsIgnoreCase("0")) {
                        llBottomButton.setVisibility(View.VISIBLE);
                        tvNegative.setVisibility(View.GONE);
                        tvPositive.setText(getString(R.string.ratings));
                    } else
                        llBottomButton.setVisibility(View.GONE);
                } else {
                    llBottomButton.setVisibility(View.VISIBLE);
                    if (historyData.getHistoryType().equalsIgnoreCase("Pending")) {
                        tvNegative.setVisibility(View.VISIBLE);
                        tvPositive.setText(getString(R.string.accept));
                    } else if (historyData.getHistoryType().equalsIgnoreCase("ToDo")) {
                        tvNegative.setVisibility(View.VISIBLE);
                        tvPositive.setText(getString(R.string.start));
                    } else if (historyData.getHistoryType().equalsIgnoreCase("Working")) {
                        tvNegative.setVisibility(View.GONE);
                        tvPositive.setText(getString(R.string.complete));
                    }
                }
            }
        }
    }

    /**
     * Reformats "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd hh:mm aa". Both formatters use the device's
     * default time zone and locale, so the clock value is not shifted. The AM/PM text follows the
     * locale. Returns null when the input does not match the pattern.
     */
    public String convertDateTime(String dateTime) {
        Log.e(TAG, "convertDateTime() dateTime:- " + dateTime);
        // SimpleDateFormat is lenient by default, so an out-of-range field such as minute 75 rolls
        // over into the next hour instead of raising ParseException.
        DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        String date = null;
        try {
            // Only ParseException is caught. setBookingDetail treats the null result as a signal
            // to show the raw date and time instead.
            date = outputFormatter.format(inputFormatter.parse(dateTime));
            System.out.println(date);
        } catch (ParseException pe) {
            Log.e(TAG, "convertDateTime() pe:- " + pe.getMessage());
        }

        return date;
    }

    private void callMap() {
        Log.e(TAG, "callMap():- " + getAddressFromLatLong());
        // The route runs from the device's current address, resolved by getAddressFromLatLong, to
        // the booking address. Both values are URI-encoded, and an empty string is sent where a
        // value is missing.
        String uri = "https://maps.google.com/maps?saddr=" + Uri.encode(getAddressFromLatLong()) + "&daddr="
                + Uri.encode(historyData.getAddress() != null ? historyData.getAddress() : "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pins the intent to the maps app package when it is installed. Otherwise any activity
        // that handles the https link, such as a browser, opens it.
        if (appInstalledOrNot("com.google.android.apps.maps"))
            intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Turns the GPSTracker position into the first address line of a single geocoder result. It
     * returns an empty string when there is no result, when that result has no address line, or
     * when the lookup throws IOException.
     */
    public String getAddressFromLatLong() {
        String address = "";
        GPSTracker gpsTracker = new GPSTracker(activity);
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());

        try {
            // Asks for at most one result. The position passed is whatever GPSTracker reports at
            // construction time.
            List<Address> listAddresses = geocoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
            if (listAddresses.size() > 0 && listAddresses.get(0) != null) {
                Address fetchedAddress = listAddresses.get(0);
                String address1 = "";
                if (fetchedAddress
                        .getAddressLine(0) != null && !fetchedAddress.getAddressLine(0).equalsIgnoreCase("")) {
                    address1 = fetchedAddress.getAddressLine(0);
                    Log.e(TAG, "getAddress() Address1 " + address1);
                }

                Log.e(TAG, "getAddress() Address" + address1);
                address = address1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("IOException", "getAddress IOException :" + e.getMessage());
        }
        return address;
    }

    /**
     * The parameter holds a package name, not a URI. Any installed package with that name counts,
     * and the NameNotFoundException thrown for an unknown name is the false case.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Posts BookingId and the inherited userBeen id to the accept endpoint. On success it shows
     * the server message, if any, and then leaves through onBackPressed.
     */
    private void callAcceptRequest() {
        Log.e(TAG, "callAcceptRequest()");
        String url = "https://provider-api.example/ServiceProvider_Api/AcceptRequest";

        Map<String, Object> param = new HashMap<>();
        param.put("BookingId", historyData.getId());
        param.put("ProviderId", userBeen.getId());
        Log.e(TAG, "callAcceptRequest() url = " + url);
        Log.e(TAG, "callAcceptRequest() params = " + param);

        // The progress dialog shown here is hidden in the callback's finally block, whether the
        // response succeeds, fails or throws.
        dialogClass.showDialog();
        // The callback is set to POST with a "key" header before ajax receives it, so every
        // request sends the params map as form fields.
        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callAcceptRequest() responseCode= " + responseCode);
                    Log.e(TAG, "callAcceptRequest() Response= " + json);

                    if (json != null) {
                        // getBoolean throws when status is present but is not true or false. That
                        // lands in the catch below and shows the generic toast.
                        if (json.has("status") && json.getBoolean("status")) {
                            // Static flag read by onBackPressed and by the rating dialog's close
                            // button. Once set, leaving this screen starts MainActivity instead of
                            // popping back.
                            MainActivity.isJobActionPerform = true;
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"),
                                        "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {
                                                // Leaving only after the user dismisses the dialog
                                                // keeps the server message readable. With no
                                                // message, the screen is left at once.
                                                onBackPressed();
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            } else {
                                onBackPressed();
                            }
                        } else {
                            Log.e(TAG, "callAcceptRequest() status not found");
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"),
                                        "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callAcceptRequest() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callAcceptRequest() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callAcceptRequest() finally");
                    dialogClass.hideDialog();
                }

            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    /**
     * Same request and response handling as callAcceptRequest, posted to the start-job endpoint
     * with the same two ids.
     */
    private void callStartJob() {
        Log.e(TAG, "callStartJob()");
        String url = "https://provider-api.example/ServiceProvider_Api/StartJob";

        Map<String, Object> param = new HashMap<>();
        param.put("BookingId", historyData.getId());
        param.put("ProviderId", userBeen.getId());
        Log.e(TAG, "callStartJob() url = " + url);
        Log.e(TAG, "callStartJob() params = " + param);

        dialogClass.showDialog();
        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callStartJob() responseCode= " + responseCode);
                    Log.e(TAG, "callStartJob() Response= " + json);

                    if (json != null) {
                        if (json.has("status") && json.getBoolean("status")) {
                            // Sets the same static flag, so leaving after a started job reopens
                            // MainActivity.
                            MainActivity.isJobActionPerform = true;
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"),
                                        "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {
                                                onBackPressed();
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            } else {
                                onBackPressed();
                            }
                        } else {
                            Log.e(TAG, "callStartJob() status not found");
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"),
                                        "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callStartJob() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callStartJob() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callStartJob() finally");
                    dialogClass.hideDialog();
                }

            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    /**
     * Posts only BookingId, with no provider id. On success it continues into the rating dialog
     * instead of leaving the screen.
     */
    private void callCompleteJob() {
        Log.e(TAG, "callCompleteJob()");
        String url = "https://provider-api.example/ServiceProvider_Api/SubmitCompleteBooking";

        Map<String, Object> param = new HashMap<>();
        param.put("BookingId", historyData.getId());
        Log.e(TAG, "callCompleteJob() url = " + url);
        Log.e(TAG, "callCompleteJob() params = " + param);

        dialogClass.showDialog();
        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callCompleteJob() responseCode= " + responseCode);
                    Log.e(TAG, "callCompleteJob() Response= " + json);

                    if (json != null) {
                        if (json.has("status") && json.getBoolean("status")) {
                            // The flag is set before the rating dialog opens, so closing that
                            // dialog without rating still returns to MainActivity.
                            MainActivity.isJobActionPerform = true;
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"),
                                        "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {
                                                // Opening the rating dialog only after the message
                                                // is dismissed keeps the two dialogs from stacking.
                                                callRatingDialog();
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            } else {
                                callRatingDialog();
                            }
                        } else {
                            Log.e(TAG, "callCompleteJob() status not found");
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"),
                                        "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callCompleteJob() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callCompleteJob() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callCompleteJob() finally");
                    dialogClass.hideDialog();
                }

            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    // region :---------- Call For Cancel Booking ----------------
    private void openCancelDailog() {
        // Asks for confirmation before cancelling, so a single tap on the negative button never
        // sends a request by itself.
        Log.e(TAG, "openCancelDailog()");

        customDialog.showCustomDialog(getString(R.string.confirm_message),
                getString(R.string.are_you_sure_you_want_to_cancel),
                getString(R.string.no), getString(R.string.yes), true, new CustomDialog.CallBackClickListener() {
                    @Override
                    public void OnDialogDissmiss() {
                        // Only the dismiss callback sends the cancel request; the negative
                        // callback leaves the booking untouched.
                        callCancelApi();
                    }

                    @Override
                    public void OnDialogDissmissNegative() {

                    }
                });
    }

    /**
     * Same request and response handling as callAcceptRequest, posted to the cancel endpoint with
     * BookingId and the provider id.
     */
    private void callCancelApi() {
        Log.e(TAG, "callCancelApi()");
        String url = "https://provider-api.example/ServiceProvider_Api/CancelRequest";

        Map<String, Object> param = new HashMap<>();
        param.put("BookingId", historyData.getId());
        param.put("ProviderId", userBeen.getId());
        Log.e(TAG, "callCancelApi() url = " + url);
        Log.e(TAG, "callCancelApi() params = " + param);

        dialogClass.showDialog();
        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callCancelApi() responseCode= " + responseCode);
                    Log.e(TAG, "callCancelApi() Response= " + json);

                    if (json != null) {
                        if (json.has("status") && json.getBoolean("status")) {
                            // A successful cancel also sets the static flag, so back navigation
                            // reopens MainActivity.
                            MainActivity.isJobActionPerform = true;
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"),
                                        "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {
                                                onBackPressed();
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            } else {
                                onBackPressed();
                            }
                        } else {
                            Log.e(TAG, "callCancelApi() status not found");
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"),
                                        "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callCancelApi() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callCancelApi() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callCancelApi() finally");
                    dialogClass.hideDialog();
                }

            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }
    // endregion ----------- Call For Cancel Booking ----------------

    // region :---------------- Start Rating Code -------------------
    public void callRatingDialog() {
        Log.e(TAG, "callRatingDialog()");
        // Builds a rating dialog each time it is called. Its buttons either submit through
        // callRatingApi or close it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do nothing. The dialog closes only
        // through its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rating);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // A transparent window background with full width and wrapped height lets the layout's own
        // background show, centred on screen.
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorTransperent);
        dialog.getWindow().setAttributes(lp);

        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        final RotationRatingBar ratingBar = (RotationRatingBar) dialog.findViewById(R.id.ratingBar);
        final EditText etComment = (EditText) dialog.findViewById(R.id.etComment);
        TextView tvDialogNegative = (TextView) dialog.findViewById(R.id.tvNegative);
        TextView tvDialogPositive = (TextView) dialog.findViewById(R.id.tvPositive);

        tvDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "Rate:- " + ratingBar.getRating());
                // A rating of 0 means nothing was chosen, so a toast asks for one and the dialog
                // stays open.
                if (ratingBar.getRating() > 0) {
                    // The network is checked before dismissing, so without a connection the dialog
                    // stays open with the chosen rating while the no-internet message shows.
                    if (Global.isNetworkconn(MainActivity.activity)) {
                        dialog.dismiss();
                        callRatingApi(ratingBar.getRating(), etComment.getText().toString());
                    } else {
                        MainActivity.activity.customDialog.showCustomDialog(getString(R.string.no_internet),
                                getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
                    }
                } else {
                    Toast.makeText(MainActivity.activity, getString(R.string.please_give_rate), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvDialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // After a job action such as completing a job, closing the rating must still
                // return to MainActivity. When the flag is clear, the user stays on this screen.
                if (MainActivity.isJobActionPerform) {
                    onBackPressed();
                }
            }
        });

        dialog.show();
    }

    /**
     * Posts a review for this booking. Success sets isRating and leaves through onBackPressed.
     */
    private void callRatingApi(float rate, String comment) {
        Log.e(TAG, "callRatingApi() rating:- " + rate);
        Log.e(TAG, "callRatingApi() rating:- " + comment);

        Map<String, Object> param = new HashMap<>();
        param.put("BookingId", historyData.getId());
        // The provider and customer ids come from the booking itself, unlike the job actions,
        // which use the inherited userBeen id.
        param.put("ProviderId", historyData.getProviderId());
        param.put("CustomerId", historyData.getUserId());
        // The float is sent as text, so four stars becomes "4.0" and three and a half becomes
        // "3.5".
        param.put("Rating", rate + "");

        // The comment is sent only when it is non-blank after trimming, but the untrimmed text is
        // what goes out.
        if (!TextUtils.isEmpty(comment.trim())) {
            param.put("Comments", comment);
        }
        String url = "https://provider-api.example/ServiceProvider_Api/AddReview";

        Log.e(TAG, "callRatingApi() url:- " + url);
        Log.e(TAG, "callRatingApi() param:- " + param);

        dialogClass.showDialog();
        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callRatingApi() responseCode= " + responseCode);
                    Log.e(TAG, "callRatingApi() Response= " + json);

                    if (json != null) {
                        if (json.has("status") && json.getBoolean("status")) {
                            // Marks a successful review so onBackPressed reopens MainActivity,
                            // even when MainActivity.isJobActionPerform is false.
                            isRating = true;
                            if (json.has("message")) {
                                customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"),
                                        "", getString(R.string.OK), false, new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {
                                                onBackPressed();
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            } else {
                                onBackPressed();
                            }
                        } else {
                            // A failure without a message shows nothing beyond hiding the progress
                            // dialog. There is no fallback toast here, unlike the job actions.
                            Log.e(TAG, "callRatingApi() status not found");
                            if (json.has("message")) {
                                MainActivity.activity.customDialog.showCustomDialog(getString(R.string.error_message),
                                        json.getString("message"), "",
                                        getString(R.string.OK), false);
                            }
                        }

                    } else {
                        Log.e(TAG, "callRatingApi() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callRatingApi() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();

                } finally {
                    Log.e(TAG, "callRatingApi() finally");
                    dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }
    // endregion --------------- Start Rating Code -------------------

    @Override
    public void onBackPressed() {
        // isJobActionPerform is checked first and is not cleared here, so it stays set for whoever
        // reads it next. isRating is cleared as it is used. In both cases a new MainActivity is
        // started and this screen finishes. Otherwise the normal back behaviour runs, and all
        // three branches use the same slide animation.
        Log.e(TAG, "onBackPressed()");
        if (MainActivity.isJobActionPerform) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
            finish();
        } else if (isRating) {
            isRating = false;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
            finish();
        } else {
            super.onBackPressed();
            // Called after super.onBackPressed so the animation applies to the finish that the
            // default back performs.
            overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
        }
    }
}
