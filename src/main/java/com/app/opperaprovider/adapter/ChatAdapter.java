/*
 * Binds a ticket's chat messages into rows that each contain two bubbles, one for the provider and
 * one for the other party, and shows only the one that matches the message's sender. The bubble
 * background depends on whether the previous message had the same sender. Consecutive messages
 * from one side are therefore drawn as a run with a distinct first bubble.
 */
package com.app.opperaprovider.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.R;
import com.app.opperaprovider.been.ChatListBeen;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    Context mContext;
    private List<ChatListBeen> chatListBeens;

    public ChatAdapter(Activity mContext,
                       List<ChatListBeen> chatListBeens) {
        this.mContext = mContext;
        this.chatListBeens = chatListBeens;
    }

    @Override
    public ChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ticket_chat, parent, false);
        return new ChatAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatAdapter.MyViewHolder holder, final int position) {

        // Sender text "Provider", compared ignoring case, picks the provider bubble; any other
        // value picks the other side.
        if (chatListBeens.get(position).getSender().equalsIgnoreCase("Provider")) {
            // Both visibilities are set on every bind because holders are recycled and may still
            // show the other bubble.
            holder.ll_DriverChat.setVisibility(View.VISIBLE);
            holder.ll_PassengerChat.setVisibility(View.GONE);
            holder.tv_Dr_Mesg.setText(chatListBeens.get(position).getMessage());
            holder.tv_Dr_Time.setText(chatListBeens.get(position).getDate());

            // A provider message that follows another provider message gets blue_chat_box2, and
            // the first of a run gets blue_chat_box; senders Provider, Provider, User, User give
            // blue_chat_box, blue_chat_box2, image_chat_gray_up, image_chat_gray.
            if (position > 0 && chatListBeens.get(position).getSender().equalsIgnoreCase(chatListBeens.get(position - 1).getSender())) {
                holder.ll_DriverChat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_chat_box2));
            } else {
                holder.ll_DriverChat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_chat_box));
            }


        } else {
            holder.ll_DriverChat.setVisibility(View.GONE);
            holder.ll_PassengerChat.setVisibility(View.VISIBLE);
            holder.tv_Pass_Mesg.setText(chatListBeens.get(position).getMessage());
            holder.tv_Pass_Time.setText(chatListBeens.get(position).getDate());

            // For the other side, position 0 or a change of sender text starts a run and gets
            // image_chat_gray_up; two different non-provider sender strings in a row also count as
            // a change.
            if (position > 0 && !chatListBeens.get(position).getSender().equalsIgnoreCase(chatListBeens.get(position - 1).getSender())) {
                holder.ll_PassengerChat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.image_chat_gray_up));
            } else if (position == 0) {
                holder.ll_PassengerChat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.image_chat_gray_up));
            } else {
                holder.ll_PassengerChat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.image_chat_gray));
            }
        }
    }

    @Override
    public int getItemCount() {
        return chatListBeens.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_Dr_Mesg, tv_Pass_Mesg, tv_Dr_Time, tv_Pass_Time;
        private LinearLayout ll_PassengerChat, ll_DriverChat;

        public MyViewHolder(View view) {
            super(view);
            ll_PassengerChat = view.findViewById(R.id.ll_PassengerChat);
            ll_DriverChat = view.findViewById(R.id.ll_DriverChat);
            tv_Pass_Mesg = view.findViewById(R.id.tv_Pass_Mesg);
            tv_Pass_Time = view.findViewById(R.id.tv_Pass_Time);
            tv_Dr_Mesg = view.findViewById(R.id.tv_Dr_Mesg);
            tv_Dr_Time = view.findViewById(R.id.tv_Dr_Time);
        }
    }
}
