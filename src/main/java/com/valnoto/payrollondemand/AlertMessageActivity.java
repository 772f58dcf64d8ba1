/*
 * Shows a modal dialog with a caller-supplied message and a list of notifications fetched from the
 * server for the employee ID stored in preferences. showCustomDialog builds the dialog and sets up
 * the RecyclerView with a linear layout. It then starts an asynchronous POST and shows the dialog
 * at once. The list starts empty and fills when the callback turns the JSON reply into
 * SchollistModel rows for EventsAdapter. The close icon is the only way out, because the dialog is
 * not cancelable.
 */
package com.valnoto.payrollondemand;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoto.payrollondemand.adapter.EventsAdapter;
import com.valnoto.payrollondemand.model.SchollistModel;
import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertMessageActivity {
    RecyclerView listview1;
    /**
     * Views are looked up in the dialog's own layout, so setContentView must run before any
     * findViewById call here.
     */
    public static void showCustomDialog(Context context, String msg){
        final Dialog dialog = new Dialog(context);

        dialog.setCancelable(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alertmessagedialog);

        // The transparent window background lets only the layout's own drawing show, without the
        // default dialog frame colour.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);

        // Filled only inside the callback. It is never reassigned, which lets the anonymous
        // callback capture it.
        ArrayList<SchollistModel> allmenu = new ArrayList<SchollistModel>();

        RecyclerView listview1 = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        listview1.setLayoutManager(layoutManager);


        TextView txtDiaMsg =(TextView)dialog.findViewById(R.id.txtDiaMsg);
        txtDiaMsg.setText(msg);

        ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
        // The logged-in employee's ID is sent as the ManagerCode form field of the request.
        String Employee_Id = CommonUtils.getPreferences(context, "EmployeeID");

        Log.d("Employee_Id", Employee_Id);

        // The request runs asynchronously, so execution goes straight on to the button wiring and
        // dialog.show(). The rows appear later, when onCompleted fires.
        Ion.with(context)
                .load(AppConstant.server() + "/servicewithid.asmx/Notification")
                .setBodyParameter("ManagerCode", Employee_Id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // On a request exception the error is only logged, and the dialog stays
                        // open with an empty list.
                        if(e != null){
                            progressDialog.hide();
                            Log.e("Error Result", e.toString());
                        }
                        else
                        {
                            try {
                                progressDialog.hide();

                                // The body must be a JSON array of objects, each with the keys
                                // Name, Leave and Notification. A non-array body or a missing key
                                // throws into the catch below, and any rows already added stay on
                                // screen.
                                JSONArray jArray = new JSONArray(result);
                                // looping through all notifications
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jObject = jArray.getJSONObject(i);


                                    String Name = jObject.getString("Name");
                                    String Leave = jObject.getString("Leave");
                                    String Notification = jObject.getString("Notification");

                                    SchollistModel  schm=new SchollistModel();
                                    schm.setTitle(Name);
                                    schm.setDate(Notification);

                                    schm.setText(Leave);
                                    allmenu.add(schm);

                                    // A fresh adapter is set on every pass over the same growing
                                    // list. For a reply of three objects the adapter is replaced
                                    // three times, and the last one shows all three rows. An empty
                                    // array sets no adapter at all.
                                    listview1.setAdapter(new EventsAdapter(context, allmenu));
                                    progressDialog.hide();
                                }
                                Log.d("valArray",""+jArray);
                            } catch (Exception e1) {
                                Log.d("Within", "Catch");
                                e1.printStackTrace();
                            }

                        }
                    }
                });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
