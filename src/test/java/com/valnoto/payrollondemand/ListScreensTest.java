/*
 * Checks the list screens under Robolectric against FakeHrService. Birthday and anniversary lists
 * must let a user wish the person whose date is today, and each plain list screen must show the
 * row its service method returns and send the right id. Before every test, start saves employee
 * 1001 and company 1. wishToday holds the shared wish flow that both wish tests use: it loads two
 * rows, refuses an empty wish, sends one, and then checks that a recycled row whose date has
 * passed opens no dialog.
 */
package com.valnoto.payrollondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
public class ListScreensTest {
    @Rule
    public FakeHrService service = new FakeHrService();
    Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.savePreferences(app, "EmployeeID", "1001");
        CommonUtils.savePreferences(app, "companyID", "1");
    }

    /** This month's rows: one a week ago (past, greyed) and one today (can be wished). */
    static String people(String dateField) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMM");
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -7);
        return "[{\"EmployeeID\":\"1004\",\"EmployeeName\":\"Sunil Das\",\"" + dateField + "\":\"" + format.format(past.getTime())
                + "\",\"Imageurl\":\"~/Images/1004.png\"},{\"EmployeeID\":\"1005\",\"EmployeeName\":\"Neha Singh\",\""
                + dateField + "\":\"" + format.format(Calendar.getInstance().getTime()) + "\",\"Imageurl\":\"~/Images/1005.png\"}]";
    }

    /** Opens the wish dialog of today's row, refuses an empty wish, then sends one. */
    Map<String, String> wishToday(Class<? extends Activity> screenClass, String method, String dateField) {
        service.replies.put(method, people(dateField));
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_leavelist);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2));
        assertEquals("1", service.sent(method).get(0).get("CompanyID"));

        // Tapping the picture of today's row opens the wish dialog.
        list.getChildAt(1).findViewById(R.id.cimageView).performClick();
        Dialog wish = ShadowDialog.getLatestDialog();
        wish.findViewById(R.id.btnOk).performClick();
        assertEquals("Please enter wish message!", Screens.message());
        ((EditText) wish.findViewById(R.id.bwmessage)).setText("Many happy returns!");
        wish.findViewById(R.id.btnOk).performClick();
        // The wish goes to the list's method name followed by "Wish", such as BirthdayWish.
        assertTrue(Screens.waitFor(() -> !service.sent(method + "Wish").isEmpty()));

        // Rebinds today's view holder with row 0, the past date. A click on it must leave the
        // latest dialog unchanged, so a recycled view takes on the past row's behaviour.
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(list.getChildAt(1));
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(recycled, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        recycled.itemView.findViewById(R.id.cimageView).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        return service.sent(method + "Wish").get(0);
    }

    @Test
    public void aBirthdayWishReachesTheService() {
        Map<String, String> sent = wishToday(BirthdayActivity.class, "Birthday", "BirthDate");
        // The sender is the logged-in employee and the receiver is today's row, 1005.
        assertEquals("1001", sent.get("SentBy"));
        assertEquals("1005", sent.get("SentTo"));
        assertEquals("Many happy returns!", sent.get("Message"));
        assertTrue(Screens.waitFor(() -> Screens.message().equals("Birthday wish has been sent.")));
    }

    @Test
    public void anAnniversaryWishReachesTheService() {
        Map<String, String> sent = wishToday(AnniversaryMainActivity.class, "WorkAnniversary", "AnniversaryDate");
        assertEquals("1005", sent.get("SentTo"));
        assertTrue(Screens.waitFor(() -> Screens.message().equals("Anniversary wish has been sent.")));
    }

    @Test
    public void theListScreensShowTheRowsOfTheirMethod() {
        // Each entry gives the screen, its service method, the id field the method must receive,
        // and one row whose three shown fields read a, b and c.
        Object[][] screens = {
                {EventActivity.class, "Event", "CompanyID", "{\"EventName\":\"a\",\"EventDetail\":\"b\",\"EventDate\":\"c\"}"},
                {ThoughtoftheDayActivity.class, "ThoughtOfTheDay", "CompanyID", "{\"Thought\":\"a\",\"ThoughtBy\":\"b\",\"ThoughtDate\":\"c\"}"},
                {TaskActivity.class, "Task", "EmployeeId", "{\"TaskName\":\"a\",\"TaskDetail\":\"b\",\"DueDate\":\"c\"}"},
                {EmployeeOfTheMonthActivity.class, "EmployeeOfTheMonth", "CompanyID", "{\"EmployeeName\":\"a\",\"Citation\":\"b\",\"MonthName\":\"c\"}"},
                {BulletineActivity.class, "Bulletine", "CompanyID", "{\"Title\":\"a\",\"Description\":\"b\",\"BulletineDate\":\"c\"}"}};
        for (Object[] screen : screens) {
            String method = (String) screen[1];
            service.replies.put(method, "[" + screen[3] + "]");
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_leavelist);
            assertTrue(method, Screens.waitFor(() -> list.getChildCount() == 1));
            // The row's texts must come out as a, b and c in that order.
            assertEquals("a\nb\nc\n", Screens.texts(list.getChildAt(0)));
            // Only the task list sends the employee id. The others send the company id.
            String expected = screen[2].equals("EmployeeId") ? "1001" : "1";
            assertEquals(method, expected, service.sent(method).get(0).get((String) screen[2]));
        }
    }
}
