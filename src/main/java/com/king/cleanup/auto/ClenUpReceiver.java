/*
 * Kills background processes of installed apps and clears this app's cache when a broadcast
 * arrives, then posts a notification. Three stored switches decide which of these steps run, and a
 * Handler chains them. When both steps are on, StopBackgroundProcess runs first and its success
 * message (code 0) starts ClenCacheProcess. Each successful path ends in CustomNotification, which
 * builds the notification from KingsHelper.total_apps_killed and the current time. Failures send
 * code 99, which the Handler ignores, so an exception never produces a notification. Steps pass
 * results through instance fields and KingsHelper statics rather than return values.
 */
package com.king.cleanup.auto;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.king.cleanup.auto.classes.CleanUpRunningAppData;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClenUpReceiver extends BroadcastReceiver {

    Context mContext;
    ActivityManager activity_manager;
    boolean is_clean_service_onoff, is_cache_clean, is_stop_background_process;
    int total_app_kill;
    String m, clean_cache_size, notification_message;
    private String pkgnames;
    public ArrayList<CleanUpRunningAppData> IgnorListforCheck = new ArrayList<CleanUpRunningAppData>();
    CleanUpRunningAppData running_app_data;
    PackageInfo packageInfo;
    public static ArrayList<CleanUpRunningAppData> array_running_apps = new ArrayList<CleanUpRunningAppData>();
    PackageManager mPackManager;
    /**
     * These are written by GetCurrentDateTime and shared by all instances; CustomNotification
     * reads current_time after refreshing it.
     */
    public static Date current_datetime = null;
    public static String current_date_time, current_date, current_time;
    public static SimpleDateFormat df, sdf, sdt;
    ActivityManager manager;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.mContext = mContext;
        // All three switches are read again from preferences on every broadcast, so a change takes
        // effect on the next one.
        is_clean_service_onoff = StorePreferenceValue.getIsCleanServiceOnOff("CLEAN_SERVICE", mContext);
        is_cache_clean = StorePreferenceValue.getIsCacheClean("CACHE_CLEAN", mContext);
        is_stop_background_process = StorePreferenceValue.getIsBackgroundProcessStop("STOP_BACKGROUND_PROCESS", mContext);
        // With the service switch off, or on with both other switches off, the broadcast does
        // nothing.
        if (is_clean_service_onoff) {
            if (is_cache_clean) {
                // Cache cleaning starts here only when process stopping is off; when stopping is
                // on, the Handler starts the cache step after the kill step succeeds, so the cache
                // is cleaned at most once per broadcast. Example: service, cache and stop all on
                // gives StopBackgroundProcess, then code 0 runs ClenCacheProcess, then code 1
                // posts the notification.
                if (!is_stop_background_process) {
                    ClenCacheProcess();
                }
            }
            if (is_stop_background_process) {
                StopBackgroundProcess();
            }
        }

    }

    private void StopBackgroundProcess() {
        try {
            total_app_kill = 0;
            List<ApplicationInfo> l = mContext.getPackageManager().getInstalledApplications(0);
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            String my_pack_name = mContext.getApplicationContext().getPackageName();
            for (ApplicationInfo i : l) {
                // The flag test skips apps marked as system apps, so only user-installed packages
                // reach the kill call.
                if ((i.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    // A package literally named "mypackage" and this app's own package are both
                    // excluded from killing and from the count.
                    if (!i.packageName.equals("mypackage")) {
                        if (i.packageName.equals(my_pack_name)) {
                            Log.e("Lock Booster Is Running", "So Not Kill");
                        } else {
                            am.killBackgroundProcesses(i.packageName);
                            // This counts kill requests, not processes confirmed stopped: every
                            // qualifying package adds one whether or not it had a running process.
                            ++total_app_kill;
                        }
                    }
                }
            }
            // The count is stored as display text, e.g. 7 kills gives "7 Apps killed...", which
            // the Handler and CoolingActivity read later.
            KingsHelper.total_apps_killed = total_app_kill + " Apps killed...";
            // Code 0 signals success; the message is queued, so it is handled after this method
            // returns.
            data_handler.sendMessage(data_handler.obtainMessage(0));
        } catch (Exception e) {
            e.printStackTrace();
            data_handler.sendMessage(data_handler.obtainMessage(99));
        }
    }

    /**
     * The Handler is created without a Looper, so it binds to the looper of the thread that
     * constructs the receiver and handles messages later on that thread. Code 0 means the kill
     * step is done and code 1 means the cache step is done; anything else, including the 99 sent
     * on failure, is dropped.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg1) {
            switch (msg1.what) {
                case 0:
                    Log.e("Stop Bg Process ::", "Stop Background Process Success...");
                    // is_cache_clean still holds the value read in onReceive, and it decides
                    // whether the chain continues to the cache step or ends here.
                    if (is_cache_clean) {
                        ClenCacheProcess();
                    } else {
                        notification_message = KingsHelper.total_apps_killed.trim();
                        CustomNotification();
                    }
                    break;
                case 1:
                    Log.e("Cache Clean ::", "Clean Cache Success...");
                    // The notification text comes from KingsHelper.total_apps_killed as it stands
                    // at this point, also when the cache step ran without a kill step.
                    notification_message = KingsHelper.total_apps_killed.trim();
                    Log.e("Message ::", notification_message);
                    CustomNotification();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Measures the internal and external cache directories, then deletes every entry in the cache
     * directory except "lib". Any exception, including a missing external cache directory, is sent
     * as code 99.
     */
    private void ClenCacheProcess() {
        long cache_cleaned = 0;
        try {
            File file = mContext.getCacheDir();
            // Taken before the deletion, so the internal size is what the deletion frees.
            cache_cleaned = cache_cleaned + getDirSize(file);
            cache_cleaned = cache_cleaned + getDirSize(mContext.getExternalCacheDir());
            if (file.exists()) {
                // Only direct entries are listed here; deleteDir removes each one recursively, and
                // an entry named "lib" is kept with all its contents.
                String[] children = file.list();
                for (String s : children) {
                    if (!s.equals("lib")) {
                        deleteDir(new File(file, s));
                        Log.i("TAG", "* File /data/data/APP_PACKAGE/" + file.getName() + " DELETED *");
                    }
                }
            }
            // Example: 1,536 bytes internal plus 0 external gives "1.5 kB".
            clean_cache_size = readableFileSize(cache_cleaned);
            data_handler.sendMessage(data_handler.obtainMessage(1));
        } catch (Exception e) {
            e.printStackTrace();
            data_handler.sendMessage(data_handler.obtainMessage(99));
        }
    }

    /**
     * Adds length() of the immediate children only, with no recursion, so a subdirectory adds the
     * size of its own entry and not of the files inside it. A null dir, or one listFiles cannot
     * read, throws an exception, which ClenCacheProcess turns into code 99.
     */
    public long getDirSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            size += file.length();
        }
        return size;
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536 bytes, log10(1536)/log10(1024) ≈ 1.06
     * truncates to 1, and 1536/1024 = 1.5 gives "1.5 kB". Sizes must stay below 1024^5 so the
     * index stays within the five units; zero and negative sizes return "0 Bytes".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Deletes depth-first, children before the directory itself, because File.delete cannot remove
     * a non-empty directory. A plain file goes straight to delete. The first child that fails
     * stops the walk and returns false, and the remaining entries are left in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    Log.d("---- >>", "" + success);
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * The id is fixed, so each new notification from this receiver replaces the previous one
     * instead of stacking.
     */
    int notification_id = 0;

    private void CustomNotification() {
        long when = System.currentTimeMillis();
        // This call refreshes the static current_time; its return value is discarded.
        GetCurrentDateTime().trim();
        String add_time = current_time;
        String add_message = notification_message;
        Notification notification = new Notification(R.mipmap.ic_launcher, "Clean up", when);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews mContentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification);
        mContentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        mContentView.setTextViewText(R.id.notification_txt_title, "Clean up");
        mContentView.setTextViewText(R.id.notification_txt_detail, add_message);
        mContentView.setTextViewText(R.id.notification_txt_time, add_time);
        notification.contentView = mContentView;
        Intent notificationIntent = new Intent(mContext, HomeActivity.class);
        // A tap opens HomeActivity, and FLAG_AUTO_CANCEL below removes the notification after the
        // tap.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(notification_id, notification);
        // This shared flag is set when the notification is posted, not when the user taps it.
        KingsHelper.is_come_from_notification = true;
    }

    /**
     * Formats the current time with "dd-MM-yyyy HH:mm aa" and parses it back, so seconds drop out.
     * It derives current_date and current_time from that Date, then overwrites current_time with a
     * 12-hour "hh:mm aaa" form, so 14:05 ends as "02:05 PM". On an exception the stack trace is
     * printed and the fields keep whatever was set before the failure.
     */
    public static String GetCurrentDateTime() {
        try {
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time => " + cal.getTime());
            df = new SimpleDateFormat("dd-MM-yyyy HH:mm aa");
            current_date_time = df.format(cal.getTime());
            current_datetime = df.parse(current_date_time);
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdt = new SimpleDateFormat("HH:mm aa");
            current_date = sdf.format(current_datetime);
            current_time = sdt.format(current_datetime);
            current_time = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current_date_time;
    }

}
