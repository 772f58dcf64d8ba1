package com.valnoto.payrollondemand.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valnoto.payrollondemand.MainActivity;
import com.valnoto.payrollondemand.R;
import com.valnoto.payrollondemand.utils.CommonUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class
            .getSimpleName();

    int bulletinecount, anniversarycount, foodcount, eventcount, leavecount,
            thoughtcount, attandancecount, salarycount, taskcount,birthdaycount;

    @Override
    public void onNewToken(String token) {
        // MenuMainActivity.registertoken and the attendance calls send this key.
        CommonUtils.savePreferences(getApplicationContext(), "deviceToken", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> params = remoteMessage.getData();
        String message = params.get("message");
        // A message without an action raises no badge.
        String action = params.containsKey("action") ? params.get("action") : "";


        sendNotification(message, action);

    }

    private void sendNotification(String msg, String action) {

        // Stored unread counts per notification type
        bulletinecount = CommonUtils.getPreferencesInt(getApplicationContext(), "sas");
        anniversarycount = CommonUtils.getPreferencesInt(getApplicationContext(), "eventcnt");
        foodcount = CommonUtils.getPreferencesInt(getApplicationContext(), "fc");
        eventcount = CommonUtils.getPreferencesInt(getApplicationContext(), "sc");
        leavecount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_class_sumcount");
        thoughtcount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_examincount");
        attandancecount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_attandacecount");
        salarycount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_feescount");
        taskcount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_Transport_tracker_count");
        birthdaycount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_livecount");

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.payroll_logo))
                .setSmallIcon(R.drawable.payroll_logo)
                .setContentTitle(getString(R.string.app_name)).setContentText(msg)
                .setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());

        if (action.equals("Birthday")) {
            Log.d("Birthday","Birthday");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_live", true);
            birthdaycount++;

        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_livecount", birthdaycount);

        if (action.equals("Task")) {

            Log.d("Task","Task notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Transport_tracker", true);
            taskcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_Transport_tracker_count", taskcount);


        if (action.equals("Bulletine")) {
            Log.d("Bulletine","Bulletine notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_circular", true);
            bulletinecount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "sas", bulletinecount);
        Log.d("Count", "vc" + bulletinecount);


        if (action.equals("Anniversary")) {
            Log.d("Anniversary","Anniversary");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Eventb", true);
            anniversarycount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "eventcnt", anniversarycount);


        if (action.equals("New Food Menu Uploaded")) {
            Log.d("IS_Menu","foodmneu notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_FOOD_MENU", true);
            foodcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "fc", foodcount);

        if (action.equals("Event")) {
            Log.d("Event","Event notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Syllabus", true);
            eventcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "sc", eventcount);


        if (action.equals("Leave")) {
            Log.d("Leave Leave","Leave Leave notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_class_sum", true);
            leavecount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_class_sumcount", leavecount);

        if (action.equals("Thought of the day")) {
            Log.d("Salary","Salary notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_examin", true);
            thoughtcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_examincount", thoughtcount);



        if (action.equals("Attendance")) {
            Log.d("Attandance","Attandance notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_attandace", true);
            attandancecount++;

        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_attandacecount", attandancecount);


        if (action.equals("Salary")) {
            Log.d("Salary","Salary notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_fees", true);
            salarycount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_feescount", salarycount);

    }
}
