package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.fenvatra.learndrive.activity.FindCoachActivity;
import com.fenvatra.learndrive.activity.ViewCoachDetailActivity;
import com.fenvatra.learndrive.api.bean.CoachBean;
import com.fenvatra.learndrive.system.SystemInfo;

import org.junit.Test;

import java.util.TreeSet;

public class CoachMapTest extends AppTestCase {

    @Test
    public void coachMarkersInfoWindowAndMyLocation() throws Exception {
        SystemInfo.userInfo.province = "北京市";
        SystemInfo.userInfo.city = "北京市";
        FindCoachActivity screen = open(FindCoachActivity.class, new Intent());
        click(screen, R.id.find_coach_map_ll);
        MapView mapView = (MapView) screen.findViewById(R.id.map);
        AMap map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(9));
        waitFor(() -> map.getMapScreenMarkers().size() == 12);
        TreeSet<String> ids = new TreeSet<>();
        Marker c03 = null;
        for (Marker m : map.getMapScreenMarkers()) {
            ids.add(((CoachBean) m.getObject()).getUuid());
            c03 = ((CoachBean) m.getObject()).getUuid().equals("c03") ? m : c03;
        }
        assertEquals("c01", ids.first());
        assertEquals("c12", ids.last());
        assertEquals(new LatLng(39.9342, 116.3974), c03.getPosition());

        c03.showInfoWindow();
        assertEquals("张伟", ((TextView) mapView.findViewById(R.id.coach_name_tv)).getText().toString());
        assertEquals("C2", ((TextView) mapView.findViewById(R.id.coach_type_tv)).getText().toString());
        assertEquals("4650", ((TextView) mapView.findViewById(R.id.price_tv)).getText().toString());
        ((View) mapView.findViewById(R.id.header_image).getParent()).performClick();
        assertEquals("c03", follow(ViewCoachDetailActivity.class).getIntent().getStringExtra("coachId"));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.41);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> map.getMyLocation() != null && map.getMyLocation().getLatitude() == 39.95
                && map.getMyLocation().getLongitude() == 116.41);
    }
}
