/*
 * Tests signing in, skipping the form when already signed in, signing out, the bell's list of team
 * leave requests and the badge that a push message raises on a menu tile. Each test drives
 * MainActivity, MenuMainActivity or the messaging service under Robolectric, with canned replies
 * from the FakeHrService rule. The tests then check the requests it recorded and the preferences
 * left behind. signedIn() stands in for an earlier sign-in by storing the employee id and the
 * isLogin flag.
 */
package com.valnoto.payrollondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valnoto.payrollondemand.fcm.MyFirebaseMessagingService;
import com.valnoto.payrollondemand.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
    @Rule
    public FakeHrService service = new FakeHrService();
    Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Stores employee 1001 and isLogin true, which MainActivity and MenuMainActivity read when
     * they start.
     */
    void signedIn() {
        CommonUtils.savePreferences(app, "EmployeeID", "1001");
        CommonUtils.saveBooleanPreferences(app, "isLogin", true);
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongCredentials() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_login).performClick();
        // With both fields empty, the employee code is the field the test expects to be reported.
        assertEquals("Please enter your employee code!", Screens.message());

        ((EditText) main.findViewById(R.id.et_employee_code)).setText("1001");
        main.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter your password!", Screens.message());
        // Neither validation failure may reach the service, so no Login request is recorded.
        assertTrue(service.sent("Login").isEmpty());

        ((EditText) main.findViewById(R.id.et_password)).setText("wrong");
        main.findViewById(R.id.btn_login).performClick();
        // No Login reply is set up, and the test expects the wrong-credentials message, isLogin
        // still false and no screen started.
        assertTrue(Screens.waitFor(() -> Screens.message().equals("Wrong employee code or password.")));
        assertEquals("wrong", service.sent("Login").get(0).get("Password"));
        assertFalse(CommonUtils.getBooleanPreferences(app, "isLogin"));
        assertNull(Screens.next());
    }

    @Test
    public void signInStoresTheEmployeeAndTheMenuFillsIn() {
        service.replies.put("Login", "[{\"EmployeeID\":\"1001\",\"EmployeeName\":\"Asha Rao\",\"CompanyID\":\"1\",\"LocationID\":\"2\"}]");
        service.replies.put("ESSHome", "[{\"EmployeeName\":\"Asha Rao\",\"Imageurl\":\"~/Images/1001.png\"}]");
        // The token arrives before anyone signs in, and the test expects it to be sent in
        // InsertToken once the menu opens.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_employee_code)).setText("1001");
        ((EditText) main.findViewById(R.id.et_password)).setText("pass1001");
        main.findViewById(R.id.btn_login).performClick();
        // A successful sign-in finishes MainActivity, so finishing is the signal that the reply
        // was handled.
        assertTrue(Screens.waitFor(main::isFinishing));
        assertEquals("1001", service.sent("Login").get(0).get("UserName"));
        // CompanyID 1 and LocationID 2 from the Login reply are expected under the keys companyID
        // and LocationID.
        assertEquals("1", CommonUtils.getPreferences(app, "companyID"));
        assertEquals("2", CommonUtils.getPreferences(app, "LocationID"));

        MenuMainActivity menu = Screens.next();
        // The Imageurl "~/Images/1001.png" is expected to be stored without its leading tilde, as
        // "/Images/1001.png".
        assertTrue(Screens.waitFor(() -> CommonUtils.getPreferences(app, "profile_picture_url").equals("/Images/1001.png")));
        assertEquals("Asha Rao", CommonUtils.getPreferences(app, "student_name"));
        assertEquals("1001", service.sent("ESSHome").get(0).get("EmployeeId"));
        // InsertToken may be sent after the profile reply, so it gets its own wait.
        assertTrue(Screens.waitFor(() -> !service.sent("InsertToken").isEmpty()));
        assertEquals("token-1", service.sent("InsertToken").get(0).get("DeviceToken"));
    }

    @Test
    public void aSignedInUserGoesStraightToTheMenuAndSignOutReturns() {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finishing straight after setup shows that the stored isLogin flag skipped the sign-in
        // form.
        assertTrue(main.isFinishing());
        MenuMainActivity menu = Screens.next();

        NavigationView drawer = menu.findViewById(R.id.navigation_view);
        // navigation_item_6 is the sign-out entry: selecting it must clear isLogin and start
        // MainActivity, which now stays open with the form shown.
        menu.onNavigationItemSelected(drawer.getMenu().findItem(R.id.navigation_item_6));
        assertFalse(CommonUtils.getBooleanPreferences(app, "isLogin"));
        MainActivity again = Screens.next();
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void theBellListsTheTeamsLeaveApplications() {
        signedIn();
        service.replies.put("Notification", "[{\"Name\":\"Ravi\",\"Leave\":\"CL 1 day(s)\",\"Notification\":\"18/12/2026\"},"
                + "{\"Name\":\"Meera\",\"Leave\":\"EL 2 day(s)\",\"Notification\":\"20/12/2026\"}]");
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        // action_settings opens a dialog whose list is filled from the Notification reply, with
        // the signed-in employee sent as ManagerCode.
        shadowOf(menu).clickMenuItem(R.id.action_settings);

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertEquals("1001", service.sent("Notification").get(0).get("ManagerCode"));
    }

    @Test
    public void aPushMessageRaisesItsTilesBadgeUntilTheTileIsOpened() {
        signedIn();
        Bundle bare = new Bundle();
        bare.putString("message", "No action");
        // This message has no action, and the test expects it to raise no notification, so the
        // count below is one.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bare));
        Bundle data = new Bundle();
        data.putString("message", "Attendance marked");
        data.putString("action", "Attendance");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size() == 1);

        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        TextView badge = menu.findViewById(R.id.notificonAttandence);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The Attendance message raises the badge on the attendance tile to 1 for a menu built
        // afterwards.
        assertEquals("1", badge.getText().toString());

        menu.findViewById(R.id.attendance).performClick();
        assertEquals(AttendanceMainActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Opening the tile resets the count, so a menu built later hides the badge.
        MenuMainActivity later = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.notificonAttandence).getVisibility());
    }
}
