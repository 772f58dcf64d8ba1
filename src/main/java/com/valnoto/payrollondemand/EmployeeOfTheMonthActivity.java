/*
 * Lists the stored company's EmployeeOfTheMonth rows as EmployeeName, Citation and MonthName.
 */
package com.valnoto.payrollondemand;

public class EmployeeOfTheMonthActivity extends ServiceListActivity {
    public EmployeeOfTheMonthActivity() {
        super("EmployeeOfTheMonth", "CompanyID", "companyID", "EmployeeName", "Citation", "MonthName");
    }
}
