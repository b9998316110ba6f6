/*
 * Shows the signed-in provider's support tickets in a vertical list that one network request
 * fills. onCreate inflates the layout and calls init. init wires the toolbar, back button and
 * RecyclerView, then either fires callTicketListApi or, with no connection, shows a dialog and
 * leaves the list empty. The request callback parses the reply with Gson, appends the tickets to
 * ticketBeenList (the list object handed to TicketAdapter) and notifies the adapter. The progress
 * dialog opened before the request is closed in the callback's finally block, whichever branch
 * ran.
 */
package com.app.opperaprovider.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.adapter.TicketAdapter;
import com.app.opperaprovider.been.TicketBeen;
import com.app.opperaprovider.common.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketListActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = "TicketListActivity";
    /**
     * Set to this in onCreate before init runs; init and the request callback use it as the
     * Context.
     */
    public TicketListActivity activity;

    private RecyclerView rvTicket;
    private TicketAdapter ticketAdapter;
    /**
     * Created once and only appended to, never replaced, so the adapter built in init and the
     * callback work on the same list object.
     */
    private List<TicketBeen.TicketData> ticketBeenList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_list);
        activity = this;

        init();
    }

    public void init() {
        Log.e(TAG, "init()");

        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_my_tickets));

        rvTicket = (RecyclerView) findViewById(R.id.rvTicket);

        // The adapter is built over the still-empty list before any request; rows appear only
        // after the callback appends and calls notifyDataSetChanged.
        ticketAdapter = new TicketAdapter(activity, ticketBeenList);
        rvTicket.setHasFixedSize(true);
        rvTicket.setLayoutManager(new LinearLayoutManager(this));
        rvTicket.setAdapter(ticketAdapter);

        // Without a connection no request is made, so the finally block never runs and the empty
        // RecyclerView stays visible.
        if (Global.isNetworkconn(activity)) {
            callTicketListApi();
        } else {
            customDialog
                    .showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK),
                            false);
        }

        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.llBack) {
            onBackPressed();
        }
    }

    private void callTicketListApi() {
        Log.e(TAG, "callTicketListApi()");

        // The provider id is appended as the last path segment; the request is a GET
        // with the key sent as a header.
        String url = "https://api.example/ServiceProvider_Api/ticketList/" + userBeen.getId();

        Log.e(TAG, "callTicketListApi() url = " + url);
        dialogClass.showDialog();
        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callTicketListApi() responseCode= " + responseCode);
                    Log.e(TAG, "callTicketListApi() Response= " + json);
                    if (json != null) {
                        // A missing or false status goes to the error branch; a status that is not
                        // a boolean makes getBoolean throw, which the catch below turns into the
                        // generic toast.
                        if (json.has("status") && json.getBoolean("status")) {
                            TicketBeen ticketBeen = new Gson().fromJson(json.toString(), TicketBeen.class);

                            // An empty or absent ticket array is not treated as an error: the list
                            // just stays empty and is hidden in finally.
                            if (ticketBeen.getTickets() != null && ticketBeen.getTickets().size() > 0) {
                                ticketBeenList.addAll(ticketBeen.getTickets());
                            }
                            Log.e(TAG, "callTicketListApi() ticketBeenList.size():- " + ticketBeenList.size());
                        } else {
                            Log.e(TAG, "callTicketListApi() status not found");
                            // Without a message field the failure is only logged, and the user
                            // sees only the list being hidden.
                            if (json.has("message"))
                                customDialog.showCustomDialog(getString(R.string.error_message),
                                        json.getString("message"), "", getString(R.string.OK), false);
                        }
                    } else {
                        Log.e(TAG, "callTicketListApi() json null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callTicketListApi() Exception " + e.toString());
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callTicketListApi() finally");
                    // Runs after success, error and exception alike, so the adapter is refreshed
                    // and the progress dialog shown before the request is dismissed in every case.
                    ticketAdapter.notifyDataSetChanged();
                    dialogClass.hideDialog();
                    // With zero tickets the RecyclerView is removed from the layout.
                    if (ticketBeenList.size() < 1) {
                        rvTicket.setVisibility(View.GONE);
                    }
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    @Override
    public void onBackPressed() {

        Log.e(TAG, "onBackPressed()");

        super.onBackPressed();
        // Swaps in the reverse slide animation when leaving this screen.
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);

    }
}
