package com.valnoto.payrollondemand;

import android.content.Context;

/**
 * The birthday twin of AnniversaryWish: the same dialog, sending to the BirthdayWish method.
 */
public class BirthdayWish {
    public static void showCustomDialog(Context context, String msg) {
        AnniversaryWish.showCustomDialog(context, msg, "BirthdayWish", "Birthday wish has been sent.");
    }
}
