package com.google.android.gms.common.api;

/**
 * Plain stand-in for Play services' status codes (stubs/).
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;
}
