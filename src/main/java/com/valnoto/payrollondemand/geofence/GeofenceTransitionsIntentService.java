package com.valnoto.payrollondemand.geofence;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.valnoto.payrollondemand.MainActivity;
import com.valnoto.payrollondemand.R;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = "GeofenceTransitions";

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "onHandleIntent");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {

            Log.e(TAG, "Goefencing Error " + geofencingEvent.getErrorCode());

        } else {

            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            Log.i(TAG, "geofenceTransition = " + geofenceTransition + " Enter : 1" + "Exit : 2");

            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

                makeattendance();

            } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                Log.i(TAG, "Showing Notification...");
                outattendance();

            } else {
                showNotification("Error", "Error");
                Log.e(TAG, "Error ");
            }
        }
    }


    public void showNotification(String title, String text) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Create the notification to be shown
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.payroll_logo)
                .setContentTitle("PayrollOnDemand")
                .setContentText(title)
                .setContentIntent(pendingNotificationIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();

        //Show the notification
        notificationManager.notify(0, notification);
    }


    public void makeattendance() {

        //get current date time with Calendar()
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());


        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());


        final String prefrencedate = CommonUtils.getPreferences(this, AppConstant.DATE);


        // Mark attendance only once per day
        if (!formattedDate.equals(prefrencedate)) {




            String Employee_Id, macAddress, token, Location, CompanyID, picpath, LocationID;


            Employee_Id = CommonUtils.getPreferences(this, "EmployeeID");

            Log.d("Employee_Id", Employee_Id);

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            macAddress = wInfo.getMacAddress();
            LocationID = CommonUtils.getPreferences(this, "LocationID");


            CompanyID = CommonUtils.getPreferences(this, "companyID");
            Log.d("macAddress", "" + macAddress);
            token = CommonUtils.getPreferences(this, "deviceToken");
            Location = CommonUtils.getPreferences(this, "LocationName");

            picpath = CommonUtils.getPreferences(this, "AttandancePictureUrl");

            String ipaddress = CommonUtils.getPreferences(this, AppConstant.Ipconfig);

            Log.v("location", "  " + Location);
            Log.v("Employee_Id", "" + Employee_Id);
            Log.v("ip", "" + ipaddress);
            Log.v("macAddress", "" + macAddress);
            Log.v("LocationID", "" + LocationID);
            Log.v("CompanyID", "" + CompanyID);
            Log.v("location", "" + Location);



            // The application's context: this service has stopped by the time the reply comes.
            Ion.with(getApplicationContext())
                    .load(AppConstant.server() + "/servicewithid.asmx/OnlineAttendance")
                    .setHeader("Content-Type", "application/x-www-form-urlencoded")
                    .setBodyParameter("EmployeeId", Employee_Id)
                    .setBodyParameter("IPAddress", ipaddress)
                    .setBodyParameter("TokenName", token)
                    .setBodyParameter("LocationID", LocationID)
                    .setBodyParameter("CompanyID", CompanyID)
                    .setBodyParameter("AttendanceLocation", Location)
                    .setBodyParameter("EmpAttendanceImage", picpath)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {

                            if (e != null) {

                                Log.e("Error Result", e.toString());
                                // Not marked, so the next entry today tries again.
                                CommonUtils.savePreferences(getApplicationContext(), AppConstant.DATE, prefrencedate);

                            }

                        }
                    });
            Calendar c1 = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());


            SimpleDateFormat dfd = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDated = dfd.format(c1.getTime());



            CommonUtils.savePreferences(this, AppConstant.DATE, formattedDated);

        }
    }




    public void outattendance() {

        //get current date time with Calendar()
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        String Employee_Id;

        Employee_Id = CommonUtils.getPreferences(this, "EmployeeID");


        Ion.with(GeofenceTransitionsIntentService.this)
                .load(AppConstant.server() + "/servicewithid.asmx/OnlineOutAttendance")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", Employee_Id)
                .setBodyParameter("AttendanceIn", formattedDate)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        if (e != null) {

                            Log.e("Error Result", e.toString());

                        }

                    }
                });
        Calendar cd = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());


        SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDated = dff.format(cd.getTime());
        CommonUtils.savePreferences(this, AppConstant.OutDATE, formattedDated);


    }


}
