/*
 * Holds a list of permission names that can travel in an Intent as a Serializable, and offers two
 * static checks against what the given context has been granted.
 */
package com.selrora.approval.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Permission implements Serializable {
    private List<String> permissions;

    public Permission(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns, in input order, each permission the context does not hold; unlike hasAllPermissions
     * it queries on every API level.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // 허용되지 않은 권한을 확인한다.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(permission);
        }
        return deniedPermissions;
    }

    /**
     * Returns true without checking below API 23, when context or permissions is null, or for an
     * empty array; otherwise it returns false at the first permission not granted.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // 허용되지 않은 권한이 있는지 확인한다.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
