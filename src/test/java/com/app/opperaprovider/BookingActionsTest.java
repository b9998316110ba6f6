/*
 * Drives BookingHistoryDetailActivity through its buttons and dialogs, then checks the booking
 * stored by the stubbed BackendServer and, after actions that close the detail, the figures on the
 * Home screen it reopens. Each test reaches the detail as a user would: openDetail signs in, opens
 * Home, taps a tile, clicks the row with the wanted Id and builds the detail from the intent the
 * list started. The click helper waits for the latest shown dialog that holds a given view before
 * pressing a button in it, so a chain of dialogs is answered one at a time. homeCountsAfterBack
 * needs the detail to be finishing and to have started MainActivity.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.app.opperaprovider.activity.BookingHistoryActivity;
import com.app.opperaprovider.activity.BookingHistoryDetailActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.been.BookingHistoryBeen;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.willy.ratingbar.RotationRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

/** Job 10: BookingHistoryDetailActivity's accept, start, complete, cancel, rate and map. */
public class BookingActionsTest extends AppTestBase {

    @Test
    public void acceptAPendingBooking() {
        // Booking 1001 is the only pending one in the seeded data, so the pending tile's list
        // holds its row.
        BookingHistoryDetailActivity detail = openDetail(R.id.llPendingJobs, "1001");
        detail.tvPositive.performClick();
        // Confirms the action; the Status is then read straight from the backend's stored booking
        // rather than from the screen.
        click(R.id.btnDialogPositive, R.id.btnDialogPositive);
        assertEquals("accepted", booking("1001").get("Status").getAsString());
        // Counts are pending, to-do, working, past, rating and total earned; accepting moves 1001
        // from pending to to-do, so the seeded 1, 1, 1, 3 becomes 0, 2, 1, 3.
        assertEquals(Arrays.asList("0", "2", "1", "3", "4.5", "$100.50"), homeCountsAfterBack(detail));
    }

    @Test
    public void startAToDoBooking() {
        BookingHistoryDetailActivity detail = openDetail(R.id.llTodoJobs, "1002");
        detail.tvPositive.performClick();
        click(R.id.btnDialogPositive, R.id.btnDialogPositive);
        assertEquals("working", booking("1002").get("Status").getAsString());
        // Starting moves 1002 from to-do to working: 1, 1, 1, 3 becomes 1, 0, 2, 3.
        assertEquals(Arrays.asList("1", "0", "2", "3", "4.5", "$100.50"), homeCountsAfterBack(detail));
    }

    @Test
    public void completeAWorkingBookingThenTheRatingDialog() {
        BookingHistoryDetailActivity detail = openDetail(R.id.llInProcessJobs, "1003");
        detail.tvPositive.performClick();
        click(R.id.btnDialogPositive, R.id.btnDialogPositive);
        assertEquals("completed", booking("1003").get("Status").getAsString());
        // The rating dialog is told apart from the confirm dialog by the ratingBar it holds, so
        // the wait does not catch the dialog just closed.
        click(R.id.ratingBar, R.id.tvNegative); // the rating dialog follows; rate later
        // Completing moves 1003 from working to past (1, 1, 0, 4), and the total earned rises by
        // 35 from $100.50 to $135.50.
        assertEquals(Arrays.asList("1", "1", "0", "4", "4.5", "$135.50"), homeCountsAfterBack(detail));
    }

    @Test
    public void cancelOnlyAfterConfirming() {
        BookingHistoryDetailActivity detail = openDetail(R.id.llTodoJobs, "1002");
        detail.tvNegative.performClick();
        // Declining the cancel confirmation must not reach the backend at all.
        click(R.id.btnDialogNegative, R.id.btnDialogNegative);
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/CancelRequest"));

        detail.tvNegative.performClick();
        // Two dialogs in turn: the first press confirms the cancel, the second answers the dialog
        // shown after it.
        click(R.id.btnDialogPositive, R.id.btnDialogPositive);
        click(R.id.btnDialogPositive, R.id.btnDialogPositive);
        assertEquals("cancelled", booking("1002").get("Status").getAsString());
        // The cancelled booking leaves to-do and counts as past (1, 0, 1, 4) while the total
        // earned stays at $100.50.
        assertEquals(Arrays.asList("1", "0", "1", "4", "4.5", "$100.50"), homeCountsAfterBack(detail));
    }

