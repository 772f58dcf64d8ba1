package com.valnoto.payrollondemand;

import android.os.Bundle;

/**
 * The employee's profile, bank details and PF/ESIC, as three tabs.
 */
public class MyInfo extends TabsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(new String[]{"Profile", "Bank Details", "PF/ESIC"}, new MonFragment(), new BasicInformation(), new PF_Esic());
    }
}
