// Stand-in for the AMap location SDK's fix, which no registry serves: an Android Location with the
// province and city the geocoder gave, and an error (code 0 when the fix is usable).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String province;
    private final String city;
    private final AMapLocException exception;

    AMapLocation(Location location, String province, String city, AMapLocException exception) {
        super(location);
        this.province = province;
        this.city = city;
        this.exception = exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
