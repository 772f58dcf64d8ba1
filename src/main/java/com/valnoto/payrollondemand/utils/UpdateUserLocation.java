/*
 * Stores a last known location without asking for a fresh fix. The GPS provider is asked first and
 * the network provider second. The first non-null fix is saved as "latitude,longitude", so 12.5
 * and 77.25 become "12.5,77.25".
 */
package com.valnoto.payrollondemand.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Stores the device's last known location under "LocationName", which the attendance calls send
 * as AttendanceLocation.
 */
public class UpdateUserLocation {
    public static void getOnlyLocation(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // If neither provider has a fix, nothing is written and any earlier LocationName
            // stays.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                CommonUtils.savePreferences(activity, "LocationName",
                        location.getLatitude() + "," + location.getLongitude());
            }
        } catch (SecurityException e) {
            Log.e("UpdateUserLocation", e.toString());
        }
    }
}
