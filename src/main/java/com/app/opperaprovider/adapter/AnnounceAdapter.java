/*
 * Feeds a paged list of announcements to a RecyclerView, where a null entry in the list stands for
 * a loading row with a spinner. The constructor installs a scroll listener that asks the
 * OnLoadMoreListener for the next page when the last visible row comes within visibleThreshold of
 * the end. It then sets isLoading, so no further request fires until the caller calls setLoaded.
 * Item rows show the title, the message and the creation time reformatted by getFormattedDateTime.
 */
package com.app.opperaprovider.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.R;
import com.app.opperaprovider.been.AnnounceBeen;
import com.app.opperaprovider.listner.OnLoadMoreListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnnounceAdapter extends RecyclerView.Adapter {
    public String TAG = "AnnounceAdapter";
    Context mContext;

    /**
     * Written only by the scroll listener; they hold the layout manager's counts from the latest
     * scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How many rows from the end a scroll must reach before the next page is requested.
     */
    private int visibleThreshold = 2;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    public RecyclerView recyclerView;

    private List<AnnounceBeen.AnnounceData> announceDataList;

    public AnnounceAdapter(Context mContext,
                           List<AnnounceBeen.AnnounceData> announceDataList,
                           RecyclerView recyclerView,
                           OnLoadMoreListener onLoadMoreListener) {
        this.mContext = mContext;
        this.announceDataList = announceDataList;
        this.recyclerView = recyclerView;
        this.onLoadMoreListener = onLoadMoreListener;
        // The scroll listener is attached only if a LinearLayoutManager is already set on the
        // RecyclerView when the adapter is built; otherwise load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // setOnScrollListener replaces any listener set earlier through the same method on
            // this RecyclerView.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Example: with 10 items and threshold 2, reaching last visible position 8
                    // gives 10 <= 10 and triggers a load, while position 7 gives 10 <= 9 and does
                    // not.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when there is no listener, so the flag stays true until
                        // setLoaded is called after the page arrives.
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_announce_item, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only item holders read list data, because loading holders are created for null entries
        // whose fields cannot be read.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.tvTitle.setText(announceDataList.get(position).getTitle());
            myViewHolder.tvDescription.setText(announceDataList.get(position).getMessage());
            String date = getFormattedDateTime(announceDataList.get(position).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a");
            Log.e(TAG, "onBindViewHolder date:- " + date);
            myViewHolder.tvDate.setText(date);

        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return announceDataList.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element becomes a spinner row, so a caller shows the loading footer by adding
        // null and hides it by removing that entry.
        return announceDataList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public static String getFormattedDateTime(String dateStr, String strCurrentFormat, String strNeededFormat) {
        // Starts as the input, so a string that does not parse in strCurrentFormat is returned
        // unchanged once the ParseException is swallowed.
        String formattedDate = dateStr;

        // Both patterns use the default locale, so text such as the AM/PM marker in the output
        // follows the device language.
        DateFormat originalFormat = new SimpleDateFormat(strCurrentFormat, Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat(strNeededFormat, Locale.getDefault());
        Date date = null;
        try {
            date = originalFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        if (date != null) {
            formattedDate = targetFormat.format(date);
        }
        return formattedDate;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public View layout;

        public LoadingViewHolder(View v) {
            super(v);
            layout = v;
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvDescription, tvDate;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
        }
    }
}
