/*
 * Lists salary months from SalaryMonth for the stored EmployeeID as MonthName, NetSalary and
 * FinancialYear. It hands the rows to SalaryAdapter with each month's FinancialYearID and MonthID
 * added.
 */
package com.valnoto.payrollondemand;

import android.support.v7.widget.RecyclerView;

import com.valnoto.payrollondemand.adapter.SalaryAdapter;
import com.valnoto.payrollondemand.model.SchollistModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The months with a salary slip; SalaryAdapter opens the tapped month's slip.
 */
public class SalaryActivity extends ServiceListActivity {
    public SalaryActivity() {
        super("SalaryMonth", "EmployeeId", "EmployeeID", "MonthName", "NetSalary", "FinancialYear");
    }

    @Override
    protected RecyclerView.Adapter adapterFor(JSONArray jArray) throws JSONException {
        ArrayList<SchollistModel> allPictures = rows(jArray);
        // rows keeps the array's order, so row i is object i. A missing id key throws
        // JSONException, and ServiceListActivity then shows no list.
        for (int i = 0; i < jArray.length(); i++) {
            allPictures.get(i).setFinancialYearID(jArray.getJSONObject(i).getString("FinancialYearID"));
            allPictures.get(i).setMonthID(jArray.getJSONObject(i).getString("MonthID"));
        }
        return new SalaryAdapter(this, allPictures);
    }
}
