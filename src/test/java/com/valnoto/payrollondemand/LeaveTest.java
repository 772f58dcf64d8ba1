/*
 * Drives the leave screens under Robolectric against FakeHrService. The tests cover applying for
 * leave through the date pickers and a reason, the message for each empty field, the list of leave
 * balances, and opening a team member's balances. Before every test, start saves employee 1002,
 * company 1 and location 3 and sets a two-row BalanceLeave reply. pick opens a field's date
 * picker, sets a day, confirms it and idles the main looper, so the field holds the chosen date
 * before the next step.
 */
package com.valnoto.payrollondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    /**
     * Two balance rows, CL 11 and EL 15. The one-day application is expected to send CL, the first
     * row's type.
     */
    static final String BALANCES = "[{\"LeaveType\":\"CL\",\"BalanceLeave\":\"11\",\"DateOn\":\"17/12/2026\"},"
            + "{\"LeaveType\":\"EL\",\"BalanceLeave\":\"15\",\"DateOn\":\"17/12/2026\"}]";
    @Rule
    public FakeHrService service = new FakeHrService();
    Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.savePreferences(app, "EmployeeID", "1002");
        CommonUtils.savePreferences(app, "companyID", "1");
        CommonUtils.savePreferences(app, "LocationID", "3");
        service.replies.put("BalanceLeave", BALANCES);
    }

    /** Picks a day in the picker that the field opens, as a user would. */
    static void pick(EditText field, Calendar day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months run from 0, which is the same range the picker's updateDate takes, so
        // the value is passed through as it is.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the confirm, so the field is filled before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applyingForOneDaySendsTheLeaveAndClearsTheForm() {
        ApplyLeave screen = Robolectric.buildActivity(ApplyLeave.class).setup().get();
        EditText from = screen.findViewById(R.id.et_le_from);
        EditText to = screen.findViewById(R.id.et_le_to);
        EditText reason = screen.findViewById(R.id.et_le_resn);
        // Tomorrow is used for both ends, so the leave spans one day and NoOfLeaveApplied must be
        // "1".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        pick(from, day);
        pick(to, day);
        reason.setText("Family function");
        screen.findViewById(R.id.btn_aply).performClick();

        assertTrue(Screens.waitFor(() -> Screens.message().equals("You have Applied for Leave.")));
        Map<String, String> sent = service.sent("InsertLeave").get(0);
        // Both leave dates are sent as dd/MM/yyyy.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        assertEquals(date, sent.get("LeaveFrom"));
        assertEquals(date, sent.get("LeaveTo"));
        assertEquals("1", sent.get("NoOfLeaveApplied"));
        assertEquals("CL", sent.get("LeaveType"));
        assertEquals("1002", sent.get("EmployeeId"));
        assertEquals("1", sent.get("CompanyId"));
        assertEquals("3", sent.get("LocationId"));
        // One concatenation is empty only if all three fields were cleared after the leave was
        // sent.
        assertEquals("", from.getText().toString() + to.getText() + reason.getText());
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsOwnMessage() {
        ApplyLeave screen = Robolectric.buildActivity(ApplyLeave.class).setup().get();
        // The checks run in field order: start date, then end date, then reason. Each press shows
        // only the first missing one, and nothing is sent.
        screen.findViewById(R.id.btn_aply).performClick();
        assertEquals("Please select Leave Starting date!", Screens.message());
        pick(screen.findViewById(R.id.et_le_from), Calendar.getInstance());
        screen.findViewById(R.id.btn_aply).performClick();
        assertEquals("Please select Leave Ending date!", Screens.message());
        pick(screen.findViewById(R.id.et_le_to), Calendar.getInstance());
        screen.findViewById(R.id.btn_aply).performClick();
        assertEquals("Please mention the reason!", Screens.message());
        assertTrue(service.sent("InsertLeave").isEmpty());
    }

    @Test
    public void myLeaveListsTheBalances() {
        ApplyLeave screen = Robolectric.buildActivity(ApplyLeave.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_leavelist);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertEquals("1002", service.sent("BalanceLeave").get(0).get("EmployeeId"));
        Calendar today = Calendar.getInstance();
        // The financial year starts in April: from January to March it is the previous calendar
        // year. In February of year Y, FinYear is Y-1; from April on, it is Y.
        int finYear = today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < Calendar.APRIL ? 1 : 0);
        assertEquals(String.valueOf(finYear), service.sent("BalanceLeave").get(0).get("FinYear"));
        // The list is measured and laid out so that its rows are bound before their texts are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(Screens.texts(list).startsWith("CL\n11\n17/12/2026\n"));
    }

    @Test
    public void aTeamMemberOpensThatMembersBalances() {
        // Logged in as the manager 1001, so the MyTeam request carries 1001 as ManagerCode.
        CommonUtils.savePreferences(app, "EmployeeID", "1001");
        service.replies.put("MyTeam", "[{\"EmployeeID\":\"1002\",\"EmployeeName\":\"Priya Nair\",\"DesignationName\":\"Analyst\"},"
                + "{\"EmployeeID\":\"1003\",\"EmployeeName\":\"Rahul Verma\",\"DesignationName\":\"Engineer\"}]");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        RecyclerView list = team.findViewById(R.id.rv_leavelist);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2));
        assertEquals("1001", service.sent("MyTeam").get(0).get("ManagerCode"));
        // Opens the second member, 1003.
        list.getChildAt(1).performClick();

        TeamLeave leave = Screens.next();
        // The chosen member's id is saved under EmpID, and the balances request of the next screen
        // uses it as EmployeeId.
        assertEquals("1003", CommonUtils.getPreferences(app, "EmpID"));
        RecyclerView balances = leave.findViewById(R.id.rv_leavelist);
        assertTrue(Screens.waitFor(() -> balances.getAdapter() != null && balances.getAdapter().getItemCount() == 2));
        assertEquals("1003", service.sent("BalanceLeave").get(0).get("EmployeeId"));
    }
}
