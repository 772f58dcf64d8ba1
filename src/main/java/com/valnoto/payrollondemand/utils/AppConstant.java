package com.valnoto.payrollondemand.utils;

/**
 * Preference keys shared by the attendance screens, and the address of the HR web service.
 */
public class AppConstant {
    /** The day (dd-MM-yyyy) of the last mark-in; mark-out reads it under this name too. */
    public static final String DATE = "MarkMaxAttendance";
    public static final String OutDATE = "MarkOutAttendance";
    public static final String Ipconfig = "Ipconfig";

    /**
     * The HR web service: the Java system property payroll.server, or the service's own address.
     */
    public static String server() {
        return System.getProperty("payroll.server", "https://webservice.hr-portal.example");
    }
}
