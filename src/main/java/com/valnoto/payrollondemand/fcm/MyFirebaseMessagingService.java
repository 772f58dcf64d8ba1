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

    int count, eventcount, foodcount, syllabuscount, Is_class_sumcount,
            Is_examincount, Is_attandacecount, Is_feescount, transportcount,livecount;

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
        count = CommonUtils.getPreferencesInt(getApplicationContext(), "sas");
        eventcount = CommonUtils.getPreferencesInt(getApplicationContext(), "eventcnt");
        foodcount = CommonUtils.getPreferencesInt(getApplicationContext(), "fc");
        syllabuscount = CommonUtils.getPreferencesInt(getApplicationContext(), "sc");
        Is_class_sumcount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_class_sumcount");
        Is_examincount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_examincount");
        Is_attandacecount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_attandacecount");
        Is_feescount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_feescount");
        transportcount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_Transport_tracker_count");
        livecount = CommonUtils.getPreferencesInt(getApplicationContext(), "Is_livecount");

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
            livecount++;

        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_livecount", livecount);

        if (action.equals("Task")) {

            Log.d("Task","Task notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Transport_tracker", true);
            transportcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_Transport_tracker_count", transportcount);


        if (action.equals("Bulletine")) {
            Log.d("Bulletine","Bulletine notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_circular", true);
            count++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "sas", count);
        Log.d("Count", "vc" + count);


        if (action.equals("Anniversary")) {
            Log.d("Anniversary","Anniversary");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Eventb", true);
            eventcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "eventcnt", eventcount);


        if (action.equals("New Food Menu Uploaded")) {
            Log.d("IS_Menu","foodmneu notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_FOOD_MENU", true);
            foodcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "fc", foodcount);

        if (action.equals("Event")) {
            Log.d("Event","Event notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Syllabus", true);
            syllabuscount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "sc", syllabuscount);


        if (action.equals("Leave")) {
            Log.d("Leave Leave","Leave Leave notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_class_sum", true);
            Is_class_sumcount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_class_sumcount", Is_class_sumcount);

        if (action.equals("Thought of the day")) {
            Log.d("Salary","Salary notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_examin", true);
            Is_examincount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_examincount", Is_examincount);



        if (action.equals("Attendance")) {
            Log.d("Attandance","Attandance notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_attandace", true);
            Is_attandacecount++;

        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_attandacecount", Is_attandacecount);


        if (action.equals("Salary")) {
            Log.d("Salary","Salary notification");
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_fees", true);
            Is_feescount++;
        }

        CommonUtils.savePreferencesInt(getApplicationContext(), "Is_feescount", Is_feescount);

    }
}
