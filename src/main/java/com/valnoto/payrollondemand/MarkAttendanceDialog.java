/*
 * Shows a modal dialog from which the employee marks attendance in (OK button) or out (Cancel
 * button) for the current day, posting to the server's attendance endpoints with Ion. Each day is
 * handled as a "dd-MM-yyyy" string. The last in date and the last out date are kept in preferences
 * under AppConstant.DATE and AppConstant.OutDATE and are compared with today's date, which is read
 * once when the dialog is built. Marking in needs a stored attendance picture path and no in mark
 * today; marking out needs an in mark today and no out mark today. Each date is saved as soon as
 * its request is sent, and the failure callback writes the earlier value back so the day can be
 * tried again.
 */
package com.valnoto.payrollondemand;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoto.payrollondemand.utils.AppConstant;
import com.valnoto.payrollondemand.utils.CommonUtils;
import com.valnoto.payrollondemand.utils.CustomDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds a single static entry point; results of each action are reported through CustomDialog
 * rather than returned to the caller.
 */
public class MarkAttendanceDialog {


    /**
     * Builds and shows the dialog with msg in txtDiaMsg; because it is not cancelable, it closes
     * only through the close image, OK or Cancel.
     */
    public static void showCustomDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.markattendancedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One progress dialog is shared by both button paths; it is cancelable so the user can
        // back out while a request is pending, and the callbacks dismiss it on either outcome.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Today's date is fixed when the dialog is built, as two-digit day, two-digit month and
        // four-digit year joined by hyphens; the checks below use plain string equality, so the
        // stored dates must use this same pattern.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String formattedDate = df.format(c.getTime());

          // Last in and out dates are read once here; the failure callbacks write these same
          // values back to undo the early save.
          final String prefrencedate=CommonUtils.getPreferences(context,AppConstant.DATE);
         final String outdate=CommonUtils.getPreferences(context,AppConstant.OutDATE);

        TextView txtDiaMsg = (TextView) dialog.findViewById(R.id.txtDiaMsg);
        txtDiaMsg.setText(msg);

