/*
 * Shows one untitled, transparent progress dialog with a running frame animation over an activity,
 * and removes it on request. Showing again replaces the earlier dialog.
 */
package com.selrora.approval.comm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.selrora.approval.R;

/**
 * 처리중 화면 (custom_progress)
 */
public class ComLoading {
    private final Activity activity;
    private Dialog dialog;

    public ComLoading(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(boolean cancelable) {
        // A finishing activity gets no new dialog, and any earlier one is left as it is.
        if (activity.isFinishing()) {
            return;
        }
        dismissLoading();
        View view = View.inflate(activity, R.layout.custom_progress, null);
        ((AnimationDrawable) view.findViewById(R.id.iv_progress).getBackground()).start();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is dropped even when the dialog was already hidden, so a later call starts
        // fresh.
        dialog = null;
    }
}
