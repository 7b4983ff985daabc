package com.sellano.android.bbbf;

/**
 * Wrapper class for AndroidManifest.xml properties to keep compile time checks
 */
public final class Manifest {
    /**
     * This value must match the permission name declared in AndroidManifest.xml.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sellano.android.bbbf.permission.C2D_MESSAGE";
    }
}
