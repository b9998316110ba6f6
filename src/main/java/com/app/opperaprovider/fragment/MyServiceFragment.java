/*
 * Shows the current user's services as a three-level expandable list of categories, subcategories
 * and checkable services, and sends a server request whenever a box is confirmed on or off. When
 * the view is created, a GET request fills myServiceBeenList, and its callback builds the rows
 * after the response is handled. Ticking a service opens a worker-count dialog whose confirm
 * button sends an update. Unticking asks for confirmation and then sends a removal. The fields
 * serviceID and countOfWorker carry the chosen service and count from the listeners and dialogs to
 * the request methods, so they must be set before those methods run. Dialogs, the request queue
 * and the user id all come from the static MainActivity.activity.
 */
package com.app.opperaprovider.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.been.MyServiceBeen;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.Global;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the update-service text is handled in onClick while
 * row and dialog clicks use anonymous listeners.
 */
public class MyServiceFragment extends Fragment implements View.OnClickListener{

    public String TAG = "MyServiceFragment";
    private LinearLayout mLinearListView;

    /**
     * Expand state for category rows. It is written when any category row is toggled and read only
     * while rows are built, so it sets the starting state of rows created afterwards. All category
     * rows share this one flag.
     */
    public boolean isFirstViewClick = false;
    /**
     * The same starting-state flag for subcategory rows, shared by every subcategory in every
     * category.
     */
    public boolean isSecondViewClick = false;
    /**
     * Categories from the list request. Each successful response appends to it, and the checkbox
     * listeners read it back by index.
     */
    public List<MyServiceBeen.Datum> myServiceBeenList = new ArrayList<>();
    /**
     * Ids of the services currently ticked. It is filled from assigned services while rows are
     * built and changed by the dialogs. Only the worker dialog's confirm path checks for an
     * existing entry before adding.
     */
    public List<String> selectedServiceId = new ArrayList<>();
    /**
     * Service id sent by the update and remove requests. The checkbox listener sets it to one id,
     * and callCheckData sets it to a comma-joined list.
     */
    public String serviceID;

