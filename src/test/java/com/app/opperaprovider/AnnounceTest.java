package com.app.opperaprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.*;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.opperaprovider.activity.*;
import com.app.opperaprovider.common.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import stubs.backend.BackendServer;

/** Job 16: AnnounceActivity, opened from the Home header's notification button. */
public class AnnounceTest extends AppTestBase {

    private static long pageCalls(int page) {
        return BackendServer.requests().stream().filter(r -> r.equals("GET /ServiceProvider_Api/Notification/1/" + page)).count();
    }

    /** Drags the list down as a finger does; the spinner's settle animation ends on a drawn frame
     * (Robolectric draws none), so that end is handed to the spinner view as the frame would. */
    private static void pullDown(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) animationEnd.invoke(swipe.getChildAt(i));
        }
    }

    @Test
    public void pagesLoadAsTheListScrollsAndPullRestarts() throws Exception {
        signIn();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        waitFor(() -> "12".equals(SessionSave.getUserSession(Common.notificationCount, app)));
        assertEquals(View.VISIBLE, MainActivity.tvNotificationCount.getVisibility());
        main.llNotification.performClick();
        mainCtl.pause().stop();
        ActivityController<AnnounceActivity> ctl = Robolectric.buildActivity(AnnounceActivity.class, started(main)).setup();
        AnnounceActivity a = ctl.get();
        assertEquals("0", SessionSave.getUserSession(Common.notificationCount, app));

        waitFor(() -> a.announceDataList.size() == 10);
        RecyclerView rv = a.rvAnnounce;
        assertTrue(texts(rv.getChildAt(0)).containsAll(Arrays.asList("Welcome", "12-01-2025 09:12 AM")));

        rv.scrollBy(0, 100000);
        assertEquals(11, a.announceAdapter.getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        assertNotNull(rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.progressBar));

        waitFor(() -> a.announceDataList.size() == 12 && !a.announceDataList.contains(null));
        assertEquals(1, pageCalls(2));
        assertEquals("New booking request", a.announceDataList.get(11).getTitle());

        // Page 3 is empty: the load-more row goes and no further page is asked for
        rv.scrollBy(0, 100000);
        waitFor(() -> pageCalls(3) == 1 && !a.announceDataList.contains(null));
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, a.announceAdapter.getItemCount());
        assertEquals(0, pageCalls(4));

        rv.scrollBy(0, -100000);
        pullDown(a.llSwipe);
        waitFor(() -> pageCalls(1) == 2 && a.announceDataList.size() == 10);
        assertFalse(a.llSwipe.isRefreshing());

        ctl.pause().stop().destroy();
        mainCtl.restart().resume();
        assertEquals(View.GONE, MainActivity.tvNotificationCount.getVisibility());
    }
}
