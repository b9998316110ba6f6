/*
 * Lists the provider's announcements in a pull-to-refresh list that loads further pages as the
 * user scrolls. onCreate resets the stored notification count and calls init, which wires the list
 * and fetches page 1; swipe refresh and onLoadMore feed the same callAnnounceListApi. That method
 * and its callback share pageIndex and announceDataList: page 1 clears the list, later pages
 * append after a null placeholder row. The static isNotiActivityVisible flag is true while the
 * screen is shown and is cleared on pause, back and destroy.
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
import com.app.opperaprovider.adapter.AnnounceAdapter;
import com.app.opperaprovider.been.AnnounceBeen;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.common.SessionSave;
import com.app.opperaprovider.listner.OnLoadMoreListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnnounceActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {

    public String TAG = "AnnounceActivity";
    /**
     * Hides BaseActivity's field of the same name; both are set to this instance, so base helpers
     * still act on this screen.
     */
    public AnnounceActivity activity;


    /**
     * Shares one list instance with the adapter, so rows are changed in place and then signalled
     * with notify calls; a null entry means a loading row, not data.
     */
    public List<AnnounceBeen.AnnounceData> announceDataList = new ArrayList<>();
    public AnnounceAdapter announceAdapter;
    public RecyclerView rvAnnounce;
    public SwipeRefreshLayout llSwipe;
    /**
     * pageIndex is 1-based and always names the last page requested; a refresh rewinds it to 1.
     */
    public int pageIndex = 1, priviousListSize = 0;

    public static boolean isNotiActivityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);


        activity = AnnounceActivity.this;
        pageIndex = 1;
        priviousListSize = 0;
        isNotiActivityVisible = true;
        // Opening the list counts as reading every notification, so the stored badge count is
        // reset to zero.
        SessionSave.saveUserSession(Common.notificationCount, "0", activity);

        init();
    }

    private void init() {
        Log.e(TAG, "init()");
        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_announce));

        llSwipe = (SwipeRefreshLayout) findViewById(R.id.llSwipe);

        rvAnnounce = (RecyclerView) findViewById(R.id.rvAnnounce);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rvAnnounce.setLayoutManager(linearLayoutManager);
        // The adapter gets the RecyclerView and this activity as listener, which is how scrolling
        // reaches onLoadMore.
        announceAdapter = new AnnounceAdapter(activity, announceDataList, rvAnnounce, this);
        rvAnnounce.setAdapter(announceAdapter);

        if (Global.isNetworkconn(activity)) {
            rvAnnounce.setVisibility(View.VISIBLE);

            callAnnounceListApi();
        } else {
            rvAnnounce.setVisibility(View.GONE);

            // With no network the list is hidden and nothing is requested; a later swipe retries.
            customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
        }


        llSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Global.isNetworkconn(activity)) {
                    rvAnnounce.setVisibility(View.VISIBLE);

                    // Rewinding to page 1 makes callAnnounceListApi clear the list, and makes any
                    // later page still in flight fail the page check in its callback and be
                    // dropped.
                    pageIndex = 1;
                    callAnnounceListApi();
                } else {
                    rvAnnounce.setVisibility(View.GONE);
                    // Without this the swipe spinner would keep turning, since no callback will
                    // arrive to stop it.
                    llSwipe.setRefreshing(false);

                    customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
                }
            }
        });
        llBack.setOnClickListener(this);
    }

    /**
     * Builds the URL from the user id and pageIndex; userBeen must be non-null or this throws
     * before the request starts. The callback works on the page it asked for.
     */
    private void callAnnounceListApi() {
        Log.e(TAG, "callAnnounceListApi()");
        // Copied before the request so the callback can compare the page it asked for with
        // pageIndex as it is when the reply lands.
        final int page = pageIndex;
        String url = "https://provider.example/ServiceProvider_Api/Notification/"
                + userBeen.getId() + "/"
                + pageIndex;
        Log.e(TAG, "callAnnounceListApi() url = " + url);

        // Only page 1 resets the list; the blocking dialog is skipped during a swipe because the
        // swipe spinner already shows progress.
        if (pageIndex == 1) {
            announceAdapter.setLoaded();
            announceDataList.clear();
            if (!llSwipe.isRefreshing()) {
                dialogClass.showDialog();
            }
        }
        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A refresh restarted at page 1 while this page was loading: its rows are stale.
                if (page != pageIndex) {
                    Log.e(TAG, "callAnnounceListApi() page " + page + " dropped");
                    return;
                }
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callAnnounceListApi() responseCode= " + responseCode);
                    Log.e(TAG, "callAnnounceListApi() Response= " + json);
                    if (json != null) {

                        // Drop the loading placeholder added by onLoadMore()
                        if (pageIndex != 1) {
                            // Example: ten rows plus the null placeholder give size 11; index 10
                            // is removed and the adapter told that position 10 is gone.
                            announceDataList.remove(announceDataList.size() - 1);
                            announceAdapter.notifyItemRemoved(announceDataList.size());
                        }

                        if (json.has("status") && json.getBoolean("status")) {

                            Gson gson = new Gson();
                            AnnounceBeen announceBeen = gson.fromJson(json.toString(), AnnounceBeen.class);

                            // setLoaded is called for a later page only when it brought rows; an
                            // empty later page skips it.
                            if (pageIndex != 1) {
                                if (announceBeen.getNotification() != null && announceBeen.getNotification().size() != 0) {
                                    announceAdapter.setLoaded();
                                }
                            }

                            // Rows are appended after any earlier pages, so the list grows page by
                            // page; an empty or missing array adds nothing.
                            if (announceBeen != null && announceBeen.getNotification() != null && announceBeen.getNotification().size() > 0) {
                                announceDataList.addAll(announceBeen.getNotification());
                            }
                            Log.e(TAG, "callAnnounceListApi() announceDataList.size():- " + announceDataList.size());
                        } else {
                            Log.e(TAG, "callAnnounceListApi() status not found");
                        }
                    } else {
                        Log.e(TAG, "callAnnounceListApi() json null");
                        // A failed later page drops its loading row and gives its page number back.
                        if (pageIndex != 1) {
                            announceDataList.remove(announceDataList.size() - 1);
                            // Example: page 3 fails, pageIndex falls back to 2, and the next
                            // onLoadMore asks for page 3 again.
                            pageIndex--;
                        }
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callAnnounceListApi() Exception " + e.toString());
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callAnnounceListApi() finally");
                    dialogClass.hideDialog();
                    announceAdapter.notifyDataSetChanged();
                    llSwipe.setRefreshing(false);
                    if (announceDataList.size() > 0) {
                        rvAnnounce.setVisibility(View.VISIBLE);
                    } else {
                        rvAnnounce.setVisibility(View.GONE);
                    }

                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause()");
        super.onPause();
        isNotiActivityVisible = false;
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
        isNotiActivityVisible = true;
    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving so the flag is false even before onPause runs; super also hides
        // the keyboard in BaseActivity.
        isNotiActivityVisible = false;
        Log.e(TAG, "onBackPressed()");
        super.onBackPressed();
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();
        isNotiActivityVisible = false;
    }

    /**
     * Appends a null row as the loading placeholder before asking for the next page; the callback
     * removes it.
     */
    @Override
    public void onLoadMore() {
        Log.e(TAG, "priviousListSize1111 = " + priviousListSize);
        Log.e(TAG, "storeBeensList.size()1111 = " + announceDataList.size());
        if (Global.isNetworkconn(activity)) {
            announceDataList.add(null);
            announceAdapter.notifyItemInserted(announceDataList.size() - 1);

            pageIndex++;
            callAnnounceListApi();
        }
    }
}
