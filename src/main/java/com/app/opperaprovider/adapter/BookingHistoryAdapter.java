/*
 * Lists a provider's past bookings, one row each with service image, service name, customer name
 * and a formatted date and time. onBindViewHolder treats null, empty and the text "null" as absent
 * for every field and writes a fallback for each, so recycled rows carry nothing over. The date
 * and start time are joined and passed through convertDateTime before display. Tapping a row opens
 * BookingHistoryDetailActivity with the booking as a Serializable extra. This requires mContext to
 * be an Activity, since it is cast for the transition animation.
 */
package com.app.opperaprovider.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.BookingHistoryDetailActivity;
import com.app.opperaprovider.been.BookingHistoryBeen;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.MyViewHolder> {
    public String TAG = "MyBookingAdapter";
    public Context mContext;
    public String date = "", time = "";

    private List<BookingHistoryBeen.HistoryData> listBookingHistoryBeen;

    public BookingHistoryAdapter(Context mContext, List<BookingHistoryBeen.HistoryData> listBookingHistoryBeen) {
        this.mContext = mContext;
        this.listBookingHistoryBeen = listBookingHistoryBeen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_booking_history_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Empty or "null" strings count as absent. An absent field is cleared (the image falls back
        // to the launcher icon), so a recycled holder shows nothing of the booking it held before.
        if (listBookingHistoryBeen.get(position).getServiceImage() != null &&
                !listBookingHistoryBeen.get(position).getServiceImage().equalsIgnoreCase("") &&
                !listBookingHistoryBeen.get(position).getServiceImage().equalsIgnoreCase("null")) {
            // Picasso loads the remote image into the row; on failure the error callback puts the
            // launcher icon in its place.
            Picasso.get().load(listBookingHistoryBeen.get(position).getServiceImage())
                    .into(holder.ivHistory, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            holder.ivHistory.setImageResource(R.mipmap.ic_launcher);
                        }
                    });
        } else {
            // A load still running for the booking this holder showed before would land here.
            Picasso.get().cancelRequest(holder.ivHistory);
            holder.ivHistory.setImageResource(R.mipmap.ic_launcher);
        }

        if (listBookingHistoryBeen.get(position).getServiceName() != null &&
                !listBookingHistoryBeen.get(position).getServiceName().equalsIgnoreCase("") &&
                !listBookingHistoryBeen.get(position).getServiceName().equalsIgnoreCase("null")) {
            holder.tvServiceName.setText(listBookingHistoryBeen.get(position).getServiceName());
        } else {
            holder.tvServiceName.setText("");
        }

        if (listBookingHistoryBeen.get(position).getCustomerName() != null &&
                !listBookingHistoryBeen.get(position).getCustomerName().equalsIgnoreCase("") &&
                !listBookingHistoryBeen.get(position).getCustomerName().equalsIgnoreCase("null")) {
            // The customer name goes into the view named tvProviderName.
            holder.tvProviderName.setText(listBookingHistoryBeen.get(position).getCustomerName());
        } else {
            holder.tvProviderName.setText("");
        }

        // Both date and start time must be present; if either is missing, the whole date-time text
        // is cleared rather than showing half of it.
        if (listBookingHistoryBeen.get(position).getServiceDate() != null
                && !listBookingHistoryBeen.get(position).getServiceDate().equalsIgnoreCase("")
                && !listBookingHistoryBeen.get(position).getServiceDate().equalsIgnoreCase("null")
                && listBookingHistoryBeen.get(position).getServiceStartTime() != null
                && !listBookingHistoryBeen.get(position).getServiceStartTime().equalsIgnoreCase("")
                && !listBookingHistoryBeen.get(position).getServiceStartTime().equalsIgnoreCase("null")) {
            // The joined text has to match the yyyy-MM-dd HH:mm:ss pattern in convertDateTime, so
            // the date is expected as year-month-day and the time with seconds.
            String dateTime = listBookingHistoryBeen.get(position).getServiceDate() + " " +
                    listBookingHistoryBeen.get(position).getServiceStartTime();

            String myDate = convertDateTime(dateTime);

            // convertDateTime returns null when parsing fails, and TextView shows null as empty
            // text.
            holder.tvDateTime.setText(myDate);
        } else {
            holder.tvDateTime.setText("");
        }


        // A new listener is set on every bind; it uses the position captured at bind time to pick
        // the booking to send.
        holder.llRowMyHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "holder.llRowCategory()");
                Intent mIntent = new Intent(mContext, BookingHistoryDetailActivity.class);
                // The cast requires the HistoryData object to implement Serializable; otherwise it
                // throws ClassCastException when the row is tapped.
                mIntent.putExtra("historyData", (Serializable) listBookingHistoryBeen.get(position));
                mContext.startActivity(mIntent);
                ((Activity) mContext).overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBookingHistoryBeen.size();
    }

    /**
     * Turns the 24-hour time into a 12-hour one with an AM/PM marker and keeps the date order; for
     * example, a start time of 14:30:00 comes out as 02:30 PM after the date in an English locale.
     * On text that does not parse it logs the error and returns null.
     */
    public String convertDateTime(String datetime) {
        Log.e(TAG, "convertDateTime() dateTime:- " + datetime);
        // Both formats are built without a locale argument, so they use the device default.
        DateFormat formatfrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        String display = null;
        try {
            Date date = formatfrom.parse(datetime);
            display = formatTo.format(date);
            System.out.println(display);
        } catch (ParseException pe) {
            Log.e(TAG, "convertDateTime() pe:- " + pe.getMessage());
        }
        return display;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvServiceName, tvProviderName, tvDateTime;
        public LinearLayout llRowMyHistory;
        public ImageView ivHistory;

        public MyViewHolder(View view) {
            super(view);

            llRowMyHistory = view.findViewById(R.id.llRowMyHistory);
            ivHistory = view.findViewById(R.id.ivHistory);
            tvServiceName = view.findViewById(R.id.tvServiceName);
            tvProviderName = view.findViewById(R.id.tvProviderName);
            tvDateTime = view.findViewById(R.id.tvDateTime);
        }
    }
}
