/*
 * Shows the employee's bank details on the bankdetails screen, despite the class name.
 * onCreateView binds the TextViews, shows a blocking progress dialog and posts the stored
 * EmployeeID to the ESSHome service with Ion. The callback parses the response as a JSON array and
 * writes the bank name, account number, employee name, branch, IFSC code and payment type into the
 * views, clearing the account type. On a request or parse error the views keep their inflated text
 * and the failure is only logged.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PF_Esic extends Fragment {
    /**
     * View references bound in onCreateView and written by the asynchronous callback, so they must
     * be bound before the response arrives.
     */
    TextView bank_name,acc_no,emp_,accnt_type,record,bank_branch,ifsc_code,emp_desig,emp_pan,emp_mairtal,emp_prob,pay_mode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.bankdetails,container,false);
        bank_name=(TextView)view.findViewById(R.id.bank_name);
        acc_no=(TextView)view.findViewById(R.id.acc_no);
        accnt_type=(TextView)view.findViewById(R.id.accnt_type);
        record=(TextView)view.findViewById(R.id.record);
        bank_branch=(TextView)view.findViewById(R.id.bank_branch);
        ifsc_code=(TextView)view.findViewById(R.id.ifsc_code);
        pay_mode=(TextView)view.findViewById(R.id.pay_mode);



        // Not cancelable, so the screen stays blocked until the callback dismisses it on either
        // outcome.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String Employee_Id = CommonUtils.getPreferences(getActivity(), "EmployeeID");
        Log.d("Employee_Id", Employee_Id);

        // Same form-encoded POST to ESSHome with only the employee id, taking the response as a
        // string.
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
                                // Dismissed before parsing, so a JSONException still leaves it
                                // closed.
                                progressDialog.dismiss();
                                JSONArray jArray = new JSONArray(result);
                                // Each object overwrites the same views, so only the last object's
                                // values remain; an empty array leaves them unchanged.
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jObject = jArray.getJSONObject(i);
                                    // All values are read before any view is set, so a missing key
                                    // throws and leaves every view from that object untouched.
                                    String BankName=jObject.getString("BankName");
                                    String AccountNo=jObject.getString("AccountNo");
                                    String EmployeeName=jObject.getString("EmployeeName");
                                    String BranchName=jObject.getString("BranchName");
                                    String IFSCCode=jObject.getString("IFSCCode");
                                    String PaymentType=jObject.getString("PaymentType");


                                    bank_name.setText(BankName);
                                    acc_no.setText(AccountNo);
                                    // No account type is read from the response, so this view is
                                    // always set to empty text.
                                    accnt_type.setText("");
                                    // The view named record shows the employee name.
                                    record.setText(EmployeeName);
                                    bank_branch.setText(BranchName);
                                    ifsc_code.setText(IFSCCode);
                                    pay_mode.setText(PaymentType);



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
