/*
 * Opens the find-coach screen's map for a user whose last network fix is in Guangzhou and waits
 * for the coach and own-location markers. It then taps a coach marker, taps its info window to
 * open the detail, and moves the fix. Markers are told apart by their attached object: a CoachBean
 * for a coach, none for the user's own location.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.fenvatra.learndrive.activity.FindCoachActivity;
import com.fenvatra.learndrive.activity.ViewCoachDetailActivity;
import com.fenvatra.learndrive.api.bean.CoachBean;
import com.fenvatra.learndrive.system.SystemInfo;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class CoachMapTest extends AppTestCase {

    /** The user in Guangzhou, far from the map library's default centre (Beijing). */
    @Test
    public void mapOpensAtTheFixWithCoachMarkersInfoWindowAndMyLocation() throws Exception {
        SystemInfo.userInfo.province = "广东省";
        SystemInfo.userInfo.city = "广州市";
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The location service's last network fix, which the map opens on.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(23.16, 113.275));
        FindCoachActivity screen = open(FindCoachActivity.class, new Intent());
        click(screen, R.id.find_coach_map_ll);
        MapView mapView = (MapView) screen.findViewById(R.id.map);
        AMap map = mapView.getMap();
        Map<String, Marker> markers = new HashMap<>();
        // Rebuilds the map from uuid to marker on each try, using the key me for the marker that
        // carries no object, until both the user's and c13's markers show.
        waitFor(() -> {
            markers.clear();
            for (Marker m : map.getMapScreenMarkers()) {
                markers.put(m.getObject() == null ? "me" : ((CoachBean) m.getObject()).getUuid(), m);
            }
            return markers.containsKey("me") && markers.containsKey("c13");
        });
        // The camera centres on the fix, within 0.001 degrees.
        LatLng centre = map.getCameraPosition().target;
        assertEquals(23.16, centre.latitude, 0.001);
        assertEquals(113.275, centre.longitude, 0.001);
        assertEquals(new LatLng(23.16, 113.275), markers.get("me").getPosition());
        assertEquals(new LatLng(23.1391, 113.2844), markers.get("c13").getPosition());
        // c01 gets no marker on this map.
        assertNull(markers.get("c01"));

        // Projects c13's position to map pixels and taps 10 pixels above it, which opens its info
        // window with name, type and price.
        Point p = map.getProjection().toScreenLocation(markers.get("c13").getPosition());
        tap(mapView, p.x, p.y - 10);
        assertEquals("林志明", ((TextView) mapView.findViewById(R.id.coach_name_tv)).getText().toString());
        assertEquals("C1", ((TextView) mapView.findViewById(R.id.coach_type_tv)).getText().toString());
        assertEquals("4100", ((TextView) mapView.findViewById(R.id.price_tv)).getText().toString());
        // The info window is the parent of its header image.
        View window = (View) mapView.findViewById(R.id.header_image).getParent();
        int[] at = new int[2];
        int[] mapAt = new int[2];
        window.getLocationInWindow(at);
        mapView.getLocationInWindow(mapAt);
        // The window's location minus the map view's own gives the window's offset inside the map;
        // adding half its size taps its centre, which opens c13's detail.
        tap(mapView, at[0] - mapAt[0] + window.getWidth() / 2, at[1] - mapAt[1] + window.getHeight() / 2);
        assertEquals("c13", follow(ViewCoachDetailActivity.class).getIntent().getStringExtra("coachId"));

        // A new fix moves the map's own location, and the marker kept under me follows to the same
        // point.
        shadowOf(manager).simulateLocation(fix(23.13, 113.26));
        waitFor(() -> map.getMyLocation().getLatitude() == 23.13 && map.getMyLocation().getLongitude() == 113.26);
        assertEquals(new LatLng(23.13, 113.26), markers.get("me").getPosition());
    }

    /** A real tap, as the map library reads it: down, up, then the time its gesture detector waits. */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time is more than the detector's wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
