package com.valnoto.payrollondemand;

import android.support.v7.widget.RecyclerView;

import com.valnoto.payrollondemand.adapter.HorizontalScrollableItemAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This month's birthdays; a coming one can be tapped to send a wish.
 */
public class BirthdayActivity extends ServiceListActivity {
    public BirthdayActivity() {
        super("Birthday", "CompanyID", "companyID", "EmployeeName", "Imageurl", "BirthDate");
    }

    @Override
    protected RecyclerView.Adapter adapterFor(JSONArray jArray) throws JSONException {
        return new HorizontalScrollableItemAdapter(this, people(jArray));
    }
}
