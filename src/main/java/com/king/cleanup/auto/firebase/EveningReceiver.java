package com.king.cleanup.auto.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * HomeActivity's daily 18:00 alarm: a reminder notification that opens the home screen.
 */
public class EveningReceiver extends BroadcastReceiver {

    static final int evening_notification_id = 18;

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, evening_notification_id, "Good evening! Cool down your phone after a busy day.");
    }
}
