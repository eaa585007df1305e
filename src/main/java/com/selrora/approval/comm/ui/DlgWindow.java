/*
 * Untitled dialog that shows the given view as soon as it is constructed, so creating one is
 * enough to display it.
 */
package com.selrora.approval.comm.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 주어진 view를 바로 보여주는 다이얼로그
 */
public class DlgWindow extends Dialog {

    public DlgWindow(Context context, View view) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        show();
    }
}
