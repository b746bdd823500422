/*
 * Runs no assertions: it starts the API server and then lets the app walk from the launcher to
 * MainActivity on its own. For each screen it polls every 50 ms for up to 10 s, idling the main
 * looper so the app's callbacks run. It then builds the next activity from the intent that screen
 * started. Once on MainActivity it idles 2 s more so API answers can fill the screen, prints it
 * again and stops the server.
 */
package com.fenvatra.learndrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

import com.fenvatra.learndrive.activity.MainActivity;
import com.fenvatra.learndrive.activity.OpenAppActivity;
import com.fenvatra.learndrive.api.network.http.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/**
 * The app's start (README): the API stand-in on a loopback port, then the launcher under Robolectric,
 * following the app's own intents to the main screen and printing what each screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0, the default when api.port is unset, lets the system pick any free port.
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 0));
        // The app takes its API address from this property.
        System.setProperty(HttpService.API_URL, server.getBaseUrl());
        System.out.println("API stand-in: " + server.getBaseUrl());
        Activity screen = Robolectric.buildActivity(OpenAppActivity.class, new Intent()).setup().get();
        show(screen);
        while (!(screen instanceof MainActivity)) {
            Intent next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen");
            }
            // The activity class is looked up by name from the started intent and created through
            // its whole setup with that intent.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            show(screen);
        }
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("(after the API's answers)");
        show(screen);
        server.stop();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        show(screen.getWindow().getDecorView(), "  ");
    }

    private static void show(View view, String indent) {
        // A hidden view ends the walk, so nothing under a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A carousel is summarised by its slide count and the 1-based position shown, and its
        // children are not walked.
        if (view instanceof InfiniteIndicatorLayout) {
            ViewGroup slides = (ViewGroup) ((ViewGroup) view).getChildAt(0);
            System.out.println(indent + "[carousel: " + slides.getChildCount() + " slides, showing "
                    + (((InfiniteIndicatorLayout) view).getCurrentItem() + 1) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[image]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
