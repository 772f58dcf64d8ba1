/*
 * Shows an employee's attendance for one month on a Caldroid calendar, colouring present days
 * green and absent days dark red, and writes the two totals into the ivp and iva labels. onCreate
 * builds the calendar fragment and attaches it to R.id.calendar1 after LOAD_DELAY. It then asks
 * the EmployeeAttendance service for the current month through setCustomResourceForDates, and each
 * swipe to another month sends the same pair of requests through onChangeMonth. attandancecount
 * and absentcount each post the same dd/MM/yyyy range with the stored EmployeeID, parse the reply
 * as a JSON array, mark their own dates on the shared caldroidFragment and redraw it. Tapping a
 * date shows the shared progressDialog and sends the date as yyyy-MM-dd to checkDate, and the
 * calendar's state is saved and restored under the key CALDROID_SAVED_STATE.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttandanceActivity extends AppCompatActivity {

    /**
     * ivp receives the count of days marked P and iva the count of days marked A.
     */
    TextView iva,ivh,ivp,ivl;
    /**
     * Sent as SRD_UserName by show and checkDate.
     */
    String username;
    DrawerLayout drawerLayout;
    NavigationView navigation;
    TextView txtWebsite,txtName;
    ActionBarDrawerToggle drawerToggle;
    private View navHeader;
    /**
     * Delay in milliseconds used both for attaching the calendar fragment and for loading the
     * drawer's profile picture, so 1500 means one and a half seconds.
     */
    private static int LOAD_DELAY = 1500;

    /**
     * One dialog shared by onCreate, date taps and the count requests; whichever path finishes
     * first dismisses it.
     */
    private ProgressDialog progressDialog;

    private CaldroidFragment dialogCaldroidFragment;

    CalendarView Cview;
    /**
     * Attandance is overwritten by each entry in show and showholiday, so it ends up holding the
     * value of the last entry parsed.
     */
    String date,Attandance,apploagourl;

    /**
     * Pattern yyyy-MM-dd, used to turn a tapped calendar date into the string sent to checkDate.
     */
    SimpleDateFormat formatter;

    /**
     * Present-day total, zeroed when attandancecount sends its request and incremented in its
     * callback, so it lives across requests instead of being local like absentcount's acount.
     */
    int count = 0;

    Bundle args;
    /**
     * The single calendar every request marks; colours set for a date stay until a later call sets
     * that date again.
     */
    private CaldroidFragment caldroidFragment;
    private SimpleDateFormat dateFormatMonth = new SimpleDateFormat(
            "MMMM- yyyy", Locale.getDefault());

    private boolean undo = false;


    /**
     * Posts SRD_UserName and expects a JSON object whose info member is a string holding a JSON
     * array; each entry's date, in yyyy-MM-dd form, is coloured green.
     */
    public void show(){
        Ion.with(this)
                .load("POST",AppConstant.server() + "/servicewithid.asmx/EmployeeAttendance")
                .setHeader("Content-Type","application/x-www-form-urlencoded")
                .setBodyParameter("SRD_UserName",username)
                .setBodyParameter("SRD_UserName",username)
                .setBodyParameter("SRD_UserName",username)

                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if(e != null){
                            Log.e("Error Result", e.toString());
                        }else {
                            try {
                                JSONObject result_obj = new JSONObject(result);
                                // The array arrives as text inside info and is parsed again below;
                                // a missing info key throws into the outer catch, so no date is
                                // marked.
                                String list_result = result_obj.getString("info");
                                Log.d("result_obj",""+result_obj);
                                Log.d("list_result",""+list_result);
                                JSONArray jArray = new JSONArray(list_result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    // This local date shadows the field of the same name, which
                                    // the loop leaves as it was.
                                    String date = jObject_0.getString("date");
                                    Attandance = jObject_0.getString("Atandance");

                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar cala = Calendar.getInstance();
                                    try {
                                        // A date that fails to parse is dropped by the empty catch
                                        // and the loop moves on to the next entry.
                                        cala.setTime(df.parse(date));
                                        Date gd = cala.getTime();

                                        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.greennew));
                                        caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                        caldroidFragment.setTextColorForDate(R.color.white, gd);
                                    } catch (Exception esd) {
                                    }
                                }
                                Log.d("valArray",""+jArray);
                            } catch (Exception e1) {
                                Log.d("Within","Catch");
                                e1.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Same parsing as show, but reads holidaydate and holidayname and colours the holidays with
     * R.color.logincolor; no body parameters are sent.
     */
    public void showholiday(){
        Ion.with(this)
                .load("holiday.php")
                .setHeader("Content-Type","application/x-www-form-urlencoded")

                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if(e != null){
                            Log.e("Error Result", e.toString());
                        }else {
                            try {
                                JSONObject result_obj = new JSONObject(result);
                                String list_result = result_obj.getString("info");
                                Log.d("result_obj",""+result_obj);
                                Log.d("list_result",""+list_result);
                                JSONArray jArray = new JSONArray(list_result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String date = jObject_0.getString("holidaydate");
                                    Attandance = jObject_0.getString("holidayname");

                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar cala = Calendar.getInstance();
                                    try {
                                        cala.setTime(df.parse(date));
                                        Date gd = cala.getTime();

                                        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.logincolor));
                                        caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                        caldroidFragment.setTextColorForDate(R.color.white, gd);
                                    } catch (Exception esd) {
                                    }
                                }
                                Log.d("valArray",""+jArray);
                            } catch (Exception e1) {
                                Log.d("Within","Catch");
                                e1.printStackTrace();
                            }
                        }

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.attandancelayout);
        ivp = (TextView)findViewById(R.id.ivp);
        iva = (TextView)findViewById(R.id.iva);
        ivh = (TextView)findViewById(R.id.ivh);
        ivl = (TextView)findViewById(R.id.ivl);
        // Cancelable, so the user can close the dialog if no callback does.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        Handler handler =new Handler();

        // Attach the calendar after a short delay
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs after onCreate has returned, so caldroidFragment, assigned further down, is
                // already set when this reads it.
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(R.id.calendar1, caldroidFragment);
                t.commit();
                progressDialog.dismiss();


            }
        };
        handler.postDelayed(runnable, LOAD_DELAY);


        formatter = new SimpleDateFormat("yyyy-MM-dd");

        caldroidFragment = new CaldroidFragment();

          /* Setup arguments */
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0 while Caldroid months count from 1, so January, which
            // is 0, is passed as 1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            // Six rows are always drawn, so the grid keeps the same height from month to month.
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK,
                    CaldroidFragment.MONDAY);
            caldroidFragment.setArguments(args);
        }

// Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Formatted as yyyy-MM-dd, unlike the dd/MM/yyyy ranges sent by the count
                // requests.
                String cdate = formatter.format(date);
                Log.d("CDATE",""+cdate);
                // Shown first, since a request that can't be sent reports at once.
                progressDialog.show();
                checkDate(cdate);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // The range ends on the month's own last day.
                Calendar last = new GregorianCalendar(year, month - 1, 1);
                // The month is 1-based here, as in the arguments above, and %02d pads it, so month
                // 4 gives the range 01/04/yyyy to 30/04/yyyy in the same layout the service dates
                // are read with.
                predate="01"+"/"+String.format("%02d", month)+"/"+year;
                postdate=last.getActualMaximum(Calendar.DAY_OF_MONTH)+"/"+String.format("%02d", month)+"/"+year;

                // Both requests are sent at once and can finish in either order; each one colours
                // only its own kind of day.
                attandancecount(predate,postdate);
                absentcount(predate,postdate);


            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

        };




// Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

        // Requests the current month straight away instead of waiting for onChangeMonth; the count
        // callbacks colour dates on the fragment and repeat the replace into R.id.calendar1
        // themselves.
        setCustomResourceForDates();

    }

    /**
     * Range of the month last requested, in dd/MM/yyyy, written by setCustomResourceForDates and
     * by onChangeMonth.
     */
    String predate,postdate;

    /**
     * Builds the current month's range from the device clock and starts both count requests with
     * it.
     */
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();

        // MM yields two digits, so the month matches the padded form built in onChangeMonth.
        String monthname = (String) android.text.format.DateFormat.format("MM",  new Date());
        String yearname = (String) android.text.format.DateFormat.format("yyyy",  new Date());

        predate="01"+"/"+monthname+"/"+yearname;
        // getActualMaximum gives the current month's length, from 28 to 31, so a 30-day month ends
        // at 30/MM/yyyy.
        postdate=cal.getActualMaximum(Calendar.DAY_OF_MONTH)+"/"+monthname+"/"+yearname;

        attandancecount(predate,postdate);
        absentcount(predate,postdate);


        Log.d("POSTDATE",""+predate+"/"+postdate);
        Log.d("data",""+date);
    }

    /**
     * Sets up the navigation drawer: the toggle, the header name from the student_name preference
     * and, after LOAD_DELAY, the profile picture.
     */
    private void initInstances() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        // drawerToggle stays null until this runs, which is why onOptionsItemSelected checks it
        // before use.
        drawerLayout.setDrawerListener(drawerToggle);

        navigation = findViewById(R.id.navigation_view);
        navHeader = navigation.getHeaderView(0);



        final CircleImageView cimageView = navHeader.findViewById(R.id.cimageView);
        TextView username = navHeader.findViewById(R.id.username);
        String studentName = CommonUtils.getPreferences(getApplicationContext(), "student_name");
        username.setText(studentName);

        Handler handler =new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String str = CommonUtils.getPreferences(getApplicationContext(), "profile_picture_url");
                // The stored value is appended to AppConstant.server(), so it has to be a path on
                // that server.
                Picasso.with(getApplicationContext())
                        .load(AppConstant.server() + str)
                        .noFade()
                        .into(cimageView);

            }
        };
        handler.postDelayed(runnable, LOAD_DELAY);

        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Items 5, 1 and 4 each open MenuMainActivity and finish this screen; item 4 has
                // no break but is the last case, so nothing runs after it.
                switch (id) {
                    case R.id.navigation_item_5:
                        startActivity(new Intent(AttandanceActivity.this, MenuMainActivity.class));
                        finish();

                        break;

                    case R.id.navigation_item_1:
                        startActivity(new Intent(AttandanceActivity.this, MenuMainActivity.class));
                        finish();
                        break;
                    case R.id.navigation_item_4:
                        startActivity(new Intent(AttandanceActivity.this, MenuMainActivity.class));
                        finish();

                }
                // Returning false leaves the tapped item unhighlighted in the drawer.
                return false;
            }
        });

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;
        // When the toggle handles the tap, such as the home button opening the drawer, the
        // superclass is not consulted.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            response = true;
        else {
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    @Override
    public void onBackPressed() {
        // Back always starts MenuMainActivity and finishes this screen, instead of returning to
        // whatever lay beneath it.
        Intent intent = new Intent(this, MenuMainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Downloads url with Picasso and, once it is decoded, wraps the bitmap and sets it as
     * menuItem's icon; while loading or on failure the icon is left as it was.
     */
    private void loadMenuIcon(final MenuItem menuItem, String url) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //Code for loading image to Drawable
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            // Same key onCreate restores from, so the shown month and the calendar options survive
            // recreation.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }

        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState,
                    "DIALOG_CALDROID_SAVED_STATE");
        }
    }

    /**
     * Posts SRD_UserName and the tapped date, then closes the progress dialog once the reply
     * parses as a JSON object.
     */
    public void checkDate(String cdate){
        Ion.with(this)
                .load("checkdate.php")
                .setHeader("Content-Type","application/x-www-form-urlencoded")
                .setBodyParameter("SRD_UserName",username)
                .setBodyParameter("date",cdate)

                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if(e != null){
                            Log.e("Error Result", e.toString());
                            progressDialog.dismiss();
                        }else {
                            try {
                                // If the body is not a JSON object the constructor throws before
                                // the dismiss below, and the dialog stays up until the user
                                // cancels it.
                                JSONObject result_obj = new JSONObject(result);

                                progressDialog.dismiss();
                                String list_result = result_obj.getString("info");
                                Log.d("result_obj",""+result_obj);
                                Log.d("list_result",""+list_result);
                                JSONArray jArray = new JSONArray(list_result);
                                for (int i = 0; i < jArray.length(); i++) {


                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String date = jObject_0.getString("date");
                                    String Atandance = jObject_0.getString("Atandance");

                                    progressDialog.dismiss();
                                }




                                Log.d("valArray",""+jArray);
                            } catch (Exception e1) {
                                Log.d("Within","Catch");
                                e1.printStackTrace();
                            }
                        }

                    }
                });

    }

    /**
     * Asks EmployeeAttendance for the records between predate and postdate, both dd/MM/yyyy, and
     * colours the days whose Presence is exactly P.
     */
    public void attandancecount(final String predate, String postdate){
        count = 0;



        String empid= CommonUtils.getPreferences(getApplicationContext(), "EmployeeID");
        Ion.with(this)
                .load("POST",AppConstant.server() + "/servicewithid.asmx/EmployeeAttendance")
                .setHeader("Content-Type","application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId",empid)
                .setBodyParameter("FromDate",predate)
                .setBodyParameter("ToDate",postdate)


                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            Log.e("Error Result", e.toString());



                        } else {

                            try {

                                Log.d("Result",""+result);

                                // Unlike show, this reply is a bare JSON array; any other shape
                                // throws into the outer catch, which leaves ivp, the calendar and
                                // the dialog untouched.
                                JSONArray jArray = new JSONArray(result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);



                                    // The comparison is exact and case-sensitive; a record without
                                    // Presence makes getString throw, which stops the loop for
                                    // every later record.
                                    if (jObject_0.getString("Presence").equals("P")){
                                        // Counted before the date is parsed, so a record with an
                                        // unreadable Date still adds to the total but is not
                                        // coloured.
                                        count++;
                                        String Date = jObject_0.getString("Date");

                                        // Service dates are read as day/month/year, the same
                                        // layout as the range sent.
                                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                        Calendar cala = Calendar.getInstance();
                                        try {
                                            cala.setTime(df.parse(Date));
                                            Date gd = cala.getTime();

                                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.greennew));
                                            caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                            caldroidFragment.setTextColorForDate(R.color.white, gd);
                                        } catch (Exception esd) {
                                        }

                                    }


                                }
                                // Set once after the loop; refreshView then redraws the coloured
                                // cells, and the replace attaches the fragment even if the delayed
                                // attach in onCreate has not run yet.
                                ivp.setText(String.valueOf(count));
                                caldroidFragment.refreshView();
                                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                                t.replace(R.id.calendar1, caldroidFragment);
                                t.commit();
                                progressDialog.dismiss();


                            } catch (Exception e1) {
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }




                        }

                    }
                });



    }


    /**
     * Sends the same request as attandancecount but counts and colours the records whose Presence
     * is A, in dark red, with a local counter so each reply is totalled on its own.
     */
    public void absentcount(final String predate, String postdate){


        String empid= CommonUtils.getPreferences(getApplicationContext(), "EmployeeID");
        Ion.with(this)
                .load("POST",AppConstant.server() + "/servicewithid.asmx/EmployeeAttendance")
                .setHeader("Content-Type","application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId",empid)
                .setBodyParameter("FromDate",predate)
                .setBodyParameter("ToDate",postdate)


                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            Log.e("Error Result", e.toString());

                        } else {
                            try {
                                Log.d("Result",""+result);

                                JSONArray jArray = new JSONArray(result);
                                int acount = 0;
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);

                                    if (jObject_0.getString("Presence").equals("A")){
                                        acount++;
                                        String Date = jObject_0.getString("Date");


                                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                        Calendar cala = Calendar.getInstance();
                                        try {
                                            cala.setTime(df.parse(Date));
                                            Date gd = cala.getTime();

                                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.dark_red));
                                            caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                            caldroidFragment.setTextColorForDate(R.color.white, gd);

                                            // The fragment is re-attached after each absent date,
                                            // so a month with three absences commits three replace
                                            // transactions.
                                            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                                            t.replace(R.id.calendar1, caldroidFragment);
                                            t.commit();
                                        } catch (Exception esd) {
                                        }

                                    }


                                }
                                // A month with no A records shows 0 here and commits no
                                // transaction in this callback.
                                iva.setText(String.valueOf(acount));
                                caldroidFragment.refreshView();
                                progressDialog.dismiss();


                            } catch (Exception e1) {
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }




                        }

                    }
                });



    }




}
