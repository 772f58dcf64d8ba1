/*
 * Lists the signed-in manager's team from MyTeam, sending the stored EmployeeID as ManagerCode.
 * Each row's date slot holds the member's EmployeeID, not a date.
 */
package com.valnoto.payrollondemand;

import android.content.Intent;

import com.valnoto.payrollondemand.model.SchollistModel;
import com.valnoto.payrollondemand.utils.CommonUtils;

/**
 * The signed-in manager's team; a tapped member's leave balances open in TeamLeave.
 */
public class MyTeamActivity extends ServiceListActivity {
    public MyTeamActivity() {
        super("MyTeam", "ManagerCode", "EmployeeID", "EmployeeName", "DesignationName", "EmployeeID");
    }

    @Override
    public void onRowClick(SchollistModel row) {
        // The member's id reaches TeamLeave only through the EmpID preference, because the intent
        // carries no extras.
        CommonUtils.savePreferences(this, "EmpID", row.getDate());
        startActivity(new Intent(this, TeamLeave.class));
    }
}
