/*
 * Fetches and shows the list for one method of the service. A subclass's no-argument constructor
 * passes six names: the method, the form field, the preference whose stored value fills that
 * field, and the JSON keys for title, text and date. For example, EventActivity posts CompanyID
 * with the stored companyID to Event. onCreate shows a loader, posts the request, parses the reply
 * as a JSON array and sets the adapter returned by adapterFor. By default that adapter is
 * EventsAdapter over rows(). Subclasses override adapterFor, building from rows or people, and
 * override onRowClick, which EventsAdapter calls on a tap.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.valnoto.payrollondemand.adapter.EventsAdapter;
import com.valnoto.payrollondemand.model.RecyclerviewModel;
import com.valnoto.payrollondemand.model.SchollistModel;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the rows that one method of the service returns for the stored company or employee. By
 * default each row shows the given title, text and date fields through EventsAdapter.
 */
public class ServiceListActivity extends AppCompatActivity {
    /**
     * Set once by the constructor. Android creates activities through a no-argument constructor,
     * so only subclasses that supply one can be started.
     */
    String method, field, preference, title, text, date;
    RecyclerView recyclerView;

    public ServiceListActivity(String method, String field, String preference, String title, String text, String date) {
        this.method = method;
        this.field = field;
        this.preference = preference;
        this.title = title;
        this.text = text;
        this.date = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The leave list layout is reused, so it must hold the RecyclerView rv_leavelist.
        setContentView(R.layout.fragment_my_leave);
        recyclerView = (RecyclerView) findViewById(R.id.rv_leavelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A preference never saved is sent as an empty string, so the request still goes out.
        Ion.with(this)
                .load(AppConstant.server() + "/servicewithid.asmx/" + method)
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter(field, CommonUtils.getPreferences(this, preference))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        progressDialog.hide();
                        // A network error is only logged; the list stays empty and no message is
                        // shown.
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                        } else {
                            try {
                                // The adapter is set once. A reply that is not a JSON array, or
                                // any row lacking a key, throws and leaves the screen without a
                                // list.
                                recyclerView.setAdapter(adapterFor(new JSONArray(result)));
                            } catch (JSONException es) {
                                es.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The default adapter; subclasses that override this may still build their rows with rows or
     * people.
     */
    protected RecyclerView.Adapter adapterFor(JSONArray jArray) throws JSONException {
        return new EventsAdapter(this, rows(jArray));
    }

    /**
     * getString throws for a missing key, so one incomplete object drops the whole list. The
     * result keeps the array's order, which SalaryActivity relies on.
     */
    ArrayList<SchollistModel> rows(JSONArray jArray) throws JSONException {
        ArrayList<SchollistModel> allmenu = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);
            SchollistModel schm = new SchollistModel();
            schm.setTitle(jObject.getString(title));
            schm.setText(jObject.getString(text));
            schm.setDate(jObject.getString(date));
            allmenu.add(schm);
        }
        return allmenu;
    }

    /** Birthdays and anniversaries: name, date text, picture path and employee id. */
    ArrayList<RecyclerviewModel> people(JSONArray jArray) throws JSONException {
        ArrayList<RecyclerviewModel> allPictures = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);
            RecyclerviewModel model = new RecyclerviewModel();
            model.setName(jObject.getString(title));
            model.setDate(jObject.getString(date));
            // The text key holds the picture path here, with "~" passed to
            // MenuMainActivity.removeWords to strip it.
            model.setPictureURI(MenuMainActivity.removeWords(jObject.getString(text), "~"));
            // EmployeeID is read by this fixed key, whatever names the constructor was given.
            model.setEmployeeId(jObject.getString("EmployeeID"));
            allPictures.add(model);
        }
        return allPictures;
    }

    /** Called when a row of EventsAdapter is tapped. */
    public void onRowClick(SchollistModel row) {
    }
}
