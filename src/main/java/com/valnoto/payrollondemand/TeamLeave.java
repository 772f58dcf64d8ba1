/*
 * Lists the signed-in employee's leave balances for the current financial year. onCreate sets up a
 * vertical RecyclerView, shows a blocking progress dialog, and posts the employee id from
 * preferences together with the derived start year to the BalanceLeave service. Each row of the
 * JSON array reply becomes a LibreryModel holding leave type, balance and date. Each model is
 * appended to arrayList, and a LeaveAdapter over that list is attached to the RecyclerView.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamLeave extends AppCompatActivity {


    RecyclerView recyclerView;
    ArrayList<LibreryModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_leave);
        recyclerView = (RecyclerView)findViewById(R.id.rv_leavelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        arrayList = new ArrayList<>();

        final ProgressDialog progressDialog = new ProgressDialog(TeamLeave.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Reads the key "EmpID", not the "EmployeeID" key the salary slip screen uses.
        String EmployeeID = CommonUtils.getPreferences(getApplicationContext() ,"EmpID");

        Log.d("uid",EmployeeID);
        // The financial year runs from April to March and is named by the year it starts in.
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, with APRIL as 3. In March 2018 the month value 2 is below
        // it, giving "2017", and in April 2018 it gives "2018".
        String FinYear = String.valueOf(today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < Calendar.APRIL ? 1 : 0));


        Ion.with(this)
                .load(AppConstant.server() + "/servicewithid.asmx/BalanceLeave")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId",EmployeeID)
                .setBodyParameter("FinYear",FinYear)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On failure the dialog closes and no adapter is set, so the list stays
                        // empty.
                        if(e!=null){
                            Log.e("Error Result",e.toString());
                            progressDialog.dismiss();
                        }else {

                            try {
                                // Dismissed before parsing, so a malformed response still
                                // dismisses the dialog.
                                progressDialog.dismiss();
                                JSONArray jArray = new JSONArray(result);


                                // An empty array leaves the RecyclerView without any adapter.
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jObject = jArray.getJSONObject(i);
                                    LibreryModel libreryModel = new LibreryModel();
                                    // A missing key throws JSONException, which drops the later
                                    // rows, while earlier rows already in an attached adapter stay
                                    // listed.
                                    String LeaveType = jObject.getString("LeaveType");


                                    String BalanceLeave = jObject.getString("BalanceLeave");


                                    String DateOn = jObject.getString("DateOn");


                                    libreryModel.setTitle(LeaveType);
                                    libreryModel.setSubtitle(BalanceLeave);
                                    libreryModel.setDate(DateOn);

                                    arrayList.add(libreryModel);
                                    // A new adapter over the same growing list is attached on
                                    // every row, so after the loop the last one shows all rows.
                                    LeaveAdapter obj = new LeaveAdapter(TeamLeave.this,R.layout.leavelist_item,arrayList);
                                    recyclerView.setAdapter(obj);

                                }

                            } catch (JSONException es) {
                                es.printStackTrace();
                            }


                        }
                    }
                });



    }
}
