/*
 * A Service that polls on its own Handler and posts a reminder notification when the current
 * minute, weekday and enabled flag match the stored preferences. onCreate opens the preference
 * file and posts a Runnable that calls checkNotification; each check reposts it two seconds later,
 * so the loop runs until onDestroy removes it. A notificationAllowed flag kept in the same
 * preferences stops a reminder from being posted more than once during the matching minute.
 * sendNotification creates the channel and posts a notification that opens MainActivity.
 */
package com.apps.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.apps.mydairy.MainActivity;
import com.apps.mydairy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificaitonService extends Service {

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Created when the service is instantiated on the main thread, so it posts to the main Looper
     * and checkNotification runs there.
     */
    Handler handler = new Handler();
    public String defaultValue = "10:00";
    /**
     * Static so that checkNotification can repost the same Runnable and onDestroy can remove it.
     */
    public static Runnable serviceRunnable;
    Calendar cldr;
    Date now;
    String[] listItems = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    static boolean isAllowed = true;


    public NotificaitonService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The polling loop starts in onCreate, which runs once per service instance, so repeated
        // start requests do not add extra loops.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPref = getSharedPreferences(getString(R.string.preference_file_name),
                Context.MODE_PRIVATE);
        editor = sharedPref.edit();


        // checkNotification reposts this runnable itself, so this first post starts a chain that
        // runs until onDestroy removes it.
        serviceRunnable = new Runnable() {
            @Override
            public void run() {

                checkNotification();
            }
        };
        // The first check runs one second after creation; later ones are two seconds apart.
        handler.postDelayed(serviceRunnable, 1000);

        Log.i("Chal Pari" , "gari");

    }

    public void sendNotification() {

        Log.d("Service", "running");

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; creating one again with the same id
        // does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", importance);
            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_id_01");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getApplication().getResources(), R.mipmap.ic_launcher));

        // The title appends the current date and time in Date's default text form.
        builder.setContentTitle("Reminder! " + Calendar.getInstance().getTime());
        builder.setContentText("Use My Dairy");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);

        // The fixed id 0 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());

    }


    public void checkNotification() {

        cldr = Calendar.getInstance();
        now = new Date();
        int h = cldr.get(Calendar.HOUR_OF_DAY);
        int m = cldr.get(Calendar.MINUTE);
        // Gives the full weekday name in the device's default locale; it is matched by substring
        // against daysForReminder below.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String currentDay = sdf.format(now);
        String concateTime;
        boolean reminderActive = sharedPref.getBoolean("reminderActive", true);
        // Defaults to all seven days when no selection has been saved, unlike
        // ReminderHelper.getDaysPreference.
        String selectedDays = sharedPref.getString("daysForReminder", "Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday");
        String time = sharedPref.getString("timeForReminder", defaultValue);

        boolean  notificationAllowed = sharedPref.getBoolean("notificationAllowed", true);

        // Zero-pads hour and minute to two digits so the result has the same form as the stored
        // time; for 9:05 these branches give "09:05".
        if (String.valueOf(m).length() > 1) {
            if (String.valueOf(h).length() > 1) {
                concateTime = h + ":" + m;
            } else {
                concateTime = "0" + h + ":" + m;
            }
        } else {
            if (String.valueOf(h).length() > 1) {
                concateTime = h + ":" + "0" + m;
            } else {
                concateTime = "0" + h + ":" + "0" + m;
            }
        }

        // Polling every two seconds sees the same matching minute about 30 times; clearing
        // notificationAllowed after the first post means only one reminder goes out in that
        // minute.
        if (reminderActive && selectedDays.contains(currentDay) && time.equals(concateTime)) {
            if (notificationAllowed) {
                sendNotification();
                notificationAllowed = false;
            }
        } else {
            // Outside the reminder minute the next notification is allowed again
            notificationAllowed = true;
        }

        // Commits the flag on every pass, so it survives a restart of the service within the
        // matching minute; commit writes before returning, on the main thread.
        editor = sharedPref.edit();
        editor.putBoolean("notificationAllowed", notificationAllowed);

        editor.commit();

        // Reposting only after the work is done keeps a single pending callback in the loop.
        handler.postDelayed(serviceRunnable, 2000);
    }
    @Override
    public void onDestroy() {
        // Removes the pending callback, which ends the repost chain.
        handler.removeCallbacks(serviceRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }
}
