/*
 * Stand-in for TedPermission 2.x (only 3.x, with another API, is served). Only the members the app
 * calls: check() reports granted when the context holds every permission asked for, else denied
 * with those it lacks.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {

    private final Context context;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        ArrayList<String> denied_permissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied_permissions.add(permission);
            }
        }
        if (denied_permissions.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied_permissions);
        }
    }
}
