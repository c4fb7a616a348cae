package com.king.cleanup.auto;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.king.cleanup.auto.classes.RunningAppData;

import java.util.ArrayList;

/**
 * List helpers of the background-apps scan.
 */
public class Utills {

    public static ArrayList<String> installAppList = new ArrayList<String>();

    /**
     * Fills installAppList with the package names of the installed apps.
     */
    public static void InstallApp(Context context) {
        installAppList.clear();
        for (ApplicationInfo application_info : context.getPackageManager().getInstalledApplications(0)) {
            installAppList.add(application_info.packageName);
        }
    }

    /**
     * Returns 1 when no entry of the list has the package, else 0.
     */
    public static int duplicateCheck(ArrayList<RunningAppData> running_apps, String package_name) {
        for (RunningAppData running_app_data : running_apps) {
            if (running_app_data.pak.equals(package_name)) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns 1 when the list holds the package, else 0.
     */
    public static int contain(ArrayList<String> install_apps, String package_name) {
        return install_apps.contains(package_name) ? 1 : 0;
    }
}
