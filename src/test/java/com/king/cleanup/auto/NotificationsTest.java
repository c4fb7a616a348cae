/*
 * Checks the app's notifications on a simulated device: the scheduled clean-up run by
 * ClenUpReceiver, the morning and evening reminders, and push messages handled by
 * MyFirebaseMessagingService. Each test sets up installed packages, cache files or message data,
 * calls the receiver or service directly, then reads what was posted through the
 * NotificationManager shadow. Whether a clean-up runs depends on the stored CLEAN_SERVICE flag,
 * and whether a push message is shown depends on the FastSave REMOVE_ADS flag.
 */
package com.king.cleanup.auto;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.RemoteMessage;
import com.king.cleanup.auto.firebase.EveningReceiver;
import com.king.cleanup.auto.firebase.MorningReceiver;
import com.king.cleanup.auto.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto clean-up, morning and evening reminders, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Every notification posted so far, read through the NotificationManager shadow.
     */
    private List<Notification> Notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Registers a package with the given ApplicationInfo flags, so a test can make an app count as
     * a system app or not.
     */
    private void Install(String package_name, int flags) {
        PackageInfo package_info = new PackageInfo();
        package_info.packageName = package_name;
        package_info.applicationInfo = new ApplicationInfo();
        package_info.applicationInfo.packageName = package_name;
        package_info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(package_info);
    }

    /**
     * Reads a TextView's text from a view inflated from a notification layout.
     */
    private static String Text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void autoCleanStopsOtherAppsCleansCacheAndNotifiesOnlyWithServiceOn() throws Exception {
        // One ordinary app and one app flagged as a system app; only the ordinary one may have its
        // processes stopped.
        Install("com.example.mail", 0);
        Install("com.example.phone", ApplicationInfo.FLAG_SYSTEM);
        File junk = new File(app.getCacheDir(), "junk.tmp");
        assertTrue(junk.createNewFile());
        File saved = new File(app.getFilesDir(), "saved.dat");
        assertTrue(saved.createNewFile());

        // The clean service is still off, so this run must post no notification and leave the
        // cache file in place.
        new ClenUpReceiver().onReceive(app, new Intent(app, ClenUpReceiver.class));
        // Idling the main looper lets anything the receiver posted there run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Notifications().isEmpty());
        assertTrue(junk.exists());

        StorePreferenceValue.setIsCleanServiceOnOff("CLEAN_SERVICE", true, app);
        new ClenUpReceiver().onReceive(app, new Intent(app, ClenUpReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The package whose background processes were stopped is the ordinary app; the cache file
        // is gone while the file in the files directory is kept.
        assertEquals("com.example.mail", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertFalse(junk.exists());
        assertTrue(saved.exists());

        Notification notification = Notifications().get(0);
        assertEquals("Clean up", notification.tickerText.toString());
        // The notification's remote view is inflated to read its texts; the detail counts one
        // stopped app and the time is on a 12-hour clock, for example "08:05 PM".
        View content = notification.contentView.apply(app, null);
        assertEquals("Clean up", Text(content, R.id.notification_txt_title));
        assertEquals("1 Apps killed...", Text(content, R.id.notification_txt_detail));
        assertTrue(Text(content, R.id.notification_txt_time).matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void morningAndEveningRemindersOpenHome() {
        // Each receiver posts one notification titled with the app name that opens HomeActivity
        // when tapped.
        new MorningReceiver().onReceive(app, new Intent());
        new EveningReceiver().onReceive(app, new Intent());
        assertEquals(2, Notifications().size());
        for (Notification notification : Notifications()) {
            assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void pushMessageIsShownWithItsImageOnlyWhileAdsAreOn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("message", "Your phone is warm: cool it down.");
        // A message with only text is shown with that text and no large icon.
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = Notifications().get(0);
        assertEquals("Your phone is warm: cool it down.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.getLargeIcon());

        // An image that downloads, from a server on this machine, becomes the large icon.
        final byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable-mdpi/fan_round.png"));
        // Port 0 lets the system pick a free port, read back through getAddress().getPort() when
        // the image URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fan.png", exchange -> {
            // The response length is the exact image size, so the body is sent with a fixed length
            // rather than chunked.
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            data.putString("image", "http://127.0.0.1:" + server.getAddress().getPort() + "/fan.png");
            service.onMessageReceived(new RemoteMessage(data));
        } finally {
            // The server is stopped as soon as onMessageReceived returns, so the large-icon check
            // below holds only if the image was downloaded within that call.
            server.stop(0);
        }
        assertNotNull(Notifications().get(0).getLargeIcon());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(Notifications().isEmpty());
    }
}
