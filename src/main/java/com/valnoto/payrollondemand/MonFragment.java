/*
 * Fills a profile screen of employee details from the ESSHome service. onCreateView inflates
 * mon_frag, binds the TextViews, shows a blocking progress dialog and posts the stored EmployeeID
 * with Ion. The view is returned at once; the asynchronous callback later parses the response as a
 * JSON array and copies each object's fields into the views. On a request error or a parse error
 * the views keep their inflated text and only a log entry is written.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnoto.payrollondemand.model.TimeTableModel;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonFragment extends Fragment {
    /**
     * View references set in onCreateView and written by the network callback, so the callback
     * depends on onCreateView having bound them first.
     */
    TextView emp_bank,emp_esic,empno,empname,emp_fath,emp_;
    TextView emp_deptt,emp_join,emp_email,emp_blood,emp_pan,emp_desig,emp_dob, emp_mairtal,emp_pf,emp_healthcard;
    ArrayList<TimeTableModel> arrayList;
    RecyclerView recyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.mon_frag,container,false);
        emp_esic=(TextView)view.findViewById(R.id.emp_esic);
        emp_bank=(TextView)view.findViewById(R.id.emp_bank);
        emp_healthcard=(TextView)view.findViewById(R.id.emp_healthcard);
        empno=(TextView)view.findViewById(R.id.emp_no);
        empname=(TextView)view.findViewById(R.id.emp_name);
        emp_fath=(TextView)view.findViewById(R.id.emp_fath);
        emp_deptt=(TextView)view.findViewById(R.id.emp_deptt);
        emp_join=(TextView)view.findViewById(R.id.emp_join);
        emp_email=(TextView)view.findViewById(R.id.emp_email);
        emp_blood=(TextView)view.findViewById(R.id.emp_blood);
        emp_dob=(TextView)view.findViewById(R.id.emp_dob);
        emp_desig=(TextView)view.findViewById(R.id.emp_desig);
        // emp_pf is bound to the view with id emp_prob and later shows the PFNo value.
        emp_pf=(TextView)view.findViewById(R.id.emp_prob);
        emp_pan=(TextView)view.findViewById(R.id.emp_pan);
        emp_mairtal=(TextView)view.findViewById(R.id.emp_mairtal);


        // Not cancelable, so the screen stays blocked until the callback dismisses it on either
        // the error or the success path.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The stored employee id is the only request parameter.
        String Employee_Id = CommonUtils.getPreferences(getActivity(), "EmployeeID");
        Log.d("Employee_Id", Employee_Id);

        // Sends a form-encoded POST to ESSHome and takes the response body as a plain string.
        Ion.with(getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/ESSHome")
                    .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", Employee_Id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                            progressDialog.dismiss();
                        } else {
                            try {
                                // Dismissed before parsing, so a JSONException below still leaves
                                // the progress dialog closed.
                                progressDialog.dismiss();
                                JSONArray jArray = new JSONArray(result);
                                // Each object overwrites the same views, so with several objects
                                // only the last one stays visible; an empty array leaves every
                                // view unchanged.
                                for (int i = 0; i < jArray.length(); i++) {

                                    // All fields are read before any view is set; getString throws
                                    // JSONException on a missing key, so one missing field means
                                    // none of that object's values are shown.
                                    JSONObject jObject = jArray.getJSONObject(i);
                                  String EmployeeID=jObject.getString("EmployeeID");
                                    String EmployeeName=jObject.getString("EmployeeName");
                                    String DepartmentName=jObject.getString("DepartmentName");
                                    String JoiningDt=jObject.getString("JoiningDt");
                                    String EmailID=jObject.getString("EmailID");
                                    String BloodGroup=jObject.getString("BloodGroup");
                                    String DoB=jObject.getString("DoB");
                                    String DesignationName=jObject.getString("DesignationName");
                                    String PanNo=jObject.getString("PanNo");
                                    String MaritalStatusName=jObject.getString("MaritalStatusName");
                                    String FatherName=jObject.getString("FatherName");
                                    String AccountNo=jObject.getString("AccountNo");
                                    String PFNo=jObject.getString("PFNo");
                                    String ESICNo=jObject.getString("ESICNo");

                                    //set for bank details
                                    emp_bank.setText(AccountNo);
                                    emp_esic.setText(ESICNo);

                                    //set for profile details
                                    empno.setText(EmployeeID);
                                    empname.setText(EmployeeName);
                                    emp_deptt.setText(DepartmentName);
                                    emp_join.setText(JoiningDt);
                                    emp_email.setText(EmailID);
                                    emp_blood.setText(BloodGroup);
                                    emp_dob.setText(DoB);
                                    emp_desig.setText(DesignationName);
                                    emp_pan.setText(PanNo);
                                    emp_mairtal.setText(MaritalStatusName);
                                    emp_fath.setText(FatherName);
                                    emp_pf.setText(PFNo);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

      });
        // Returned before the response arrives; the views are filled later when the callback runs.
        return  view;
    }
}
