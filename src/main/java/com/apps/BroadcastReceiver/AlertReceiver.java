package com.apps.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.External.NotificationHelper;

/**
 * The target of the reminder alarm: posts the reminder notification.
 */
public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // Id 1, as ReminderHelper.setAlarm uses, so a newer reminder replaces one still showing.
        notificationHelper.getManager().notify(1, notificationHelper.getChannelNotification().build());
    }
}