    /**
     * Worker count chosen in the dialog and sent as People. The dialog's plus and minus buttons
     * keep it from 1 to 10.
     */
    public int countOfWorker = 1;
    /**
     * Pads the count to at least two digits, so 3 shows as "03" and 10 as "10".
     */
    public NumberFormat numberFormat;
    private LinearLayout llUpdateService;
    public TextView tvNoData,tvUpdateService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_my_service,container,false);

        // Reset so a recreated view starts from one worker.
        countOfWorker = 1;
        numberFormat = new DecimalFormat("00");

        mLinearListView = (LinearLayout) mView.findViewById(R.id.linear_listview);
        llUpdateService = (LinearLayout) mView.findViewById(R.id.llUpdateService);
        tvNoData = (TextView) mView.findViewById(R.id.tvNoData);
        tvUpdateService = (TextView) mView.findViewById(R.id.tvUpdateService);

        // The list is requested only when there is a connection. Otherwise a dialog explains why,
        // and the containers keep the visibility the layout gives them.
        if (Global.isNetworkconn(getActivity())) {
            callMyServiceListApi();
        } else {
            MainActivity.activity.customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
        }

        // Routed through onClick, which reacts only to this id.
        tvUpdateService.setOnClickListener(this);

        return mView;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvUpdateService:
                // Joins the selected ids into serviceID; see callCheckData for the format.
                callCheckData();
                break;
        }
    }

    /**
     * Fetches the category tree for the current user by appending the user id to the request path.
     * The progress dialog opens before the request and closes in the callback's finally block. The
     * callback then decides which of the list and the no-data text is shown.
     */
    public void callMyServiceListApi(){
        Log.e(TAG, "callMyServiceListApi()");

        String url = "https://service-host.example/ServiceProvider_Api/Getservice/" + MainActivity.activity.userBeen.getId();
        Log.e(TAG, "callMyServiceListApi() url = " + url);

        // Must be paired with hideDialog, which only the callback's finally block calls.
        MainActivity.activity.dialogClass.showDialog();

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callMyServiceListApi() responseCode= " + responseCode);
                    Log.e(TAG, "callMyServiceListApi() Response= " + json);

                    if (json != null) {
                        // A missing or false status is only logged. The finally block then shows
                        // the no-data text if the list is still empty.
                        if (json.has("status") && json.getBoolean("status")) {
                            MyServiceBeen mServiceBeen = new Gson().fromJson(json.toString(), MyServiceBeen.class);
                            // Absent or empty data leaves the list unchanged.
                            if (mServiceBeen != null && mServiceBeen.getData() != null && mServiceBeen.getData().size() > 0) {
                                // The list is not cleared first, so it keeps whatever earlier
                                // responses added.
                                myServiceBeenList.addAll(mServiceBeen.getData());
                            }
                            Log.e(TAG, "callMyServiceListApi() myServiceBeenList.size():- " + myServiceBeenList.size());
                        } else {
                            Log.e(TAG, "callMyServiceListApi() status not found");
                        }
                    } else {
                        Log.e(TAG, "callMyServiceListApi() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    // Gson and JSONObject errors land here. The list keeps its earlier contents,
                    // and the finally block still runs.
                    Log.e(TAG, "callMyServiceListApi() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callMyServiceListApi() finally");
                    // Runs after success, failure and exceptions alike, so the progress dialog is
                    // always closed.
                    MainActivity.activity.dialogClass.hideDialog();

                    // The choice depends on the list's contents, not on this response. For
                    // example, a failed reply after an earlier full one still builds the tree. The
                    // update container is hidden in both branches.
                    if (myServiceBeenList.size() > 0){
                        callMyServiceList();
                        mLinearListView.setVisibility(View.VISIBLE);
                        llUpdateService.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.GONE);
                    }else {
                        tvNoData.setVisibility(View.VISIBLE);
                        mLinearListView.setVisibility(View.GONE);
                        llUpdateService.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Every request in this class sends the same key header. A GET has no parameters, so the
        // map argument is null.
        cb.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY");
        MainActivity.activity.aQuery.ajax(url.trim(), null, JSONObject.class, cb);
    }

    // Builds the category > subcategory > service tree with expandable rows
    private void callMyServiceList() {
        // Each category row holds its subcategory rows in linear_scroll, and each subcategory row
        // holds its service rows in linear_scroll_third. mLinearListView is not cleared here, so
        // each call adds a full set of category rows. The method assumes getSubcategory() and
        // getServices() return non-null lists.
        Log.e(TAG,  "callMyServiceList()");

        for (int i = 0; i < myServiceBeenList.size(); i++) {

            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = inflater.inflate(R.layout.row_my_service_first, null);

            ImageView ivCategory = (ImageView) mView.findViewById(R.id.ivCategory);
            TextView mTxtFirstName = (TextView) mView.findViewById(R.id.textViewName);
            LinearLayout mLinearFirstView = (LinearLayout) mView.findViewById(R.id.linearFirst);
            ImageView mImageArrowFirst = (ImageView) mView.findViewById(R.id.imageFirstArrow);
            LinearLayout mLinearScrollSecond = (LinearLayout) mView.findViewById(R.id.linear_scroll);

            // Collapsed with a right arrow unless the shared flag says a category row was last
            // opened.
            if (!isFirstViewClick){
                mLinearScrollSecond.setVisibility(View.GONE);
                mImageArrowFirst.setImageResource(R.drawable.ic_arrow_right);
            }else {
                mLinearScrollSecond.setVisibility(View.VISIBLE);
                mImageArrowFirst.setImageResource(R.drawable.ic_arrow_down);
            }

            mLinearFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on this row's actual visibility, so rows open and close
                    // independently. The flag only records the last action for rows built later.
                    if (mLinearScrollSecond.getVisibility() != View.VISIBLE){
                        isFirstViewClick = true;

                        mImageArrowFirst.setImageResource(R.drawable.ic_arrow_down);
                        mLinearScrollSecond.setVisibility(View.VISIBLE);
                    }else {
                        isFirstViewClick = false;

                        mImageArrowFirst.setImageResource(R.drawable.ic_arrow_right);
                        mLinearScrollSecond.setVisibility(View.GONE);
                    }
                }
            });

            String serviceCategoryName = myServiceBeenList.get(i).getCategoryName();
            String imageUrl = myServiceBeenList.get(i).getImage();

            mTxtFirstName.setText(serviceCategoryName);
            // Loads in the background. If loading fails, the launcher icon is shown instead; a
            // successful load keeps the downloaded image.
            Picasso.get()
                    .load(imageUrl)
                    .into(ivCategory, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            ivCategory.setImageResource(R.mipmap.ic_launcher);
                        }
                    });

            for (int j = 0; j < myServiceBeenList.get(i).getSubcategory().size(); j++) {

                View mViewSecond = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_my_service_second, null);

                TextView mTxtSecondName = (TextView) mViewSecond.findViewById(R.id.textViewTitle);
                LinearLayout mLinearSecondView = (LinearLayout) mViewSecond.findViewById(R.id.linearSecond);
                ImageView mImageArrowSecond = (ImageView) mViewSecond.findViewById(R.id.imageSecondArrow);
                LinearLayout mLinearScrollThird = (LinearLayout) mViewSecond.findViewById(R.id.linear_scroll_third);

                // Same rule as category rows, using isSecondViewClick.
                if (!isSecondViewClick){
                    mLinearScrollThird.setVisibility(View.GONE);
                    mImageArrowSecond.setImageResource(R.drawable.ic_arrow_right);
                }else {
                    mLinearScrollThird.setVisibility(View.VISIBLE);
                    mImageArrowSecond.setImageResource(R.drawable.ic_arrow_down);
                }

                mLinearSecondView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLinearScrollThird.getVisibility() != View.VISIBLE){
                            isSecondViewClick = true;

                            mImageArrowSecond.setImageResource(R.drawable.ic_arrow_down);
                            mLinearScrollThird.setVisibility(View.VISIBLE);
                        }else {
                            isSecondViewClick = false;

                            mImageArrowSecond.setImageResource(R.drawable.ic_arrow_right);
                            mLinearScrollThird.setVisibility(View.GONE);
                        }

                    }
                });

                String subscatigoryName = myServiceBeenList.get(i).getSubcategory().get(j).getSubcategoryName();
                mTxtSecondName.setText(subscatigoryName);

                // A subcategory with no services keeps an empty inner container.
                if (myServiceBeenList.get(i).getSubcategory().get(j).getServices().size() > 0) {
                    for (int k = 0; k < myServiceBeenList.get(i).getSubcategory().get(j).getServices().size(); k++) {

                        View mViewThird = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_my_service_third, null);

                        TextView mTxtItemName = (TextView) mViewThird.findViewById(R.id.textViewItemName);
                        CheckBox cbService = (CheckBox) mViewThird.findViewById(R.id.cbService);

                        String servicesName = myServiceBeenList.get(i).getSubcategory().get(j).getServices().get(k).getServiceName();

                        mTxtItemName.setText(servicesName);

                        // Assigned services start ticked and their ids join the selection.
                        // setChecked does not fire the click listener attached below, which reacts
                        // only to user clicks.
                        if (myServiceBeenList.get(i).getSubcategory().get(j).getServices().get(k).getIsAssigned() == 1){
                            selectedServiceId.add(myServiceBeenList.get(i).getSubcategory().get(j).getServices().get(k).getId());
                            cbService.setChecked(true);
                            Log.e(TAG, "isChecked:- " + myServiceBeenList.get(i).getSubcategory().get(j).getServices().get(k).getId());
                        }

                        // Anonymous listeners can capture only effectively final locals, so the
                        // loop indexes are copied. When clicked, the listener looks up the service
                        // again by these indexes.
                        int finalI = i;
                        int finalJ = j;
                        int finalK = k;
                        cbService.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The selected list changes only when the dialog is confirmed;
                                // cancelling it puts the box back and leaves the list as it was.
                                String id = myServiceBeenList.get(finalI).getSubcategory().get(finalJ).getServices().get(finalK).getId();
                                // A CheckBox flips its state before OnClickListener runs, so true
                                // here means the user has just ticked it.
                                if (cbService.isChecked()){
                                    Log.e(TAG, "cbService.setOnClickListener() isChecked:- " + id);

                                    // Set before the dialog opens, because the update request
                                    // reads this field.
                                    serviceID = id;

                                    // The box stays ticked while the dialog is open, and the
                                    // dialog's buttons settle its final state.
                                    callEnterWorker(cbService, id);
                                }else {
                                    Log.e(TAG, "cbService.setOnClickListener() isUnChecked:- " + id);

                                    // Set before confirmation, because the remove request reads
                                    // this field.
                                    serviceID = id;

                                    MainActivity.activity.customDialog.showCustomDialog(getString(R.string.confirm_message), getString(R.string.are_you_sure_you_want_to_remove_service_and_worker), getString(R.string.no), getString(R.string.yes), true, new CustomDialog.CallBackClickListener() {
                                        @Override
                                        public void OnDialogDissmiss() {
                                            cbService.setChecked(false);
                                            // List.remove(Object) drops only the first matching
                                            // entry.
                                            selectedServiceId.remove(id);
                                            callServiceRemoveApi();
                                        }

                                        @Override
                                        public void OnDialogDissmissNegative() {
                                            cbService.setChecked(true);
                                        }
                                    });

                                }
                            }
                        });

                        // Each service row goes into its subcategory's inner container.
                        mLinearScrollThird.addView(mViewThird);
                    }
                }

                mLinearScrollSecond.addView(mViewSecond);
            }

            // A category row is added only after its whole subtree is built.
            mLinearListView.addView(mView);
        }
    }


    /**
     * Opens the worker-count dialog for a service the user just ticked. Both buttons close it and
     * set the checkbox state, and only the confirm button changes the selection and calls the
     * server.
     */
    private void callEnterWorker(CheckBox cbService, String id) {
        Log.e(TAG, "callEnterWorker()");
        Dialog mDialogUpdateWorker = new Dialog(getActivity());
        mDialogUpdateWorker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so back presses and outside taps cannot close it without a choice and
        // leave the box ticked.
        mDialogUpdateWorker.setCancelable(false);
        mDialogUpdateWorker.setContentView(R.layout.dialog_update_worker);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes first, so settings not overridden here are kept.
        layoutParams.copyFrom(mDialogUpdateWorker.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // A transparent window background, so only the layout's own drawing shows.
        mDialogUpdateWorker.getWindow().setBackgroundDrawableResource(R.color.colorTransperent);
        mDialogUpdateWorker.getWindow().setAttributes(layoutParams);

        TextView tvCount = (TextView) mDialogUpdateWorker.findViewById(R.id.tvCount);
        TextView tvMinus = (TextView) mDialogUpdateWorker.findViewById(R.id.tvMinus);
        TextView tvPlus = (TextView) mDialogUpdateWorker.findViewById(R.id.tvPlus);
        TextView tvNegative = (TextView) mDialogUpdateWorker.findViewById(R.id.tvNegative);
        TextView tvPositive = (TextView) mDialogUpdateWorker.findViewById(R.id.tvPositive);

        // Starts at one on every open, whatever count the previous service used.
        countOfWorker = 1;

        // Worker count stays between 1 and 10
        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1, minus keeps the count at 1 and shows "01".
                if (countOfWorker > 1){
                    countOfWorker--;
                }
                tvCount.setText(numberFormat.format(countOfWorker));
            }
        });

        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 9, plus shows "10". At 10, plus keeps 10.
                if (countOfWorker < 10){
                    countOfWorker++;
                }
                tvCount.setText(numberFormat.format(countOfWorker));
            }
        });

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUpdateWorker.dismiss();
                // Unticks the box the user ticked. The selection and the server are not touched.
                cbService.setChecked(false);
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUpdateWorker.dismiss();
                // The contains check keeps one entry per id, even if the service was preselected.
                cbService.setChecked(true);
                if (!selectedServiceId.contains(id)) {
                    selectedServiceId.add(id);
                }

                // Sends serviceID and countOfWorker, both set before the dialog closed.
                callServiceUpdateApi();
            }
        });


        mDialogUpdateWorker.show();
    }

    /**
     * Builds a comma-separated list of the selected ids into serviceID. No request is sent from
     * here.
     */
    private void callCheckData() {
        Log.e(TAG, "callCheckData()");

        if (selectedServiceId.size() > 0){
            Log.e(TAG, "callCheckData() selectedServiceId.size():- " + selectedServiceId.size());

            StringBuilder serviceIdStringBuilder = new StringBuilder();

            for (int i = 0; i < selectedServiceId.size(); i++){
                serviceIdStringBuilder.append(selectedServiceId.get(i));
                serviceIdStringBuilder.append(",");
            }

            serviceID = serviceIdStringBuilder.toString();
            // Drops the trailing comma: ["4","9"] becomes "4,9," and then "4,9". The list is
            // non-empty on this path, so there is always a comma to drop.
            serviceID = serviceID.substring(0, serviceID.length() - 1);

            Log.e(TAG, "callCheckData() serviceID:- " + serviceID);
        }else {
            Log.e(TAG, "callCheckData() selectedServiceId.size():- null");
            // An empty selection leaves serviceID as it was and only shows a toast.
            Toast.makeText(getActivity(), getString(R.string.please_select_service), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * POSTs the user id, serviceID and countOfWorker, and shows the server's message in a dialog.
     * The checkbox and selection are set before the request, and the response does not change
     * them.
     */
    private void callServiceUpdateApi() {
        Log.e(TAG, "callServiceUpdateApi() countOfWorker:- " + countOfWorker);

        Map<String, Object> params = new HashMap<>();
        params.put("ProviderId", MainActivity.activity.userBeen.getId());
        // trim needs a non-null serviceID. The checkbox listener sets it before the worker dialog
        // can call this method.
        params.put("ServiceId", serviceID.trim());
        params.put("People", countOfWorker);

        String url = "https://service-host.example/ServiceProvider_Api/ProviderUpdateService";
        Log.e(TAG, "callServiceUpdateApi() url:- " + url);
        Log.e(TAG, "callServiceUpdateApi() param:- " + params);

        MainActivity.activity.dialogClass.showDialog();

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callLoginApi() responseCode:- " + responseCode);
                    Log.e(TAG, "callLoginApi() Response:- " + json);

                    if (json != null) {

                        if (json.has("status") && json.getBoolean("status")) {

                            // On success, a dialog appears only if the reply carries a message.
                            if (json.has("message")) {
                                MainActivity.activity.customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"), "", getString(R.string.OK), false);
                            }

                        } else {
                            Log.e(TAG, "callLoginApi() ststus false");

                            if (json.has("message")) {
                                // On failure, the server's message is preferred, with a generic
                                // toast as fallback.
                                MainActivity.activity.customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"), "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callRegisterApi() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();

                    }


                }catch (Exception e){
                    // Exceptions are only logged, so the user sees no message here.
                    Log.e(TAG, "callLoginApi() Exception:- " + e.toString());
                }finally {
                    Log.e(TAG, "callLoginApi() finally():-");
                    // Closes the progress dialog in every outcome.
                    MainActivity.activity.dialogClass.hideDialog();
                }

            }
        };

        cb.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY");
        // The map is passed as the request parameters of the POST.
        MainActivity.activity.aQuery.ajax(url, params, JSONObject.class, cb);

    }

    /**
     * POSTs the user id and serviceID to drop that service. Response handling matches the update
     * request. The checkbox and selection are already changed before this runs.
     */
    private void callServiceRemoveApi() {
        // countOfWorker is only logged; this request has no People field.
        Log.e(TAG, "callServiceRemoveApi() countOfWorker:- " + countOfWorker);

        Map<String, Object> params = new HashMap<>();
        params.put("ProviderId", MainActivity.activity.userBeen.getId());
        // Holds the single id set by the checkbox listener just before the confirm dialog.
        params.put("ServiceId", serviceID.trim());

        String url = "https://service-host.example/ServiceProvider_Api/ProviderRemoveService";
        Log.e(TAG, "callServiceRemoveApi() url:- " + url);
        Log.e(TAG, "callServiceRemoveApi() param:- " + params);

        MainActivity.activity.dialogClass.showDialog();

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callServiceRemoveApi() responseCode:- " + responseCode);
                    Log.e(TAG, "callServiceRemoveApi() Response:- " + json);

                    if (json != null) {

                        if (json.has("status") && json.getBoolean("status")) {

                            if (json.has("message")) {
                                MainActivity.activity.customDialog.showCustomDialog(getString(R.string.success_message), json.getString("message"), "", getString(R.string.OK), false);
                            }

                        } else {
                            Log.e(TAG, "callLoginApi() ststus false");

                            if (json.has("message")) {
                                // A failure message from the server is shown in a dialog when
                                // present; otherwise a generic toast appears.
                                MainActivity.activity.customDialog.showCustomDialog(getString(R.string.error_message), json.getString("message"), "", getString(R.string.OK), false);
                            } else {
                                Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "callServiceRemoveApi() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();

                    }


                }catch (Exception e){
                    // Exceptions are only logged and no toast is shown.
                    Log.e(TAG, "callServiceRemoveApi() Exception:- " + e.toString());
                }finally {
                    Log.e(TAG, "callServiceRemoveApi() finally():-");
                    // Closes the progress dialog in every outcome.
                    MainActivity.activity.dialogClass.hideDialog();
                }

            }
        };

        // Sends the same key header as the other requests.
        cb.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY");
        MainActivity.activity.aQuery.ajax(url, params, JSONObject.class, cb);
    }

}
