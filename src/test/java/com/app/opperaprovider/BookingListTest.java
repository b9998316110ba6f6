/*
 * Opens BookingHistoryActivity from each Home tile and checks the rows it lists, that pull to
 * refresh reloads them, and that a row starts the detail with its booking. openList and holder are
 * shared with BookingActionsTest; rows reads each row back as its shown texts joined by ", ".
 * Backend records are changed between loads to check what a reload shows.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.opperaprovider.activity.BookingHistoryActivity;
import com.app.opperaprovider.activity.BookingHistoryDetailActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.adapter.BookingHistoryAdapter;
import com.app.opperaprovider.been.BookingHistoryBeen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendServer;

/** Job 9: BookingHistoryActivity's list per booking type, pull to refresh, and a row's detail. */
public class BookingListTest extends AppTestBase {

    @Test
    public void eachTypeListsItsBookings() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tile lists only its own type; the three past bookings come newest service date
        // first (2025-02-20, 02-10, 02-01).
        assertEquals(Arrays.asList("Kitchen cleaning, Maria Lopez, 2025-03-10 10:00 AM"), rows(openList(main, R.id.llPendingJobs)));
        assertEquals(Arrays.asList("Tap repair, John Smith, 2025-03-11 02:30 PM"), rows(openList(main, R.id.llTodoJobs)));
        assertEquals(Arrays.asList("Bathroom cleaning, Priya Patel, 2025-03-05 09:00 AM"), rows(openList(main, R.id.llInProcessJobs)));
        assertEquals(Arrays.asList("Sofa shampoo, Maria Lopez, 2025-02-20 11:00 AM", "Kitchen cleaning, John Smith, 2025-02-10 03:00 PM",
                "Pipe leakage, Priya Patel, 2025-02-01 01:00 PM"), rows(openList(main, R.id.llPastJobs)));
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyTypeHidesTheList() {
        signIn();
        BookingHistoryActivity list = openList(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.llPendingJobs);
        assertEquals(1, rows(list).size());
        BackendServer.find("bookings", "Id", "1001").addProperty("Status", "cancelled"); // cancelled by the customer meanwhile

        // Pull to refresh runs the load again, so the list shows the backend as it is now.
        HomeTest.pull(list.llSwipe);
        waitFor(() -> !list.llSwipe.isRefreshing());
        // With no pending booking left, the list view is hidden.
        assertEquals(View.GONE, list.rvBookingHistory.getVisibility());
        // Two requests: one when the list opened, one from the pull.
        assertEquals(2, Collections.frequency(BackendServer.requests(), "GET /ServiceProvider_Api/BookingHistory/1/pending"));
    }

    @Test
    public void aRowOpensTheDetailWithItsBooking() {
        signIn();
        BookingHistoryActivity list = openList(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.llTodoJobs);
        holder(list, 0).llRowMyHistory.performClick();

        Intent next = started(list);
        assertEquals(BookingHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The booking travels as the Serializable extra "historyData", the same key the detail is
        // built from in BookingActionsTest.
        assertEquals("1002", ((BookingHistoryBeen.HistoryData) next.getSerializableExtra("historyData")).getId());
        BookingHistoryDetailActivity detail = Robolectric.buildActivity(BookingHistoryDetailActivity.class, next).setup().get();
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The failure message lists every text shown, so a missing one can be seen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tap repair", "John Smith", "5 Abbey Road, London", "Start")));
    }

    @Test
    public void aRowReboundToABookingWithoutDetailsKeepsNothingOfTheLastOne() {
        signIn();
        BookingHistoryActivity list = openList(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.llPastJobs);
        waitFor(() -> { // the service's picture, loaded (Picasso hands loads over in timed batches)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // -1 marks an image that was loaded rather than made from a resource, so the row has
            // shown the service's picture.
            return picture(holder(list, 0)) == -1;
        });
        JsonObject sofa = BackendServer.find("bookings", "Id", "1004");
        sofa.addProperty("UserId", "999"); // the customer's account is gone
        sofa.addProperty("ServiceId", "999"); // and the service withdrawn
        // Together with the unknown user and service, the row has no name, customer or date left
        // to show.
        sofa.addProperty("ServiceDate", "");

        HomeTest.pull(list.llSwipe);
        waitFor(() -> !list.llSwipe.isRefreshing());
        // The first row's texts are all empty, so it joins to ""; the other two rows are
        // unchanged.
        assertEquals(Arrays.asList("", "Kitchen cleaning, John Smith, 2025-02-10 03:00 PM",
                "Pipe leakage, Priya Patel, 2025-02-01 01:00 PM"), rows(list));
        // The launcher icon replaces the picture loaded before, so the row keeps no image from its
        // previous binding.
        assertEquals(R.mipmap.ic_launcher, picture(holder(list, 0)));
    }

    /** Taps a Home tile of {@code main} (job 8) and opens the booking list it starts, loaded. */
    static BookingHistoryActivity openList(MainActivity main, int tile) {
        // The tile's click starts the list; started(main) hands back the intent it used.
        main.homeFragment.getView().findViewById(tile).performClick();
        Intent next = started(main);
        assertEquals(BookingHistoryActivity.class.getName(), next.getComponent().getClassName());
        BookingHistoryActivity list = Robolectric.buildActivity(BookingHistoryActivity.class, next).setup().get();
        // A load ends either with rows in the adapter or with the list hidden when there are none.
        waitFor(() -> list.bookingHistoryAdapter.getItemCount() > 0 || list.rvBookingHistory.getVisibility() == View.GONE);
        return list;
    }

    /** The shown row at {@code position}. */
    static BookingHistoryAdapter.MyViewHolder holder(BookingHistoryActivity list, int position) {
        // Runs pending main-thread work so the RecyclerView has laid its rows out; a row not laid
        // out has no holder to find.
        shadowOf(Looper.getMainLooper()).idle();
        return (BookingHistoryAdapter.MyViewHolder) list.rvBookingHistory.findViewHolderForAdapterPosition(position);
    }

    /** The resource the row's picture was made from: -1 for a loaded image, 0 for none. */
    private static int picture(BookingHistoryAdapter.MyViewHolder row) {
        // No drawable at all gives 0, so each of the three cases has its own value.
        return row.ivHistory.getDrawable() == null ? 0 : shadowOf(row.ivHistory.getDrawable()).getCreatedFromResId();
    }

    private static List<String> rows(BookingHistoryActivity list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.bookingHistoryAdapter.getItemCount(); i++) {
            // Fetching each holder in turn also idles the looper before each read.
            out.add(String.join(", ", texts(holder(list, i).itemView)));
        }
        return out;
    }
}
