/*
 * Tests HomeFragment inside MainActivity: the banner pager, the six figures counts reads, the
 * unread badge, reloading by pull to refresh, and leaving Home before its answers arrive. counts
 * and pull are shared with BookingListTest and BookingActionsTest. pull sends the touch events of
 * a drag, then finishes the spinner's animation through reflection so the layout calls its refresh
 * listener.
 */
package com.app.opperaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubs.backend.BackendServer;

/** Job 8: HomeFragment's banners, counts and pull to refresh (BookingListTest opens each list from its tile). */
public class HomeTest extends AppTestBase {

    @Test
    public void showsBannersAndTheBackendsCounts() {
        HomeFragment home = openHome();
        assertEquals(3, home.viewPager.getAdapter().getCount());
        // Seeded data: one booking each pending, to-do and working, three past, rating 4.5 and
        // $100.50 earned.
        assertEquals(Arrays.asList("1", "1", "1", "3", "4.5", "$100.50"), counts(home));
        // The badge must equal the number of backend notifications whose Fetched flag is false.
        long unread = BackendServer.state().getAsJsonArray("notifications").asList().stream()
                .filter(n -> !n.getAsJsonObject().get("Fetched").getAsBoolean()).count();
        assertEquals(String.valueOf(unread), MainActivity.activity.tvNotificationCount.getText().toString());
    }

    @Test
    public void pullToRefreshReloadsTheCounts() {
        HomeFragment home = openHome();
        BackendServer.find("bookings", "Id", "1001").addProperty("Status", "accepted"); // accepted meanwhile

        pull(home.llSwipe);
        waitFor(() -> !home.llSwipe.isRefreshing());
        // The accepted booking moves from pending to to-do: 1, 1 becomes 0, 2.
        assertEquals(Arrays.asList("0", "2", "1", "3", "4.5", "$100.50"), counts(home));
        // A refresh loads the banners again as well, so GetBanner is requested twice.
        assertEquals(2, Collections.frequency(BackendServer.requests(), "GET /ServiceProvider_Api/GetBanner"));
    }

    @Test
    public void leavingHomeBeforeItsAnswersArriveIsSafe() {
        CountDownLatch network = new CountDownLatch(1); // holds the app's requests until Home is left
        // With one network thread, parked by this first task until the latch opens, every request
        // the app makes waits in the queue behind it.
        AjaxCallback.setNetworkLimit(1);
        AjaxCallback.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException ignored) {
            }
        });
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Collects exceptions raised in AQuery callbacks so they can be checked after the run.
        AQUtility.setExceptionHandler((thread, e) -> thrown.add(e));
        try {
            signIn();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            HomeFragment home = main.homeFragment;
            // Switching tabs before any answer arrives removes Home while its requests are still
            // queued.
            main.findViewById(R.id.llFooterMyService).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertFalse(home.isAdded());

            network.countDown();
            // Waits for My service's own load, then 300 ms more for any late Home callback to run.
            waitFor(() -> main.myServiceFragment.myServiceBeenList.size() > 0);
            long end = System.currentTimeMillis() + 300;
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            // The network limit and the handler are static, so they are put back even when the
            // test fails.
            network.countDown();
            AjaxCallback.setNetworkLimit(4);
            AQUtility.setExceptionHandler(null);
        }
        assertEquals(Collections.emptyList(), thrown);
        // Exactly these two requests, in this order, reach the backend once Home is gone.
        assertEquals(Arrays.asList("GET /ServiceProvider_Api/GetBanner", "GET /ServiceProvider_Api/Getservice/1"), BackendServer.requests());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)); // no "please wait" left up
    }

    /** The signed-in provider's Home tab, loaded. */
    private HomeFragment openHome() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.homeFragment.tvTotalEarn.getText().toString().startsWith("$"));
        return main.homeFragment;
    }

    /** Pending, to-do, working and past counts, rating and total earned, as shown. */
    static List<String> counts(HomeFragment h) {
        List<String> out = new ArrayList<>();
        // The order here is the order every expected list in these tests uses.
        for (TextView v : new TextView[]{h.tvPendingJobs, h.tvTodoJobs, h.tvInProcessJobs, h.tvPastJobs, h.tvRating, h.tvTotalEarn}) {
            out.add(v.getText().toString());
        }
        return out;
    }

    /** A finger pulling the laid-out list down from its top, as a user refreshes. */
    static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 10, moves to 60 and 700, up at 700: a 690 px drag, with events 10 ms apart.
        float[] ys = {10, 60, 700, 700};
        for (int i = 0; i < 4; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        // The spinner then moves into place, a view animation; Robolectric runs it but does not make
        // the view's own end-of-animation call, on which the layout notifies its refresh listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View spinner = swipe.getChildAt(i);
            // The spinner is found by its simple class name and its onAnimationEnd called by
            // reflection; a reflection failure fails the test.
            if (spinner.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = spinner.getClass().getMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
