package com.app.opperaprovider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.app.opperaprovider.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start: SplashActivity under Robolectric with the backend stand-in up, then each screen it
 * hands on to, printing the screen reached and what it shows; Skip is tapped on the video screen.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        Activity splash = screen;
        // Advances the looper clock 100 ms a round so timed posts run; stops once the splash
        // starts a screen or finishes.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing();
        });
        Intent next = started(screen);
        // The chain continues only through Skip; a screen without tvSkip ends it.
        while (next != null) {
            screen = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
            show(screen);
            next = null;
            // Looked up by name because not every screen has this id; getIdentifier gives 0 when
            // it does not exist.
            int skip = screen.getResources().getIdentifier("tvSkip", "id", screen.getPackageName());
            if (screen.findViewById(skip) != null) {
                System.out.println("-- tapping Skip");
                screen.findViewById(skip).performClick();
                next = started(screen);
            }
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " at " + SystemClock.uptimeMillis() + " ms");
        System.out.println("   shows: " + texts(screen.getWindow().getDecorView()));
    }
}
