package com.webcash.sws.comm.debug;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside library's debug log (stubs/), written to logcat.
 */
public class PrintLog {
    public static void printSingleLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void printSingleLog(Context context, String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void printLog(Context context, String message) {
        Log.d("PrintLog", String.valueOf(message));
    }

    public static void saveSdCardErrorLog(Exception e) {
        Log.e("PrintLog", "error", e);
    }
}
