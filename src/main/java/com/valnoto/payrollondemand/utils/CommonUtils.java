/*
 * Keeps every saved value in one private SharedPreferences file, so all screens share keys such as
 * EmployeeID and isLogin. It also wraps the run-time permission calls for fine location and the
 * camera. Saves go through apply, which updates the in-memory copy at once and writes to disk
 * later, so a read right after a save sees the new value. A permission request only shows the
 * system prompt; the answer reaches the activity's onRequestPermissionsResult with code 2 for
 * location or 3 for the camera.
 */
package com.valnoto.payrollondemand.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Reads and writes the app's preferences, and checks and asks for the run-time permissions.
 * A key never saved reads as "", 0 or false.
 */
public class CommonUtils {
    private static final String PREFERENCES = "PayrollOnDemand";
    /**
     * The two codes differ, so onRequestPermissionsResult can tell the location answer from the
     * camera one.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 2;
    private static final int PERMISSION_REQUEST_CAMERA = 3;

    /**
     * Keys of every type share one file. Reading a key through a getter of another type, such as
     * getPreferences on a key saved by savePreferencesInt, throws ClassCastException.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void savePreferencesInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreferencesInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void saveBooleanPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /**
     * True only while fine location is granted; coarse location alone gives false.
     */
    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns at once and does not wait for the user's answer.
     */
    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
    }

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
    }
}
