/*
 * Tests the profile screen, the salary month list and the salary slip against canned replies from
 * the FakeHrService rule, which records what each screen sent under each call name. Every test
 * starts from the employee, company and location that start() stores in preferences. Each check
 * goes through Screens.waitFor, because replies reach the views only after the main looper has
 * run.
 */
package com.valnoto.payrollondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnoto.payrollondemand.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyInfoAndSalaryTest {
    @Rule
    public FakeHrService service = new FakeHrService();
    Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The EmployeeId checks in the tests below expect the 1002 stored here, so the screens
        // must read this preference and not a value of their own.
        CommonUtils.savePreferences(app, "EmployeeID", "1002");
        CommonUtils.savePreferences(app, "companyID", "1");
        CommonUtils.savePreferences(app, "LocationID", "1");
    }

    @Test
    public void myInfoShowsTheProfileAndTheBankDetails() {
        // Only the first object of the array is used, and the test checks just some of its fields:
        // the PFNo value is expected in the view named emp_prob.
        service.replies.put("ESSHome", "[{\"EmployeeID\":\"1002\",\"EmployeeName\":\"Priya Nair\",\"DepartmentName\":\"Finance\","
                + "\"JoiningDt\":\"01/06/2020\",\"EmailID\":\"priya@example.com\",\"BloodGroup\":\"B+\",\"DoB\":\"12/03/1994\","
                + "\"DesignationName\":\"Analyst\",\"PanNo\":\"ABCDE1234F\",\"MaritalStatusName\":\"Single\",\"FatherName\":\"K Nair\","
                + "\"AccountNo\":\"001122\",\"PFNo\":\"PF-9\",\"ESICNo\":\"ES-4\",\"BankName\":\"State Bank\",\"BranchName\":\"Kochi\","
                + "\"IFSCCode\":\"SBIN0001\",\"PaymentType\":\"Bank Transfer\",\"Imageurl\":\"~/Images/1002.png\"}]");
        MyInfo screen = Robolectric.buildActivity(MyInfo.class).setup().get();
        TextView name = screen.findViewById(R.id.emp_name);
        TextView bank = screen.findViewById(R.id.bank_name);
        // Both texts are awaited together, since the reply fills the views asynchronously; waitFor
        // gives up after twenty seconds and fails the assertion.
        assertTrue(Screens.waitFor(() -> name.getText().toString().equals("Priya Nair")
                && bank.getText().toString().equals("State Bank")));
        assertEquals("Finance", ((TextView) screen.findViewById(R.id.emp_deptt)).getText().toString());
        assertEquals("PF-9", ((TextView) screen.findViewById(R.id.emp_prob)).getText().toString());
        assertEquals("SBIN0001", ((TextView) screen.findViewById(R.id.ifsc_code)).getText().toString());
        assertEquals("1002", service.sent("ESSHome").get(0).get("EmployeeId"));
    }

    @Test
    public void aFailedReplyLeavesNoScreenBlocked() {
        // With the service offline every call fails, and the test expects each of the three
        // screens to dismiss its progress dialog anyway.
        service.online(false);
        // SalarySlipActivity is given a stored financial year id before it starts.
        CommonUtils.savePreferences(app, "Financialiddd", "13");
        Robolectric.buildActivity(MyInfo.class).setup();
        Robolectric.buildActivity(TeamLeave.class).setup();
        Robolectric.buildActivity(SalarySlipActivity.class).setup();
        assertTrue(Screens.waitFor(() -> !Screens.loading()));
    }

    /**
     * Builds a slip of three rows for one month: Basic Salary at 20000, Total Deduction, and Net
     * Salary, whose ActualAmount is 0, so a net shown on screen can only come from its Amount.
     */
    static String slip(String month, String net, String deduction) {
        return "[{\"EmployeCode\":\"1002\",\"EmployeeName\":\"Priya Nair\",\"Designation\":\"Analyst\",\"MonthName\":\"" + month
                + "\",\"SalaryComponentName\":\"Basic Salary\",\"ActualAmount\":\"20000\",\"Amount\":\"20000\"},"
                + "{\"EmployeCode\":\"1002\",\"EmployeeName\":\"Priya Nair\",\"Designation\":\"Analyst\",\"MonthName\":\"" + month
                + "\",\"SalaryComponentName\":\"Total Deduction\",\"ActualAmount\":\"" + deduction + "\",\"Amount\":\"" + deduction + "\"},"
                + "{\"EmployeCode\":\"1002\",\"EmployeeName\":\"Priya Nair\",\"Designation\":\"Analyst\",\"MonthName\":\"" + month
                + "\",\"SalaryComponentName\":\"Net Salary\",\"ActualAmount\":\"0\",\"Amount\":\"" + net + "\"}]";
    }

    @Test
    public void eachSalaryMonthOpensItsOwnSlipWithItsOwnNet() {
        service.replies.put("SalaryMonth", "[{\"MonthName\":\"April 2017\",\"FinancialYear\":\"2017-2018\",\"FinancialYearID\":\"13\",\"MonthID\":\"4\",\"NetSalary\":\"27500\"},"
                + "{\"MonthName\":\"May 2018\",\"FinancialYear\":\"2018-2019\",\"FinancialYearID\":\"14\",\"MonthID\":\"5\",\"NetSalary\":\"29000\"}]");
        SalaryActivity months = Robolectric.buildActivity(SalaryActivity.class).setup().get();
        RecyclerView list = months.findViewById(R.id.rv_leavelist);
        // Two rows are awaited, one for each month in the SalaryMonth reply.
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2));
        assertEquals("1002", service.sent("SalaryMonth").get(0).get("EmployeeId"));

        // Columns are month, Net Salary amount, deduction, expected shown net, year id and year;
        // April's 30000 less 2500 is expected to show as 27500.0, matching that month's NetSalary
        // of 27500.
        String[][] slips = {{"April 2017", "30000", "2500", "27500.0", "13", "2017-2018"}, {"May 2018", "32000", "3000", "29000.0", "14", "2018-2019"}};
        for (int i = 0; i < 2; i++) {
            String[] expected = slips[i];
            // The reply is replaced before each click, so the slip for May cannot pass by showing
            // April's figures.
            service.replies.put("SalarySlip", slip(expected[0], expected[1], expected[2]));
            list.getChildAt(i).performClick();
            // Screens.next builds the activity from the intent that the row click started.
            SalarySlipActivity slip = Screens.next();
            TextView net = slip.findViewById(R.id.netsalary);
            assertTrue(Screens.waitFor(() -> net.getText().toString().equals(expected[3])));
            assertEquals(expected[0], ((TextView) slip.findViewById(R.id.salarymonth)).getText().toString());
            assertEquals("20000", ((TextView) slip.findViewById(R.id.earnbasicsalary)).getText().toString());
            // Requests are recorded in order, so index i is the request made by the i-th click.
            assertEquals(expected[4], service.sent("SalarySlip").get(i).get("FinancialYearID"));
            assertEquals(expected[5], service.sent("SalarySlip").get(i).get("FinancialYear"));
        }
    }
}
