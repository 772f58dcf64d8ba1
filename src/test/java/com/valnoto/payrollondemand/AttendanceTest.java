package com.valnoto.payrollondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.roomorama.caldroid.CaldroidFragment;
import com.valnoto.payrollondemand.geofence.GeofenceTransitionsIntentService;
import com.valnoto.payrollondemand.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    @Rule
    public FakeHrService service = new FakeHrService();
    Context app;
    String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.savePreferences(app, "EmployeeID", "1002");
        CommonUtils.savePreferences(app, "companyID", "1");
    }

    static void markButton(AttendanceMainActivity screen, int button) {
        screen.findViewById(R.id.btn_mark).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void markingInAndOutFollowsTheDayRules() {
        AttendanceMainActivity screen = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        markButton(screen, R.id.btnOk);
        assertEquals("Please take a picture before mark the attendance.", Screens.message());
        markButton(screen, R.id.btnCancel);
        assertEquals("You can't mark out your attendace! You hav'nt marked attendance in a day. ", Screens.message());

        screen.findViewById(R.id.btn_picture).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        String picture = CommonUtils.getPreferences(app, "AttandancePictureUrl");
        assertTrue(picture.endsWith("attendance.jpg"));

        markButton(screen, R.id.btnOk);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have marked the attendance.")));
        assertEquals("1002", service.sent("OnlineAttendance").get(0).get("EmployeeId"));
        assertEquals(picture, service.sent("OnlineAttendance").get(0).get("EmpAttendanceImage"));

        markButton(screen, R.id.btnOk);
        assertTrue(Screens.message().startsWith("You have already marked your attendace!"));
        assertEquals(1, service.sent("OnlineAttendance").size());

        markButton(screen, R.id.btnCancel);
        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have marked out attendance.")));
        assertEquals(today, service.sent("OnlineOutAttendance").get(0).get("AttendanceIn"));
    }

    /** Shows the register's rows for every month asked, then changes the month and back. */
    void countsStayAfterMonthChanges(Activity screen, String present) {
        TextView ivp = screen.findViewById(R.id.ivp);
        assertTrue(Screens.waitFor(() -> ivp.getText().toString().equals(present)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        CaldroidFragment calendar = (CaldroidFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.calendar1);
        calendar.nextMonth();
        Screens.settle();
        calendar.prevMonth();
        Screens.settle();
        assertEquals(present, ivp.getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.iva)).getText().toString());
    }

    @Test
    public void theCountsAreTheDaysOfTheMonthShown() {
        String month = new SimpleDateFormat("/MM/yyyy").format(new Date());
        service.replies.put("EmployeeAttendance", "[{\"Date\":\"01" + month + "\",\"Presence\":\"P\"},"
                + "{\"Date\":\"02" + month + "\",\"Presence\":\"P\"},{\"Date\":\"03" + month + "\",\"Presence\":\"A\"}]");
        service.replies.put("EmployeeAttendanceOnline", "[{\"Date\":\"04" + month + "\",\"Presence\":\"P-M\"}]");
        countsStayAfterMonthChanges(Robolectric.buildActivity(AttendanceMainActivity.class).setup().get(), "3");
        countsStayAfterMonthChanges(Robolectric.buildActivity(AttandanceActivity.class).setup().get(), "2");
    }

    @Test
    public void geofenceEnterMarksInOnceADayAndExitMarksOut() {
        Intent enter = new Intent(app, GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        assertTrue(Screens.waitFor(() -> service.sent("OnlineAttendance").size() == 1));
        assertEquals("1002", service.sent("OnlineAttendance").get(0).get("EmployeeId"));
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();

        Intent exit = new Intent(enter).putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, exit).create().handleIntent();
        assertTrue(Screens.waitFor(() -> service.sent("OnlineOutAttendance").size() == 1));
        assertEquals(today, service.sent("OnlineOutAttendance").get(0).get("AttendanceIn"));
        assertEquals(1, service.sent("OnlineAttendance").size());
    }
}
