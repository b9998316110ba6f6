/*
 * Lets a service provider view and edit weekly working hours. For each day there is a closed
 * state, a main open/close pair and an optional break pair. When the view is built it fetches the
 * saved schedule and fills the fields through setAvailableTime. After that, checkbox clicks switch
 * days between the Working and Leave states, and time-field clicks open a picker whose result
 * callSetTime routes to one field by TIME_FLAG. Each time is held twice: as 12-hour text in a
 * TextView and as a 24-hour string in a matching st field, and only the st fields are validated by
 * checkData and posted by callTimeSlotApi.
 */
package com.app.opperaprovider.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the single click listener for eight checkboxes, twenty-eight time fields and the
 * update button. onClick tells them apart by view id, and all state lives in the public fields
 * below, which the request callbacks and picker callback also write to.
 */
public class WorkingHoursFragment extends Fragment implements View.OnClickListener {

    public String TAG = "WorkingHoursFragment";

    /**
     * cbAllClose closes or reopens the whole week at once, and each day box, when checked, marks
     * that day closed. A day box's checked state is kept in step with its leave flag by the Leave
     * and Working methods, callAllDayDuty and setAvailableTime. onClick never reads it back with
     * isChecked.
     */
    public CheckBox cbAllClose, cbSunShift, cbMonShift, cbTueShift, cbWedShift, cbThuShift, cbFriShift, cbSatShift;

    /**
     * Four fields per day: open and close of the first shift, then open and close of the break.
     * They show 12-hour text such as "02:30 PM", while the st strings below keep the same time in
     * 24-hour form, and only those strings are checked and uploaded. A Leave call empties and
     * disables all four fields of its day.
     */
    public TextView tvSunOpnShift1, tvSunCloShift1, tvSunOpnShift2, tvSunCloShift2;
    public TextView tvMonOpnShift1, tvMonCloShift1, tvMonOpnShift2, tvMonCloShift2;
    public TextView tvTueOpnShift1, tvTueCloShift1, tvTueOpnShift2, tvTueCloShift2;
    public TextView tvWedOpnShift1, tvWedCloShift1, tvWedOpnShift2, tvWedCloShift2;
    public TextView tvThuOpnShift1, tvThuCloShift1, tvThuOpnShift2, tvThuCloShift2;
    public TextView tvFriOpnShift1, tvFriCloShift1, tvFriOpnShift2, tvFriCloShift2;
    public TextView tvSatOpnShift1, tvSatCloShift1, tvSatOpnShift2, tvSatCloShift2;

    /**
     * Starts checkData; nothing is uploaded from anywhere else in this class.
     */
    public TextView tvUpdateHours;

    /**
     * Records whether the week is meant to be all closed. onClick flips it when cbAllClose is
     * clicked and clears it on any day-box click, and callAllDayDuty reads it to decide which way
     * to switch every day.
     */
    public boolean isAllClose = false;
    /**
     * True means the day is currently marked closed. callXLeave sets it and callXWorking clears
     * it, and onClick reads it to decide which way the checkbox click goes.
     */
    public boolean isSunLeave = false, isMonLeave = false, isTueLeave = false, isWedLeave = false, isThuLeave = false, isFriLeave = false, isSatLeave = false;
    /**
     * Integer twin of the matching leave flag, 1 for closed and 0 for open. The Leave and Working
     * methods always set it together with the boolean, and it is what callTimeSlotApi sends as
     * "is_closed".
     */
    public int isSunClose = 0, isMonClose = 0, isTueClose = 0, isWedClose = 0, isThuClose = 0, isFriClose = 0, isSatClose = 0;

    /**
     * Names the field the next picked time belongs to. onClick sets it to one of the flag strings
     * just before the picker opens, and callSetTime reads it when a time is chosen. While it is
     * empty it equals no flag, so a picked time would match no branch and be dropped.
     */
    public String TIME_FLAG = "";

    // Sunday
    public String stSunOpnShift1 = "", stSunCloShift1 = "", stSunOpnShift2 = "", stSunCloShift2 = "";
    /**
     * The flag strings are keys for TIME_FLAG: all twenty-eight are distinct, so the
     * equalsIgnoreCase chain in callSetTime selects exactly one field. Each flag pairs one
     * TextView with one st string of the same day, shift and end.
     */
    public String flagSunOpnShift1 = "sunOpnShift1", flagSunCloShift1 = "sunCloShift1";
    public String flagSunOpnShift2 = "sunOpnShift2", flagSunCloShift2 = "sunCloShift2";

    // Monday
    public String stMonOpnShift1 = "", stMonCloShift1 = "", stMonOpnShift2 = "", stMonCloShift2 = "";
    public String flagMonOpnShift1 = "monOpnShift1", flagMonCloShift1 = "monCloShift1";
    public String flagMonOpnShift2 = "monOpnShift2", flagMonCloShift2 = "monCloShift2";

    // Tuesday
    public String stTueOpnShift1 = "", stTueCloShift1 = "", stTueOpnShift2 = "", stTueCloShift2 = "";
    public String flagTueOpnShift1 = "tueOpnShift1", flagTueCloShift1 = "tueCloShift1";
    public String flagTueOpnShift2 = "tueOpnShift2", flagTueCloShift2 = "tueCloShift2";

    // Wednesday
    public String stWedOpnShift1 = "", stWedCloShift1 = "", stWedOpnShift2 = "", stWedCloShift2 = "";
    public String flagWedOpnShift1 = "wedOpnShift1", flagWedCloShift1 = "wedCloShift1";
    public String flagWedOpnShift2 = "wedOpnShift2", flagWedCloShift2 = "wedCloShift2";

    // Thursday
    public String stThuOpnShift1 = "", stThuCloShift1 = "", stThuOpnShift2 = "", stThuCloShift2 = "";
    public String flagThuOpnShift1 = "thuOpnShift1", flagThuCloShift1 = "thuCloShift1";
    public String flagThuOpnShift2 = "thuOpnShift2", flagThuCloShift2 = "thuCloShift2";

    // Friday
    public String stFriOpnShift1 = "", stFriCloShift1 = "", stFriOpnShift2 = "", stFriCloShift2 = "";
    public String flagFriOpnShift1 = "friOpnShift1", flagFriCloShift1 = "friCloShift1";
    public String flagFriOpnShift2 = "friOpnShift2", flagFriCloShift2 = "friCloShift2";

    // Saturday
    public String stSatOpnShift1 = "", stSatCloShift1 = "", stSatOpnShift2 = "", stSatCloShift2 = "";
    public String flagSatOpnShift1 = "satOpnShift1", flagSatCloShift1 = "satCloShift1";
    public String flagSatOpnShift2 = "satOpnShift2", flagSatCloShift2 = "satCloShift2";

