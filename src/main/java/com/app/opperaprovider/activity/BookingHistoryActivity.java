/*
 * Lists a service provider's bookings of one kind in a RecyclerView, filled from a GET request.
 * The kind comes from the "historyType" string extra. onCreate reads the extra and calls init,
 * which sets the title, binds the adapter to bookingHistoryBeenList and starts the first load;
 * pull-to-refresh repeats that load. callBookingHistoryApi refills the shared list in place. Its
 * callback ends by hiding progress, notifying the adapter and showing the list only when it holds
 * rows. The back control and the system back key both leave with the same slide animation.
 */
package com.app.opperaprovider.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.adapter.BookingHistoryAdapter;
import com.app.opperaprovider.been.BookingHistoryBeen;
import com.app.opperaprovider.common.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookingHistoryActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = "BookingHistoryActivity";
    public BookingHistoryActivity activity;

    public SwipeRefreshLayout llSwipe;
    public RecyclerView rvBookingHistory;

    /**
     * Backing list handed to the adapter by reference; the callback clears and refills it but
     * never replaces it, so the adapter keeps seeing the current rows.
     */
    public List<BookingHistoryBeen.HistoryData> bookingHistoryBeenList = new ArrayList<>();
    public BookingHistoryAdapter bookingHistoryAdapter;

    /**
     * Kind of history to show; it picks the screen title and is sent as the last path segment of
     * the request.
     */
    public String historyType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        activity = this;

        if (getIntent()!= null){
            historyType = getIntent().getStringExtra("historyType");
            Log.e(TAG, "historyType:- "+historyType);
        }
        init();
    }

    private void init(){
        Log.e(TAG, "init()");
        callToolBar(true,false,false);
        // Matching ignores case, so "Past" and "PAST" both pick the past-jobs title; any other
        // value leaves the title untouched here.
        if (historyType.equalsIgnoreCase("pending")){
            tvTitle.setText(getString(R.string.activity_pending_jobs));
        }else if (historyType.equalsIgnoreCase("todo")){
            tvTitle.setText(getString(R.string.activity_todo_jobs));
        }else if (historyType.equalsIgnoreCase("working")){
            tvTitle.setText(getString(R.string.activity_in_process_jobs));
        }else if (historyType.equalsIgnoreCase("past")){
            tvTitle.setText(getString(R.string.activity_past_jobs));
        }

        llSwipe = (SwipeRefreshLayout)findViewById(R.id.llSwipe);

        rvBookingHistory = (RecyclerView)findViewById(R.id.rvBookingHistory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvBookingHistory.setLayoutManager(linearLayoutManager);
        // The adapter is built over bookingHistoryBeenList before any request starts, so the
        // callback's notifyDataSetChanged reaches it.
        bookingHistoryAdapter = new BookingHistoryAdapter(activity,bookingHistoryBeenList);
        rvBookingHistory.setAdapter(bookingHistoryAdapter);

        // Without a connection no request is made and only a dialog appears, so the list stays
        // empty until a successful refresh.
        if (Global.isNetworkconn(activity)) {
            callBookingHistoryApi();
        } else {
            customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection),
                    "", getString(R.string.OK), false);
        }

        llSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Global.isNetworkconn(activity)){
                    // The list is made visible again before reloading because an earlier offline
                    // refresh may have hidden it.
                    rvBookingHistory.setVisibility(View.VISIBLE);
                    callBookingHistoryApi();
                } else {
                    rvBookingHistory.setVisibility(View.GONE);
                    // Offline, the swipe spinner is stopped here because no callback will run to
                    // stop it.
                    llSwipe.setRefreshing(false);
                    customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection),
                            "", getString(R.string.OK), false);
                }
            }
        });

        llBack.setOnClickListener(this);
    }

    private void callBookingHistoryApi(){
        Log.e(TAG, "callBookingHistoryApi()");
        final String url = "https://api.example/ServiceProvider_Api/BookingHistory/"+userBeen.getId()+"/"+historyType;
        Log.e(TAG, "callBookingHistoryApi() url = " + url);

        // A pull-to-refresh already shows the swipe spinner, so the blocking progress dialog is
        // shown only when no refresh is in progress, as on the first load.
        if (!llSwipe.isRefreshing()) {
            dialogClass.showDialog();
        }
        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callBookingHistoryApi() responseCode= " + responseCode);
                    Log.e(TAG, "callBookingHistoryApi() Response= " + object);

                    if (object != null) {
                        // A missing or false "status" leaves the old rows in place, because the
                        // list is cleared only inside this branch.
                        if (object.has("status") && object.getBoolean("status")){

                            // Clearing happens before parsing, so a successful reply with no or
                            // empty historyData leaves zero rows and hides the RecyclerView.
                            bookingHistoryBeenList.clear();

                            Gson gson = new Gson();
                            BookingHistoryBeen bookingHistoryBeen = gson.fromJson(object.toString(),
                                    BookingHistoryBeen.class);

                            // Gson maps the whole response onto BookingHistoryBeen, and only its
                            // historyData entries are copied into the shared list.
                            if (bookingHistoryBeen != null && bookingHistoryBeen.getHistoryData() != null
                                    && bookingHistoryBeen.getHistoryData().size()>0){

                                bookingHistoryBeenList.addAll(bookingHistoryBeen.getHistoryData());

                            }
                            Log.e(TAG, "callBookingHistoryApi() bookingHistoryBeenList.size():- " + bookingHistoryBeenList.size());

                        }else {
                            Log.e(TAG, "callBookingHistoryApi() status not found");
                        }
                    }else {
                        Log.e(TAG, "callBookingHistoryApi() json null");
                        Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callBookingHistoryApi() Exception " + e.toString());
                    Toast.makeText(MainActivity.activity, getString(R.string.something_went_wrong_please_try_agian),
                            Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs after success, failure and exceptions alike, so the progress dialog and
                    // swipe spinner are always dismissed. Visibility then follows the list size:
                    // zero rows hide the RecyclerView, one or more show it.
                    Log.e(TAG, "callBookingHistoryApi() finally");
                    dialogClass.hideDialog();
                    bookingHistoryAdapter.notifyDataSetChanged();
                    llSwipe.setRefreshing(false);
                    if (bookingHistoryBeenList.size() > 0){
                        rvBookingHistory.setVisibility(View.VISIBLE);
                    }else {
                        rvBookingHistory.setVisibility(View.GONE);
                    }
                }
            }
        }.method(AQuery.METHOD_GET).header("key","YOUR_API_KEY"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBack){
            onBackPressed();
        }
    }

    /**
     * Both the back control and the system back key end here, so each exit plays the same left-in,
     * right-out transition.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }

}
