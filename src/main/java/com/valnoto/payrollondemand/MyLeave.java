/*
 * Lists the employee's leave balances for the current financial year. onCreateView inflates the
 * list screen, shows a blocking progress dialog, works out the financial year from today's date
 * and posts it with the stored EmployeeID to the BalanceLeave service. The callback parses the
 * response as a JSON array, turns each object into a LibreryModel with leave type as title,
 * balance as subtitle and DateOn as date, and shows the collected rows through LeaveAdapter using
 * the leavelist_item layout.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLeave extends Fragment {
    RecyclerView recyclerView;
    /**
     * Rows for the adapter; created fresh in each onCreateView so a rebuilt view does not keep
     * earlier rows.
     */
    ArrayList<LibreryModel> arrayList;
     /**
      * Shown in onCreateView and dismissed by the network callback on both outcomes.
      */
     ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_leave, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_leavelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        arrayList = new ArrayList<>();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String EmployeeID = CommonUtils.getPreferences(getActivity(), "EmployeeID");
        Log.d("uid", EmployeeID);
        // The financial year runs from April to March and is named by the year it starts in.
        Calendar today = Calendar.getInstance();
        // Calendar months start at zero, so January to March fall below APRIL and take the
        // previous year. For example, in February of year Y the value is Y minus 1, while from
        // April of year Y it is Y.
        String FinYear = String.valueOf(today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < Calendar.APRIL ? 1 : 0));

        // Sends a form-encoded POST to BalanceLeave with the employee id and financial year,
        // taking the response as a string.
        Ion.with(getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/BalanceLeave")
                    .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId",EmployeeID)
                .setBodyParameter("FinYear",FinYear)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                            progressDialog.dismiss();
                        } else {
                            try {
                                // Dismissed before parsing, so a JSONException still closes it;
                                // parse failures are only logged.
                                progressDialog.dismiss();
                                JSONArray jArray = new JSONArray(result);
                                // A missing key makes getString throw and stops the loop, so rows
                                // added before that object stay in the list.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    LibreryModel libreryModel = new LibreryModel();
                                    String LeaveType = jObject.getString("LeaveType");
                                    String BalanceLeave = jObject.getString("BalanceLeave");
                                    String DateOn = jObject.getString("DateOn");
                                    libreryModel.setTitle(LeaveType);
                                    libreryModel.setSubtitle(BalanceLeave);
                                    libreryModel.setDate(DateOn);
                                    arrayList.add(libreryModel);
                                    // A new adapter over the whole list is set on each pass, so
                                    // after the loop it shows every row; an empty array sets no
                                    // adapter and the list stays empty.
                                    LeaveAdapter obj = new LeaveAdapter(getActivity(), R.layout.leavelist_item, arrayList);
                                    recyclerView.setAdapter(obj);

                                }
                            } catch (JSONException es) {
                                es.printStackTrace();
                            }
                        }
                    }
                });
        return view;
    }
}
