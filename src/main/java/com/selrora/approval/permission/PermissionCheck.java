/*
 * Runs a permission request as its own activity and reports the outcome through its result code.
 * The caller passes a Permission under the extra "PERMISSION" and a message under "SMS"; onCreate
 * filters it down to the permissions not yet held and stores that array for later checks. If the
 * first denied permission calls for a rationale, a popup lets the user give up (RESULT_CANCELED)
 * or open the app's system settings, and onActivityResult then rechecks the stored array.
 * Otherwise the system request dialog is shown, and onRequestPermissionsResult sets RESULT_OK only
 * when every requested permission is granted. If nothing is denied, onCreate neither sets a result
 * nor finishes.
 */
package com.selrora.approval.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selrora.approval.popup.OnPopupWindowListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheck extends AppCompatActivity {

    /**
     * Permissions missing at creation; onActivityResult rechecks exactly these after the settings
     * screen returns.
     */
    private String[] deniedPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            Permission permissions = (Permission) getIntent().getSerializableExtra("PERMISSION");

            // 요청할 권한이 존재하는 경우 권한을 요청한다.
            final List<String> deniedPermissions = new ArrayList<String>();

            if(permissions.getPermissions()!=null) {
                for (String permission : permissions.getPermissions()) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        deniedPermissions.add(permission);
                }
            }

            // This stored copy serves onActivityResult; the local list is still what the popup and
            // the request below use.
            this.deniedPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);

            if (!deniedPermissions.isEmpty()) {

                // only the first denied permission decides between the rationale popup and the request
                for (String permission : deniedPermissions) {
                    // The platform returns true here after an earlier refusal when the user did
                    // not choose not to be asked again, so that case gets the explanatory popup.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Avoids showing a dialog over an activity that is already
                                    // closing.
                                    if (!isFinishing()) {
                                        String message = getIntent().getStringExtra("SMS");
                                        final PermissionPopup popup = new PermissionPopup(PermissionCheck.this, deniedPermissions, message);
                                        popup.setOnPopupWindowListener(new OnPopupWindowListener() {
                                            @Override
                                            public void onPopupConfirm() {
                                                // The popup's cancel button reports through
                                                // onPopupConfirm, and here it ends with
                                                // RESULT_CANCELED.
                                                setResult(RESULT_CANCELED);
                                                finish();
                                                popup.dismiss();
                                            }

                                            @Override
                                            public void onPopupCancel() {
                                                // The popup's settings button reports through
                                                // onPopupCancel and opens this app's system details
                                                // page; request code 1 routes the return to
                                                // onActivityResult.
                                                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                                startActivityForResult(myAppSettings, 1);
                                                popup.dismiss();

                                            }
                                        });
                                        popup.show();

                                    }
                                }
                            });

                    }

                    else {
                        // Requests every denied permission at once, not just the first; request
                        // code 0 routes the answer to onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(
                                this,
                                deniedPermissions.toArray(new String[deniedPermissions.size()]),
                                0);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // If anything is still missing the result is left unset, so finish() returns the
                // default RESULT_CANCELED.
                if (Permission.hasAllPermissions(PermissionCheck.this, deniedPermissions))
                    setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {

            switch (requestCode) {
                case 0: {
                    // RESULT_OK needs every asked permission granted. An empty permissions array,
                    // such as an interrupted request, yields RESULT_CANCELED.
                    boolean allGranted = permissions.length > 0;
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            allGranted = false;
                            Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        }
                    }

                    // For example, CAMERA granted and READ_CONTACTS denied gives RESULT_CANCELED.
                    if (allGranted)
                        setResult(RESULT_OK);
                    else
                        setResult(RESULT_CANCELED);
                    finish();

                }
                break;

                default:
                    // Other request codes go to the superclass, and this activity neither sets a
                    // result nor finishes for them.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
