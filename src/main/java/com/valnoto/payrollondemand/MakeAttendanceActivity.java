/*
 * Shows a month calendar that marks the days an employee was present in green and absent in dark
 * red, with running totals of each. Four requests cover each date range: present and absent are
 * counted once from the EmployeeAttendance service, with day-first dates, and once from
 * EmployeeAttendanceOnline, with month-first dates. Their callbacks all add to the shared counters
 * count and acount and color cells on one CaldroidFragment. Creating the view loads the current
 * month from its first day to today. Each month change then reloads that month's range, ending
 * today for the current month.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeAttendanceActivity extends Fragment {
    private CaldroidFragment dialogCaldroidFragment;

    /**
     * ivp shows the present total and iva the absent total, each rewritten by the count callbacks.
     */
    TextView txtName, txtWebsite, ivp, iva, ivh, ivl;
    private View navHeader;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigation;
    /**
     * Built in onCreateView but placed on screen only after LOAD_DELAY; every count callback
     * colors its dates and refreshes it.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Shown at creation and again by every request; each callback dismisses it, so it closes on
     * the first finished response even while other requests are pending.
     */
    private ProgressDialog progressDialog;
    DrawerLayout drawerLayout;
    /**
     * Formats as yyyy-MM-dd and is used only to log a selected date.
     */
    SimpleDateFormat formatter;
    /**
     * monthname and dayname hold today's two-digit month and day, set by setCustomResourceForDates
     * and read in onChangeMonth to spot the current month.
     */
    String monthname,dayname,postdate,predate,onlinepostdate,onlinepredate;

    CalendarView Cview;
    String date,Attandance,apploagourl,username;
    Bundle args;
    /**
     * Delay in milliseconds before the calendar is attached and the first dialog dismissed.
     */
    private static int LOAD_DELAY = 1500;
    /**
     * Present-day total shared by attandancecount and attandanceOnlinecount; only attandancecount
     * resets it, along with acount.
     */
    int count=0;
    /**
     * Absent-day total shared by absentcount and absentOnlinecount.
     */
    int acount=0;
    /**
     * The container's context, used only for Picasso in loadMenuIcon.
     */
    Context cont;
    private SimpleDateFormat dateFormatMonth = new SimpleDateFormat(
            "MMMM- yyyy", Locale.getDefault());
    private boolean undo = false;

    public MakeAttendanceActivity() {

    }

    /**
     * Inflates the layout, shows the dialog and schedules the calendar attach. It then builds the
     * calendar from saved state or from today's month, registers the listener and starts the
     * requests for the month so far.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.attandancelayout, container, false);
        // Reads the context from container, so this needs a non-null parent view.
        cont = container.getContext();

        ivp = (TextView) view.findViewById(R.id.ivp);
        iva = (TextView) view.findViewById(R.id.iva);
        ivh = (TextView) view.findViewById(R.id.ivh);
        ivl = (TextView) view.findViewById(R.id.ivl);


        // The dialog stays up until the delayed attach runs or a response arrives, whichever comes
        // first.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The Handler posts to the looper of the thread running onCreateView, so the runnable runs
        // on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The screen may have been left within LOAD_DELAY.
                if (getActivity() == null) {
                    return;
                }
                // caldroidFragment is only assigned further down, but this runs LOAD_DELAY later,
                // by which time the field is set.
                FragmentTransaction t = MakeAttendanceActivity.this.getActivity().getSupportFragmentManager()
                        .beginTransaction();
                // Puts the calendar into the R.id.calendar1 container, replacing anything already
                // there.
                t.replace(R.id.calendar1, caldroidFragment);
                t.commit();
                // This method will be executed once the timer is over

                progressDialog.dismiss();

            }
        }, LOAD_DELAY);

        formatter = new SimpleDateFormat("yyyy-MM-dd");
        caldroidFragment = new CaldroidFragment();


        // After a restart the calendar gets its earlier state back from the "CALDROID_SAVED_STATE"
        // key instead of fresh arguments.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, and the +1 turns it into the 1 to 12 range Caldroid
            // takes, so March (2) is passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            // Months change by swiping, every month is drawn with six week rows, and weeks start
            // on Monday.
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK,
                    CaldroidFragment.MONDAY);

            caldroidFragment.setArguments(args);
        }

        final CaldroidListener listener = new CaldroidListener() {


            // Only logs the tapped date; selecting a day loads nothing.
            @Override
            public void onSelectDate(Date date, View view) {
                String cdate = formatter.format(date);

                Log.d("CDATE", "" + cdate);

            }

            // month arrives as 1 to 12, so it is zero-padded and used directly in the date
            // strings.
            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
                Log.v("Datenew", "" + text);
                // Zero-padding makes month 3 read "03", the same form as monthname, which the
                // current-month check needs.
                String newmonth = String.format("%02d", month);
                // The same first day is built twice: day-first ("01/03/Y" for month 3) for
                // EmployeeAttendance and month-first ("03/01/Y") for EmployeeAttendanceOnline.
                String predate = "01" + "/" + newmonth + "/" + year;
                String onlinepredate = newmonth + "/01/" + year;
                Log.v("monthname", monthname + "  ," + newmonth);
                // Only this month of this year ends today.
                if (monthname.equals(newmonth) && String.valueOf(year).equals(DateFormat.format("yyyy", new Date()))) {
                    // Ends the range at today's day, dayname, in both orders.
                    String postdate = dayname + "/" + newmonth + "/" + year;
                    String onlinepostdate = newmonth + "/" + dayname + "/" + year;
                    Log.v("onlinepostdate", onlinepostdate);

                    // All four calls run back to back, and attandancecount resets both counters
                    // before any response can arrive.
                    attandancecount(predate, postdate);
                    absentcount(predate, postdate);
                    attandanceOnlinecount(onlinepredate, onlinepostdate);
                    absentOnlinecount(onlinepredate, onlinepostdate);
                } else {
                    // The range ends on the month's own last day.
                    int lastday = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                    // lastday comes from GregorianCalendar, which counts months from 0, hence
                    // month - 1. February of a leap year gives 29, making "29/02/Y" and "02/29/Y",
                    // while April gives 30.
                    String postdate = lastday + "/" + newmonth + "/" + year;
                    String onlinepostdate = newmonth + "/" + lastday + "/" + year;
                    attandancecount(predate, postdate);
                    absentcount(predate, postdate);
                    attandanceOnlinecount(onlinepredate, onlinepostdate);
                    absentOnlinecount(onlinepredate, onlinepostdate);
                }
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

        // The listener is set before the delayed attach, so it is in place by the time the
        // calendar is shown.
        caldroidFragment.setCaldroidListener(listener);

        // Besides loading this month, this sets dayname and monthname, which onChangeMonth
        // compares against on every later month change.
        setCustomResourceForDates();


        return view;
    }


    /**
     * Builds the range from the first of the current month to today in both date orders and starts
     * all four counts. On the 7th of March it sends "01/03/Y" to "07/03/Y" and "03/01/Y" to
     * "03/07/Y".
     */
    private void setCustomResourceForDates() {
        dayname = (String) DateFormat.format("dd", new Date());
        monthname = (String) DateFormat.format("MM", new Date());
        String yearname = (String) DateFormat.format("yyyy", new Date());


        String predate = "01" + "/" + monthname + "/" + yearname;
        String postdate = dayname + "/" + monthname + "/" + yearname;

        String onlinepredate = monthname + "/01" + "/" + yearname;
        String onlinepostdate = monthname + "/" + dayname + "/" + yearname;


        attandancecount(predate, postdate);
        absentcount(predate, postdate);
        attandanceOnlinecount(onlinepredate, onlinepostdate);
        absentOnlinecount(onlinepredate, onlinepostdate);

        Log.d("POSTDATE", onlinepredate + "/" + onlinepostdate);
        Log.d("POSTDATE", predate + "/" + postdate);


        Log.d("data", "" + date);
    }

    /**
     * Loads an image from url with Picasso and sets it as the menu item's icon once decoded; the
     * placeholder and failure callbacks do nothing.
     */
    private void loadMenuIcon(final MenuItem menuItem, final String url) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){
                BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                menuItem.setIcon(mBitmapDrawable);
            }
            @Override
            public void onPrepareLoad (Drawable placeHolderDrawable){
            }
            @Override
            public void onBitmapFailed (Drawable errorDrawable){
            }
        };

        Picasso.with(cont).load(url).into(target);
    }


    /**
     * Posts the user name and a date to checkdate.php, expects an object whose "info" field holds
     * a JSON array, and reads each entry's date and Atandance into locals, logging only the whole
     * array.
     */
    public void checkDate(String cdate) {
        progressDialog.show();
        Ion.with(MakeAttendanceActivity.this.getActivity())
                .load("checkdate.php")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("SRD_UserName", username)
                .setBodyParameter("date", cdate)
                .asString()
                .setCallback(new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                        } else {

                            try {
                                JSONObject result_obj = new JSONObject(result);
                                progressDialog.dismiss();
                                // "info" is read as a string and parsed a second time as an array,
                                // so the server must send the array text in that field.
                                String list_result = result_obj.getString("info");
                                Log.d("result_obj", "" + result_obj);
                                Log.d("list_result", "" + list_result);

                                JSONArray jArray = new JSONArray(list_result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String date = jObject_0.getString("date");
                                    String Atandance = jObject_0.getString("Atandance");

                                    progressDialog.dismiss();

                                }
                                Log.d("valArray", "" + jArray);

                            } catch (final Exception e1) {
                                Log.d("Within", "Catch");
                                e1.printStackTrace();

                            }
                        }
                    }


                });

    }

    /**
     * Resets both counters, then asks EmployeeAttendance for the day-first range. Entries marked
     * "P" are counted into count and their dates painted green.
     */
    public void attandancecount(String predate, String postdate) {
        // Resetting here works for the whole batch because every caller runs this first and all
        // responses come back later.
        count = 0;
        acount = 0;
        // The employee id comes from the "EmployeeID" preference and is sent as EmployeeId.
        String empid = CommonUtils.getPreferences(getActivity(), "EmployeeID");
        progressDialog.show();
        Ion.with(MakeAttendanceActivity.this.getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/EmployeeAttendance")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", empid)
                .setBodyParameter("FromDate", predate)
                .setBodyParameter("ToDate", postdate)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            progressDialog.dismiss();
                            Log.e("Error Result", e.toString());
                        } else {
                            try {
                                progressDialog.dismiss();
                                Log.d("Result", "" + result);
                                // The body must be a top-level JSON array. An element without
                                // "Presence", or a matched one without "Date", throws into the
                                // outer catch, leaving the label and calendar as they were.
                                JSONArray jArray = new JSONArray(result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String pre = jObject_0.getString("Presence");
                                    if (pre.equals("P")) {
                                        count++;
                                        String Date = jObject_0.getString("Date");
                                        // Dates are read as dd/MM/yyyy. A date that fails to parse
                                        // is still counted but left uncolored, since the inner
                                        // catch swallows the error.
                                        final java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                        Calendar cala = Calendar.getInstance();
                                        try {
                                            cala.setTime(df.parse(Date));
                                            Date gd = cala.getTime();
                                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.greennew));
                                            caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                            // White is passed as a color resource id; the
                                            // background, by contrast, is a drawable built from a
                                            // resolved color.
                                            caldroidFragment.setTextColorForDate(R.color.white, gd);

                                        } catch (Exception e2) {

                                        }

                                    }
                                }
                                // The label shows count as it stands now, which includes entries
                                // from the online endpoint if that response came first.
                                ivp.setText(String.valueOf(count));
                                // Redraws the calendar so colors set by this response appear.
                                caldroidFragment.refreshView();
                                progressDialog.dismiss();

                            } catch (final Exception e1) {
                                progressDialog.dismiss();
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Sends the same request as attandancecount but counts entries marked "A" into acount,
     * painting them dark red. It does not reset either counter.
     */
    public void absentcount(String predate, String postdate) {
        Log.v("predate", predate + "   " + postdate);
        String empid = CommonUtils.getPreferences(getActivity(), "EmployeeID");
        progressDialog.show();

        Ion.with(MakeAttendanceActivity.this.getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/EmployeeAttendance")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", empid)
                .setBodyParameter("FromDate", predate)
                .setBodyParameter("ToDate", postdate)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            progressDialog.dismiss();
                            Log.e("Error Result", e.toString());
                        } else {
                            try {
                                progressDialog.dismiss();
                                Log.d("Result", "" + result);
                                JSONArray jArray = new JSONArray(result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String pre = jObject_0.getString("Presence");
                                    if (pre.equals("A")) {
                                        acount++;
                                        String Date = jObject_0.getString("Date");
                                        final java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                        Calendar cala = Calendar.getInstance();
                                        try {
                                            cala.setTime(df.parse(Date));
                                            Date gd = cala.getTime();
                                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.dark_red));
                                            caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                            caldroidFragment.setTextColorForDate(R.color.white, gd);

                                        } catch (Exception e2) {
                                        }

                                    }
                                }
                                // acount may already hold absences from absentOnlinecount,
                                // depending on arrival order.
                                iva.setText(String.valueOf(acount));
                                caldroidFragment.refreshView();

                                progressDialog.dismiss();

                            } catch (final Exception e1) {
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }

                        }


                    }
                });

    }


    /**
     * Asks EmployeeAttendanceOnline for the month-first range and adds entries marked "P" or "P-M"
     * to the same count, painting them green.
     */
    public void attandanceOnlinecount(String predate, String postdate) {
        String empid = CommonUtils.getPreferences(getActivity(), "EmployeeID");

        progressDialog.show();
        Log.v("predate", predate + "   " + postdate);
        Ion.with(MakeAttendanceActivity.this.getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/EmployeeAttendanceOnline")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", empid)
                .setBodyParameter("FromDate", predate)
                .setBodyParameter("ToDate", postdate)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            progressDialog.dismiss();
                            Log.e("Error Result", e.toString());
                        } else {
                            try {
                                progressDialog.dismiss();
                                Log.d("Result", "" + result);
                                JSONArray jArray = new JSONArray(result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String pre = jObject_0.getString("Presence");
                                    // "P-M" counts as present here, while attandancecount accepts
                                    // only "P".
                                    if (pre.equals("P") || pre.equals("P-M")) {
                                        count++;
                                        String Date = jObject_0.getString("Date");
                                        // Although the request dates are month-first, the dates in
                                        // the response are still parsed as dd/MM/yyyy.
                                        final java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                        Calendar cala = Calendar.getInstance();
                                        try {
                                            cala.setTime(df.parse(Date));
                                            Date gd = cala.getTime();
                                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.greennew));
                                            caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                            caldroidFragment.setTextColorForDate(R.color.white, gd);

                                        } catch (Exception e2) {

                                        }

                                    }
                                }
                                // ivp shows the combined present total of both endpoints received
                                // so far.
                                ivp.setText(String.valueOf(count));
                                caldroidFragment.refreshView();
                                progressDialog.dismiss();

                            } catch (final Exception e1) {
                                progressDialog.dismiss();
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Asks EmployeeAttendanceOnline for the month-first range and adds "A" entries to acount,
     * painting them dark red.
     */
    public void absentOnlinecount(String predate, String postdate) {
        Log.v("predate", predate + "   " + postdate);
        String empid = CommonUtils.getPreferences(getActivity(), "EmployeeID");
        progressDialog.show();

        Ion.with(MakeAttendanceActivity.this.getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/EmployeeAttendanceOnline")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", empid)
                .setBodyParameter("FromDate", predate)
                .setBodyParameter("ToDate", postdate)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            progressDialog.dismiss();
                            Log.e("Error Result", e.toString());
                        } else {
                            try {
                                progressDialog.dismiss();
                                Log.d("Result", "" + result);
                                JSONArray jArray = new JSONArray(result);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject_0 = jArray.getJSONObject(i);
                                    String pre = jObject_0.getString("Presence");
                                    if (pre.equals("A")) {
                                        acount++;
                                        String Date = jObject_0.getString("Date");
                                        final java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                        Calendar cala = Calendar.getInstance();
                                        try {
                                            cala.setTime(df.parse(Date));
                                            Date gd = cala.getTime();
                                            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.dark_red));
                                            caldroidFragment.setBackgroundDrawableForDate(background, gd);
                                            caldroidFragment.setTextColorForDate(R.color.white, gd);

                                        } catch (Exception e2) {
                                        }

                                    }
                                }
                                // iva shows the combined absent total from both endpoints received
                                // so far.
                                iva.setText(String.valueOf(acount));
                                caldroidFragment.refreshView();

                                progressDialog.dismiss();

                            } catch (final Exception e1) {
                                progressDialog.dismiss();
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }

                        }


                    }
                });

    }
}
