/*
 * Shows the provider's home screen: a banner carousel, four job-count tiles, the rating, total
 * earnings and the host activity's notification badge. onCreateView binds the views and starts
 * callBannerListApi. Unless the fragment has been detached, that request's callback refreshes the
 * pager in its finally block and then starts callRequestCountApi, so each load or pull-to-refresh
 * runs the two GET requests in that order. The count callback fills the tiles and badge, then
 * takes down the wait dialog and the swipe spinner. The adapter reads bannerDataList directly, and
 * the static MainActivity.isJobActionPerform flag makes onResume re-request only the counts.
 */
package com.app.opperaprovider.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.BookingHistoryActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.been.BannerBeen;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.CustomDialog;
import com.app.opperaprovider.common.DialogClass;
import com.app.opperaprovider.common.Global;
import com.app.opperaprovider.common.SessionSave;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles clicks for the four job tiles itself; onClick tells them apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    public String TAG = "HomeFragment";

    public AQuery aQuery;
    public DialogClass dialogClass;
    public CustomDialog customDialog;

    public SwipeRefreshLayout llSwipe;
    public ViewPager viewPager;
    public CirclePageIndicator circlePageIndicator;
    public ViewPagerAdapter viewPagerAdapter;
    /**
     * Filled only by the banner callback and read directly by ViewPagerAdapter, so any change to
     * it must be followed by notifyDataSetChanged before the pager redraws.
     */
    public List<BannerBeen.BannerData> bannerDataList = new ArrayList<>();

    public LinearLayout llPendingJobs, llTodoJobs, llInProcessJobs, llPastJobs;
    public TextView tvPendingJobs, tvTodoJobs, tvInProcessJobs, tvPastJobs, tvRating, tvTotalEarn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        aQuery = new AQuery(getActivity());
        dialogClass = new DialogClass(getActivity());
        customDialog = new CustomDialog(getActivity());

        llSwipe = (SwipeRefreshLayout) rootView.findViewById(R.id.llSwipe);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        llPendingJobs = (LinearLayout) rootView.findViewById(R.id.llPendingJobs);
        llTodoJobs = (LinearLayout) rootView.findViewById(R.id.llTodoJobs);
        llInProcessJobs = (LinearLayout) rootView.findViewById(R.id.llInProcessJobs);
        llPastJobs = (LinearLayout) rootView.findViewById(R.id.llPastJobs);

        tvPendingJobs = (TextView) rootView.findViewById(R.id.tvPendingJobs);
        tvTodoJobs = (TextView) rootView.findViewById(R.id.tvTodoJobs);
        tvInProcessJobs = (TextView) rootView.findViewById(R.id.tvInProcessJobs);
        tvPastJobs = (TextView) rootView.findViewById(R.id.tvPastJobs);
        tvRating = (TextView) rootView.findViewById(R.id.tvRating);
        tvTotalEarn = (TextView) rootView.findViewById(R.id.tvTotalEarn);

        viewPagerAdapter = new ViewPagerAdapter(getActivity());
        viewPager.setAdapter(viewPagerAdapter);
        // Binding the indicator after the adapter is set lets its dots follow the pager's page
        // count and position.
        circlePageIndicator.setViewPager(viewPager);

        llPendingJobs.setOnClickListener(this);
        llTodoJobs.setOnClickListener(this);
        llInProcessJobs.setOnClickListener(this);
        llPastJobs.setOnClickListener(this);

        // The first load and every pull-to-refresh both enter through the banner request, which
        // then chains into the count request.
        callBannerListApi();

        llSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callBannerListApi();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPendingJobs:
                callBookingHistory("pending");
                break;
            case R.id.llTodoJobs:
                callBookingHistory("todo");
                break;
            case R.id.llInProcessJobs:
                callBookingHistory("working");
                break;
            case R.id.llPastJobs:
                callBookingHistory("past");
                break;
        }
    }

    private void callBannerListApi() {
        Log.e(TAG, "callBannerListApi()");
        if (!Global.isNetworkconn(getActivity())) {
            customDialog.showCustomDialog(getString(R.string.no_internet), getString(R.string.please_check_internet_connection), "", getString(R.string.OK), false);
            // No request is sent on this path, so nothing else would stop a pull-to-refresh
            // spinner; the count request is also skipped.
            llSwipe.setRefreshing(false);
            return;
        }

        String url = "https://api.example/ServiceProvider_Api/GetBanner";
        Log.e(TAG, "callBannerListApi() url = " + url);

        // During a pull-to-refresh the spinner already shows progress, so the wait dialog is
        // opened only for the first load. It is closed in the count callback's finally block or by
        // leftBeforeAnswer.
        if (!llSwipe.isRefreshing()) {
            dialogClass.showDialog();
        }
        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Checked before anything else because getString, Toast and the view updates below
                // need an attached fragment. Returning here skips the finally block too, so no
                // count request follows.
                if (leftBeforeAnswer()) {
                    return;
                }
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callBannerListApi() responseCode= " + responseCode);
                    Log.e(TAG, "callBannerListApi() Response= " + json);
                    if (json != null) {
                        if (json.has("status") && json.getBoolean("status")) {
                            // The list is cleared only on a successful answer; after a failed or
                            // empty-status answer the banners already shown stay in place.
                            bannerDataList.clear();
                            BannerBeen bannerBeen = new Gson().fromJson(json.toString(), BannerBeen.class);
                            // A missing or empty banner array leaves the list empty, so the pager
                            // shows no pages.
                            if (bannerBeen.getBannerData() != null && bannerBeen.getBannerData().size() > 0) {
                                bannerDataList.addAll(bannerBeen.getBannerData());
                            }
                            Log.e(TAG, "callBannerListApi() bannerDataList.size():- " + bannerDataList.size());
                        } else {
                            Log.e(TAG, "callBannerListApi() status not found");
                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "callBannerListApi() json null");
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callBannerListApi() Exception " + e.toString());
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callBannerListApi() finally");
                    // Runs after success, a failed status, a null body or an exception, so the
                    // count request is always sent once the banner answer arrives while the
                    // fragment is attached.
                    viewPagerAdapter.notifyDataSetChanged();
                    callRequestCountApi();
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    private void callRequestCountApi() {
        Log.e(TAG, "callRequestCountApi()");
        // Assumes the host activity is MainActivity; the path ends with that activity's user id.
        String url = "https://api.example/ServiceProvider_Api/RequestCount/" + ((MainActivity) getActivity()).userBeen.getId();
        Log.e(TAG, "callRequestCountApi() url = " + url);

        // The flag is still true when onResume calls this, because onResume clears it only after
        // this method returns. When reached through the banner request without that flag, the
        // dialog state comes only from callBannerListApi.
        if (MainActivity.isJobActionPerform) {
            dialogClass.showDialog();
        }
        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (leftBeforeAnswer()) {
                    return;
                }
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callRequestCountApi() responseCode= " + responseCode);
                    Log.e(TAG, "callRequestCountApi() Response= " + json);
                    if (json != null) {
                        if (json.has("status") && json.getBoolean("status")) {
                            // org.json's getString returns the text "null" for a JSON null, so
                            // both the empty and "null" strings count as absent. In that case the
                            // badge is hidden and reset to "0".
                            if (json.has("notification_count") && json.getString("notification_count") != null && !json.getString("notification_count").equalsIgnoreCase("") && !json.getString("notification_count").equalsIgnoreCase("null")) {
                                // The raw count is saved to the session before it is parsed. A
                                // non-numeric value such as "abc" is therefore saved, then
                                // parseInt throws and the catch shows the error toast.
                                SessionSave.saveUserSession(Common.notificationCount, json.getString("notification_count"), getActivity());
                                // For example, "3" shows the badge with the text 3, while "0" or a
                                // negative count hides it.
                                if (Integer.parseInt(json.getString("notification_count")) > 0) {
                                    ((MainActivity) getActivity()).tvNotificationCount.setVisibility(View.VISIBLE);
                                    ((MainActivity) getActivity()).tvNotificationCount.setText(json.getString("notification_count"));
                                } else {
                                    ((MainActivity) getActivity()).tvNotificationCount.setVisibility(View.GONE);
                                    ((MainActivity) getActivity()).tvNotificationCount.setText("0");
                                }
                            } else {
                                ((MainActivity) getActivity()).tvNotificationCount.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).tvNotificationCount.setText("0");
                            }
                            // Each counter is written only when its key holds real text; otherwise
                            // the tile keeps whatever it showed before, such as the layout default
                            // or the last answer.
                            if (json.has("pending") && json.getString("pending") != null && !json.getString("pending").equalsIgnoreCase("") && !json.getString("pending").equalsIgnoreCase("null")) {
                                tvPendingJobs.setText(json.getString("pending"));
                            }
                            if (json.has("todo") && json.getString("todo") != null && !json.getString("todo").equalsIgnoreCase("") && !json.getString("todo").equalsIgnoreCase("null")) {
                                tvTodoJobs.setText(json.getString("todo"));
                            }
                            if (json.has("working") && json.getString("working") != null && !json.getString("working").equalsIgnoreCase("") && !json.getString("working").equalsIgnoreCase("null")) {
                                tvInProcessJobs.setText(json.getString("working"));
                            }
                            if (json.has("past") && json.getString("past") != null && !json.getString("past").equalsIgnoreCase("") && !json.getString("past").equalsIgnoreCase("null")) {
                                tvPastJobs.setText(json.getString("past"));
                            }
                            if (json.has("ratings") && json.getString("ratings") != null && !json.getString("ratings").equalsIgnoreCase("") && !json.getString("ratings").equalsIgnoreCase("null")) {
                                // The rating is shown with one decimal in the device's default
                                // locale, so "4" becomes "4.0". Text that is not a number throws
                                // and lands in the catch.
                                tvRating.setText(String.format("%.1f", Double.parseDouble(json.getString("ratings"))));
                            }
                            if (json.has("total") && json.getString("total") != null && !json.getString("total").equalsIgnoreCase("") && !json.getString("total").equalsIgnoreCase("null")) {
                                // The currency string is prefixed to the amount with two decimals,
                                // so a total of "1500" shows as the currency text followed by
                                // 1500.00.
                                tvTotalEarn.setText(getString(R.string.currency) + String.format("%.2f", Double.parseDouble(json.getString("total"))));
                            }
                        } else {
                            Log.e(TAG, "callRequestCountApi() status not found");
                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "callRequestCountApi() json null");
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callRequestCountApi() Exception " + e.toString());
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callRequestCountApi() finally");
                    // This finally block ends every load started by the banner request, so it owns
                    // closing the dialog and stopping the swipe spinner.
                    dialogClass.hideDialog();
                    llSwipe.setRefreshing(false);
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    /**
     * True when the user has left this screen (the fragment is no longer attached) before an
     * answer came back: the answer is dropped, no further request is chained, and the "please
     * wait" dialog, which belongs to the still open activity, is taken down.
     */
    private boolean leftBeforeAnswer() {
        if (isAdded()) {
            return false;
        }
        Log.e(TAG, "answer after the home screen was left; dropped");
        dialogClass.hideDialog();
        return true;
    }

    public void callBookingHistory(String type) {
        Log.e(TAG, "callBookingHistory() historyType:- " + type);
        Intent intent = new Intent(getActivity(), BookingHistoryActivity.class);
        intent.putExtra("historyType", type);
        startActivity(intent);
        // Called right after startActivity so that the slide animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
    }

    /**
     * Has no data of its own. It reads the outer bannerDataList live, so getCount and
     * instantiateItem always see the list as it is at that moment.
     */
    class ViewPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public ViewPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return bannerDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The objects handed out are the inflated item views themselves, so this is an
            // identity check. The cast requires row_view_pager_item's root to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching it, then added explicitly once its image load
            // has been set up.
            View itemView = mLayoutInflater.inflate(R.layout.row_view_pager_item, container, false);

            ImageView iv_pager_image = (ImageView) itemView.findViewById(R.id.iv_pager_image);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            iv_pager_image.setTag(position);
            String imageUrl = bannerDataList.get(position).getImage();
            Log.e(TAG, "ViewPagerAdapter:- " + imageUrl);
            // An image URL that is null, empty or the text "null" gets the launcher icon at once
            // instead of a network load.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase("null")) {
                progressBar.setVisibility(View.VISIBLE);

                Log.e(TAG, "ViewPagerAdapter SetImage:- " + imageUrl);
                // Picasso loads the image asynchronously. The progress bar stays visible until one
                // of these callbacks runs, and on error the launcher icon is used instead.
                Picasso.get().load(imageUrl).into(iv_pager_image, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        iv_pager_image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        iv_pager_image.setImageResource(R.mipmap.ic_launcher);
                    }
                });
            } else {
                Log.e(TAG, "ViewPagerAdapter SetImage:- null");
                progressBar.setVisibility(View.GONE);
                iv_pager_image.setImageResource(R.mipmap.ic_launcher);
            }

            // The returned view is the key that isViewFromObject and destroyItem receive back for
            // this position.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added; the cast again relies on the
            // RelativeLayout root.
            container.removeView((RelativeLayout) object);
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
        // Only the counts are refreshed on return, not the banners. The flag is cleared after the
        // call so that callRequestCountApi still sees it set and shows the wait dialog.
        if (MainActivity.isJobActionPerform) {
            Log.e(TAG, "onResume() job action perform.");
            callRequestCountApi();
            MainActivity.isJobActionPerform = false;
        }
    }
}
