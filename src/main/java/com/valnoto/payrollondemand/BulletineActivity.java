/*
 * Lists the stored company's Bulletine rows as Title, Description and BulletineDate.
 */
package com.valnoto.payrollondemand;

public class BulletineActivity extends ServiceListActivity {
    public BulletineActivity() {
        super("Bulletine", "CompanyID", "companyID", "Title", "Description", "BulletineDate");
    }
}
