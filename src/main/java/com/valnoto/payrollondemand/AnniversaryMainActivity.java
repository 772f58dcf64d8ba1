package com.valnoto.payrollondemand;

import android.support.v7.widget.RecyclerView;

import com.valnoto.payrollondemand.adapter.AnniversaryAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This month's work anniversaries; a coming one can be tapped to send a wish.
 */
public class AnniversaryMainActivity extends ServiceListActivity {
    public AnniversaryMainActivity() {
        super("WorkAnniversary", "CompanyID", "companyID", "EmployeeName", "Imageurl", "AnniversaryDate");
    }

    @Override
    protected RecyclerView.Adapter adapterFor(JSONArray jArray) throws JSONException {
        return new AnniversaryAdapter(this, people(jArray));
    }
}
