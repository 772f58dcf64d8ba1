/*
 * Signs the user in or skips straight to the menu. onCreate reads isLogin, and if it is set, calls
 * openMenu before any layout exists. Otherwise the button checks both fields and calls login.
 * login posts UserName and Password to the service's Login method and reads the reply as a JSON
 * array. The first object's ids are stored for the other screens, and only then is isLogin set and
 * the menu opened. openMenu finishes this activity, so back from the menu never returns to the
 * login form.
 */
package com.valnoto.payrollondemand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.valnoto.payrollondemand.utils.CustomDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: opens the menu for a signed-in user, otherwise signs in with the employee code
 * and password.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These stay null when the user is already signed in, because onCreate returns before finding
     * them.
     */
    EditText et_employee_code, et_password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key never saved reads as false, so a first launch shows the form.
        if (CommonUtils.getBooleanPreferences(getApplicationContext(), "isLogin")) {
            openMenu();
            // Returning here skips setContentView, so no login layout is built for a signed-in
            // user.
            return;
        }
        setContentView(R.layout.activity_main);
        et_employee_code = (EditText) findViewById(R.id.et_employee_code);
        et_password = (EditText) findViewById(R.id.et_password);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // The user cannot dismiss the dialog while the request runs; only the callback's hide
        // closes it.
        progressDialog.setCancelable(false);

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is checked before the password, so each tap shows at most one message.
                // A field holding only spaces is not empty and passes.
                if (et_employee_code.getText().toString().isEmpty()) {
                    CustomDialog.showCustomDialog(MainActivity.this, "Please enter your employee code!");
                    et_employee_code.requestFocus();
                } else if (et_password.getText().toString().isEmpty()) {
                    CustomDialog.showCustomDialog(MainActivity.this, "Please enter your password!");
                    et_password.requestFocus();
                } else {
                    login();
                }
            }
        });
    }

    void login() {
        progressDialog.show();
        Ion.with(this)
                .load(AppConstant.server() + "/servicewithid.asmx/Login")
                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                .setBodyParameter("UserName", et_employee_code.getText().toString())
                .setBodyParameter("Password", et_password.getText().toString())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Hidden first, so the dialog closes on every outcome, including network
                        // errors and unreadable replies.
                        progressDialog.hide();
                        // A network failure is only logged, and the form stays as it was with no
                        // message shown.
                        if (e != null) {
                            Log.e("Error Result", e.toString());
                            return;
                        }
                        try {
                            JSONArray jArray = new JSONArray(result);
                            // An empty array means no employee matched the code and password.
                            if (jArray.length() == 0) {
                                CustomDialog.showCustomDialog(MainActivity.this, "Wrong employee code or password.");
                                return;
                            }
                            JSONObject jObject = jArray.getJSONObject(0);
                            // ServiceListActivity screens such as Task and SalaryMonth send this
                            // value as their employee parameter, and MyTeam sends it as
                            // ManagerCode.
                            CommonUtils.savePreferences(getApplicationContext(), "EmployeeID", jObject.getString("EmployeeID"));
                            // The lower-case key companyID is the preference the company-wide
                            // lists read for their CompanyID parameter.
                            CommonUtils.savePreferences(getApplicationContext(), "companyID", jObject.getString("CompanyID"));
                            CommonUtils.savePreferences(getApplicationContext(), "LocationID", jObject.getString("LocationID"));
                            // isLogin is written after the ids. A reply missing any of the three
                            // keys throws before this point, so the user stays signed out.
                            CommonUtils.saveBooleanPreferences(getApplicationContext(), "isLogin", true);
                            openMenu();
                        } catch (JSONException es) {
                            es.printStackTrace();
                        }
                    }
                });
    }

    void openMenu() {
        startActivity(new Intent(this, MenuMainActivity.class));
        // Finishing removes the login screen from the back stack on both paths, the early return
        // and a successful login.
        finish();
    }
}
