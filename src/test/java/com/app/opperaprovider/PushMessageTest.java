/*
 * Delivers push payloads to MyAndroidFirebaseMsgService by starting it with a MESSAGING_EVENT
 * intent. The tests then check the saved unread count, MainActivity's badge, the notifications
 * posted through NotificationManager and the chat list of an open TicketDetailActivity. Each test
 * calls home first, and the counts it expects (13, 14, 15) build on the 12 that home waits for.
 */
package com.app.opperaprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.common.*;
import com.app.opperaprovider.notification.MyAndroidFirebaseMsgService;

import org.junit.*;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 20: push messages handed to MyAndroidFirebaseMsgService as the platform does. */
public class PushMessageTest extends AppTestBase {

    @Before
    public void noScreenOpenYet() {
        // Both static flags are cleared before each test so every test starts with neither screen
        // marked visible.
        AnnounceActivity.isNotiActivityVisible = false;
        TicketDetailActivity.chatVibility = false;
    }

    private static void push(String type, String ticket, String title, String body) {
        Bundle data = new Bundle();
        // The body is sent again as brief. Keys whose value is null are left out, so a push with a
        // null ticket carries no ticket key at all.
        String[] keys = {"type", "ticket", "title", "body", "brief"}, values = {type, ticket, title, body, body};
        for (int i = 0; i < keys.length; i++) if (values[i] != null) data.putString(keys[i], values[i]);
        Robolectric.buildService(MyAndroidFirebaseMsgService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(data)).create().startCommand(0, 1);
        // Idling lets anything the service posted to the main thread run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and opens MainActivity; Home saves the count of unread notifications (12). */
    private void home() {
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "12".equals(SessionSave.getUserSession(Common.notificationCount, app)));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageCountsUpAndPostsANotification() {
        home();
        push("BookingRequest", null, "New booking", "Maria Lopez requested Kitchen cleaning.");
        assertEquals("13", SessionSave.getUserSession(Common.notificationCount, app));
        assertEquals("13", MainActivity.activity.tvNotificationCount.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.activity.tvNotificationCount.getVisibility());
        assertEquals(1, posted().size());
        assertEquals("New booking", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Maria Lopez requested Kitchen cleaning.", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void chatMessageForTheOpenTicketAppendsALineElseNotifies() {
        home();
        Intent open = new Intent().putExtra("ticketId", "501").putExtra("ticketTitle", "Payment not received");
        TicketDetailActivity chat = Robolectric.buildActivity(TicketDetailActivity.class, open).setup().get();
        RecyclerView rv = chat.findViewById(R.id.rvChat);
        // Waiting for the three history lines of ticket 501 makes sure the load is done before the
        // push arrives.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        push("ChatNotification", "501", "Ticket 501", "The payment was sent today.");
        // A push for the ticket whose chat is open is appended as position 3, and no notification
        // is posted.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertTrue(texts(rv.findViewHolderForAdapterPosition(3).itemView).contains("The payment was sent today."));
        assertEquals(0, posted().size());

        // A push for another ticket leaves the open chat at four lines and notifies. Two pushes
        // took the count from 12 to 14, so the appended line was counted too.
        push("ChatNotification", "502", "Ticket 502", "Your address is updated.");
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(1, posted().size());
        assertEquals("14", SessionSave.getUserSession(Common.notificationCount, app));
    }

    @Test
    public void chatMessageWithNoChatToTakeItNotifies() {
        home();
        TicketDetailActivity.activity = null; // no ticket screen opened since the app started
        push("ChatNotification", "501", "Ticket 501", "The payment was sent today.");
        assertEquals(1, posted().size());

        Intent open = new Intent().putExtra("ticketId", "501").putExtra("ticketTitle", "Payment not received");
        // The chat for 501 was opened and destroyed, yet a push for 501 still notifies: a closed
        // chat does not take the message.
        Robolectric.buildActivity(TicketDetailActivity.class, open).setup().pause().stop().destroy();
        push("ChatNotification", "501", "Ticket 501", "We have checked it.");
        assertEquals(2, posted().size());

        Robolectric.buildActivity(TicketDetailActivity.class, open).setup();
        push("ChatNotification", null, "Support", "A reply on one of your tickets."); // names no ticket
        // Three pushes in this test take the count from 12 to 15.
        assertEquals(3, posted().size());
        assertEquals("15", SessionSave.getUserSession(Common.notificationCount, app));
    }
}