    /**
     * Binds every view, routes all of their clicks to this fragment, and starts loading the saved
     * schedule. Until the reply arrives, or for good if it fails, every day stays open with empty,
     * enabled fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_working_hours, container, false);

        // No field is targeted until a time field is clicked, so a stale value from an earlier
        // view of this fragment cannot steer a pick.
        TIME_FLAG = "";

        cbAllClose = view.findViewById(R.id.cbAllClose);
        cbSunShift = view.findViewById(R.id.cbSunShift);
        cbMonShift = view.findViewById(R.id.cbMonShift);
        cbTueShift = view.findViewById(R.id.cbTueShift);
        cbWedShift = view.findViewById(R.id.cbWedShift);
        cbThuShift = view.findViewById(R.id.cbThuShift);
        cbFriShift = view.findViewById(R.id.cbFriShift);
        cbSatShift = view.findViewById(R.id.cbSatShift);

        tvSunOpnShift1 = view.findViewById(R.id.tvSunOpnShift1);
        tvSunCloShift1 = view.findViewById(R.id.tvSunCloShift1);
        tvSunOpnShift2 = view.findViewById(R.id.tvSunOpnShift2);
        tvSunCloShift2 = view.findViewById(R.id.tvSunCloShift2);

        tvMonOpnShift1 = view.findViewById(R.id.tvMonOpnShift1);
        tvMonCloShift1 = view.findViewById(R.id.tvMonCloShift1);
        tvMonOpnShift2 = view.findViewById(R.id.tvMonOpnShift2);
        tvMonCloShift2 = view.findViewById(R.id.tvMonCloShift2);

        tvTueOpnShift1 = view.findViewById(R.id.tvTueOpnShift1);
        tvTueCloShift1 = view.findViewById(R.id.tvTueCloShift1);
        tvTueOpnShift2 = view.findViewById(R.id.tvTueOpnShift2);
        tvTueCloShift2 = view.findViewById(R.id.tvTueCloShift2);

        tvWedOpnShift1 = view.findViewById(R.id.tvWedOpnShift1);
        tvWedCloShift1 = view.findViewById(R.id.tvWedCloShift1);
        tvWedOpnShift2 = view.findViewById(R.id.tvWedOpnShift2);
        tvWedCloShift2 = view.findViewById(R.id.tvWedCloShift2);

        tvThuOpnShift1 = view.findViewById(R.id.tvThuOpnShift1);
        tvThuCloShift1 = view.findViewById(R.id.tvThuCloShift1);
        tvThuOpnShift2 = view.findViewById(R.id.tvThuOpnShift2);
        tvThuCloShift2 = view.findViewById(R.id.tvThuCloShift2);

        tvFriOpnShift1 = view.findViewById(R.id.tvFriOpnShift1);
        tvFriCloShift1 = view.findViewById(R.id.tvFriCloShift1);
        tvFriOpnShift2 = view.findViewById(R.id.tvFriOpnShift2);
        tvFriCloShift2 = view.findViewById(R.id.tvFriCloShift2);

        tvSatOpnShift1 = view.findViewById(R.id.tvSatOpnShift1);
        tvSatCloShift1 = view.findViewById(R.id.tvSatCloShift1);
        tvSatOpnShift2 = view.findViewById(R.id.tvSatOpnShift2);
        tvSatCloShift2 = view.findViewById(R.id.tvSatCloShift2);

        tvUpdateHours = view.findViewById(R.id.tvUpdateHours);

        // Registering this fragment on every box and field is what lets the single onClick switch
        // on view ids; a view left out here would ignore clicks.
        cbAllClose.setOnClickListener(this);
        cbSunShift.setOnClickListener(this);
        cbMonShift.setOnClickListener(this);
        cbTueShift.setOnClickListener(this);
        cbWedShift.setOnClickListener(this);
        cbThuShift.setOnClickListener(this);
        cbFriShift.setOnClickListener(this);
        cbSatShift.setOnClickListener(this);

        tvSunOpnShift1.setOnClickListener(this);
        tvSunCloShift1.setOnClickListener(this);
        tvSunOpnShift2.setOnClickListener(this);
        tvSunCloShift2.setOnClickListener(this);

        tvMonOpnShift1.setOnClickListener(this);
        tvMonCloShift1.setOnClickListener(this);
        tvMonOpnShift2.setOnClickListener(this);
        tvMonCloShift2.setOnClickListener(this);

        tvTueOpnShift1.setOnClickListener(this);
        tvTueCloShift1.setOnClickListener(this);
        tvTueOpnShift2.setOnClickListener(this);
        tvTueCloShift2.setOnClickListener(this);

        tvWedOpnShift1.setOnClickListener(this);
        tvWedCloShift1.setOnClickListener(this);
        tvWedOpnShift2.setOnClickListener(this);
        tvWedCloShift2.setOnClickListener(this);

        tvThuOpnShift1.setOnClickListener(this);
        tvThuCloShift1.setOnClickListener(this);
        tvThuOpnShift2.setOnClickListener(this);
        tvThuCloShift2.setOnClickListener(this);

        tvFriOpnShift1.setOnClickListener(this);
        tvFriCloShift1.setOnClickListener(this);
        tvFriOpnShift2.setOnClickListener(this);
        tvFriCloShift2.setOnClickListener(this);

        tvSatOpnShift1.setOnClickListener(this);
        tvSatCloShift1.setOnClickListener(this);
        tvSatOpnShift2.setOnClickListener(this);
        tvSatCloShift2.setOnClickListener(this);

        tvUpdateHours.setOnClickListener(this);

        // The load runs asynchronously, so the view is returned before the schedule arrives and
        // setAvailableTime fills the fields later. Without a connection only a dialog is shown and
        // no request is made.
        if (Global.isNetworkconn(getActivity())) {
            callGetAvailableTime();
        } else {
            // MainActivity.activity is the static activity reference this fragment uses for the
            // info dialog, the loading dialog, the request helper and the signed-in user.
            MainActivity.activity.customDialog.showCustomDialog(
                    getString(R.string.no_internet),
                    getString(R.string.please_check_internet_connection),
                    "", getString(R.string.OK), false);
        }

        return view;
    }

    /**
     * Fetches the provider's saved week with a GET whose path ends in the id from MainActivity's
     * userBeen. The loading dialog is shown before the call and hidden in the callback's finally
     * block, so it closes after success, a false status, a null reply or any exception thrown
     * inside the callback.
     */
    private void callGetAvailableTime() {

        Log.e(TAG, "callGetAvailableTime()");

        String url = "https://api.example/ServiceProvider_Api/AvailableTime/" + MainActivity.activity.userBeen.getId();
        Log.e(TAG, "callGetAvailableTime() url:- " + url);

        MainActivity.activity.dialogClass.showDialog();

        // The whole callback body sits in one try. A JSON error, a bad time string or a call to
        // getString after the fragment has left its activity is only logged, and the days already
        // filled keep their values.
        MainActivity.activity.aQuery.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {

                try {

                    int responceCode = status.getCode();
                    Log.e(TAG, "callGetAvailableTime() responseCode:- " + responceCode);
                    Log.e(TAG, "callGetAvailableTime() Response:- " + json);

                    // A null body reaches the generic toast; the response code is logged but not
                    // otherwise used to choose a path.
                    if (json != null) {

                        // A missing or false "status" goes to the error path, which shows the
                        // server's message when there is one and a generic toast otherwise. Only a
                        // true status reads "provider_timing".
                        if (json.has("status") && json.getBoolean("status")) {

                            // provider_timing
                            if (json.has("provider_timing") && json.getString("provider_timing") != null) {

                                JSONArray jsonArray = json.getJSONArray("provider_timing");
                                Log.e(TAG, "callGetAvailableTime() jsonArray.length():- " + jsonArray.length());

                                if (jsonArray != null && jsonArray.length() > 0) {

                                    // Each array entry describes one day, handled in the order the
                                    // server sends them. Missing keys become empty strings, so an
                                    // entry without a Day, or with an IsClosed other than "0" or
                                    // "1", changes nothing.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonSlotObj = jsonArray.getJSONObject(i);

                                        String isClosed = "";
                                        if (jsonSlotObj.has("IsClosed")) {
                                            isClosed = jsonSlotObj.getString("IsClosed");
                                        }

                                        String day = "";
                                        if (jsonSlotObj.has("Day")) {
                                            day = jsonSlotObj.getString("Day");
                                        }

                                        String firstStartTime = "";
                                        if (jsonSlotObj.has("FirstStartTime")) {
                                            firstStartTime = jsonSlotObj.getString("FirstStartTime");
                                        }

                                        String firstEndTime = "";
                                        if (jsonSlotObj.has("FirstEndTime")) {
                                            firstEndTime = jsonSlotObj.getString("FirstEndTime");
                                        }

                                        String breakStartTime = "";
                                        if (jsonSlotObj.has("BreakStartTime")) {
                                            breakStartTime = jsonSlotObj.getString("BreakStartTime");
                                        }

                                        String breakEndTime = "";
                                        if (jsonSlotObj.has("BreakEndTime")) {
                                            breakEndTime = jsonSlotObj.getString("BreakEndTime");
                                        }

                                        // If a time in this entry isn't in "H:mm" form,
                                        // formatTime12Hour throws. That ends the loop, so the days
                                        // after it are not filled.
                                        setAvailableTime(isClosed, day, firstStartTime, firstEndTime, breakStartTime, breakEndTime);
                                    }
                                }
                            }

                        } else {

                            Log.e(TAG, "callGetAvailableTime() ststus false");
                            if (json.has("message")) {
                                MainActivity.activity.customDialog.showCustomDialog(
                                        getString(R.string.error_message),
                                        json.getString("message"),
                                        "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        Log.e(TAG, "callGetAvailableTime() json null");
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    Log.e(TAG, "callGetAvailableTime() Exception:- " + e.toString());

                } finally {

                    Log.e(TAG, "callGetAvailableTime() finally():-");
                    MainActivity.activity.dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    /**
     * Applies one server entry to the matching day. Day is matched case-insensitively against
     * English day names, and IsClosed against the strings "0" for open and "1" for closed. For an
     * open day, the first-shift times are formatted for display, the server strings are stored
     * unchanged in the st fields, and the day is switched to Working. A closed day gets its box
     * checked and goes through the Leave path, which clears its times. Days absent from the reply
     * keep their defaults: open and empty.
     */
    private void setAvailableTime(String isClosed, String day, String firstStartTime, String firstEndTime, String breakStartTime, String breakEndTime) {

        Log.e(TAG, "setAvailableTime() isClosed:- " + isClosed);
        Log.e(TAG, "setAvailableTime() day:- " + day);
        Log.e(TAG, "setAvailableTime() firstStartTime:- " + firstStartTime);
        Log.e(TAG, "setAvailableTime() firstEndTime:- " + firstEndTime);
        Log.e(TAG, "setAvailableTime() breakStartTime:- " + breakStartTime);
        Log.e(TAG, "setAvailableTime() breakEndTime:- " + breakEndTime);

        // Example: an entry with Day "SUNDAY", IsClosed "0", FirstStartTime "9:00" and
        // FirstEndTime "17:30" shows "09:00 AM" and "05:30 PM", while stSunOpnShift1 and
        // stSunCloShift1 keep "9:00" and "17:30".
        if (day.equalsIgnoreCase("Sunday") && isClosed.equalsIgnoreCase("0")) {

            tvSunOpnShift1.setText(formatTime12Hour(firstStartTime));
            stSunOpnShift1 = firstStartTime;

            tvSunCloShift1.setText(formatTime12Hour(firstEndTime));
            stSunCloShift1 = firstEndTime;

            // Break times are optional, so empty values keep the fields blank instead of being
            // passed to formatTime12Hour, which would throw on them.
            if (!breakStartTime.equalsIgnoreCase("")) {
                tvSunOpnShift2.setText(formatTime12Hour(breakStartTime));
                stSunOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvSunCloShift2.setText(formatTime12Hour(breakEndTime));
                stSunCloShift2 = breakEndTime;
            }

            // Called after the times are set, so the fields end up enabled. It does not touch
            // cbSunShift, which keeps whatever checked state it already had.
            callSunWorking();

        } else if (day.equalsIgnoreCase("Sunday") && isClosed.equalsIgnoreCase("1")) {

            // Checked here and not by a click, so onClick does not run. callSunLeave then keeps
            // isSunLeave in step with the box.
            cbSunShift.setChecked(true);
            callSunLeave();
        }

        // Every day block below repeats the Sunday steps with that day's own fields. The blocks
        // are separate ifs rather than one else chain, but Day holds a single name, so at most one
        // block acts on an entry.
        if (day.equalsIgnoreCase("Monday") && isClosed.equalsIgnoreCase("0")) {

            tvMonOpnShift1.setText(formatTime12Hour(firstStartTime));
            stMonOpnShift1 = firstStartTime;

            tvMonCloShift1.setText(formatTime12Hour(firstEndTime));
            stMonCloShift1 = firstEndTime;

            if (!breakStartTime.equalsIgnoreCase("")) {
                tvMonOpnShift2.setText(formatTime12Hour(breakStartTime));
                stMonOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvMonCloShift2.setText(formatTime12Hour(breakEndTime));
                stMonCloShift2 = breakEndTime;
            }

            callMonWorking();

        } else if (day.equalsIgnoreCase("Monday") && isClosed.equalsIgnoreCase("1")) {

            cbMonShift.setChecked(true);
            callMonLeave();
        }

        if (day.equalsIgnoreCase("Tuesday") && isClosed.equalsIgnoreCase("0")) {

            tvTueOpnShift1.setText(formatTime12Hour(firstStartTime));
            stTueOpnShift1 = firstStartTime;

            tvTueCloShift1.setText(formatTime12Hour(firstEndTime));
            stTueCloShift1 = firstEndTime;

            if (!breakStartTime.equalsIgnoreCase("")) {
                tvTueOpnShift2.setText(formatTime12Hour(breakStartTime));
                stTueOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvTueCloShift2.setText(formatTime12Hour(breakEndTime));
                stTueCloShift2 = breakEndTime;
            }

            callTueWorking();

        } else if (day.equalsIgnoreCase("Tuesday") && isClosed.equalsIgnoreCase("1")) {

            cbTueShift.setChecked(true);
            callTueLeave();
        }

        if (day.equalsIgnoreCase("Wednesday") && isClosed.equalsIgnoreCase("0")) {

            tvWedOpnShift1.setText(formatTime12Hour(firstStartTime));
            stWedOpnShift1 = firstStartTime;

            tvWedCloShift1.setText(formatTime12Hour(firstEndTime));
            stWedCloShift1 = firstEndTime;

            if (!breakStartTime.equalsIgnoreCase("")) {
                tvWedOpnShift2.setText(formatTime12Hour(breakStartTime));
                stWedOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvWedCloShift2.setText(formatTime12Hour(breakEndTime));
                stWedCloShift2 = breakEndTime;
            }

            callWedWorking();

        } else if (day.equalsIgnoreCase("Wednesday") && isClosed.equalsIgnoreCase("1")) {

            cbWedShift.setChecked(true);
            callWedLeave();
        }

        if (day.equalsIgnoreCase("Thursday") && isClosed.equalsIgnoreCase("0")) {

            tvThuOpnShift1.setText(formatTime12Hour(firstStartTime));
            stThuOpnShift1 = firstStartTime;

            tvThuCloShift1.setText(formatTime12Hour(firstEndTime));
            stThuCloShift1 = firstEndTime;

            if (!breakStartTime.equalsIgnoreCase("")) {
                tvThuOpnShift2.setText(formatTime12Hour(breakStartTime));
                stThuOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvThuCloShift2.setText(formatTime12Hour(breakEndTime));
                stThuCloShift2 = breakEndTime;
            }

            callThuWorking();

        } else if (day.equalsIgnoreCase("Thursday") && isClosed.equalsIgnoreCase("1")) {

            cbThuShift.setChecked(true);
            callThuLeave();
        }

        if (day.equalsIgnoreCase("Friday") && isClosed.equalsIgnoreCase("0")) {

            tvFriOpnShift1.setText(formatTime12Hour(firstStartTime));
            stFriOpnShift1 = firstStartTime;

            tvFriCloShift1.setText(formatTime12Hour(firstEndTime));
            stFriCloShift1 = firstEndTime;

            if (!breakStartTime.equalsIgnoreCase("")) {
                tvFriOpnShift2.setText(formatTime12Hour(breakStartTime));
                stFriOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvFriCloShift2.setText(formatTime12Hour(breakEndTime));
                stFriCloShift2 = breakEndTime;
            }

            callFriWorking();

        } else if (day.equalsIgnoreCase("Friday") && isClosed.equalsIgnoreCase("1")) {

            cbFriShift.setChecked(true);
            callFriLeave();
        }

        // Saturday is the last day block; an entry that matched none of the seven names leaves
        // every field as it was.
        if (day.equalsIgnoreCase("Saturday") && isClosed.equalsIgnoreCase("0")) {

            tvSatOpnShift1.setText(formatTime12Hour(firstStartTime));
            stSatOpnShift1 = firstStartTime;

            tvSatCloShift1.setText(formatTime12Hour(firstEndTime));
            stSatCloShift1 = firstEndTime;

            if (!breakStartTime.equalsIgnoreCase("")) {
                tvSatOpnShift2.setText(formatTime12Hour(breakStartTime));
                stSatOpnShift2 = breakStartTime;
            }

            if (!breakEndTime.equalsIgnoreCase("")) {
                tvSatCloShift2.setText(formatTime12Hour(breakEndTime));
                stSatCloShift2 = breakEndTime;
            }

            callSatWorking();

        } else if (day.equalsIgnoreCase("Saturday") && isClosed.equalsIgnoreCase("1")) {

            cbSatShift.setChecked(true);
            callSatLeave();
        }
    }

    /**
     * Turns a 24-hour time string into two-digit "hh:mm" text followed by the AM or PM label from
     * resources. The hour is the integer before the first colon and the minute the integer after
     * it, so "9:5" and "09:05" give the same text. Worked: "00:30" becomes "12:30 AM", "12:00"
     * becomes "12:00 PM" and "18:45" becomes "06:45 PM".
     */
    private String formatTime12Hour(String stTime) {

        Log.e(TAG, "formatTime12Hour()" + stTime);
        String[] stNewTimes = stTime.split(":");

        int hourOfDay = Integer.parseInt(stNewTimes[0]);
        int minute = Integer.parseInt(stNewTimes[1]);
        String AM_PM;

        // The label is chosen from the original hour, before the switch changes it, so 12 through
        // 23 all get PM.
        if (hourOfDay < 12) {
            AM_PM = getString(R.string.lbl_am);
        } else {
            AM_PM = getString(R.string.lbl_pm);
        }

        switch (hourOfDay) {

            case 0:
                hourOfDay = 12;
                break;
            case 12:
                break;
            default:
                // In the default branch the >= 12 test leaves hours 1 to 11 as they are; only 13
                // to 23 lose 12, so 13 becomes 1 and 23 becomes 11.
                if (hourOfDay >= 12) {
                    hourOfDay = hourOfDay - 12;
                }
                break;
        }

        Log.e(TAG, "formatTime12Hour() AM_PM:- " + String.format("%02d:%02d", hourOfDay, minute) + " " + AM_PM);
        // %02d pads to two digits, so one o'clock reads "01" and five minutes reads "05".
        return String.format("%02d:%02d", hourOfDay, minute) + " " + AM_PM;
    }

    /**
     * Dispatches on view id. Checkbox ids toggle closed state, time-field ids set TIME_FLAG and
     * open the picker, and the update button starts validation. A close field opens its picker
     * only when its paired open field shows text, so callSetTime always has an open time to
     * compare with.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cbAllClose:

                // The direction comes from isAllClose, not from the box. Day-box clicks uncheck
                // the box and clear the flag in the same step, which keeps the two in step for the
                // next click here.
                if (isAllClose) {
                    isAllClose = false;
                } else {
                    isAllClose = true;
                }

                callAllDayDuty();
                break;

            case R.id.cbSunShift:

                // A single-day change ends the all-closed state, so the all box is unchecked and
                // its flag cleared before the day is toggled. The day's own box has already
                // changed its checked state by the time onClick runs, because a CompoundButton
                // toggles before it calls its click listener.
                cbAllClose.setChecked(false);
                isAllClose = false;
                // isSunLeave holds the state before this click. True means the day was closed, so
                // this click reopens it.
                if (isSunLeave) {
                    callSunWorking();
                } else {
                    callSunLeave();
                }
                break;

            // Monday to Saturday repeat the Sunday case with their own box, flag and Working/Leave
            // pair.
            case R.id.cbMonShift:

                cbAllClose.setChecked(false);
                isAllClose = false;
                if (isMonLeave) {
                    callMonWorking();
                } else {
                    callMonLeave();
                }
                break;

            case R.id.cbTueShift:

                cbAllClose.setChecked(false);
                isAllClose = false;
                if (isTueLeave) {
                    callTueWorking();
                } else {
                    callTueLeave();
                }
                break;

            case R.id.cbWedShift:

                cbAllClose.setChecked(false);
                isAllClose = false;
                if (isWedLeave) {
                    callWedWorking();
                } else {
                    callWedLeave();
                }
                break;

            case R.id.cbThuShift:

                cbAllClose.setChecked(false);
                isAllClose = false;
                if (isThuLeave) {
                    callThuWorking();
                } else {
                    callThuLeave();
                }
                break;

            case R.id.cbFriShift:

                cbAllClose.setChecked(false);
                isAllClose = false;
                if (isFriLeave) {
                    callFriWorking();
                } else {
                    callFriLeave();
                }
                break;

            case R.id.cbSatShift:

                cbAllClose.setChecked(false);
                isAllClose = false;
                if (isSatLeave) {
                    callSatWorking();
                } else {
                    callSatLeave();
                }
                break;

            // Sunday
            case R.id.tvSunOpnShift1:
                // TIME_FLAG must be set before callTimePicker, because the picker's listener reads
                // it only later, when the user confirms a time. An open field has no precondition.
                TIME_FLAG = flagSunOpnShift1;
                callTimePicker();
                break;

            case R.id.tvSunCloShift1:
                // Checks the displayed open text, not stSunOpnShift1; every path that sets or
                // clears one also sets or clears the other. Without this guard compareTime would
                // receive an empty open time, fail to parse it, and reject every close time the
                // user picked.
                if (TextUtils.isEmpty(tvSunOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagSunCloShift1;
                    callTimePicker();
                }
                break;

            // The break open field also has no precondition. checkData later requires a break
            // close to go with it and requires both break ends to lie inside the first shift.
            case R.id.tvSunOpnShift2:
                TIME_FLAG = flagSunOpnShift2;
                callTimePicker();
                break;

            // The break close is guarded by the break open text for the same reason as the first
            // close, so a break close can never be stored without a break open.
            case R.id.tvSunCloShift2:
                if (TextUtils.isEmpty(tvSunOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagSunCloShift2;
                    callTimePicker();
                }
                break;

            // Monday
            case R.id.tvMonOpnShift1:
                // Monday through Saturday repeat the four Sunday time cases with their own fields
                // and flags.
                TIME_FLAG = flagMonOpnShift1;
                callTimePicker();
                break;

            case R.id.tvMonCloShift1:
                if (TextUtils.isEmpty(tvMonOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagMonCloShift1;
                    callTimePicker();
                }
                break;

            case R.id.tvMonOpnShift2:
                TIME_FLAG = flagMonOpnShift2;
                callTimePicker();
                break;

            case R.id.tvMonCloShift2:
                if (TextUtils.isEmpty(tvMonOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagMonCloShift2;
                    callTimePicker();
                }
                break;

            // Tuesday
            case R.id.tvTueOpnShift1:
                TIME_FLAG = flagTueOpnShift1;
                callTimePicker();
                break;

            case R.id.tvTueCloShift1:
                if (TextUtils.isEmpty(tvTueOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagTueCloShift1;
                    callTimePicker();
                }
                break;

            case R.id.tvTueOpnShift2:
                TIME_FLAG = flagTueOpnShift2;
                callTimePicker();
                break;

            case R.id.tvTueCloShift2:
                if (TextUtils.isEmpty(tvTueOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagTueCloShift2;
                    callTimePicker();
                }
                break;

            // Wednesday
            case R.id.tvWedOpnShift1:
                TIME_FLAG = flagWedOpnShift1;
                callTimePicker();
                break;

            case R.id.tvWedCloShift1:
                if (TextUtils.isEmpty(tvWedOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagWedCloShift1;
                    callTimePicker();
                }
                break;

            case R.id.tvWedOpnShift2:
                TIME_FLAG = flagWedOpnShift2;
                callTimePicker();
                break;

            case R.id.tvWedCloShift2:
                if (TextUtils.isEmpty(tvWedOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagWedCloShift2;
                    callTimePicker();
                }
                break;

            // Thursday
            case R.id.tvThuOpnShift1:
                TIME_FLAG = flagThuOpnShift1;
                callTimePicker();
                break;

            case R.id.tvThuCloShift1:
                if (TextUtils.isEmpty(tvThuOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagThuCloShift1;
                    callTimePicker();
                }
                break;

            case R.id.tvThuOpnShift2:
                TIME_FLAG = flagThuOpnShift2;
                callTimePicker();
                break;

            case R.id.tvThuCloShift2:
                if (TextUtils.isEmpty(tvThuOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagThuCloShift2;
                    callTimePicker();
                }
                break;

            // Friday
            case R.id.tvFriOpnShift1:
                TIME_FLAG = flagFriOpnShift1;
                callTimePicker();
                break;

            case R.id.tvFriCloShift1:
                if (TextUtils.isEmpty(tvFriOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagFriCloShift1;
                    callTimePicker();
                }
                break;

            case R.id.tvFriOpnShift2:
                TIME_FLAG = flagFriOpnShift2;
                callTimePicker();
                break;

            case R.id.tvFriCloShift2:
                if (TextUtils.isEmpty(tvFriOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagFriCloShift2;
                    callTimePicker();
                }
                break;

            // Saturday
            case R.id.tvSatOpnShift1:
                TIME_FLAG = flagSatOpnShift1;
                callTimePicker();
                break;

            case R.id.tvSatCloShift1:
                if (TextUtils.isEmpty(tvSatOpnShift1.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagSatCloShift1;
                    callTimePicker();
                }
                break;

            case R.id.tvSatOpnShift2:
                TIME_FLAG = flagSatOpnShift2;
                callTimePicker();
                break;

            case R.id.tvSatCloShift2:
                if (TextUtils.isEmpty(tvSatOpnShift2.getText().toString().trim())) {
                    callCommonDialog(getString(R.string.please_select_open_time));
                } else {
                    TIME_FLAG = flagSatCloShift2;
                    callTimePicker();
                }
                break;

            // Nothing is sent unless checkData passes every rule; a failed rule only shows a
            // dialog.
            case R.id.tvUpdateHours:
                checkData();
                break;
        }
    }

    /**
     * Applies isAllClose to the whole week by setting every box, including cbAllClose, and calling
     * the Leave or Working method for each day. Closing clears every stored and shown time.
     * Reopening unchecks the boxes and re-enables the fields but puts back no times, so each day
     * must be entered again before checkData's close-time rule will pass.
     */
    public void callAllDayDuty() {

        Log.e(TAG, "callAllDayDuty()");

        if (isAllClose) {

            // setChecked does not fire the click listener, so onClick is not re-entered here and
            // the Leave calls below are what update the flags.
            cbAllClose.setChecked(true);

            cbSunShift.setChecked(true);
            cbMonShift.setChecked(true);
            cbTueShift.setChecked(true);
            cbWedShift.setChecked(true);
            cbThuShift.setChecked(true);
            cbFriShift.setChecked(true);
            cbSatShift.setChecked(true);

            callSunLeave();
            callMonLeave();
            callTueLeave();
            callWedLeave();
            callThuLeave();
            callFriLeave();
            callSatLeave();

        } else {

            cbAllClose.setChecked(false);

            cbSunShift.setChecked(false);
            cbMonShift.setChecked(false);
            cbTueShift.setChecked(false);
            cbWedShift.setChecked(false);
            cbThuShift.setChecked(false);
            cbFriShift.setChecked(false);
            cbSatShift.setChecked(false);

            // The Working calls keep whatever text the fields hold. After the all-closed path that
            // text is empty, because each Leave call blanked it.
            callSunWorking();
            callMonWorking();
            callTueWorking();
            callWedWorking();
            callThuWorking();
            callFriWorking();
            callSatWorking();
        }
    }

    /**
     * Marks Sunday open and re-enables its four fields without touching their text, so times
     * already shown from the server or the picker stay. This method and callSunLeave each set both
     * state flags together, which keeps isSunLeave and isSunClose matching.
     */
    public void callSunWorking() {

        Log.e(TAG, "callSunWorking()");
        isSunLeave = false;
        isSunClose = 0;

        tvSunOpnShift1.setEnabled(true);
        tvSunCloShift1.setEnabled(true);
        tvSunOpnShift2.setEnabled(true);
        tvSunCloShift2.setEnabled(true);
    }

    /**
     * Marks Sunday closed. It clears the four 24-hour strings and the four displays, then disables
     * the fields so their clicks no longer reach onClick and no picker opens. Because the strings
     * are emptied, the upload sends empty times next to is_closed 1, and reopening the day starts
     * from blank fields.
     */
    public void callSunLeave() {

        Log.e(TAG, "callSunLeave()");
        isSunLeave = true;
        isSunClose = 1;

        stSunOpnShift1 = "";
        stSunCloShift1 = "";
        stSunOpnShift2 = "";
        stSunCloShift2 = "";

        tvSunOpnShift1.setText("");
        tvSunCloShift1.setText("");
        tvSunOpnShift2.setText("");
        tvSunCloShift2.setText("");

        tvSunOpnShift1.setEnabled(false);
        tvSunCloShift1.setEnabled(false);
        tvSunOpnShift2.setEnabled(false);
        tvSunCloShift2.setEnabled(false);
    }

    /**
     * Monday through Saturday each have the same Working/Leave pair as Sunday, acting only on that
     * day's fields and flags.
     */
    public void callMonWorking() {

        Log.e(TAG, "callMonWorking()");
        isMonLeave = false;
        isMonClose = 0;

        tvMonOpnShift1.setEnabled(true);
        tvMonCloShift1.setEnabled(true);
        tvMonOpnShift2.setEnabled(true);
        tvMonCloShift2.setEnabled(true);
    }

    public void callMonLeave() {

        Log.e(TAG, "callMonLeave()");
        isMonLeave = true;
        isMonClose = 1;

        stMonOpnShift1 = "";
        stMonCloShift1 = "";
        stMonOpnShift2 = "";
        stMonCloShift2 = "";

        tvMonOpnShift1.setText("");
        tvMonCloShift1.setText("");
        tvMonOpnShift2.setText("");
        tvMonCloShift2.setText("");

        tvMonOpnShift1.setEnabled(false);
        tvMonCloShift1.setEnabled(false);
        tvMonOpnShift2.setEnabled(false);
        tvMonCloShift2.setEnabled(false);
    }

    public void callTueWorking() {

        Log.e(TAG, "callTueWorking()");
        isTueLeave = false;
        isTueClose = 0;

        tvTueOpnShift1.setEnabled(true);
        tvTueCloShift1.setEnabled(true);
        tvTueOpnShift2.setEnabled(true);
        tvTueCloShift2.setEnabled(true);
    }

    public void callTueLeave() {

        Log.e(TAG, "callTueLeave()");
        isTueLeave = true;
        isTueClose = 1;

        stTueOpnShift1 = "";
        stTueCloShift1 = "";
        stTueOpnShift2 = "";
        stTueCloShift2 = "";

        tvTueOpnShift1.setText("");
        tvTueCloShift1.setText("");
        tvTueOpnShift2.setText("");
        tvTueCloShift2.setText("");

        tvTueOpnShift1.setEnabled(false);
        tvTueCloShift1.setEnabled(false);
        tvTueOpnShift2.setEnabled(false);
        tvTueCloShift2.setEnabled(false);
    }

    public void callWedWorking() {

        Log.e(TAG, "callWedWorking()");
        isWedLeave = false;
        isWedClose = 0;

        tvWedOpnShift1.setEnabled(true);
        tvWedCloShift1.setEnabled(true);
        tvWedOpnShift2.setEnabled(true);
        tvWedCloShift2.setEnabled(true);
    }

    public void callWedLeave() {

        Log.e(TAG, "callWedLeave()");
        isWedLeave = true;
        isWedClose = 1;

        stWedOpnShift1 = "";
        stWedCloShift1 = "";
        stWedOpnShift2 = "";
        stWedCloShift2 = "";

        tvWedOpnShift1.setText("");
        tvWedCloShift1.setText("");
        tvWedOpnShift2.setText("");
        tvWedCloShift2.setText("");

        tvWedOpnShift1.setEnabled(false);
        tvWedCloShift1.setEnabled(false);
        tvWedOpnShift2.setEnabled(false);
        tvWedCloShift2.setEnabled(false);
    }

    public void callThuWorking() {

        Log.e(TAG, "callThuWorking()");
        isThuLeave = false;
        isThuClose = 0;

        tvThuOpnShift1.setEnabled(true);
        tvThuCloShift1.setEnabled(true);
        tvThuOpnShift2.setEnabled(true);
        tvThuCloShift2.setEnabled(true);
    }

    public void callThuLeave() {

        Log.e(TAG, "callThuLeave()");
        isThuLeave = true;
        isThuClose = 1;

        stThuOpnShift1 = "";
        stThuCloShift1 = "";
        stThuOpnShift2 = "";
        stThuCloShift2 = "";

        tvThuOpnShift1.setText("");
        tvThuCloShift1.setText("");
        tvThuOpnShift2.setText("");
        tvThuCloShift2.setText("");

        tvThuOpnShift1.setEnabled(false);
        tvThuCloShift1.setEnabled(false);
        tvThuOpnShift2.setEnabled(false);
        tvThuCloShift2.setEnabled(false);
    }

    public void callFriWorking() {

        Log.e(TAG, "callFriWorking()");
        isFriLeave = false;
        isFriClose = 0;

        tvFriOpnShift1.setEnabled(true);
        tvFriCloShift1.setEnabled(true);
        tvFriOpnShift2.setEnabled(true);
        tvFriCloShift2.setEnabled(true);
    }

    public void callFriLeave() {

        Log.e(TAG, "callFriLeave()");
        isFriLeave = true;
        isFriClose = 1;

        stFriOpnShift1 = "";
        stFriCloShift1 = "";
        stFriOpnShift2 = "";
        stFriCloShift2 = "";

        tvFriOpnShift1.setText("");
        tvFriCloShift1.setText("");
        tvFriOpnShift2.setText("");
        tvFriCloShift2.setText("");

        tvFriOpnShift1.setEnabled(false);
        tvFriCloShift1.setEnabled(false);
        tvFriOpnShift2.setEnabled(false);
        tvFriCloShift2.setEnabled(false);
    }

    public void callSatWorking() {

        Log.e(TAG, "callSatWorking()");
        isSatLeave = false;
        isSatClose = 0;

        tvSatOpnShift1.setEnabled(true);
        tvSatCloShift1.setEnabled(true);
        tvSatOpnShift2.setEnabled(true);
        tvSatCloShift2.setEnabled(true);
    }

    /**
     * callAllDayDuty runs all seven Leave methods, including this one, in Sunday-to-Saturday
     * order; none of them depends on another.
     */
    public void callSatLeave() {

        Log.e(TAG, "callSatLeave()");
        isSatLeave = true;
        isSatClose = 1;

        stSatOpnShift1 = "";
        stSatCloShift1 = "";
        stSatOpnShift2 = "";
        stSatCloShift2 = "";

        tvSatOpnShift1.setText("");
        tvSatCloShift1.setText("");
        tvSatOpnShift2.setText("");
        tvSatCloShift2.setText("");

        tvSatOpnShift1.setEnabled(false);
        tvSatCloShift1.setEnabled(false);
        tvSatOpnShift2.setEnabled(false);
        tvSatCloShift2.setEnabled(false);
    }

    // TimePicker Get Time 12 hour Format
    private void callTimePicker() {

        Log.e(TAG, "callTimePicker()");

        // The picker opens at the device's current time, not at the value the field already shows.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        // The false argument asks for the 12-hour picker face. The listener still receives
        // hourOfDay in the range 0 to 23, which callSetTime needs to build the 24-hour string.
        TimePickerDialog mTimePicker = new TimePickerDialog(MainActivity.activity, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                // The listener only forwards the time; TIME_FLAG, set by onClick before the dialog
                // opened, decides which field receives it.
                callSetTime(hourOfDay, minute);
            }
        }, hour, minute, false);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    // Shows the picked time in 12 hour format and keeps it in 24 hour format
    private void callSetTime(int hourOfDay, int minute) {

        Log.e(TAG, "callSetTime()");

        // AM for hours 0 to 11 and PM for 12 to 23, the same rule as formatTime12Hour, so loaded
        // and picked times look alike on screen.
        String AM_PM;
        if (hourOfDay < 12) {
            AM_PM = getString(R.string.lbl_am);
        } else {
            AM_PM = getString(R.string.lbl_pm);
        }

        // Same 12-hour mapping as formatTime12Hour: 0 becomes 12, 12 stays, and 13–23 drop by 12.
        int hour12 = hourOfDay;
        switch (hourOfDay) {

            case 0:
                hour12 = 12;
                break;
            case 12:
                break;
            default:
                if (hourOfDay >= 12) {
                    hour12 = hourOfDay - 12;
                }
                break;
        }

        Log.e(TAG, "callTimePicker() 24 hour:- " + String.format("%02d:%02d", hourOfDay, minute));
        Log.e(TAG, "callTimePicker() AM_PM:- " + String.format("%02d:%02d", hour12, minute) + " " + AM_PM);

        // Sunday
        if (TIME_FLAG.equalsIgnoreCase(flagSunOpnShift1)) {

            // Open times are stored without any check. Worked: a pick of 14:30 shows "02:30 PM"
            // and stores "14:30", and a pick of 0:05 shows "12:05 AM" and stores "00:05".
            tvSunOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stSunOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagSunCloShift1)) {

            // The close time is stored before the comparison so compareTime can read both strings,
            // and it is cleared again when the comparison fails. Example: with open "18:00", a
            // close picked at 09:00 stores "09:00", which is not after 18:00, so both the text and
            // the string are blanked and the user is told. A close equal to the open time is
            // rejected the same way.
            stSunCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stSunOpnShift1, stSunCloShift1)) {

                tvSunCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvSunCloShift1.setText("");
                stSunCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagSunOpnShift2)) {

            // Setting a break open does not re-check an existing break close, so the pair can end
            // up out of order here. Only checkData's range checks run before upload.
            tvSunOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stSunOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagSunCloShift2)) {

            // The break close is compared only with the break open, not with the first shift.
            // Whether the break falls inside the shift is left to checkData.
            stSunCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stSunOpnShift2, stSunCloShift2)) {

                tvSunCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvSunCloShift2.setText("");
                stSunCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

            // Monday
        } else if (TIME_FLAG.equalsIgnoreCase(flagMonOpnShift1)) {

            // Monday through Saturday branches repeat the Sunday ones with their own fields. Each
            // is a separate else-if on TIME_FLAG, so one pick writes exactly one field.
            tvMonOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stMonOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagMonCloShift1)) {

            stMonCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stMonOpnShift1, stMonCloShift1)) {

                tvMonCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvMonCloShift1.setText("");
                stMonCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagMonOpnShift2)) {

            tvMonOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stMonOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagMonCloShift2)) {

            stMonCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stMonOpnShift2, stMonCloShift2)) {

                tvMonCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvMonCloShift2.setText("");
                stMonCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

            // Tuesday
        } else if (TIME_FLAG.equalsIgnoreCase(flagTueOpnShift1)) {

            tvTueOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stTueOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagTueCloShift1)) {

            stTueCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stTueOpnShift1, stTueCloShift1)) {

                tvTueCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvTueCloShift1.setText("");
                stTueCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagTueOpnShift2)) {

            tvTueOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stTueOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagTueCloShift2)) {

            stTueCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stTueOpnShift2, stTueCloShift2)) {

                tvTueCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvTueCloShift2.setText("");
                stTueCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

            // Wednesday
        } else if (TIME_FLAG.equalsIgnoreCase(flagWedOpnShift1)) {

            tvWedOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stWedOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagWedCloShift1)) {

            stWedCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stWedOpnShift1, stWedCloShift1)) {

                tvWedCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvWedCloShift1.setText("");
                stWedCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagWedOpnShift2)) {

            tvWedOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stWedOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagWedCloShift2)) {

            stWedCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stWedOpnShift2, stWedCloShift2)) {

                tvWedCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvWedCloShift2.setText("");
                stWedCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

            // Thursday
        } else if (TIME_FLAG.equalsIgnoreCase(flagThuOpnShift1)) {

            tvThuOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stThuOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagThuCloShift1)) {

            stThuCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stThuOpnShift1, stThuCloShift1)) {

                tvThuCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvThuCloShift1.setText("");
                stThuCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagThuOpnShift2)) {

            tvThuOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stThuOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagThuCloShift2)) {

            stThuCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stThuOpnShift2, stThuCloShift2)) {

                tvThuCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvThuCloShift2.setText("");
                stThuCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

            // Friday
        } else if (TIME_FLAG.equalsIgnoreCase(flagFriOpnShift1)) {

            tvFriOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stFriOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagFriCloShift1)) {

            stFriCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stFriOpnShift1, stFriCloShift1)) {

                tvFriCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvFriCloShift1.setText("");
                stFriCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagFriOpnShift2)) {

            tvFriOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stFriOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagFriCloShift2)) {

            stFriCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stFriOpnShift2, stFriCloShift2)) {

                tvFriCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvFriCloShift2.setText("");
                stFriCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

            // Saturday
        } else if (TIME_FLAG.equalsIgnoreCase(flagSatOpnShift1)) {

            tvSatOpnShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stSatOpnShift1 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagSatCloShift1)) {

            stSatCloShift1 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stSatOpnShift1, stSatCloShift1)) {

                tvSatCloShift1.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvSatCloShift1.setText("");
                stSatCloShift1 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }

        } else if (TIME_FLAG.equalsIgnoreCase(flagSatOpnShift2)) {

            tvSatOpnShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));
            stSatOpnShift2 = String.format("%02d:%02d", hourOfDay, minute);

        } else if (TIME_FLAG.equalsIgnoreCase(flagSatCloShift2)) {

            stSatCloShift2 = String.format("%02d:%02d", hourOfDay, minute);
            if (compareTime(stSatOpnShift2, stSatCloShift2)) {

                tvSatCloShift2.setText(String.format("%02d:%02d", hour12, minute).concat(" ").concat(AM_PM));

            } else {

                tvSatCloShift2.setText("");
                stSatCloShift2 = "";
                callCommonDialog(getString(R.string.closed_time_must_be_grater_then_open_time));
            }
        }
    }

    /**
     * True only when the close time is strictly later on the same day. Both strings are parsed
     * with the "HH:mm" pattern onto the same default date, so "09:00" against "17:00" gives true,
     * while "17:00" against "09:00" and "09:00" against "09:00" give false. An empty or unparsable
     * string ends in ParseException and false, and a shift running past midnight, such as 22:00 to
     * 02:00, is rejected.
     */
    public boolean compareTime(String stOpnShiftTime, String stCloShiftTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {

            Date date1 = sdf.parse(stOpnShiftTime);
            Date date2 = sdf.parse(stCloShiftTime);
            if (date1.before(date2)) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the rules as one else-if chain in a fixed order, so only the first failure is reported.
     * First, every open day needs a close time, Sunday to Saturday. Next, each open day's close
     * must come after its open. Then, day by day, a break open needs a break close, and both break
     * ends must lie inside the shift. Closed days skip every rule, and only when nothing fails is
     * the upload started.
     */
    public void checkData() {

        Log.e(TAG, "checkData()");

        // Assigned inside the condition so the message can name the day the helper found; it is
        // read only on that branch.
        String lateDay;
        // A close time is required first. Its open time is always present, because the close picker
        // can't open without one; but the open time can be moved later after the close time was
        // picked, so the pair is compared again before anything is sent.
        if (!isSunLeave && TextUtils.isEmpty(stSunCloShift1.trim())) {
            callCommonDialog("Please enter sunday open/close time");
        } else if (!isMonLeave && TextUtils.isEmpty(stMonCloShift1.trim())) {
            callCommonDialog("Please enter monday open/close time");
        } else if (!isTueLeave && TextUtils.isEmpty(stTueCloShift1.trim())) {
            callCommonDialog("Please enter tuesday open/close time");
        } else if (!isWedLeave && TextUtils.isEmpty(stWedCloShift1.trim())) {
            callCommonDialog("Please enter wednesday open/close time");
        } else if (!isThuLeave && TextUtils.isEmpty(stThuCloShift1.trim())) {
            callCommonDialog("Please enter thursday open/close time");
        } else if (!isFriLeave && TextUtils.isEmpty(stFriCloShift1.trim())) {
            callCommonDialog("Please enter friday open/close time");
        } else if (!isSatLeave && TextUtils.isEmpty(stSatCloShift1.trim())) {
            callCommonDialog("Please enter saturday open/close time");
        } else if ((lateDay = dayClosingBeforeOpening()) != null) {
            callCommonDialog(lateDay + " closing time must be later than opening time.");
        }

        else if (!isSunLeave && !TextUtils.isEmpty(stSunOpnShift2) && TextUtils.isEmpty(stSunCloShift2.trim())) {
            callCommonDialog("Please enter sunday break close time.");
        } else if (!isSunLeave && !TextUtils.isEmpty(stSunCloShift2) && (!compareBreakTime(stSunOpnShift1, stSunCloShift1, stSunOpnShift2) || !compareBreakTime(stSunOpnShift1, stSunCloShift1, stSunCloShift2))) {
            callCommonDialog("Sunday break time must be between shift start time and shift end time!");
        } else if (!isMonLeave && !TextUtils.isEmpty(stMonOpnShift2) && TextUtils.isEmpty(stMonCloShift2.trim())) {
            callCommonDialog("Please enter monday break close time.");
        } else if (!isMonLeave && !TextUtils.isEmpty(stMonCloShift2) && (!compareBreakTime(stMonOpnShift1, stMonCloShift1, stMonOpnShift2) || !compareBreakTime(stMonOpnShift1, stMonCloShift1, stMonCloShift2))) {
            callCommonDialog("Monday break time must be between shift start time and shift end time!");
        } else if (!isTueLeave && !TextUtils.isEmpty(stTueOpnShift2) && TextUtils.isEmpty(stTueCloShift2.trim())) {
            callCommonDialog("Please enter tuesday break close time.");
        } else if (!isTueLeave && !TextUtils.isEmpty(stTueCloShift2) && (!compareBreakTime(stTueOpnShift1, stTueCloShift1, stTueOpnShift2) || !compareBreakTime(stTueOpnShift1, stTueCloShift1, stTueCloShift2))) {
            callCommonDialog("Tuesday break time must be between shift start time and shift end time!");
        } else if (!isWedLeave && !TextUtils.isEmpty(stWedOpnShift2) && TextUtils.isEmpty(stWedCloShift2.trim())) {
            callCommonDialog("Please enter wednesday break close time.");
        } else if (!isWedLeave && !TextUtils.isEmpty(stWedCloShift2) && (!compareBreakTime(stWedOpnShift1, stWedCloShift1, stWedOpnShift2) || !compareBreakTime(stWedOpnShift1, stWedCloShift1, stWedCloShift2))) {
            callCommonDialog("Wednesday break time must be between shift start time and shift end time!");
        } else if (!isThuLeave && !TextUtils.isEmpty(stThuOpnShift2) && TextUtils.isEmpty(stThuCloShift2.trim())) {
            callCommonDialog("Please enter thursday break close time.");
        } else if (!isThuLeave && !TextUtils.isEmpty(stThuCloShift2) && (!compareBreakTime(stThuOpnShift1, stThuCloShift1, stThuOpnShift2) || !compareBreakTime(stThuOpnShift1, stThuCloShift1, stThuCloShift2))) {
            callCommonDialog("Thursday break time must be between shift start time and shift end time!");
        } else if (!isFriLeave && !TextUtils.isEmpty(stFriOpnShift2) && TextUtils.isEmpty(stFriCloShift2.trim())) {
            callCommonDialog("Please enter friday break close time.");
        } else if (!isFriLeave && !TextUtils.isEmpty(stFriCloShift2) && (!compareBreakTime(stFriOpnShift1, stFriCloShift1, stFriOpnShift2) || !compareBreakTime(stFriOpnShift1, stFriCloShift1, stFriCloShift2))) {
            callCommonDialog("Friday break time must be between shift start time and shift end time!");
        } else if (!isSatLeave && !TextUtils.isEmpty(stSatOpnShift2) && TextUtils.isEmpty(stSatCloShift2.trim())) {
            callCommonDialog("Please enter saturday break close time.");
        } else if (!isSatLeave && !TextUtils.isEmpty(stSatCloShift2) && (!compareBreakTime(stSatOpnShift1, stSatCloShift1, stSatOpnShift2) || !compareBreakTime(stSatOpnShift1, stSatCloShift1, stSatCloShift2))) {
            callCommonDialog("Saturday break time must be between shift start time and shift end time!");
        } else {
            // Reached only when every check above passed, for closed and open days alike.
            callTimeSlotApi();
        }
    }

    /**
     * The first open day, Sunday to Saturday, whose closing time is not after its opening time, or
     * null.
     */
    private String dayClosingBeforeOpening() {
        // The four arrays are indexed alike, 0 for Sunday through 6 for Saturday. They are rebuilt
        // from the current fields on every call, so the result reflects the latest picks and
        // loads.
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        boolean[] closed = {isSunLeave, isMonLeave, isTueLeave, isWedLeave, isThuLeave, isFriLeave, isSatLeave};
        String[] open = {stSunOpnShift1, stMonOpnShift1, stTueOpnShift1, stWedOpnShift1, stThuOpnShift1, stFriOpnShift1, stSatOpnShift1};
        String[] close = {stSunCloShift1, stMonCloShift1, stTueCloShift1, stWedCloShift1, stThuCloShift1, stFriCloShift1, stSatCloShift1};
        for (int i = 0; i < days.length; i++) {
            // A day is reported when its close is equal to or earlier than its open, since
            // compareTime returns false for both. For example, 17:00 to 09:00 or 09:00 to 09:00
            // returns that day's name, and the loop stops at the first such day.
            if (!closed[i] && !compareTime(open[i], close[i])) {
                return days[i];
            }
        }
        return null;
    }

    /**
     * True when the given time lies strictly between the shift start and end, all three parsed
     * with "HH:mm". Worked with a start of 09:00 and an end of 17:00: 12:30 gives true, while
     * 09:00, 17:00 and 18:00 give false. Any unparsable input also gives false, which checkData
     * reports as a break outside the shift.
     */
    public boolean compareBreakTime(String stShiftStartTime, String stShiftEndTime, String stBreakTime) {

        Log.e(TAG, "compareBreakTime() shiftStart:- " + stShiftStartTime);
        Log.e(TAG, "compareBreakTime() shiftEnd:- " + stShiftEndTime);
        Log.e(TAG, "compareBreakTime() breakEnd:- " + stBreakTime);

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

            Date dateShiftStart = formatter.parse(stShiftStartTime);
            Date dateShiftEnd = formatter.parse(stShiftEndTime);
            Date dateBreak = formatter.parse(stBreakTime);

            if (dateBreak.after(dateShiftStart) && dateBreak.before(dateShiftEnd)) {

                Log.e(TAG, "compareBreakTime() true");
                return true;

            } else {

                Log.e(TAG, "compareBreakTime() false");
                return false;
            }

        } catch (ParseException e) {

            Log.e(TAG, "compareBreakTime() ParseException:- " + e.getMessage());
            return false;
        }
    }

    /**
     * Builds one JSON object holding ProviderId and a sub-object per day, keyed by the English day
     * name, and posts its text as the single form parameter "TimeSlot". Each day sends is_closed
     * from its int flag and its four st strings, trimmed. Closed days send empty strings because
     * the Leave path cleared them, and times loaded from the server and not changed go back in the
     * form the server sent them.
     */
    public void callTimeSlotApi() {

        Log.e(TAG, "callTimeSlotApi()");

        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed; the keys put before it are still sent.
        try {
            jsonObject.put("ProviderId", MainActivity.activity.userBeen.getId());

            JSONObject jsonObjectSunday = new JSONObject();
            jsonObjectSunday.put("is_closed", isSunClose);
            jsonObjectSunday.put("FirstStartTime", stSunOpnShift1.trim());
            jsonObjectSunday.put("FirstEndTime", stSunCloShift1.trim());
            jsonObjectSunday.put("BreakStartTime", stSunOpnShift2.trim());
            jsonObjectSunday.put("BreakEndTime", stSunCloShift2.trim());

            jsonObject.put("Sunday", jsonObjectSunday);

            JSONObject jsonObjectMonday = new JSONObject();
            jsonObjectMonday.put("is_closed", isMonClose);
            jsonObjectMonday.put("FirstStartTime", stMonOpnShift1.trim());
            jsonObjectMonday.put("FirstEndTime", stMonCloShift1.trim());
            jsonObjectMonday.put("BreakStartTime", stMonOpnShift2.trim());
            jsonObjectMonday.put("BreakEndTime", stMonCloShift2.trim());

            jsonObject.put("Monday", jsonObjectMonday);

            JSONObject jsonObjectTuesday = new JSONObject();
            jsonObjectTuesday.put("is_closed", isTueClose);
            jsonObjectTuesday.put("FirstStartTime", stTueOpnShift1.trim());
            jsonObjectTuesday.put("FirstEndTime", stTueCloShift1.trim());
            jsonObjectTuesday.put("BreakStartTime", stTueOpnShift2.trim());
            jsonObjectTuesday.put("BreakEndTime", stTueCloShift2.trim());

            jsonObject.put("Tuesday", jsonObjectTuesday);

            JSONObject jsonObjectWednesday = new JSONObject();
            jsonObjectWednesday.put("is_closed", isWedClose);
            jsonObjectWednesday.put("FirstStartTime", stWedOpnShift1.trim());
            jsonObjectWednesday.put("FirstEndTime", stWedCloShift1.trim());
            jsonObjectWednesday.put("BreakStartTime", stWedOpnShift2.trim());
            jsonObjectWednesday.put("BreakEndTime", stWedCloShift2.trim());

            jsonObject.put("Wednesday", jsonObjectWednesday);

            JSONObject jsonObjectThursday = new JSONObject();
            jsonObjectThursday.put("is_closed", isThuClose);
            jsonObjectThursday.put("FirstStartTime", stThuOpnShift1.trim());
            jsonObjectThursday.put("FirstEndTime", stThuCloShift1.trim());
            jsonObjectThursday.put("BreakStartTime", stThuOpnShift2.trim());
            jsonObjectThursday.put("BreakEndTime", stThuCloShift2.trim());

            jsonObject.put("Thursday", jsonObjectThursday);

            JSONObject jsonObjectFriday = new JSONObject();
            jsonObjectFriday.put("is_closed", isFriClose);
            jsonObjectFriday.put("FirstStartTime", stFriOpnShift1.trim());
            jsonObjectFriday.put("FirstEndTime", stFriCloShift1.trim());
            jsonObjectFriday.put("BreakStartTime", stFriOpnShift2.trim());
            jsonObjectFriday.put("BreakEndTime", stFriCloShift2.trim());

            jsonObject.put("Friday", jsonObjectFriday);

            JSONObject jsonObjectSaturday = new JSONObject();
            jsonObjectSaturday.put("is_closed", isSatClose);
            jsonObjectSaturday.put("FirstStartTime", stSatOpnShift1.trim());
            jsonObjectSaturday.put("FirstEndTime", stSatCloShift1.trim());
            jsonObjectSaturday.put("BreakStartTime", stSatOpnShift2.trim());
            jsonObjectSaturday.put("BreakEndTime", stSatCloShift2.trim());

            jsonObject.put("Saturday", jsonObjectSaturday);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "callTimeSlotApi()" + jsonObject.toString());

        // The whole week travels as JSON text inside this one field rather than as a JSON request
        // body.
        Map<String, String> params = new HashMap<>();
        params.put("TimeSlot", jsonObject.toString());

        String url = "https://api.example/ServiceProvider_Api/TimeSlote";
        Log.e(TAG, "callTimeSlotApi() url:- " + url);
        Log.e(TAG, "callTimeSlotApi() params:- " + params);

        // As in callGetAvailableTime, the loading dialog is hidden in the callback's finally block
        // whatever the outcome.
        MainActivity.activity.dialogClass.showDialog();

        MainActivity.activity.aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {

                try {

                    int responceCode = status.getCode();
                    Log.e(TAG, "callTimeSlotApi() responseCode:- " + responceCode);
                    Log.e(TAG, "callTimeSlotApi() Response:- " + json);

                    if (json != null) {

                        if (json.has("status") && json.getBoolean("status")) {

                            // A true status without a message shows nothing and leaves the screen
                            // open.
                            if (json.has("message")) {

                                MainActivity.activity.customDialog.showCustomDialog(
                                        getString(R.string.success_message),
                                        json.getString("message"),
                                        "", getString(R.string.OK), false,
                                        new CustomDialog.CallBackClickListener() {
                                            @Override
                                            public void OnDialogDissmiss() {

                                                // Leaving the screen through MainActivity's back
                                                // handling waits until the success dialog is
                                                // dismissed and then a further 300 ms, rather than
                                                // happening at once.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        MainActivity.activity.onBackPressed();
                                                    }
                                                }, 300);
                                            }

                                            @Override
                                            public void OnDialogDissmissNegative() {

                                            }
                                        });
                            }

                        } else {

                            // A failed save changes none of the fields, so the user can correct
                            // them and press update again.
                            Log.e(TAG, "callTimeSlotApi() ststus false");
                            if (json.has("message")) {
                                MainActivity.activity.customDialog.showCustomDialog(
                                        getString(R.string.error_message),
                                        json.getString("message"),
                                        "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        Log.e(TAG, "callTimeSlotApi() json null");
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    Log.e(TAG, "callTimeSlotApi() Exception:- " + e.toString());

                } finally {

                    Log.e(TAG, "callTimeSlotApi() finally():-");
                    MainActivity.activity.dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    /**
     * Shows a validation or information message under the info title with the OK label. It changes
     * no state, so the user stays on this screen to fix the field.
     */
    public void callCommonDialog(String message) {

        Log.e(TAG, "callCommonDialog() message:- " + message);

        MainActivity.activity.customDialog.showCustomDialog(
                getString(R.string.info_message),
                message,
                "", getString(R.string.OK), false);
    }
}
