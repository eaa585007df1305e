/*
 * Shows a title-less, full-screen dialog that explains missing permissions and forwards its two
 * button clicks to an OnPopupWindowListener. A row becomes visible for each phone state, contacts,
 * storage or camera permission in the list; any other name shows no row. The cancel button fires
 * onPopupConfirm and the settings button fires onPopupCancel, so callers must wire the callbacks
 * by button, not by method name.
 */
package com.selrora.approval.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.approval.R;
import com.selrora.approval.popup.OnPopupWindowListener;

import java.util.List;

public class PermissionPopup extends Dialog {
    private OnPopupWindowListener listener;

    public PermissionPopup(Context context, List<String> permissions, String message) {
        super(context);

        try {
            View popup = View.inflate(context, R.layout.permission_dialog, null);

            // requestFeature has to run before setContentView, because the platform rejects
            // feature requests once content has been added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Neither an outside touch nor Back closes the dialog, so it ends only through a
            // button and the listener.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(popup);

            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LinearLayout btnCancel = popup.findViewById(R.id.btnPCancel);
            LinearLayout btnSetting = popup.findViewById(R.id.btnPSetting);

            TextView textView = popup.findViewById(R.id.tv_message);
            textView.setText(message);

            // Only the four permissions below map to a row; any other name leaves view null and is
            // skipped.
            for (String permission : permissions) {
                View view = null;
                switch (permission) {
                    case Manifest.permission.READ_PHONE_STATE:
                        view = popup.findViewById(R.id.ll_phone);
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        view = popup.findViewById(R.id.ll_contact);
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        view = popup.findViewById(R.id.ll_storage);
                        break;
                    case Manifest.permission.CAMERA:
                        view = popup.findViewById(R.id.ll_camera);
                        break;
                }

                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }


            // Cancel is reported as onPopupConfirm; PermissionCheck treats it as giving up.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPopupConfirm();
                }
            });

            // Settings is reported as onPopupCancel; the listener must be set with
            // setOnPopupWindowListener before either button is tapped.
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPopupCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPopupWindowListener(OnPopupWindowListener listener) {
        this.listener = listener;
    }
}
