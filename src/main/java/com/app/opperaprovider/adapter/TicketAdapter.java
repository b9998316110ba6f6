/*
 * Binds a list of TicketData rows into row_ticket_list items in a RecyclerView, filling the ticket
 * id, title and a status label. Tapping a row opens TicketDetailActivity with that ticket's id and
 * title as extras, followed by a slide transition. The list is held by reference, and the context
 * must be an Activity because the click handler casts it to apply the transition.
 */
package com.app.opperaprovider.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.TicketDetailActivity;
import com.app.opperaprovider.been.TicketBeen;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {

    private String TAG = "TicketAdapter";
    private List<TicketBeen.TicketData> ticketBeenList;
    private Context context;

    /**
     * Accepting an Activity rather than any Context keeps the later (Activity) cast in the click
     * handler valid.
     */
    public TicketAdapter(Activity context, List<TicketBeen.TicketData> ticketBeenList) {
        this.context = context;
        this.ticketBeenList = ticketBeenList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ticket_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder()");

        // Id and title are written only when non-null and non-empty; otherwise the view keeps
        // whatever text it already holds, which for a recycled holder is the previous ticket's.
        if (ticketBeenList.get(position).getTicketId() != null && !ticketBeenList.get(position).getTicketId().equalsIgnoreCase("")){
            holder.tvTicketId.setText(ticketBeenList.get(position).getTicketId());
        }
        if (ticketBeenList.get(position).getTicketTitle() != null && !ticketBeenList.get(position).getTicketTitle().equalsIgnoreCase("")){
            holder.tvTicketTitle.setText(ticketBeenList.get(position).getTicketTitle());
        }
        if (ticketBeenList.get(position).getStatus() != null && !ticketBeenList.get(position).getStatus().equalsIgnoreCase("")){
            // The status string is read as an integer. "0" gives Pending in black, "1" gives
            // Processing in the theme color, and any other number, such as "2" or "-3", gives
            // Resolved in green. Text that is not a whole number makes Integer.parseInt throw
            // NumberFormatException.
            int statusCode = Integer.parseInt(ticketBeenList.get(position).getStatus());
            if (statusCode == 0){
                holder.tvStatus.setText("Pending");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorTextBlack));
            }else if(statusCode == 1){
                holder.tvStatus.setText("Processing");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorTextTheme));
            }else{
                holder.tvStatus.setText("Resolved");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorTextGreen));
            }

        }

        // Each bind sets a new listener in place of the old one. The listener uses the position
        // captured at bind time to look up the ticket when the row is tapped.
        holder.llRowTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onBindViewHolder() llRowTicket getTicketId:- "+ticketBeenList.get(position).getTicketId());
                Log.e(TAG, "onBindViewHolder() llRowTicket getTicketTitle:- "+ticketBeenList.get(position).getTicketTitle());
                Intent intent = new Intent(context, TicketDetailActivity.class);
                // The detail screen receives both values under the keys "ticketId" and
                // "ticketTitle". Either may be null or empty, because the checks above only decide
                // what is displayed.
                intent.putExtra("ticketId", ticketBeenList.get(position).getTicketId());
                intent.putExtra("ticketTitle", ticketBeenList.get(position).getTicketTitle());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        return ticketBeenList.size();
    }

    /**
     * Finds the four views once per inflated row, so later binds do not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTicketId, tvStatus, tvTicketTitle;
        private LinearLayout llRowTicket;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRowTicket = (LinearLayout) itemView.findViewById(R.id.llRowTicket);
            tvTicketId = (TextView) itemView.findViewById(R.id.tvTicketId);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvTicketTitle = (TextView) itemView.findViewById(R.id.tvTicketTitle);
        }
    }
}
