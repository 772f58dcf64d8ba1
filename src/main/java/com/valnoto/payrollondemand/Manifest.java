/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.valnoto.payrollondemand;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valnoto.payrollondemand.permission.C2D_MESSAGE";
    }
}
