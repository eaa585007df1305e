/*
 * Static helpers for the app's dialogs: a plain alert, an error alert that first saves the
 * exception to the error log, and a two-button confirm. The confirm hands the id it was given back
 * to its listeners, so one listener can serve several confirms.
 */
package com.selrora.approval.comm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selrora.approval.R;
import com.webcash.sws.comm.debug.PrintLog;

/**
 * 알림, 오류, 확인 다이얼로그
 */
public class DlgAlert {

    public interface onOkMethodListener {
        void onClickAlertOkButton(int id);
    }

    public interface onCancelMethodListener {
        void onClickAlertCancelButton(int id);
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.DlG_ALERT_TITER)
                .setMessage(message)
                .setPositiveButton(R.string.DLG_ALERT_OK, null)
                .show();
    }

    public static void showError(Activity activity, String message, Exception e) {
        // The exception is logged before the dialog is built.
        PrintLog.saveSdCardErrorLog(e);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.popup_02)
                .setMessage(message)
                .setPositiveButton(R.string.DLG_ALERT_OK, null)
                .show();
    }

    public static void showConfirm(Activity activity, String message, int id, onOkMethodListener okListener,
                                   onCancelMethodListener cancelListener) {
        // Short form: default title and OK/Cancel texts, and the dialog can be cancelled.
        showConfirm(activity, activity.getString(R.string.DlG_ALERT_TITER), message, id,
                activity.getString(R.string.DLG_ALERT_OK), okListener,
                activity.getString(R.string.DLG_ALERT_CANCEL), cancelListener, true);
    }

    /**
     * Either listener may be null, and the button still closes the dialog. Cancelling with back
     * calls neither listener, because only the button clicks are wired.
     */
    public static void showConfirm(Context context, String title, String message, final int id, String okText,
                                   final onOkMethodListener okListener, String cancelText,
                                   final onCancelMethodListener cancelListener, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okListener != null) {
                            // The id is handed back unchanged: a confirm opened with id 2 reports
                            // onClickAlertOkButton(2).
                            okListener.onClickAlertOkButton(id);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onClickAlertCancelButton(id);
                        }
                    }
                })
                .show();
    }
}
