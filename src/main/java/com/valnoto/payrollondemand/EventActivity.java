/*
 * Lists the stored company's Event rows as EventName, EventDetail and EventDate.
 */
package com.valnoto.payrollondemand;

public class EventActivity extends ServiceListActivity {
    public EventActivity() {
        super("Event", "CompanyID", "companyID", "EventName", "EventDetail", "EventDate");
    }
}
