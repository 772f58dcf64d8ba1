/*
 * Shows one employee's salary slip for a chosen month and financial year. onCreate binds the label
 * views, reads employee, company, location, month and financial-year ids from saved preferences,
 * and posts them as a form to the SalarySlip web service while a non-cancellable progress dialog
 * is up. The reply is a JSON array with one row per salary component, and each row's
 * SalaryComponentName picks which actual or earned view gets its amount. After the loop the total
 * deduction and net amount are read back from preferences, and their difference is shown as the
 * net salary.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalarySlipActivity extends AppCompatActivity {
    /**
     * Bound once in onCreate before the request starts, so the callback can write to them. The
     * actual* views take the "Act."-prefixed component rows, the earn* views take the bare names,
     * and both deduction views take the Total Deduction row.
     */
    TextView empid, designation, salarymonth;
    TextView actualbasicsalary, earnbasicsalary;
    TextView actualhra, earnhra;
    TextView actualCONVEYANCE, earnCONVEYANCE;
    TextView actualSPECIALPAY, earnSPECIALPAY;
    TextView actualearning, earnearning;
    TextView actualLoan, earnLoan;
    TextView actualPF, earnPF;
    TextView actualTDS, earnTDS;
    TextView actuadeduction, earndeduction;
    /**
     * Set from the stored financial year id, and stays null when the id matches none of the three
     * mapped values.
     */
    String year;
    int ded;
    int myNum;
    String deduct;
    TextView netsalary;
    TextView name;
    TextView SalaryFromDate, SalaryToDate;
    /**
     * Amount of the last Net Salary row, and netsalarydcc holds the same string.
     */
    String Amountcc;
    String netsalarydcc;
    ArrayList<LibreryModel> arrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_slip_layout);
        // Not cancellable, so the screen stays blocked until the callback dismisses it on either
        // the error or the success path.
        final ProgressDialog progressDialog = new ProgressDialog(SalarySlipActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        empid = (TextView) findViewById(R.id.empid);
        designation = (TextView) findViewById(R.id.designation);
        name = (TextView) findViewById(R.id.name);
        salarymonth = (TextView) findViewById(R.id.salarymonth);

        actualbasicsalary = (TextView) findViewById(R.id.actualbasicsalary);
        earnbasicsalary = (TextView) findViewById(R.id.earnbasicsalary);

        actualhra = (TextView) findViewById(R.id.actualhra);
        earnhra = (TextView) findViewById(R.id.earnhra);

        actualCONVEYANCE = (TextView) findViewById(R.id.actualCONVEYANCE);
        earnCONVEYANCE = (TextView) findViewById(R.id.earnCONVEYANCE);

        actualSPECIALPAY = (TextView) findViewById(R.id.actualSPECIALPAY);
        earnSPECIALPAY = (TextView) findViewById(R.id.earnSPECIALPAY);

        actualearning = (TextView) findViewById(R.id.actualearning);
        earnearning = (TextView) findViewById(R.id.earnearning);

        actualLoan = (TextView) findViewById(R.id.actualLoan);
        earnLoan = (TextView) findViewById(R.id.earnLoan);

        actualPF = (TextView) findViewById(R.id.actualPF);
        earnPF = (TextView) findViewById(R.id.earnPF);

        actualTDS = (TextView) findViewById(R.id.actualTDS);
        earnTDS = (TextView) findViewById(R.id.earnTDS);

        actuadeduction = (TextView) findViewById(R.id.actuadeduction);
        earndeduction = (TextView) findViewById(R.id.earndeduction);

        netsalary = (TextView) findViewById(R.id.netsalary);

        // Each id is read from preferences under a fixed key and sent unchanged as a form field.
        String Employee_Id = CommonUtils.getPreferences(getApplicationContext(), "EmployeeID");
        Log.d("Employee_Id", Employee_Id);
        String financialid = CommonUtils.getPreferences(getApplicationContext(), "Financialiddd");
        // Map the stored financial year id to its label
        if (financialid.equals("13")) {
            // For example, a stored id of "13" gives the label "2017-2018", and both the id and
            // the label go to the service.
            this.year = "2017-2018";
        } else if (financialid.equals("12")) {
            this.year = "2016-2017";
        } else if (financialid.equals("14")) {
            this.year = "2018-2019";
        }

        String monthId = CommonUtils.getPreferences(getApplicationContext(), "Monthdi");
        String CompanyID = CommonUtils.getPreferences(getApplicationContext(), "companyID");
        String LocationId = CommonUtils.getPreferences(getApplicationContext(), "LocationID");

        Log.d("Employee_Id", "" + Employee_Id);
        Log.d("CompanyID", "" + CompanyID);
        Log.d("LocationId", "" + LocationId);
        Log.d("monthId", "" + monthId);
        Log.d("financialid", "" + financialid);
        Log.d("year", "" + year);
        // The request completes asynchronously, so the callback fills the views and computes the
        // net salary only after onCreate has returned.
        Ion.with(this)
                .load(AppConstant.server() + "/servicewithid.asmx/SalarySlip")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("EmployeeId", Employee_Id)
                .setBodyParameter("CompanyID", CompanyID)
                .setBodyParameter("LocationID", LocationId)
                .setBodyParameter("MonthID", monthId)
                .setBodyParameter("FinancialYearID", financialid)
                .setBodyParameter("FinancialYear", year)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A request failure only logs and closes the dialog, leaving every view
                        // with its layout text.
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                            progressDialog.dismiss();
                        } else {

                            try {
                                // The dialog is dismissed before parsing, so a response that is not
                                // a JSON array still dismisses it.
                                progressDialog.dismiss();
                                // Throws JSONException if the body is not an array, and the outer
                                // catch only prints it.
                                JSONArray jArray = new JSONArray(result);


                                // Rows are handled in server order, and a later row for the same
                                // component overwrites the view an earlier one set.
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jObject = jArray.getJSONObject(i);


                                    // getString throws when a key is missing, which skips the
                                    // remaining rows and the net-salary step, while views already
                                    // filled keep their text.
                                    String EmployeCode = jObject.getString("EmployeCode");

                                    // The header fields repeat in every row and are rewritten each
                                    // time, so the last row's values are the ones left shown.
                                    empid.setText(EmployeCode);
                                    String EmployeeName = jObject.getString("EmployeeName");
                                    name.setText(EmployeeName);
                                    String Designation = jObject.getString("Designation");
                                    designation.setText(Designation);


                                    String MonthName = jObject.getString("MonthName");
                                    salarymonth.setText(MonthName);


                                    // Matched exactly, case and spacing included, so a name that
                                    // fits none of the labels below changes only the header views.
                                    String SalaryComponentName = jObject.getString("SalaryComponentName");


                                    // The checks are separate ifs rather than else-if, but the
                                    // names differ, so each row fills one view, except Total
                                    // Deduction, which matches two blocks.
                                    if (SalaryComponentName.equals("Act. Basic Salary")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualbasicsalary.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Act. HRA")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualhra.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Act. CONVEYANCE")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualCONVEYANCE.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Act. SPECIAL PAY")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualSPECIALPAY.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Act. Loan")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualLoan.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Act. PF")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualPF.setText(ActualAmount);
                                    }

                                    if (SalaryComponentName.equals("Act. TDS")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actualTDS.setText(ActualAmount);
                                    }

                                    if (SalaryComponentName.equals("Basic Salary")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnbasicsalary.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("HRA")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnhra.setText(ActualAmount);
                                    }

                                    if (SalaryComponentName.equals("CONVEYANCE")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnCONVEYANCE.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("SPECIAL PAY")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnSPECIALPAY.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Loan")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnLoan.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("PF")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnPF.setText(ActualAmount);
                                    }

                                    if (SalaryComponentName.equals("TDS")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnTDS.setText(ActualAmount);
                                    }
                                    // This block and the next both match Total Deduction, so one
                                    // row fills both deduction views with the same amount.
                                    if (SalaryComponentName.equals("Total Deduction")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        actuadeduction.setText(ActualAmount);
                                    }
                                    if (SalaryComponentName.equals("Total Deduction")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earndeduction.setText(ActualAmount);
                                        // Saved so the net-salary calculation after the
                                        // last row can read it.
                                        CommonUtils.savePreferences(getApplicationContext(), "dedd", ActualAmount);

                                    }

                                    // These two rows read different keys: Act. GROSS takes Amount,
                                    // while Total Earninig takes ActualAmount.
                                    if (SalaryComponentName.equals("Act. GROSS")) {
                                        String ActualAmount = jObject.getString("Amount");
                                        actualearning.setText(ActualAmount);
                                    }

                                    if (SalaryComponentName.equals("Total Earninig")) {
                                        String ActualAmount = jObject.getString("ActualAmount");
                                        earnearning.setText(ActualAmount);
                                    }


                                    // The amount is saved under "net" as it comes, zero included.
                                    if (SalaryComponentName.equals("Net Salary")) {
                                        // This row reads Amount rather than ActualAmount.
                                        Amountcc = jObject.getString("Amount");
                                        CommonUtils.savePreferences(getApplicationContext(), "net", Amountcc);

                                        netsalarydcc = Amountcc;
                                    }


                                }

                                // myNum and ded are not assigned anywhere in this class, so this
                                // logs their default zeros.
                                Log.d("deee", myNum + " ," + ded);

                                // Uses the amounts this reply has just saved in preferences
                                try {
                                    // Every row has been read, so "dedd" and "net" hold this month's values.
                                    Double deduction = Double.valueOf(CommonUtils.getPreferences(getApplicationContext(), "dedd"));
                                    // Both values come from preferences, so a reply without a
                                    // Total Deduction or Net Salary row leaves whatever was saved
                                    // under that key earlier. A non-numeric value throws
                                    // NumberFormatException, which is caught below.
                                    Double net = Double.valueOf(CommonUtils.getPreferences(getApplicationContext(), "net"));

                                    // The net salary shown is the Net Salary amount minus the
                                    // total deduction. For example, net "50000" and dedd "4000"
                                    // give 46000.0, shown as "46000.0" because Double.toString
                                    // keeps the decimal part.
                                    Double netPay = net - deduction;
                                    String stringdouble = Double.toString(netPay);
                                    Log.d("amont", "" + netPay);

                                    netsalary.setText(stringdouble);
                                } catch (NumberFormatException nfe) {
                                    // Goes to standard output rather than the Android log, and the
                                    // net salary view keeps its previous text.
                                    System.out.println("Could not parse " + nfe);
                                }

                            } catch (JSONException es) {
                                // Reached on the first malformed row, after the dialog is already
                                // closed.
                                es.printStackTrace();
                            }


                        }
                    }
                });

    }
}
