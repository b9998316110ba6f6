/*
 * Shows the chat history of one support ticket and lets the user post new messages to it. onCreate
 * reads the ticket id, title and a type flag from the launching intent. init wires the views and
 * the list adapter, then fetches the history with a GET whose callback fills chatListBeens and the
 * ticket header. Sending posts the typed text, and the server's echo of the new message is
 * appended through addChatLine, which accepts only lines for the ticket currently open. The static
 * activity, stTicketId and chatVibility fields expose the open instance, its ticket and whether it
 * is between resume and pause to code that holds no reference to it.
 */
package com.app.opperaprovider.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.opperaprovider.R;
import com.app.opperaprovider.adapter.ChatAdapter;
import com.app.opperaprovider.been.ChatListBeen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference to the most recently created instance, set in onCreate and also used as the
     * Context and click listener.
     */
    public static TicketDetailActivity activity;
    public String TAG = "TicketDetailActivity";

    private String stType = "";
    /**
     * Ticket currently shown; addChatLine compares every incoming ticket id against this value.
     */
    public static String stTicketId = "";
    private String stTicketTitle = "";

    /**
     * True from onCreate and onResume until onPause or onDestroy, so it reports whether this
     * screen is in the foreground.
     */
    public static boolean chatVibility = false;


    private TextView tvTicketId, tvTicketTitle;
    private EditText etMessage;
    private ImageView ivSend;

    private RecyclerView rvChat;
    private ChatAdapter adapterChat;
    /**
     * Backing list shared by reference with adapterChat; every change to it is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<ChatListBeen> chatListBeens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);

        activity = TicketDetailActivity.this;
        // Reset first so nothing from an earlier instance remains; getStringExtra returns null for
        // a missing extra, so after the block below each value may be null.
        stType = "";
        stTicketId = "";
        stTicketTitle = "";
        chatVibility = true;

        if (getIntent() != null) {
            stType = getIntent().getStringExtra("ChatNotification");
            stTicketId = getIntent().getStringExtra("ticketId");
            stTicketTitle = getIntent().getStringExtra("ticketTitle");
        }

        init();
    }

    private void init() {
        Log.e(TAG, "init()");

        callToolBar(false, false, false);
        tvTitle.setText(getString(R.string.activity_ticket_details));

        rvChat = findViewById(R.id.rvChat);
        tvTicketId = findViewById(R.id.tvTicketId);
        tvTicketTitle = findViewById(R.id.tvTicketTitle);
        etMessage = findViewById(R.id.etMessage);
        ivSend = findViewById(R.id.ivSend);

        // The header is filled from the intent only when a type other than ChatNotification was
        // passed; otherwise it stays blank until the history response supplies ticket_info.
        if (stType != null && !stType.equalsIgnoreCase("") && !stType.equalsIgnoreCase("ChatNotification")) {
            tvTicketId.setText(stTicketId);
            tvTicketTitle.setText(stTicketTitle);
        }

        // The adapter is attached before the request starts, so the callback only has to notify
        // it.
        adapterChat = new ChatAdapter(activity, chatListBeens);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        rvChat.setLayoutManager(mLayoutManager);
        rvChat.setItemAnimator(new DefaultItemAnimator());
        rvChat.setAdapter(adapterChat);

        llBack.setOnClickListener(this);
        ivSend.setOnClickListener(activity);

        // Runs once per creation; the callback appends to chatListBeens without clearing it first.
        callChatDisplyApi(stTicketId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.ivSend:
                // Blank or whitespace-only input sends nothing and gives no feedback.
                if (!TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                    callChatApi();
                }
                break;
        }
    }


    /**
     * Loads the full history for ticketId, which is appended to the URL path. A progress dialog is
     * shown here and hidden in the callback's finally block.
     */
    public void callChatDisplyApi(String ticketId) {
        Log.e(TAG, "callChatDisplyApi()");
        Log.e(TAG, "callChatDisplyApi() tvTicketId:- " + ticketId);

        String url = "https://service.example/Webservice/ticketChatHistory/" + ticketId;
        Log.e(TAG, "callChatDisplyApi() url:- " + url);

        dialogClass.showDialog();

        aQuery.ajax(url.trim(), null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callChatDisplyApi() responseCode= " + responseCode);
                    Log.e(TAG, "callChatDisplyApi() Response = " + response);

                    if (response != null) {
                        // getBoolean throws if status is not a boolean, which lands in the catch
                        // block and shows the error toast.
                        if (response.has("status") && response.getBoolean("status")) {
                            if (response.has("ticket_info")) {

                                JSONObject jsonObjectTicketInfo = response.getJSONObject("ticket_info");
                                if (jsonObjectTicketInfo != null) {

                                    // Missing keys leave the header fields empty rather than
                                    // keeping the intent values.
                                    String Ticket_Id = "";
                                    String TicketTitle = "";

                                    if (jsonObjectTicketInfo.has("TicketId"))
                                        Ticket_Id = jsonObjectTicketInfo.getString("TicketId");

                                    if (jsonObjectTicketInfo.has("TicketTitle"))
                                        TicketTitle = jsonObjectTicketInfo.getString("TicketTitle");

                                    tvTicketId.setText(Ticket_Id);
                                    tvTicketTitle.setText(TicketTitle);
                                }
                            }
                            if (response.has("tickets_history")) {
                                JSONArray jsonArrayChat = response.getJSONArray("tickets_history");
                                if (jsonArrayChat != null && jsonArrayChat.length() > 0) {
                                    // Declared outside the loop, so a key missing from one entry
                                    // keeps the value read from the previous entry instead of
                                    // resetting to empty.
                                    String Id = "", SenderId = "", Sender = "", ReceiverId = "", Receiver = "",
                                            TicketId = "", Message = "", Date = "", ReadStatus = "";

                                    for (int i = 0; i < jsonArrayChat.length(); i++) {
                                        JSONObject jsonObject = jsonArrayChat.getJSONObject(i);
                                        if (jsonObject != null) {
                                            if (jsonObject.has("Id"))
                                                Id = jsonObject.getString("Id");

                                            if (jsonObject.has("SenderId"))
                                                SenderId = jsonObject.getString("SenderId");

                                            if (jsonObject.has("Sender"))
                                                Sender = jsonObject.getString("Sender");

                                            if (jsonObject.has("ReceiverId"))
                                                ReceiverId = jsonObject.getString("ReceiverId");

                                            if (jsonObject.has("Receiver"))
                                                Receiver = jsonObject.getString("Receiver");

                                            if (jsonObject.has("TicketId"))
                                                TicketId = jsonObject.getString("TicketId");

                                            if (jsonObject.has("Message"))
                                                Message = jsonObject.getString("Message");

                                            if (jsonObject.has("Date"))
                                                Date = jsonObject.getString("Date");

                                            if (jsonObject.has("ReadStatus"))
                                                ReadStatus = jsonObject.getString("ReadStatus");

                                            // Entries are appended in server order, so the last
                                            // array element ends up at the bottom of the list.
                                            chatListBeens.add(new ChatListBeen(Id, SenderId, Sender, ReceiverId,
                                                    Receiver, TicketId, Message, Date, ReadStatus));
                                        }
                                    }
                                    Log.e(TAG, "callChatDisplyApi() chatListBeens.size():- " + chatListBeens.size());
                                } else {
                                    Log.e(TAG, "callChatDisplyApi() jsonArrayChat null");
                                }
                            } else
                                Log.e(TAG, "callChatDisplyApi() tickets_history not found");
                            Log.e(TAG, "callChatDisplyApi() status true");
                        } else {
                            Log.e(TAG, "callChatDisplyApi() status false");
                            // A null response skips this toast and every other branch; only the
                            // finally block runs.
                            Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callChatDisplyApi() Exception " + e.toString());
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path: it hides the progress dialog, refreshes the list and, if
                    // the list is non-empty, scrolls to the last index. With 5 messages it scrolls
                    // to position 4.
                    Log.e(TAG, "callChatDisplyApi() finally()");
                    dialogClass.hideDialog();
                    adapterChat.notifyDataSetChanged();
                    if (chatListBeens.size() > 0) {
                        rvChat.smoothScrollToPosition(chatListBeens.size() - 1);
                    }
                }
            }
        }.method(AQuery.METHOD_GET).header("key", "YOUR_API_KEY"));
    }

    /**
     * Posts the trimmed input as a new message on stTicketId from the logged-in user. No progress
     * dialog is shown, though the callback hides one.
     */
    public void callChatApi() {
        Log.e(TAG, "callChatApi()");

        HashMap<String, String> param = new HashMap<>();
        param.put("SenderId", userBeen.getId());
        param.put("TicketId", stTicketId.trim());
        param.put("Message", etMessage.getText().toString().trim());

        String url = "https://service.example/ServiceProvider_Api/ticketChat";
        Log.e(TAG, "callSubmitApi() url:- " + url);
        Log.e(TAG, "callSubmitApi() param:- " + param);

        aQuery.ajax(url.trim(), param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                try {
                    int responseCode = status.getCode();
                    Log.e(TAG, "callSubmitApi() responseCode= " + responseCode);
                    Log.e(TAG, "callSubmitApi() Response = " + response);

                    if (response != null) {
                        if (response.has("status") && response.getBoolean("status")) {
                            // Here tickets_history is a single object holding the saved message,
                            // unlike the array returned by the history call.
                            if (response.has("tickets_history")) {

                                JSONObject jsonObjectChat = response.getJSONObject("tickets_history");
                                if (jsonObjectChat != null) {
                                    String Id = "", SenderId = "", Sender = "", ReceiverId = "", Receiver = "",
                                            TicketId = "", Message = "", Date = "", ReadStatus = "";

                                    if (jsonObjectChat.has("Id"))
                                        Id = jsonObjectChat.getString("Id");

                                    if (jsonObjectChat.has("SenderId"))
                                        SenderId = jsonObjectChat.getString("SenderId");

                                    if (jsonObjectChat.has("Sender"))
                                        Sender = jsonObjectChat.getString("Sender");

                                    if (jsonObjectChat.has("ReceiverId"))
                                        ReceiverId = jsonObjectChat.getString("ReceiverId");

                                    if (jsonObjectChat.has("Receiver"))
                                        Receiver = jsonObjectChat.getString("Receiver");

                                    if (jsonObjectChat.has("TicketId"))
                                        TicketId = jsonObjectChat.getString("TicketId");

                                    if (jsonObjectChat.has("Message"))
                                        Message = jsonObjectChat.getString("Message");

                                    if (jsonObjectChat.has("Date"))
                                        Date = jsonObjectChat.getString("Date");

                                    if (jsonObjectChat.has("ReadStatus"))
                                        ReadStatus = jsonObjectChat.getString("ReadStatus");

                                    // Input is cleared only after the server confirms, so a failed
                                    // send leaves the text in place for a retry.
                                    etMessage.setText("");
                                    // Only the fields addChatLine takes are passed on; if the
                                    // response lacks TicketId it stays empty and addChatLine drops
                                    // the line.
                                    addChatLine(Message, TicketId, Sender, Date);
                                    Log.e(TAG, "callSubmitApi() jsonObjectChat not null");
                                } else {
                                    Log.e(TAG, "callSubmitApi() jsonObjectChat null");
                                }
                            } else
                                Log.e(TAG, "callSubmitApi() tickets_history not found");
                            Log.e(TAG, "callSubmitApi() status true");
                        } else {
                            Log.e(TAG, "callSubmitApi() status false");
                            Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "callSubmitApi() response null");
                        Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "callSubmitApi() Exception " + e.toString());
                    Toast.makeText(activity, getString(R.string.something_went_wrong_please_try_agian), Toast.LENGTH_SHORT).show();
                } finally {
                    Log.e(TAG, "callSubmitApi() finally");
                    dialogClass.hideDialog();
                }
            }
        }.method(AQuery.METHOD_POST).header("key", "YOUR_API_KEY"));
    }

    /**
     * Appends one line to the open chat on the UI thread, so it can be called from any thread. A
     * line is added only when ticketId is non-empty and matches stTicketId ignoring case: with
     * stTicketId "12", ticketId "12" is shown and "13" is ignored. The id, sender id, receiver
     * fields and read status of the new entry are left empty.
     */
    public void addChatLine(final String message, final String ticketId, final String sender, final String date) {
        Log.e(TAG, "addChatLine()");
        Log.e(TAG, "addChatLine() message:- " + message);
        Log.e(TAG, "addChatLine() ticketId:- " + ticketId);
        Log.e(TAG, "addChatLine() sender:- " + sender);
        Log.e(TAG, "addChatLine() date:- " + date);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ticketId != null && !ticketId.equalsIgnoreCase("") && ticketId.equalsIgnoreCase(stTicketId)) {
                    // Skips the append if init has not yet created the adapter.
                    if (adapterChat != null) {
                        chatListBeens.add(new ChatListBeen("", "", sender, "",
                                "", ticketId, message, date, ""));
                        adapterChat.notifyDataSetChanged();
                        rvChat.smoothScrollToPosition(chatListBeens.size() - 1);
                    }
                }
            }
        });
    }


    @Override
    protected void onPause() {
        Log.e(TAG, "onPause()");
        super.onPause();
        chatVibility = false;
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
        chatVibility = true;
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        super.onBackPressed();
        // Applied after super so the closing screen slides out with the left-in/right-out
        // animation pair.
        overridePendingTransition(R.anim.left_side_in, R.anim.right_slide_out);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();
        // Cleared again here so the flag reads false once this instance is gone.
        chatVibility = false;
    }
}
