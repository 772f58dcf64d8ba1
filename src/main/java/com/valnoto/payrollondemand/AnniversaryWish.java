/*
 * Shows a dialog where the user types a greeting and sends it through a named web-service method
 * to a colleague whose ID is held in preferences. The two-argument overload fixes the method to
 * WorkAnniversaryWish and supplies its confirmation text, then delegates to the four-argument
 * version. Pressing OK checks the message, closes the dialog, shows a progress spinner and POSTs
 * the sender, recipient and message. On completion the spinner is hidden, and the confirmation
 * text is shown if no exception occurred.
 */
package com.valnoto.payrollondemand;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.valnoto.payrollondemand.utils.CustomDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class AnniversaryWish {
    public static void showCustomDialog(final Context context, String msg){
        showCustomDialog(context, msg, "WorkAnniversaryWish", "Anniversary wish has been sent.");
    }

    /**
     * The wish dialog, sending to the given method of the service. BirthdayWish uses it too.
     */
    public static void showCustomDialog(final Context context, String msg, final String method, final String sent){
        // method is appended to the service path, and sent is the text shown after a send
        // completes. Both are final so that the nested listeners can read them.
        final Dialog dialog = new Dialog(context);

        // Not cancelable, so it closes only through Cancel or through OK with a non-empty message.
        dialog.setCancelable(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.birthdaywishlayout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);

        final EditText bwmessage = (EditText) dialog.findViewById(R.id.bwmessage);

        TextView txtDiaMsg =(TextView)dialog.findViewById(R.id.txtDiaMsg);
        txtDiaMsg.setText(msg);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);

        TextView dialogButton = (TextView) dialog.findViewById(R.id.btnOk);
        // if the OK button is clicked, send the wish message
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Both tests check for an empty string, so a message made only of spaces passes.
                // On failure the wish dialog stays open and a separate alert is shown on top of
                // it.
                if(bwmessage.getText().toString().isEmpty() || bwmessage.getText().toString().equals("")){

                  CustomDialog.showCustomDialog(context, "Please enter wish message!");
                    bwmessage.requestFocus();
                }
                else{

                    // The wish dialog is closed before the request starts. If the send then fails,
                    // nothing remains open and the typed text is lost.
                    dialog.dismiss();
                    progressDialog.show();
                    String Employee_Id = CommonUtils.getPreferences(context, "EmployeeID");
                    // The recipient is whatever ID was last stored under BirthEmpId, for
                    // anniversary wishes as well. It must be saved before this dialog is opened.
                    String birthempid = CommonUtils.getPreferences(context, "BirthEmpId");
                    String message = bwmessage.getText().toString();

                    Log.d("Employee_Id", Employee_Id);

                    Ion.with(context)
                            .load(AppConstant.server() + "/servicewithid.asmx/" + method)
                            .setBodyParameter("SentBy", Employee_Id )
                            .setBodyParameter("SentTo", birthempid )
                            .setBodyParameter("Message", message )
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {

                                    if(e != null){
                                        progressDialog.hide();
                                        Log.e("Error Result", e.toString());
                                    }
                                    else
                                    {
                                        // Any completed response counts as sent; the body is not
                                        // inspected before the confirmation appears.
                                        CustomDialog.showCustomDialog(context, sent);
                                        progressDialog.hide();
                                    }
                                }
                            });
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
