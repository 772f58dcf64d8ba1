/*
 * Drives the attendance screens, their calendars and the geofence service under Robolectric
 * against FakeHrService, then checks the requests each service method received and the message or
 * count each screen shows. Before every test, start saves employee 1002 and company 1, which the
 * screens send as the employee id. The rule's server records each request, so sent(method) can
 * count requests and read their fields. markButton, colourOf, calendarOf and lastRange are helpers
 * the tests share. Where a reply arrives after the click, the tests wait with Screens.waitFor or
 * run pending work with Screens.settle before they assert.
 */
package com.valnoto.payrollondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.roomorama.caldroid.CaldroidFragment;
import com.valnoto.payrollondemand.geofence.GeofenceTransitionsIntentService;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;

import hirondelle.date4j.DateTime;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * A new server for each test, with payroll.server pointed at its port, so requests and replies
     * never carry over between tests.
     */
    @Rule
    public FakeHrService service = new FakeHrService();
    Context app;
    /**
     * In the dd-MM-yyyy form that the mark-out request carries as AttendanceIn.
     */
    String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.savePreferences(app, "EmployeeID", "1002");
        CommonUtils.savePreferences(app, "companyID", "1");
    }

    /**
     * btn_mark opens a dialog. In these tests btnOk marks in and btnCancel marks out, as the
     * messages that follow each press show.
     */
    static void markButton(AttendanceMainActivity screen, int button) {
        screen.findViewById(R.id.btn_mark).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void markingInAndOutFollowsTheDayRules() {
        AttendanceMainActivity screen = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        // The first mark-in is refused because no picture has been taken yet.
        markButton(screen, R.id.btnOk);
        assertEquals("Please take a picture before mark the attendance.", Screens.message());
        // Marking out before any mark-in that day is refused with its own message.
        markButton(screen, R.id.btnCancel);
        assertEquals("You can't mark out your attendace! You hav'nt marked attendance in a day. ", Screens.message());

        screen.findViewById(R.id.btn_picture).performClick();
        // The picture button must start an ACTION_IMAGE_CAPTURE activity for result. Feeding
        // RESULT_OK back with null data makes the screen save a path ending in attendance.jpg.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        String picture = CommonUtils.getPreferences(app, "AttandancePictureUrl");
        assertTrue(picture.endsWith("attendance.jpg"));

        // With a picture saved, mark-in sends OnlineAttendance with the employee id and that
        // picture path.
        markButton(screen, R.id.btnOk);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have marked the attendance.")));
        assertEquals("1002", service.sent("OnlineAttendance").get(0).get("EmployeeId"));
        assertEquals(picture, service.sent("OnlineAttendance").get(0).get("EmpAttendanceImage"));

        // A second mark-in on the same day is refused, and no second request reaches the server.
        markButton(screen, R.id.btnOk);
        assertTrue(Screens.message().startsWith("You have already marked your attendace!"));
        assertEquals(1, service.sent("OnlineAttendance").size());

        markButton(screen, R.id.btnCancel);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have marked out attendance.")));
        assertEquals(today, service.sent("OnlineOutAttendance").get(0).get("AttendanceIn"));

        // A second mark-out is refused. settle lets any queued work run before the count, so a
        // stray second request would still be counted.
        markButton(screen, R.id.btnCancel);
        assertEquals("You can't mark out your attendace! You have already marked out attendance. ", Screens.message());
        Screens.settle();
        assertEquals(1, service.sent("OnlineOutAttendance").size());
    }

    @Test
    public void aMarkThatFailsCanBeTriedAgain() {
        // A saved picture path gets past the picture check, so the first press goes straight to
        // the service.
        CommonUtils.savePreferences(app, "AttandancePictureUrl", "attendance.jpg");
        AttendanceMainActivity screen = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        // online(false) points payroll.server at port 1, where nothing listens, so the request
        // fails as it would with no network.
        service.online(false);
        markButton(screen, R.id.btnOk);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("Your attendance could not be marked. Please try again.")));
        // After a failure the day must not count as marked, because the next press has to send the
        // request and succeed.
        service.online(true);
        markButton(screen, R.id.btnOk);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have marked the attendance.")));

        service.online(false);
        markButton(screen, R.id.btnCancel);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("Your attendance could not be marked out. Please try again.")));
        service.online(true);
        markButton(screen, R.id.btnCancel);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have marked out attendance.")));
    }

    /**
     * month carries its own leading slash, so "01" + month gives a dd/MM/yyyy date. The rows mark
     * days 1 and 2 present (P) and day 3 absent (A).
     */
    static String rows(String month) {
        return "[{\"Date\":\"01" + month + "\",\"Presence\":\"P\"},"
                + "{\"Date\":\"02" + month + "\",\"Presence\":\"P\"},{\"Date\":\"03" + month + "\",\"Presence\":\"A\"}]";
    }

    /** The background colour of a day's cell in the month that the calendar shows. */
    static int colourOf(CaldroidFragment calendar, int day) {
        // The calendar keeps four month pages, and the current virtual position modulo 4 picks the
        // one on screen.
        GridView grid = calendar.getFragments().get(calendar.getCurrentVirtualPosition() % 4).getGridView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            DateTime date = (DateTime) grid.getAdapter().getItem(i);
            // The grid also shows days of the neighbouring months, so the month must match as well
            // as the day.
            if (date.getDay() == day && date.getMonth() == calendar.getMonth()) {
                Drawable background = grid.getChildAt(i).getBackground();
                // A background that is not a plain colour yields 0, so the colour assertion fails
                // instead of the cast throwing.
                return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    /** Counts this month's rows, moves to last month's rows, then to a month without rows. */
    void countsAndColoursFollowTheMonthShown(Activity screen, String present, String lastMonth) {
        TextView ivp = screen.findViewById(R.id.ivp);
        TextView iva = screen.findViewById(R.id.iva);
        // Waits for the first month's present count, because the reply comes back after the screen
        // is set up.
        assertTrue(Screens.waitFor(() -> ivp.getText().toString().equals(present)));
        CaldroidFragment calendar = calendarOf(screen);
        // The fake replies by method name alone, so whatever range the earlier month asks for, it
        // gets these rows.
        service.replies.put("EmployeeAttendance", rows(lastMonth));
        calendar.prevMonth();
        Screens.settle();
        assertEquals(present, ivp.getText().toString());
        assertEquals("1", iva.getText().toString());
        // Day 2 is present and must be green. Day 3 is absent and must be dark red.
        assertEquals(app.getResources().getColor(R.color.greennew), colourOf(calendar, 2));
        assertEquals(app.getResources().getColor(R.color.dark_red), colourOf(calendar, 3));

        // With no replies the fake answers "[]", so the next month shows zero present and zero
        // absent.
        service.replies.clear();
        calendar.nextMonth();
        Screens.settle();
        assertEquals("0", ivp.getText().toString());
        assertEquals("0", iva.getText().toString());
    }

    @Test
    public void theCountsAndColoursAreThoseOfTheMonthShown() {
        // The leading slash is kept for rows, which appends it after the day number.
        String month = new SimpleDateFormat("/MM/yyyy").format(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("/MM/yyyy").format(calendar.getTime());
        service.replies.put("EmployeeAttendance", rows(month));
        // The main screen also asks EmployeeAttendanceOnline. Its P-M row on day 4 brings the
        // present count to 3: the two P rows plus this one.
        service.replies.put("EmployeeAttendanceOnline", "[{\"Date\":\"04" + month + "\",\"Presence\":\"P-M\"}]");
        countsAndColoursFollowTheMonthShown(Robolectric.buildActivity(AttendanceMainActivity.class).setup().get(), "3", lastMonth);
        // The earlier call cleared every reply, so this month's rows are put back. The second
        // screen expects 2 present, so only the two P rows count there.
        service.replies.put("EmployeeAttendance", rows(month));
        countsAndColoursFollowTheMonthShown(Robolectric.buildActivity(AttandanceActivity.class).setup().get(), "2", lastMonth);
    }

    @Test
    public void geofenceEnterMarksInOnceADayAfterAnExitOrAFailureAndExitMarksOut() {
        // Intents carrying an enter or an exit transition under the geofence transition extra.
        // Exit is a copy of enter with the transition replaced.
        Intent enter = new Intent(app, GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
        Intent exit = new Intent(enter).putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT);
        // An exit with nothing marked still sends a mark-out dated today.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, exit).create().handleIntent();
        assertTrue(Screens.waitFor(() -> service.sent("OnlineOutAttendance").size() == 1));
        assertEquals(today, service.sent("OnlineOutAttendance").get(0).get("AttendanceIn"));

        // An enter while offline fails. An empty AppConstant.DATE preference afterwards shows that
        // no mark-in date was recorded, so a later enter tries again.
        service.online(false);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        assertTrue(Screens.waitFor(() -> CommonUtils.getPreferences(app, AppConstant.DATE).isEmpty()));
        service.online(true);
        // Base count, so only the requests sent after this point are checked.
        int tries = service.sent("OnlineAttendance").size();
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        assertTrue(Screens.waitFor(() -> service.sent("OnlineAttendance").size() == tries + 1));
        assertEquals("1002", service.sent("OnlineAttendance").get(tries).get("EmployeeId"));
        // A third enter on a day already marked in must send nothing more.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        Screens.settle();
        assertEquals(tries + 1, service.sent("OnlineAttendance").size());
    }

    /** The range of the last request to the method, as FromDate-ToDate. */
    String lastRange(String method) {
        List<Map<String, String>> sent = service.sent(method);
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1).get("FromDate") + "-" + sent.get(sent.size() - 1).get("ToDate");
    }

    /** The screen's calendar, once it is attached. */
    static CaldroidFragment calendarOf(Activity screen) {
        // Runs 1600 ms of main-looper time so that delayed work which attaches the calendar
        // fragment has run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return (CaldroidFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.calendar1);
    }

    @Test
    public void aMonthMovedToIsAskedForWhole() {
        // February of next year. getActualMaximum gives 28, or 29 in a leap year.
        Calendar february = Calendar.getInstance();
        february.set(february.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 1);
        int days = february.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = february.get(Calendar.YEAR);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        String month = new SimpleDateFormat("MM/yyyy").format(lastYear.getTime());
        // The same month one year back, from day 01 to its last day. A 30-day month gives
        // "01/MM/yyyy-30/MM/yyyy".
        String wholeMonth = "01/" + month + "-" + lastYear.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + month;

        CaldroidFragment calendar = calendarOf(Robolectric.buildActivity(AttendanceMainActivity.class).setup().get());
        calendar.moveToDate(february.getTime());
        // The two methods take different date orders. For a 28-day February, the online method
        // gets "02/01/Y-02/28/Y" (MM/dd) and EmployeeAttendance gets "01/02/Y-28/02/Y" (dd/MM).
        assertTrue(Screens.waitFor(() -> lastRange("EmployeeAttendanceOnline").equals("02/01/" + year + "-02/" + days + "/" + year)));
        assertEquals("01/02/" + year + "-" + days + "/02/" + year, lastRange("EmployeeAttendance"));
        calendar.moveToDate(lastYear.getTime());
        assertTrue(Screens.waitFor(() -> lastRange("EmployeeAttendance").equals(wholeMonth)));

        // The second attendance screen must ask for the whole moved-to month as well, in the dd/MM
        // order.
        calendar = calendarOf(Robolectric.buildActivity(AttandanceActivity.class).setup().get());
        calendar.moveToDate(february.getTime());
        assertTrue(Screens.waitFor(() -> lastRange("EmployeeAttendance").equals("01/02/" + year + "-" + days + "/02/" + year)));
    }

    @Test
    public void leavingTheAttendanceScreenAtOnceIsSafe() {
        ActivityController<AttendanceMainActivity> screen = Robolectric.buildActivity(AttendanceMainActivity.class).setup();
        // The screen is torn down at once, then the looper runs past the delays. Any work still
        // pending from setup then runs against a destroyed screen, and the test passes only if
        // nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void theAttandanceScreensMenuDaysAndBackLeaveItUsable() {
        AttandanceActivity screen = Robolectric.buildActivity(AttandanceActivity.class).setup().get();
        CaldroidFragment calendar = calendarOf(screen);
        shadowOf(screen).clickMenuItem(R.id.action_settings);

        GridView grid = calendar.getFragments().get(calendar.getCurrentVirtualPosition() % 4).getGridView();
        // Clicks the eleventh cell of the visible month page, then waits until the screen reports
        // it is no longer loading.
        grid.performItemClick(grid.getChildAt(10), 10, 10);
        assertTrue(Screens.waitFor(() -> !Screens.loading()));

        // Back must finish this screen and start MenuMainActivity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MenuMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
