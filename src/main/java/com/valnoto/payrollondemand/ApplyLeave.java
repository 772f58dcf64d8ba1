package com.valnoto.payrollondemand;

import android.os.Bundle;

/**
 * The leave screen: the application form and the balances, as two tabs.
 */
public class ApplyLeave extends TabsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(new String[]{"Apply Leave", "My Leave"}, new ApplyLe(), new MyLeave());
    }
}
