package com.valnoto.payrollondemand.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button that closes it.
 */
public class CustomDialog {
    public static void showCustomDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }
}
