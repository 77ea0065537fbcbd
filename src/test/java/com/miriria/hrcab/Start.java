/*
 * Launches the app by hand rather than testing it. It starts a ReplacementServer, points the app
 * at it through the hrcab.server system property, runs the splash screen, builds whichever
 * activity the splash starts, and prints the visible text of both screens. The server is stopped
 * in a finally block, so it shuts down even if a screen throws.
 */
package com.miriria.hrcab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.miriria.hrcab.activity.start_activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ReplacementServer;

/**
 * The start command (mvn -q test -Dtest=Start; not part of the test run): starts the replacement
 * server and the app's launcher screen under Robolectric, waits out the splash and prints what the
 * screen the app lands on shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The Firebase init provider is set up first, so Firebase is initialized before any app
        // code that uses it runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.miriria.hrcab.firebaseinitprovider");
        ReplacementServer server = ReplacementServer.start(0);
        // The property is set before any activity is built, so the server's address is in place
        // when the app first reads it.
        System.setProperty("hrcab.server", server.url());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            // Four seconds covers the splash delay, whose hand-off falls between 3.9 and 4 seconds
            // as SignInTest checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            // Server replies come back on other threads, so the loop alternates idling the main
            // looper with 20 ms sleeps, 50 rounds or about one second in all, before printing.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            show(screen);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a subclass of TextView. It prints as
        // [hint: text], so empty fields still show, while other TextViews print only when they
        // hold text.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
