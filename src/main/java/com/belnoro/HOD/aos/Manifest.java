package com.belnoro.HOD.aos;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name used to guard messages addressed to this app's package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.ZallaVio.iDevID.permission.C2D_MESSAGE";
    }
}
