package com.webcash.sws.comm.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the outside library's utilities (stubs/): logging, keyboard, launcher badge, app
 * version and the device's phone number.
 */
public class ComUtil {
    public static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void printLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void printLog(String tag, String message, String extra) {
        Log.d(tag, message + extra);
    }

    public static void softkeyboardHide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Broadcasts the launcher badge count for this app's launcher activity. */
    public static void setBadge(Context context, int count) {
        Intent intent = new Intent(BADGE_ACTION);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    /** An empty count clears the badge. */
    public static void setBadge(Context context, String count) {
        setBadge(context, count == null || count.isEmpty() ? 0 : Integer.parseInt(count));
    }

    public static String getCurrentAppVer(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Line 1's number with a +country code turned into a leading 0. */
    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumberNoneNationCode(Context context) {
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telMgr.getLine1Number();
            if (number == null) {
                return "";
            }
            return number.startsWith("+") ? "0" + number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
