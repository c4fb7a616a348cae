/*
 * Posts the morning reminder, and provides ShowReminder, which EveningReceiver also calls.
 * ShowReminder builds a notification whose tap opens HomeActivity. It uses the notification id as
 * the PendingIntent request code as well, so the morning and evening reminders keep separate
 * pending intents and separate notifications, while a repeat of the same reminder replaces the
 * earlier one.
 */
package com.king.cleanup.auto.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.king.cleanup.auto.HomeActivity;
import com.king.cleanup.auto.R;

/**
 * HomeActivity's daily 9:00 alarm: a reminder notification that opens the home screen.
 */
public class MorningReceiver extends BroadcastReceiver {

    static final int morning_notification_id = 9;

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, morning_notification_id, "Good morning! Clean up your phone for a fast start to the day.");
    }

    static void ShowReminder(Context context, int notification_id, String message) {
        Intent home_intent = new Intent(context, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed instead of a
        // second copy being stacked.
        home_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras; the distinct
        // request code keeps the two reminders from sharing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id, home_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping removes the notification because of auto-cancel, and it plays the default
        // notification sound.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_state_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the shown notification instead of adding
        // another.
        notificationManager.notify(notification_id, notificationBuilder.build());
    }
}
