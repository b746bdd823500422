package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.api.network.http.HttpService;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.ActivityUtil;
import com.fenvatra.learndrive.util.DesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.api.ApiServer;

/**
 * Each test gets a fresh API stand-in on a loopback port, which the app reaches through the API
 * address setting, and a fresh app state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void setUpApp() {
        // Port 0 lets the system pick a free port, so runs do not clash.
        server = ApiServer.start(0);
        // Set before any screen opens, since the app reads the API address from this property.
        System.setProperty(HttpService.API_URL, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        // Static state outlives a test, so it is replaced here instead of carrying over from the
        // last one.
        SystemInfo.userInfo = new SystemInfo.UserInfo();
        SystemInfo.appInfo = new SystemInfo.AppInfo();
        ActivityUtil.activityList.clear();
    }

    @After
    public void tearDownApp() {
        server.stop();
        // Cleared so that no later code keeps the address of a stopped server.
        System.clearProperty(HttpService.API_URL);
    }

    /** Runs the main looper until the condition holds: the API's answers come from a worker thread. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 10 s. Each round idles the main looper so posted results get delivered,
        // then sleeps 10 ms for the worker thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity that the app starts next, checks its class and builds it from that intent. */
    protected <T extends Activity> T follow(Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        // The array slot carries the intent out of the lambda, which cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The screen is built from the app's own intent, so it gets the extras the app set.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** A network location fix, as the device's location service gives it. */
    protected static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent nextStarted() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that a later wait cannot match this same toast again.
        ShadowToast.reset();
    }

    /** A drag on the list with real touch events: down by dy pixels (a pull down), or up for dy < 0. */
    protected static void pull(PullToRefreshListView view, int dy) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All events are at x 100 and event time 0. Down is at y 300, move and up at 300 + dy.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 300 : 300 + dy, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A coach row without a picture, built from a row whose picture has loaded, shows the default head. */
    protected void assertDefaultHeadOnReuse(ListView list, int withPicture, int without) throws Exception {
        View row = list.getAdapter().getView(withPicture, null, list);
        ImageView head = (ImageView) row.findViewById(R.id.coach_header);
        // The picture loads asynchronously, so this waits until the row no longer shows the
        // default head.
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_head);
        // The loaded row is passed as convertView, so its picture must not carry over.
        list.getAdapter().getView(without, row, list);
        assertEquals(R.drawable.ic_head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    /** The API stand-in's answer to a call of its own, as the JSON object. */
    protected JsonObject api(String path) throws Exception {
        try (InputStream is = new URL(server.getBaseUrl() + "//" + path).openStream()) {
            // The \A delimiter makes next() return the whole body.
            return new Gson().fromJson(new Scanner(is, "utf-8").useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** A registered, logged-in user on an installed app, as the start and the log in screen leave it. */
    protected void loggedIn(String phone) throws Exception {
        // Follows the app's order: get an appcode, keep it in preferences and in memory, register
        // with it, then store the user.
        String appcode = api("initapp?version=1&phonetype=1").get("data").getAsString();
        SystemHolder.setAppCode(app, appcode);
        SystemInfo.appInfo.appcode = appcode;
        JsonObject data = api("register?version=1&type=user&phone=" + phone + "&appcode=" + appcode
                + "&password=" + URLEncoder.encode(DesUtil.encrypt("secret"), "utf-8")).getAsJsonObject("data");
        SystemInfo.userInfo.phone = phone;
        SystemInfo.userInfo.uuid = data.get("uuid").getAsString();
        SystemInfo.userInfo.token = data.get("token").getAsString();
        SystemHolder.setUserInfo(app, SystemInfo.userInfo.toJson());
    }
}