        // The close image only dismisses; no request is sent.
        ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel is wired below as the mark-out action, not as a plain dismiss.
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);

        TextView dialogButton = (TextView) dialog.findViewById(R.id.btnOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                  // The picture path is read at click time and trimmed, so a path of only spaces
                  // counts as missing and blocks marking in.
                  String path = CommonUtils.getPreferences(context, "AttandancePictureUrl");
                Log.v("path", " " + path);
                  path = path.trim();
                Log.v("pathf", " " + path);
                if (path.equals("")||path.equals(null)) {

                    CustomDialog.showCustomDialog (context,"Please take a picture before mark the attendance.");
                    dialog.dismiss();

                } else {
                    // Marking in is allowed only when the stored in date is not today's date.
                    if(!formattedDate.equals(prefrencedate)) {

                        // Shown before the request is queued and dismissed in the callback whether
                        // the request fails or completes.
                        progressDialog.show();

                    String Employee_Id = CommonUtils.getPreferences(context, "EmployeeID");
                    Log.d("Employee_Id", Employee_Id);
                    // The Wi-Fi MAC address read here is only logged; it is not sent in the
                    // request.
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wInfo = wifiManager.getConnectionInfo();
                    String macAddress = wInfo.getMacAddress();
                   final String LocationID=CommonUtils.getPreferences(context,"LocationID");
                    final String CompanyID=CommonUtils.getPreferences(context,"companyID");

                    Log.d("macAddress", "" + macAddress);
                    String ip= CommonUtils.getPreferences(context,AppConstant.Ipconfig);
                    String Location=CommonUtils.getPreferences(context,"LocationName");
                    String picpath=CommonUtils.getPreferences(context,"AttandancePictureUrl");

                    String token=CommonUtils.getPreferences(context,"deviceToken");
                    Log.v("location","  "+ Location);
                    Log.v("Employee_Id",""+ Employee_Id);

                    Log.v("ip",""+ip);
                    Log.v("macAddress",""+macAddress);
                    Log.v("LocationID",""+LocationID);
                    Log.v("CompanyID",""+CompanyID);
                    Log.v("location",""+Location);

                    // Sends a form-encoded POST to OnlineAttendance with employee, IP, token,
                    // location, company, location name and picture path from preferences. The
                    // response body is not inspected, so any completion without an exception is
                    // shown as success.
                    Ion.with(context)
                            .load(AppConstant.server() + "/servicewithid.asmx/OnlineAttendance")
                                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                            .setBodyParameter("EmployeeId", Employee_Id)
                            .setBodyParameter("IPAddress", ip)
                            .setBodyParameter("TokenName", token)
                            .setBodyParameter("LocationID", LocationID)
                            .setBodyParameter("CompanyID", CompanyID)
                            .setBodyParameter("AttendanceLocation", Location)
                            .setBodyParameter("EmpAttendanceImage", picpath)
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    // A non-null exception means the request failed; restoring the
                                    // earlier in date lets the user mark in again today.
                                    if (e != null) {
                                        Log.e("Error Result", e.toString());
                                        progressDialog.dismiss();
                                        // Not marked, so today can be tried again.
                                        CommonUtils.savePreferences(context, AppConstant.DATE, prefrencedate);
                                        CustomDialog.showCustomDialog(context, "Your attendance could not be marked. Please try again.");
                                    } else {
                                        // The catch still dismisses the progress dialog if showing
                                        // the success message throws.
                                        try {
                                            CustomDialog.showCustomDialog(context,"You have marked the attendance.");
                                            progressDialog.dismiss();
                                        } catch (Exception es) {
                                            Log.d("Within", "Catch");
                                            es.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            });
                    // Runs right after the request is queued, before the asynchronous callback, so
                    // today's date is stored at once and a second tap is refused even while the
                    // request is pending. The date is recomputed at click time here, so it can
                    // differ from the one captured when the dialog was built.
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    String formattedDate = df.format(c.getTime());
                    CommonUtils.savePreferences(context, AppConstant.DATE, formattedDate);
                    // The dialog closes straight away; the outcome appears later in a new
                    // CustomDialog from the callback.
                    dialog.dismiss();
                }

               else {

                        // Reached when the stored in date already equals today's date.
                        CustomDialog.showCustomDialog (context,"You have already marked your attendace! You Can not mark your attendance twice in a day. ");

                        dialog.dismiss();
                    }

                }


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marking out is refused when today's date is already stored as the out date.
                if(!formattedDate.equals(outdate)) {

                    // Marking out also needs today's date as the stored in date, so an in mark
                    // must come first on the same day.
                    if (formattedDate.equals(prefrencedate)) {
                        String Employee_Id = CommonUtils.getPreferences(context, "EmployeeID");

                        // Posts EmployeeId and today's date string as AttendanceIn to
                        // OnlineOutAttendance; as with marking in, the response body is not
                        // inspected.
                        Ion.with(context)
                                .load(AppConstant.server() + "/servicewithid.asmx/OnlineOutAttendance")
                                .setHeader("Content-Type", "application/x-www-form-urlencoded")
                                .setBodyParameter("EmployeeId", Employee_Id)
                                .setBodyParameter("AttendanceIn", formattedDate)
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String result) {
                                        // Writing back the out date read when the dialog was built
                                        // lets the user try marking out again.
                                        if (e != null) {
                                            Log.e("Error Result", e.toString());
                                            progressDialog.dismiss();
                                            // Not marked out, so it can be tried again.
                                            CommonUtils.savePreferences(context, AppConstant.OutDATE, outdate);
                                            CustomDialog.showCustomDialog(context, "Your attendance could not be marked out. Please try again.");
                                        } else {
                                            try {
                                                CustomDialog.showCustomDialog (context,"You have marked out attendance.");

                                                progressDialog.dismiss();
                                            } catch (Exception es) {
                                                Log.d("Within", "Catch");
                                                es.printStackTrace();
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                        // Same early save as for marking in: the out date is stored before the
                        // response arrives, so a repeat tap is refused while the request runs.
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        String formattedDate = df.format(c.getTime());
                        CommonUtils.savePreferences(context, AppConstant.OutDATE, formattedDate);

                        dialog.dismiss();
                    } else {

                        // Reached when today is not yet out-marked but has no in mark either.
                        CustomDialog.showCustomDialog (context,"You can't mark out your attendace! You hav'nt marked attendance in a day. ");

                        dialog.dismiss();
                    }


                }

                else {
                    // Reached when the stored out date already equals today's date.
                    CustomDialog.showCustomDialog (context,"You can't mark out your attendace! You have already marked out attendance. ");


                    dialog.dismiss();

                }

            }
        });

        // Shown only after every listener is attached.
        dialog.show();

                 }



    public void show() {
    }
}
