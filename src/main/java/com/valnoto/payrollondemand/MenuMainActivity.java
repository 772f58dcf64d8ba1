/*
 * Drives the home dashboard: it shows unread-count badges on a grid of tiles, posts the device
 * token, loads the employee's name and picture from the server, and sets up a navigation drawer
 * and a geofence around a starting point. Badge state lives in shared preferences as pairs of a
 * flag and a count. onCreate reads each pair to decide whether to show a badge, and the matching
 * tile click clears the pair before opening its screen. The ESSHome callback stores the name and
 * picture path in preferences, and a delayed task reads the path back to load the header image.
 * For location, onCreate fills mGeofenceList and builds mLocationRequest before the Google API
 * client finishes connecting, because connectionAddListener reads them when the connection
 * completes and registers the geofences with GeofenceTransitionsIntentService as their target.
 */
package com.valnoto.payrollondemand;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.valnoto.payrollondemand.geofence.GeofenceTransitionsIntentService;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.valnoto.payrollondemand.utils.UpdateUserLocation;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the LocationListener passed to requestLocationUpdates.
 * The Google API client reports its connection events to the connectionAddListener and
 * connectionFailedListener fields rather than to this class's own connection callbacks.
 */
public class MenuMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Request code sent with the camera permission request in onCreate; the answer to that request
     * comes back under this code.
     */
    private static final int PERMISSIONS_REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Delay in milliseconds before the profile picture is loaded from the stored path.
     */
    private static int LOAD_DELAY = 2000;
    private View navHeader;
    NavigationView navigation;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LinearLayout thought, task, myteam, salary, leaves, event, myinfo,
            employee, bulletine, anniverssary, attendance, birthday;

    protected LocationManager locationManager;
    LocationRequest mLocationRequest;
    protected LocationListener locationListener;
    /**
     * Starting coordinates; createGeofences uses them in onCreate before any real location is
     * known. onConnected and onLocationChanged overwrite them later, but the geofence already
     * built keeps this starting point.
     */
    double currentLatitude = 28.5780112;
    double currentLongitude = 77.2617144;
    /**
     * Badge views over the tiles; a badge is shown with its count only when the matching
     * preference flag is true.
     */
    TextView txtWebsite, txtName, notificon, notificonLeave, notificonSalary, notificonTask, notificonAttandence, notificonanniversary, notificonBullietine,
            notificonMyTeam, notificonThoughtoftheDay, notificonEventoftheDay, notificonEmployeeoftheMonth, notificonBirthday;
    /**
     * Unread counts read once from preferences in onCreate and shown as badge text. Each is reset
     * to 0 in preferences, not in these fields, when its tile is clicked.
     */
    int bulletinecount, anniversarycount, foodcount, eventcount, leavecount, thoughtcount, attandancecount, salarycount, taskcount, birthdaycount;
    Boolean locationFound;
    /**
     * Flags read from preferences in onCreate; true means the matching badge is made visible.
     */
    Boolean IS_BULLETINE = false;
    Boolean IS_ANNIVERSARY = false;
    Boolean IS_FOOD_MENU = false;
    Boolean IS_EVENT = false;
    Boolean IS_LEAVE = false;
    Boolean IS_THOUGHT = false;
    Boolean IS_ATTANDANCE = false;
    Boolean IS_SALARY = false;
    Boolean IS_BIRTHDAY = false;
    Boolean IS_TASK = false;
    /**
     * Set by the first back press and cleared by a Handler after 2000 ms, so only a second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Deletes every occurrence of remove from word, e.g. removeWords("~/Img/p.jpg", "~") gives
     * "/Img/p.jpg", which the picture loader then appends to the server base URL. A null word
     * throws NullPointerException.
     */
    public static String removeWords(String word, String remove) {

        return word.replace(remove, "");


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only action_settings is handled here, by showing the custom alert dialog; every other item
     * falls through to the superclass so the framework can handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            AlertMessageActivity.showCustomDialog(this, "Alert");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Items 1, 4 and 5 open the leave, attendance and info screens, and item 6 logs out; any other
     * id only closes the drawer. Returning true marks the chosen item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int items = menuItem.getItemId();
        if (items==R.id.navigation_item_1){
            Intent I = new Intent(this, ApplyLeave.class);
            startActivity(I);
            // finish() removes this screen from the back stack, so pressing back in the opened
            // screen does not come back here.
            finish();
        }else  if (items==R.id.navigation_item_4){
            Intent I = new Intent(this, AttandanceActivity.class);
            startActivity(I);
            finish();
        }else  if (items==R.id.navigation_item_5){
            Intent I = new Intent(this, MyInfo.class);
            startActivity(I);
            finish();
        }else  if (items==R.id.navigation_item_6){

            // Setting isLogin to false in preferences marks the user as logged out before
            // MainActivity starts.
            CommonUtils.saveBooleanPreferences(getApplicationContext(), "isLogin", false);
            Intent I = new Intent(this, MainActivity.class);
            startActivity(I);
            finish();
        }

        // finish() does not end this method, so the drawer is closed even after an item that left
        // the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    /**
     * A first press only warns the user and arms the flag. A second press within 2000 ms runs the
     * default back handling and then finishAffinity, which also finishes the activities below this
     * one in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there and cannot overlap a
        // back press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Runs each time the options menu is prepared and sets the settings item's icon to
     * belliconactive. findItem returns null if the inflated menu has no action_settings item, in
     * which case setIcon would throw.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setIcon(getResources().getDrawable(R.drawable.belliconactive));

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is created in onCreate, so this relies on onCreate having run. It is
        // reached only for configuration changes the activity handles itself.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Loads url through Picasso and, once the bitmap arrives, wraps it in a BitmapDrawable and
     * sets it as the item's icon. On failure the current icon stays in place and no placeholder is
     * shown.
     */
    private void loadMenuIcon(final MenuItem menuItem, String url) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                menuItem.setIcon(mBitmapDrawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(this).load(url).into(target);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulayout);

        // The camera permission is requested only when it is missing and no rationale is due. When
        // a rationale is due, nothing is asked here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAPTURE_IMAGE);
            }
        }
        // The badge views must be found before the preference pairs below decide which of them to
        // show.
        notificon = (TextView) findViewById(R.id.notificon);
        notificonanniversary = (TextView) findViewById(R.id.notificonanniversary);
        notificonBirthday = (TextView) findViewById(R.id.notificonBirthday);
        notificonAttandence = (TextView) findViewById(R.id.notificonAttandence);
        notificonBullietine = (TextView) findViewById(R.id.notificonBullietine);
        notificonTask = (TextView) findViewById(R.id.notificonTask);
        notificonMyTeam = (TextView) findViewById(R.id.notificonMyTeam);
        notificonLeave = (TextView) findViewById(R.id.notificonLeave);
        notificonSalary = (TextView) findViewById(R.id.notificonSalary);
        notificonThoughtoftheDay = (TextView) findViewById(R.id.notificonThoughtoftheDay);
        notificonEventoftheDay = (TextView) findViewById(R.id.notificonEventoftheDay);
        notificonEmployeeoftheMonth = (TextView) findViewById(R.id.notificonEmployeeoftheMonth);

        // When CommonUtils.checkPermission reports true, the current location is read through
        // UpdateUserLocation. Otherwise CommonUtils asks for the permissions, and no location is
        // read in this pass.
        if (!CommonUtils.checkCameraPermission(getApplicationContext())) {
            CommonUtils.requestCameraPermission(MenuMainActivity.this);
        }
        if (CommonUtils.checkPermission(getApplicationContext())) {
            UpdateUserLocation.getOnlyLocation(MenuMainActivity.this);
        } else {
            CommonUtils.requestPermission(MenuMainActivity.this);
        }


        // Each count key pairs with a flag key and a tile below. For example, sas is shown on the
        // bulletin badge when Is_circular is true, and both keys are reset when the bulletin tile
        // is clicked.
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


        // Every badge follows the same pattern: if the flag is true, the badge is made visible
        // with its count, so Is_live true and Is_livecount 3 show 3 on the birthday badge. If the
        // flag is false, the badge keeps the visibility the layout gives it.
        IS_BIRTHDAY = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_live");
        Log.d("IS_BIRTHDAY", "" + IS_BIRTHDAY);
        if (IS_BIRTHDAY) {
            notificonBirthday.setVisibility(View.VISIBLE);
            notificonBirthday.setText(String.valueOf(birthdaycount));
        }

        IS_TASK = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_Transport_tracker");
        Log.d("IS_TASK", "" + IS_TASK);
        if (IS_TASK) {
            notificonTask.setVisibility(View.VISIBLE);
            notificonTask.setText(String.valueOf(taskcount));
        }
        Log.d("IS_BULLETINE", "" + IS_BULLETINE);
        IS_BULLETINE = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_circular");

        Log.d("IS_BULLETINE", "" + IS_BULLETINE);

        if (IS_BULLETINE) {

            notificonBullietine.setVisibility(View.VISIBLE);
            notificonBullietine.setText(String.valueOf(bulletinecount));
        }
        IS_ANNIVERSARY = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_Eventb");

        Log.d("IS_ANNIVERSARY", "" + IS_ANNIVERSARY);

        if (IS_ANNIVERSARY) {

            notificonanniversary.setVisibility(View.VISIBLE);
            notificonanniversary.setText(String.valueOf(anniversarycount));

        }


        IS_FOOD_MENU = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_FOOD_MENU");

        Log.d("IS_FOOD_MENU", "" + IS_FOOD_MENU);

        if (IS_FOOD_MENU) {

        }


        // The event badge pairs the flag Is_Syllabus with the count key sc; the event tile clears
        // the same two keys.
        IS_EVENT = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_Syllabus");

        Log.d("IS_EVENT", "" + IS_EVENT);

        if (IS_EVENT) {
            notificonEventoftheDay.setVisibility(View.VISIBLE);
            notificonEventoftheDay.setText(String.valueOf(eventcount));

        }

        IS_LEAVE = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_class_sum");

        Log.d("IS_LEAVE", "" + IS_LEAVE);

        if (IS_LEAVE) {
            notificonLeave.setVisibility(View.VISIBLE);
            notificonLeave.setText(String.valueOf(leavecount));

        }
        IS_THOUGHT = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_examin");

        Log.d("IS_THOUGHT", "" + IS_THOUGHT);

        if (IS_THOUGHT) {

            notificonThoughtoftheDay.setVisibility(View.VISIBLE);
            notificonThoughtoftheDay.setText(String.valueOf(thoughtcount));
        }


        IS_ATTANDANCE = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_attandace");

        Log.d("IS_ATTANDANCE", "" + IS_ATTANDANCE);

        if (IS_ATTANDANCE) {

            notificonAttandence.setVisibility(View.VISIBLE);
            notificonAttandence.setText(String.valueOf(attandancecount));
        }

        IS_SALARY = CommonUtils.getBooleanPreferences(getApplicationContext(), "Is_fees");

        Log.d("IS_SALARY", "" + IS_SALARY);

        if (IS_SALARY) {

            notificonSalary.setVisibility(View.VISIBLE);
            notificonSalary.setText(String.valueOf(salarycount));

        }

        // Employee_Id identifies the user in the ESSHome request below; registertoken reads the
        // same preference on its own.
        final String Employee_Id = CommonUtils.getPreferences(getApplicationContext(), "EmployeeID");
                Log.d("Employee_Id", Employee_Id);

        // The token upload and the ESSHome request run independently; neither waits for the other
        // to finish.
        registertoken();

            // Expects a JSON array, and saves each element's EmployeeName and Imageurl (with every
            // ~ removed) to preferences. With several elements the last one wins, and with none
            // the previous values remain. A JSONException stops the loop at that element but keeps
            // what earlier elements saved, and a network error is only logged. Ion runs this
            // callback on the main thread after onCreate returns, so the drawer header name set
            // below still shows the name saved by an earlier run.
            Ion.with(MenuMainActivity.this)
                    .load(AppConstant.server() + "/servicewithid.asmx/ESSHome")
                    .setHeader("Content-Type", "application/x-www-form-urlencoded")
                    .setBodyParameter("EmployeeId", Employee_Id)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e != null) {
                                Log.e("Error Result", e.toString());
                            } else {
                                JSONArray jArray = null;
                                try {
                                    jArray = new JSONArray(result);

                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObject = jArray.getJSONObject(i);
                                        String Imageurl = jObject.getString("Imageurl");
                                        final String EmployeeName = jObject.getString("EmployeeName");
                                        CommonUtils.savePreferences(getApplicationContext(), "student_name",  EmployeeName);
                                        String newpicpath=removeWords(Imageurl, "~");
                                        Log.d("picpathc", ""+ newpicpath );
                                        CommonUtils.savePreferences(getApplicationContext(), "profile_picture_url", newpicpath);
                                    }

                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                            }
                        }
                    });

        thought = (LinearLayout) findViewById(R.id.thought);
        task = (LinearLayout) findViewById(R.id.task);
        myteam = (LinearLayout) findViewById(R.id.myteam);
        salary = (LinearLayout) findViewById(R.id.salary);
        leaves = (LinearLayout) findViewById(R.id.leaves);
        event = (LinearLayout) findViewById(R.id.event);
        myinfo = (LinearLayout) findViewById(R.id.myinfo);
        employee = (LinearLayout) findViewById(R.id.employee);
        anniverssary = (LinearLayout) findViewById(R.id.anniverssary);
        attendance = (LinearLayout) findViewById(R.id.attendance);
        birthday = (LinearLayout) findViewById(R.id.birthday);
        bulletine = (LinearLayout) findViewById(R.id.bulletine);


        // Each badge tile follows one order: hide its badge, set its flag to false and its count
        // to 0 in preferences, then open its screen. This keeps the badge hidden the next time
        // onCreate reads the preferences.
        thought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonThoughtoftheDay.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_examin", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "Is_examincount", 0);
                Intent i = new Intent(MenuMainActivity.this, ThoughtoftheDayActivity.class);
                startActivity(i);
            }
        });

        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonTask.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Transport_tracker", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "Is_Transport_tracker_count", 0);
                Intent i = new Intent(MenuMainActivity.this, TaskActivity.class);
                startActivity(i);
            }
        });
        // The my team, employee of the month and my info tiles have no badge to clear; they only
        // open their screens.
        myteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuMainActivity.this, MyTeamActivity.class);
                startActivity(i);
            }
        });

        salary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonSalary.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_fees", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "Is_feescount", 0);
                Intent i = new Intent(MenuMainActivity.this, SalaryActivity.class);
                startActivity(i);
            }
        });

        leaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonLeave.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_class_sum", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "Is_class_sumcount", 0);
                Intent i = new Intent(MenuMainActivity.this, ApplyLeave.class);
                startActivity(i);
            }
        });

        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonEventoftheDay.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Syllabus", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "sc", 0);
                Intent i = new Intent(MenuMainActivity.this, EventActivity.class);
                startActivity(i);
            }
        });
        employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuMainActivity.this, EmployeeOfTheMonthActivity.class);
                startActivity(i);
            }
        });

        // The bulletin tile clears Is_circular and the count key sas, the same pair onCreate used
        // to show its badge.
        bulletine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonBullietine.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_circular", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "sas", 0);
                Intent i = new Intent(MenuMainActivity.this, BulletineActivity.class);
                startActivity(i);
            }
        });

        myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuMainActivity.this, MyInfo.class);
                startActivity(i);
            }
        });
        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonAttandence.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_attandace", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "Is_attandacecount", 0);
                Intent i = new Intent(MenuMainActivity.this, AttendanceMainActivity.class);
                startActivity(i);
            }
        });

        // The anniversary tile clears Is_Eventb and the count key eventcnt, matching how onCreate
        // showed its badge.
        anniverssary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificonanniversary.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_Eventb", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "eventcnt", 0);
                Intent i = new Intent(MenuMainActivity.this, AnniversaryMainActivity.class);
                startActivity(i);
            }
        });


        // The intent is built first here, but the badge is still cleared before the screen starts,
        // as with the other tiles.
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MenuMainActivity.this, BirthdayActivity.class);
                notificonBirthday.setVisibility(View.GONE);
                CommonUtils.saveBooleanPreferences(getApplicationContext(), "Is_live", false);
                CommonUtils.savePreferencesInt(getApplicationContext(), "Is_livecount", 0);
                startActivity(i);

            }
        });

        // Runs only on a fresh start. When the activity is recreated from saved state,
        // mGeofenceList, mLocationRequest and mGoogleApiClient stay null, and this instance does
        // no geofence or location work.
        if (savedInstanceState == null) {
            mGeofenceList = new ArrayList<Geofence>();
            int resp = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(this);
            // Without Play services no client is built, so no location updates or geofences are
            // set up and only an error is logged.
            if (resp == ConnectionResult.SUCCESS) {
                // connect() returns at once, and onConnected runs later on the main thread. By
                // then the geofence has been added to the list and mLocationRequest has been built
                // below.
                initGoogleAPIClient();
                // The geofence is centred on the starting coordinates, since no real location has
                // arrived yet.
                createGeofences(currentLatitude, currentLongitude);
                Log.d("New location", " " + currentLatitude + " ," + currentLongitude);
            } else {
                Log.e(TAG, "Your Device doesn't support Google Play Services.");
            }

            // Asks for high-accuracy updates every 1000 ms, and no faster than every 1000 ms. It
            // is used only if onConnected finds no last known location.
            mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000).setFastestInterval(1000);


        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Two toggles are built on the same drawer, and setDrawerListener keeps only one listener.
        // So toggle, which is tied to the toolbar and synced here to draw its icon, is the one
        // that reacts to drawer events.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view 0 of the navigation view holds the profile picture and the user name.
        navHeader = navigationView.getHeaderView(0);

        final CircleImageView cimageView = (CircleImageView) navHeader.findViewById(R.id.cimageView);
        TextView  username = (TextView) navHeader.findViewById(R.id.username);
        username.setText(CommonUtils.getPreferences(getApplicationContext(), "student_name"));



        // This waits LOAD_DELAY (2000 ms) so the ESSHome response can store a new picture
        // path first. If the response is slower, the path saved on an earlier run is used.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The URL is the server base plus the stored path, e.g. base + /Img/p.jpg; noFade
                // shows the image without Picasso's fade-in.
                String  str = CommonUtils.getPreferences(getApplicationContext(), "profile_picture_url");

                Picasso.with(getApplicationContext())
                        .load(AppConstant.server() +str)
                        .noFade()
                        .into(cimageView);
            }

        }, LOAD_DELAY);

    }

    @Override
    protected void onDestroy() {
        // The updates asked for in onConnected stop with the screen, and so does the client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    public static final String TAG = "Activity";

    /**
     * The list of Geofences to be monitored.
     */
    private List<Geofence> mGeofenceList;

    /**
     * A PendingIntent that is returned instead of a new one when it is set.
     */
    PendingIntent mGeofencePendingIntent;
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 100;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Listener to observe connection events.
     */
    private GoogleApiClient.ConnectionCallbacks connectionAddListener = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Log.i(TAG, "onConnected");

            // Reading the location, asking for updates and addGeofences throw SecurityException
            // when location permission is not granted at run time. It is caught and only logged.
            try {
                //Find last known location
                Location myLastKnowLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
                // With no last known location, updates at mLocationRequest's rate go to
                // onLocationChanged until onDestroy removes them; with one, its coordinates are
                // stored instead. Either way the geofence list is registered straight away, so a
                // location found here does not move the geofence.
                if (myLastKnowLocation == null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient,
                            mLocationRequest, MenuMainActivity.this);
                } else {
                    //User last location
                    currentLatitude = myLastKnowLocation.getLatitude();
                    currentLongitude = myLastKnowLocation.getLongitude();

                    Log.i("history", currentLatitude + " WORKS " + currentLongitude);
                }
                // The request holds every geofence in mGeofenceList, and transitions are delivered
                // through the PendingIntent to GeofenceTransitionsIntentService. The outcome is
                // only logged.
                LocationServices.GeofencingApi.addGeofences(
                        mGoogleApiClient,
                        getGeofencingRequest(),
                        getGeofencePendingIntent()
                ).setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            // Successfully registered
                            Log.i(TAG, "Saving Geofence");

                        } else {
                            // Registration failed.
                            Log.e(TAG, "Registering geofence failed: " + status.getStatusMessage() + " : "
                                    + status.getStatusCode());
                        }
                    }
                });
            } catch (SecurityException securityException) {
                // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
                Log.e(TAG, "Error");
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };

    /**
     * Listener to observe connection failure events.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.e(TAG, "onConnectionFailed");
        }
    };


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Builds a client for the fused location and geofencing APIs whose connection events go to
     * connectionAddListener and connectionFailedListener, then starts connecting.
     */
    public void initGoogleAPIClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionAddListener)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        mGoogleApiClient.connect();
    }
    /**
     * Adds a geofence around the given point to the list of geofences to be monitored.
     */
    public void createGeofences(double latitude, double longitude) {
        // A random UUID as the request id makes each call add a separate geofence, so two calls
        // give two fences even at the same point. ENTER plus EXIT sets both bits (1 + 2 = 3), so
        // both transitions are reported. The region is a 100 m circle that never expires, and
        // mGeofenceList must already exist, which onCreate ensures before calling.
        String requestID = UUID.randomUUID().toString();
        Geofence geofence = new Geofence.Builder()
                .setRequestId(requestID)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                        + Geofence.GEOFENCE_TRANSITION_EXIT)
                .setCircularRegion(latitude,longitude,100).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();

        mGeofenceList.add(geofence);

    }



    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences
     * to be monitored. Also specifies how the geofence notifications are
     * initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        /*
         * The INITIAL_TRIGGER_ENTER flag indicates that geofencing service
		 * should trigger a GEOFENCE_TRANSITION_ENTER notification when the
		 * geofence is added and if the device is already inside that
		 * geofence.
		 */

        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // The list is passed as it stands, so it holds whatever createGeofences has added by the
        // time the client connects.
        builder.addGeofences(mGeofenceList);

        return builder.build();
    }

    /**
     * Gets a PendingIntent to send with the request to add Geofences.
     * Location Services issues the Intent inside this PendingIntent whenever a
     * geofence transition occurs for the current list of geofences.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Returns the stored PendingIntent when one is set. Otherwise it builds one for
        // GeofenceTransitionsIntentService with request code 0. FLAG_UPDATE_CURRENT makes repeated
        // calls with this same Intent resolve to one PendingIntent, with its extras replaced by
        // the newest.
        if (mGeofencePendingIntent != null) {

            return mGeofencePendingIntent;
        }

        else {

            Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);

            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }


    /**
     * Only updates the stored coordinates; nothing rebuilds or moves the registered geofence from
     * them.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        Log.i(TAG, "onLocationChanged");
    }

    /**
     * Sends the stored EmployeeID and deviceToken to InsertToken as form fields in a POST. The log
     * records only whether the token is present, not the token itself. The server reply or error
     * is only logged, so a failed upload is not retried here.
     */
    public void registertoken() {
        Log.d("registertoken", "registertoken");

        final String user = CommonUtils.getPreferences(getApplicationContext(), "EmployeeID");
        final String token = CommonUtils.getPreferences(getApplicationContext(), "deviceToken");
        Log.d("FIrebase", "token present: " + (token != null));

        Ion.with(MenuMainActivity.this)
                .load("POST", AppConstant.server() + "/servicewithid.asmx/InsertToken")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", user)
                .setBodyParameter("DeviceToken", token)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                        } else
                            Log.d("Result", "" + result);
                    }
                });

    }


}
