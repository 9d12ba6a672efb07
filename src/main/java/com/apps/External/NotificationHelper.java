/*
 * Builds the reminder notification that AlertReceiver posts: the constructor registers the
 * notification channel, getManager hands out the system notification manager, and
 * getChannelNotification returns a builder that the caller still has to build and post. On Android
 * O and later, the channel has to exist before a notification can be posted on it, which is why
 * the constructor creates it. Tapping the notification opens MainActivity.
 */
package com.apps.External;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.apps.mydairy.MainActivity;
import com.apps.mydairy.R;

/**
 * Builds the diary's reminder notification on a channel of its own.
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * The channel id that both the constructor and getChannelNotification use, so the builder
     * always targets the channel created here.
     */
    private static final String CHANNEL_ID = "reminder_channel";
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(channel);
        }
    }

    /**
     * Looks up the system service once and caches it in mManager; later calls return the same
     * manager.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getChannelNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder reuses one PendingIntent.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.reminder_title))
                .setContentText(getString(R.string.reminder_text))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
