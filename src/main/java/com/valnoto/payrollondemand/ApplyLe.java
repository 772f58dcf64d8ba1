/*
 * Lets an employee apply for leave through a fragment with a leave-type spinner, half-day spinners
 * for the first and last day, two date fields filled from date pickers, and a reason box.
 * onCreateView wires the views and calls setDateTimeField, which builds the pickers.
 * onItemSelected keeps the three spinner choices in fields, and the pickers store each chosen date
 * both in its text box and in inputString1 or inputString2. The apply button runs checkValidation
 * and, only if it passes, applyLeave. applyLeave counts the days inclusively and POSTs the form to
 * InsertLeave.
 */
package com.valnoto.payrollondemand;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.valnoto.payrollondemand.utils.CustomDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the two date fields and its own selection listener for all
 * three spinners.
 */
public class ApplyLe extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    private EditText fromet,toet;
    private EditText et_le_resn;
    private SimpleDateFormat dateFormat;
    /**
     * Built once in setDateTimeField and reused for every tap on the date fields.
     */
    private DatePickerDialog frmdtpkr,totpkr;
    Button btn_aply;
    Context cont;
    /**
     * leavetype, from and to are set only by onItemSelected, and noOfDays only by applyLeave.
     */
    String leavetype,from,to,noOfDays;
    Spinner spinnerfrom,spinnerto;
    ProgressDialog progressDialog;
    int year,month,day;
    Spinner spinner;
    String[] leavetypes = { "CL", "EL", "Comp Off", "LWP" };
    /**
     * Positions map one-to-one to the from spinner, so choosing a blank entry sends a single space
     * as FromHalfDay. totype works the same way for ToHalfDay.
     */
    String[] fromtype = { "First Half", "Second Half", " "," " };
    String[] totype = { "First Half", "Second Half", " "," " };
    /**
     * Copies of the picker dates in dd/MM/yyyy, used by applyLeave for the day count. They are not
     * cleared after a successful apply.
     */
    String inputString1,inputString2;
    long daycount;
    List<String> categories;
    List<String> categoriesfrom;
    List<String> categoriesto;
    public ApplyLe() {
        // Required empty public constructor
    }


    /**
     * Marked as needing API level 24 because setDateTimeField carries the same annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_le, container, false);

        // A Spinner reports its first selection once it is laid out, so leavetype, from and to
        // start as CL and First Half without any user action.
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, leavetypes);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinnerfrom = (Spinner) view.findViewById(R.id.spinnerfrom);
        spinnerfrom.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, fromtype);
        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerfrom.setAdapter(dataAdapter1);

        spinnerto = (Spinner) view.findViewById(R.id.spinnerto);
        spinnerto.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, totype);
        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerto.setAdapter(dataAdapter2);

        // Locale.US keeps the digits ASCII. This one format both writes the picker dates and
        // parses them back in checkValidation.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        et_le_resn = (EditText) view.findViewById(R.id.et_le_resn);
        fromet = (EditText) view.findViewById(R.id.et_le_from);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields are filled through the
        // date pickers.
        fromet.setInputType(InputType.TYPE_NULL);
        fromet.requestFocus();
        btn_aply =(Button) view.findViewById(R.id.btn_aply);
        toet = (EditText) view.findViewById(R.id.et_le_to);
        toet.setInputType(InputType.TYPE_NULL);
        // Not cancelable. It is hidden again on both outcomes of the InsertLeave request.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Must run after fromet and toet are assigned, since it registers click listeners on them.
        setDateTimeField();

        btn_aply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkValidation()){ applyLeave(); }

            }
        });
        return view;
    }


    /**
     * Both pickers open on today's date. On selection each writes the date in dd/MM/yyyy to its
     * field and to the matching inputString. monthOfYear is zero-based, so month index 2 appears
     * as 03.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setDateTimeField() {
        fromet.setOnClickListener(this);
        toet.setOnClickListener(this);

        final Calendar cal = Calendar.getInstance();
        frmdtpkr = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar nedt = Calendar.getInstance();
                nedt.set(year, monthOfYear, dayOfMonth);
                fromet.setText(dateFormat.format(nedt.getTime()));
                inputString1 = dateFormat.format(nedt.getTime());

            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));


        totpkr = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar nedt = Calendar.getInstance();
                nedt.set(year, monthOfYear, dayOfMonth);
                toet.setText(dateFormat.format(nedt.getTime()));
                inputString2 = dateFormat.format(nedt.getTime());
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }

    @Override
    public void onClick(View v) {

        if(v== fromet){
            // The minimum is reset to the current moment each time the picker opens, so days
            // before today cannot be picked. The end picker uses the same limit, and the
            // end-after-start rule is left to checkValidation.
            frmdtpkr.getDatePicker().setMinDate(System.currentTimeMillis());


            frmdtpkr.show();
        }
        else if(v== toet){
            totpkr.getDatePicker().setMinDate(System.currentTimeMillis());


            totpkr.show();
        }

    }

    /**
     * Checks run in order and stop at the first failure, which shows an alert and focuses that
     * field. Equal start and end dates pass the last check, which allows a one-day leave.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if(fromet.getText().toString().isEmpty() || fromet.getText().toString().equals("")) {
            CustomDialog.showCustomDialog(getActivity(), "Please select Leave Starting date!");
            fromet.requestFocus();
            ret = false;
        }
        else if(toet.getText().toString().isEmpty() || toet.getText().toString().equals("")){
            CustomDialog.showCustomDialog(getActivity(), "Please select Leave Ending date!");
            toet.requestFocus();
            ret = false;
        }
        else if(et_le_resn.getText().toString().isEmpty() || et_le_resn.getText().toString().equals("")){
            CustomDialog.showCustomDialog(getActivity(), "Please mention the reason!");
            et_le_resn.requestFocus();
            ret = false;
        }
        else if(dateFormat.parse(toet.getText().toString(), new ParsePosition(0)).before(dateFormat.parse(fromet.getText().toString(), new ParsePosition(0)))){
            CustomDialog.showCustomDialog(getActivity(), "Leave Ending date can't be before the Starting date!");
            toet.requestFocus();
            ret = false;
        }

        return ret;
    }

    /**
     * Assumes checkValidation passed and both pickers were used, so inputString1 and inputString2
     * hold the dates shown in the fields.
     */
    public void applyLeave(){

        // same pattern as the dates written by the pickers
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");

        try {
            Date fromdate = myFormat.parse(inputString1);
            Date todate = myFormat.parse(inputString2);
            long diff = todate.getTime() - fromdate.getTime();
            System.out.println ("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            // The midnight-to-midnight difference is truncated to whole days, and one is added to
            // make the count inclusive. From the 10th to the 12th the difference is 2 days, so 3
            // is sent. The half-day choices do not change this number.
            daycount=TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
            noOfDays= ""+(daycount);
        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed, and noOfDays keeps its earlier
            // value.
            e.printStackTrace();
        }

        progressDialog.show();

        final String reason= et_le_resn.getText().toString();
        final String to_date=toet.getText().toString();




        final String from_date=fromet.getText().toString();

        // Preference keys are case-sensitive, and companyID starts with a lower-case c, unlike the
        // other two keys.
        final String locationId = CommonUtils.getPreferences(getActivity(), "LocationID");
        final String CompanyId = CommonUtils.getPreferences(getActivity(), "companyID");

        final String EmployeeID = CommonUtils.getPreferences(getActivity(), "EmployeeID");


        Log.d("uid",EmployeeID);

        // A form-encoded POST; leavetype, from and to are whatever the spinners last reported.
        Ion.with(getActivity())
                .load(AppConstant.server() + "/servicewithid.asmx/InsertLeave")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("LeaveType",leavetype)
                .setBodyParameter("EmployeeId", EmployeeID)
                .setBodyParameter("FromHalfDay", from)
                .setBodyParameter("ToHalfDay",to)
                .setBodyParameter("LeaveFrom",from_date)
                .setBodyParameter("LeaveTo",to_date)
                .setBodyParameter("NoOfLeaveApplied",noOfDays)
                .setBodyParameter("LeaveReason",reason)
                .setBodyParameter("CompanyId",CompanyId)
                .setBodyParameter("LocationId",locationId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {

                            Log.e("Error Result", e.toString());
                            progressDialog.hide();
                        } else {

                            // Any completed response is treated as applied, and the body is not
                            // read. The reason and date fields are cleared but the spinner choices
                            // stay. On an exception all inputs are kept, so the user can submit
                            // again.
                            progressDialog.hide();
                            CustomDialog.showCustomDialog(getActivity(), "You have Applied for Leave.");
                            et_le_resn.setText("");
                            fromet.setText("");
                            toet.setText("");
                        }
                    }
                });

    }

    @Override

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // each spinner only updates its own value
        if (parent == spinner) {
            // position indexes the same array that backs that spinner's adapter, so the stored
            // value equals the label shown.
            leavetype = leavetypes[position];
        } else if (parent == spinnerfrom) {
            from = fromtype[position];
        } else if (parent == spinnerto) {
            to = totype[position];
        }
        Log.d("to",""+ to);
        Log.d("leavetype",""+ leavetype);
        Log.d("from",""+ from);
    }

    /**
     * Nothing is reset here, so the last chosen values stay in use.
     */
    @Override

    public void onNothingSelected(AdapterView<?> parent) {

    }
}
