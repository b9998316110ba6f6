/*
 * Drives AnnounceActivity under Robolectric against BackendServer, which records each request
 * path, and checks paging by counting page requests. Scrolling past the end appends a null loading
 * row and asks for the next page, whose items replace that row. An empty page stops further
 * requests. A pull to refresh starts again from page one. A failed page removes the row and keeps
 * the page index.
 */
package com.app.opperaprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.*;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.been.AnnounceBeen;
import com.app.opperaprovider.common.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.BackendServer;

/** Job 16: AnnounceActivity, opened from the Home header's notification button. */
public class AnnounceTest extends AppTestBase {

    /**
     * Counts exact matches only, so a query string or a different path segment is not counted.
     */
    private static long pageCalls(int page) {
        return BackendServer.requests().stream().filter(r -> r.equals("GET /ServiceProvider_Api/Notification/1/" + page)).count();
    }

    /** Drags the list down as a finger does; the spinner's settle animation ends on a drawn frame
     * (Robolectric draws none), so that end is handed to the spinner view as the frame would. */
    private static void pullDown(ViewGroup swipe) throws Exception {
        drag(swipe);
        settle(swipe);
    }

    /**
     * Presses at y 10, moves in 30-pixel steps up to 600 (twenty moves), then lifts; the second of
     * looper time lets the release animation run.
     */
    private static void drag(ViewGroup swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void settle(ViewGroup swipe) throws Exception {
        // onAnimationEnd is protected on View, so it is reached through reflection and called on
        // every ImageView child of the swipe layout.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) animationEnd.invoke(swipe.getChildAt(i));
        }
    }

    /** The layout pass a frame makes. */
    private static void layOut(View rv) {
        // Measuring at the current size and then laying out makes the RecyclerView bind the newly
        // added loading row, so its view holder exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
    }

    @Test
    public void pagesLoadAsTheListScrollsAndPullRestarts() throws Exception {
        signIn();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        waitFor(() -> "12".equals(SessionSave.getUserSession(Common.notificationCount, app)));
        assertEquals(View.VISIBLE, main.tvNotificationCount.getVisibility());
        main.llNotification.performClick();
        mainCtl.pause().stop();
        ActivityController<AnnounceActivity> ctl = Robolectric.buildActivity(AnnounceActivity.class, started(main)).setup();
        AnnounceActivity a = ctl.get();
        // Opening the screen resets the saved count to "0".
        assertEquals("0", SessionSave.getUserSession(Common.notificationCount, app));

        waitFor(() -> a.announceDataList.size() == 10);
        RecyclerView rv = a.rvAnnounce;
        assertTrue(texts(rv.getChildAt(0)).containsAll(Arrays.asList("Welcome", "12-01-2025 09:12 AM")));

        rv.scrollBy(0, 100000);
        // Ten items plus the null loading row that the scroll appended.
        assertEquals(11, a.announceAdapter.getItemCount());
        layOut(rv);
        assertNotNull(rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.progressBar));

        waitFor(() -> a.announceDataList.size() == 12 && !a.announceDataList.contains(null));
        assertEquals(1, pageCalls(2));
        assertEquals("New booking request", a.announceDataList.get(11).getTitle());

        // Page 3 is empty: the load-more row goes and no further page is asked for
        rv.scrollBy(0, 100000);
        // Waiting for no null entry means the empty page-3 answer has been handled, not just sent.
        waitFor(() -> pageCalls(3) == 1 && !a.announceDataList.contains(null));
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, a.announceAdapter.getItemCount());
        assertEquals(0, pageCalls(4));

        // The pull starts refreshing only once the list is back at its top.
        rv.scrollBy(0, -100000);
        pullDown(a.llSwipe);
        // A second page-1 request and a list of ten show that the refresh replaced the items
        // rather than adding to them.
        waitFor(() -> pageCalls(1) == 2 && a.announceDataList.size() == 10);
        assertFalse(a.llSwipe.isRefreshing());

        ctl.pause().stop().destroy();
        mainCtl.restart().resume();
        assertEquals(View.GONE, main.tvNotificationCount.getVisibility());
    }

    @Test
    public void aPullDropsThePageStillLoading() throws Exception {
        signIn();
        AnnounceActivity a = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        waitFor(() -> a.announceDataList.size() == 10);
        RecyclerView rv = a.rvAnnounce;

        drag(a.llSwipe);
        rv.scrollBy(0, 100000);
        layOut(rv);
        while (pageCalls(2) == 0) Thread.sleep(10);
        Thread.sleep(300);
        // Nothing idles the main looper before this, so anything the page-2 answer posts to the
        // main thread runs only after the refresh has begun.
        settle(a.llSwipe);
        waitFor(() -> pageCalls(1) == 2 && !a.llSwipe.isRefreshing() && !a.announceDataList.contains(null));
        List<String> titles = a.announceDataList.stream().map(AnnounceBeen.AnnounceData::getTitle).collect(Collectors.toList());
        assertEquals("Welcome", titles.get(0));
        // No repeated titles means the page-2 answer did not add items on top of the reloaded
        // first page.
        assertEquals(titles.size(), new HashSet<>(titles).size());
    }

    @Test
    public void aFailedPageDropsItsLoadingRowAndGivesItsPageBack() {
        signIn();
        AnnounceActivity a = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        waitFor(() -> a.announceDataList.size() == 10);

        // With its notifications data gone, the server fails the next page request.
        BackendServer.state().remove("notifications");
        a.rvAnnounce.scrollBy(0, 100000);
        waitFor(() -> pageCalls(2) == 1 && !a.announceDataList.contains(null));
        assertEquals(10, a.announceAdapter.getItemCount());
        // The index stays at the last page that loaded.
        assertEquals(1, a.pageIndex);
    }
}
