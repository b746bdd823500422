// Stand-in for the AMap location SDK, which no registry serves: fixes come from Android's
// LocationManager ("lbs" = the network provider, plus GPS if enabled), province and city from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {

    private static final int ERROR_NO_FIX = 12;
    private static final int ERROR_GEOCODE = 33;

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private long minTime;
    private float minDistance;

    private final LocationListener relay = new Relay();
    private final LocationListener gpsRelay = new Relay();

    private class Relay implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    }

    private LocationManagerProxy(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    /** The app's one Geocoder, which names the place of every fix (a test can shadow it). */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    /** Answers at once with the last known fix (or an error without one), then with each update. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(this.listener);
        this.listener = listener;
        // A negative time is raised to 0, so updates keep coming; in the AMap SDK a minTime of -1
        // asks for one fix only.
        this.minTime = Math.max(0, minTime);
        this.minDistance = minDistance;
        String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        Location last = null;
        try {
            last = manager.getLastKnownLocation(name);
            manager.requestLocationUpdates(name, this.minTime, minDistance, relay, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: only the error below is reported
        }
        final Location fix = last;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(fix);
            }
        });
    }

    public void setGpsEnable(boolean enable) {
        manager.removeUpdates(gpsRelay);
        if (enable && listener != null) {
            try {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsRelay,
                        Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no GPS: the network provider alone answers
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (listener != null && listener == this.listener) {
            destroy();
        }
    }

    public void destroy() {
        manager.removeUpdates(relay);
        manager.removeUpdates(gpsRelay);
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void deliver(Location location) {
        if (listener == null) {
            return;
        }
        if (location == null) {
            listener.onLocationChanged(new AMapLocation(new Location("lbs"), null, null,
                    new AMapLocException(ERROR_NO_FIX, "no location fix")));
            return;
        }
        AMapLocException error = new AMapLocException(ERROR_GEOCODE, "no address for the fix");
        String province = null;
        String city = null;
        try {
            // Province and city come from Android's Geocoder, called on the thread that delivers
            // the fix, unlike the AMap SDK, which resolves the address itself; where the geocoder
            // gives no address or fails, the fix carries ERROR_GEOCODE and null names.
            List<Address> addresses = getGeocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                province = address.getAdminArea();
                city = address.getLocality();
                if (city == null || city.isEmpty()) {
                    city = address.getSubAdminArea();
                }
                error = new AMapLocException(0, "success");
            }
        } catch (IOException | IllegalArgumentException e) {
            // geocoder unavailable: the fix goes out with ERROR_GEOCODE
        }
        listener.onLocationChanged(new AMapLocation(location, province, city, error));
    }
}