    @Test
    public void rateACompletedPastBookingButNotWithZeroStars() {
        BookingHistoryDetailActivity detail = openDetail(R.id.llPastJobs, "1004");
        assertEquals("$55", detail.tvTotal.getText().toString()); // its grand total, not the price
        assertEquals("Give Rating", detail.tvPositive.getText().toString());
        detail.tvPositive.performClick();
        // Submitting with no star set must show a toast, keep the dialog open and send no
        // AddReview.
        Dialog rating = click(R.id.ratingBar, R.id.tvPositive);
        assertEquals("Please give a rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isShowing());
        assertFalse(BackendServer.requests().contains("POST /ServiceProvider_Api/AddReview"));

        // Four stars are stored by the backend as "4.0", which the assertion below reads back.
        tapStar(rating.findViewById(R.id.ratingBar), 4);
        ((EditText) rating.findViewById(R.id.etComment)).setText("Polite and on time.");
        click(R.id.ratingBar, R.id.tvPositive);
        click(R.id.btnDialogPositive, R.id.btnDialogPositive);
        JsonObject b = booking("1004");
        assertEquals(Arrays.asList("1", "4.0", "Polite and on time."), Arrays.asList(b.get("IsRatedByProvider").getAsString(),
                b.get("ProviderRating").getAsString(), b.get("ProviderComment").getAsString()));
        // Called only for its checks that the detail finished and reopened a loaded Home; the
        // counts are not compared.
        homeCountsAfterBack(detail);
    }

    @Test
    public void mapButtonAsksForDirectionsToTheBookingsAddress() {
        BookingHistoryDetailActivity detail = openDetail(R.id.llPendingJobs, "1001");
        detail.ivMap.performClick();
        Intent map = started(detail);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address goes in the daddr query parameter of the VIEW intent's URI, the destination
        // of a directions request.
        assertEquals("12 Oxford Street, London", map.getData().getQueryParameter("daddr"));
    }

    @Test
    public void aStartTimeWithoutSecondsOrAMissingRatedFlagStillOpens() {
        // A start time with no seconds part must still be parsed and shown unchanged as "10:00".
        booking("1001").addProperty("ServiceStartTime", "10:00");
        BookingHistoryDetailActivity detail = openDetail(R.id.llPendingJobs, "1001");
        assertEquals(Arrays.asList("2025-03-10", "10:00"), Arrays.asList(detail.tvServiceDate.getText().toString(),
                detail.tvServiceTime.getText().toString()));

        // A completed past booking whose rated flag is null, put straight into the intent without
        // going through the list.
        Intent past = new Intent(app, BookingHistoryDetailActivity.class).putExtra("historyData", new Gson().fromJson(
                "{Id: '1007', HistoryType: 'Past', Status: 'completed', IsRatedByProvider: null}", BookingHistoryBeen.HistoryData.class));
        detail = Robolectric.buildActivity(BookingHistoryDetailActivity.class, past).setup().get();
        // With no rated flag the bottom buttons are hidden instead of the detail failing to open.
        assertEquals(View.GONE, detail.llBottomButton.getVisibility());
    }

    /** Signed in, from Home's tile through the list to the detail of booking {@code id}. */
    private BookingHistoryDetailActivity openDetail(int tile, String id) {
        signIn();
        // Reuses BookingListTest's helper, which taps the Home tile and waits until the list is
        // loaded or hidden.
        BookingHistoryActivity list = BookingListTest.openList(Robolectric.buildActivity(MainActivity.class).setup().get(), tile);
        for (int i = 0; i < list.bookingHistoryBeenList.size(); i++) {
            // Clicks each row whose Id equals the wanted one; the click starts the detail with
            // that booking.
            if (list.bookingHistoryBeenList.get(i).getId().equals(id)) BookingListTest.holder(list, i).llRowMyHistory.performClick();
        }
        return Robolectric.buildActivity(BookingHistoryDetailActivity.class, started(list)).setup().get();
    }

    /** The detail has closed and reopened MainActivity: the new Home's counts, loaded. */
    private static List<String> homeCountsAfterBack(BookingHistoryDetailActivity detail) {
        // A finishing detail plus a started MainActivity intent is how the app returns to Home
        // after an action.
        assertTrue(detail.isFinishing());
        Intent next = started(detail);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Home is treated as loaded once the total earned shows a "$" value.
        waitFor(() -> main.homeFragment.tvTotalEarn.getText().toString().startsWith("$"));
        return HomeTest.counts(main.homeFragment);
    }

    private static JsonObject booking(String id) {
        return BackendServer.find("bookings", "Id", id);
    }

    /** Waits for the shown dialog that holds the view {@code holding}, then clicks its view {@code id}. */
    private static Dialog click(int holding, int id) {
        // Waiting for the view the caller names lets it skip a dialog that is still showing before
        // the next one appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(holding) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /** A finger lifted over star {@code n} of the laid-out bar. */
    private static void tapStar(RotationRatingBar bar, int n) {
        // Treats the bar as five equal stars and aims at the middle of star n; for a 500 px bar
        // and n = 4, x = 500 * 3.5 / 5 = 350.
        float x = bar.getWidth() * (n - 0.5f) / 5, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A press and a release 50 ms later at the same point, which the bar reads as a tap on
        // that star.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
