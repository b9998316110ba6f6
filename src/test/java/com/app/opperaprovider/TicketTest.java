/*
 * Covers raising a ticket with TicketGenerateActivity, listing tickets with TicketListActivity and
 * chatting on one in TicketDetailActivity, all against the backend stub, whose list already holds
 * tickets 501 and 502. raise builds a fresh form, fills it, taps submit and idles the looper. The
 * tests then read the stub's ticket records and request log, the latest toast, the message dialog
 * through ProfileTest's helpers and the RecyclerView rows.
 */
package com.app.opperaprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.been.ChatListBeen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import stubs.backend.BackendServer;

/** Jobs 17 to 19: raise a ticket, the ticket list and the ticket chat. */
public class TicketTest extends AppTestBase {

    private static TicketGenerateActivity raise(String subject, String description) {
        TicketGenerateActivity a = Robolectric.buildActivity(TicketGenerateActivity.class).setup().get();
        a.etSubject.setText(subject);
        a.etDescription.setText(description);
        a.tvSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void raisesATicket() {
        signIn();
        TicketGenerateActivity a = raise("Wrong rating", "A customer rated the wrong booking.");
        waitFor(() -> ProfileTest.shownDialog().contains("Your ticket has been raised."));
        JsonObject t = BackendServer.find("tickets", "TicketTitle", "Wrong rating");
        assertEquals("1", t.get("UserId").getAsString());
        assertEquals("A customer rated the wrong booking.", t.get("Description").getAsString());
        // A new ticket is stored with status "0", which the list test shows as Pending.
        assertEquals("0", t.get("Status").getAsString());
        ProfileTest.tapDialogButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(a.isFinishing());
    }

    @Test
    public void raiseChecksSubjectThenDescription() {
        signIn();
        // Cases trace the check order. Both empty (a single space counts as empty) gives the
        // all-details message. An empty subject with a description gives the subject message. A
        // subject with no description gives the description message.
        String[][] cases = {{"", " "}, {"", "Text"}, {"Subject", ""}};
        String[] messages = {"Please fill in all details.", "Please enter a subject.", "Please enter a description."};
        for (int i = 0; i < cases.length; i++) {
            raise(cases[i][0], cases[i][1]);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/generateTicket"));
    }

    @Test
    public void listShowsEachStatusAndARowOpensItsChat() {
        signIn();
        raise("Wrong rating", "A customer rated the wrong booking.");
        waitFor(() -> BackendServer.find("tickets", "TicketTitle", "Wrong rating") != null);

        TicketListActivity list = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvTicket);
        // Waiting on both the adapter count and the laid-out children makes sure every row's texts
        // exist before they are read. Each row gives four texts: label, id, status and title.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        assertEquals(Arrays.asList("Ticket #", "501", "Processing", "Payment not received", "Ticket #", "502",
                "Resolved", "Change of address", "Ticket #", "503", "Pending", "Wrong rating"), texts(rv));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llRowTicket).performClick();
        Intent chat = started(list);
        assertEquals(TicketDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("501", chat.getStringExtra("ticketId"));
        assertEquals("Payment not received", chat.getStringExtra("ticketTitle"));
    }

    @Test
    public void chatShowsHistoryAndSendsTheProvidersLine() throws Exception {
        signIn();
        Intent open = new Intent().putExtra("ticketId", "501").putExtra("ticketTitle", "Payment not received");
        TicketDetailActivity a = Robolectric.buildActivity(TicketDetailActivity.class, open).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvChat);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(
                Arrays.asList("501", "Payment not received", "Thanks, we are checking with the bank.")));

        EditText message = a.findViewById(R.id.etMessage);
        // A message of spaces only must send nothing.
        message.setText("  ");
        a.findViewById(R.id.ivSend).performClick();
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/ticketChat"));

        message.setText("Any news on the payment?");
        a.findViewById(R.id.ivSend).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Index 3 is the fourth history line, after the three the stub already held for ticket
        // 501.
        JsonObject line = BackendServer.find("tickets", "TicketId", "501").getAsJsonArray("history").get(3).getAsJsonObject();
        assertEquals("Any news on the payment?", line.get("Message").getAsString());
        assertEquals("1", line.get("SenderId").getAsString());
        TextView shown = rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_Dr_Mesg);
        assertTrue(shown.isShown() && shown.getText().toString().equals("Any news on the payment?"));
        // chatListBeens is private, so it is read through reflection to check that the appended
        // item carries ticket id 501.
        Field kept = TicketDetailActivity.class.getDeclaredField("chatListBeens");
        kept.setAccessible(true);
        assertEquals("501", ((List<ChatListBeen>) kept.get(a)).get(3).getTicketId());
        // The input box is emptied after a send.
        assertEquals("", message.getText().toString());
    }
}
