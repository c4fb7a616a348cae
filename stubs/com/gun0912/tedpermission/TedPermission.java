/*
 * Stand-in for TedPermission 2.x (only 3.x, with another API, is served). Only the members the app
 * calls: check() reports granted at once when the context holds every permission asked for, else
 * it starts TedPermissionActivity, which makes the platform's runtime-permission request for the
 * missing ones and hands the user's answer to the listener.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {

    static PermissionListener asking_listener;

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
        ArrayList<String> missing_permissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing_permissions.add(permission);
            }
        }
        if (missing_permissions.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            asking_listener = listener;
            Intent ask_intent = new Intent(context, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing_permissions.toArray(new String[0]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(ask_intent);
        }
    }
}
