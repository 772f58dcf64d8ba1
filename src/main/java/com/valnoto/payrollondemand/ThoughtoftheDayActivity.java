/*
 * Lists the stored company's ThoughtOfTheDay rows as Thought, ThoughtBy and ThoughtDate.
 */
package com.valnoto.payrollondemand;

public class ThoughtoftheDayActivity extends ServiceListActivity {
    public ThoughtoftheDayActivity() {
        super("ThoughtOfTheDay", "CompanyID", "companyID", "Thought", "ThoughtBy", "ThoughtDate");
    }
}
