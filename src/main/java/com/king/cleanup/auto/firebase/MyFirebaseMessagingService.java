/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived logs the sender and payloads and reads "message", "image" and
 * "AnotherActivity" from the data map. It downloads the image on the calling thread through
 * getBitmapfromUrl. Unless the stored "REMOVE_ADS" flag is true, it then hands all three to
 * sendNotification, whose notification opens HomeActivity with the "AnotherActivity" value as an
 * extra. The downloaded bitmap is also kept in the bitmap field, which each message overwrites.
 */
package com.king.cleanup.auto.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.king.cleanup.auto.HomeActivity;
import com.king.cleanup.auto.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FirebaseMessageService";
    Bitmap bitmap;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        final String message = remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        String AnotherActivity = remoteMessage.getData().get("AnotherActivity");

        // When the "image" key is absent or the download fails, getBitmapfromUrl returns null, and
        // that null is passed on as the large icon.
        bitmap = getBitmapfromUrl(image);

        try {
            // FastSave must be initialised with the application context before getInstance is
            // read. Any exception here or in sendNotification is logged, and that message then
            // produces no notification.
            FastSave.init(getApplicationContext());
            // Notifications are only shown while ads have not been removed
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                sendNotification(message,bitmap,AnotherActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }

    }

    private void sendNotification(String message, Bitmap bitmap, String AnotherActivity) {

        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed and it is
        // brought forward instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity",AnotherActivity);

        // With request code 0 and FLAG_ONE_SHOT, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notificationIcon = getNotificationIcon();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                .setLargeIcon(bitmap)
                .setSmallIcon(notificationIcon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new message replaces one still on screen instead of
        // adding another.
        notificationManager.notify(0,notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // From Lollipop (API 21) on, the small icon is ic_state_notify; older versions fall back
        // to the launcher icon.
        boolean useWhiteIcon =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.ic_launcher;
    }

    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            // Any exception thrown here, such as a null or malformed URL or a network error, makes
            // the method return null. BitmapFactory.decodeStream also returns null for data it
            // cannot decode.
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


}
