/*
 * Computes how long until the stored daily reminder time, then posts a reminder notification after
 * that delay. It can also schedule or cancel an AlarmManager broadcast to AlertReceiver. One
 * instance is kept per process; it holds the first Context passed to getInstance and reads the
 * preference file named by R.string.preference_file_name. setAlarm checks the reminderActive flag,
 * asks getNextTriggerTimestamp for a delay in milliseconds, then sleeps on a new thread before
 * building the notification through NotificationHelper. triggerAlarm and stopAlarm build matching
 * broadcast PendingIntents, so a cancel finds the scheduled alarm.
 */
package com.apps.External;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.apps.BroadcastReceiver.AlertReceiver;
import com.apps.mydairy.R;

import java.util.Calendar;
import java.util.Date;

public class ReminderHelper {
    private static ReminderHelper mInstance;
    /**
     * Shared by triggerAlarm and stopAlarm, because a PendingIntent only matches one with the same
     * request code and target; changing it on one side alone leaves the alarm impossible to
     * cancel.
     */
    private final int REMINDER_REQUEST_CODE = 101;
    private static final String TAG = ReminderHelper.class.getSimpleName();
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    Handler handler = new Handler();
    public static Runnable serviceRunnable;

    SharedPreferences.Editor editor;
    Calendar cldr;
    Date now;

    private ReminderHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.preference_file_name),
                Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking creates the single instance on the first call; the Context from that
     * call is kept and later arguments are ignored.
     */
    public static ReminderHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ReminderHelper.class) {
                if (mInstance == null) {
                    mInstance = new ReminderHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * When nothing has been saved, the flag defaults to active and the time to "10:00", the same
     * defaults that setAlarm and getNextTriggerTimestamp use.
     */
    public boolean getReminderStatus() {
        return mSharedPreferences.getBoolean("reminderActive", true);
    }

    public String getTimePreference() {
        return mSharedPreferences.getString("timeForReminder", "10:00");
    }

    public String getDaysPreference() {
        return mSharedPreferences.getString("daysForReminder", "");
    }

    public void setAlarm() {
        boolean reminderActive = mSharedPreferences.getBoolean("reminderActive", true);
        Log.d("reminderActive", "" + reminderActive);
        if (reminderActive) {
            // Despite the name, this holds a delay in milliseconds and is passed straight to
            // Thread.sleep.
            long secondsRemaining = getNextTriggerTimestamp();
            // Wait in the background until the reminder time, then post the notification
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("secondsRemaining", "" + secondsRemaining);
                        // Blocks only this worker thread, and preference changes made meanwhile do
                        // not affect it; any exception, including an interrupt, ends the thread
                        // without posting.
                        Thread.sleep(secondsRemaining);
                        Log.d("secondsRemaining", "" + secondsRemaining);
                        NotificationHelper notificationHelper = new NotificationHelper(mContext);
                        NotificationCompat.Builder nb = notificationHelper.getChannelNotification();
                        // Notification id 1 replaces any earlier reminder posted with the same id.
                        notificationHelper.getManager().notify(1, nb.build());
                    }catch (Exception e){
                        e.getLocalizedMessage();
                    }
                }
            }).start();
        }
    }

    private void triggerAlarm(long time) {
        Log.d(TAG, "alarmTrigger");
        AlarmManager alarmManager = (AlarmManager) mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(mContext.getApplicationContext(), AlertReceiver.class);

        // ELAPSED_REALTIME reads time as milliseconds since boot, not wall-clock time, and does
        // not wake the device; FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, time, PendingIntent.getBroadcast(mContext.getApplicationContext(), REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Cancel the reminder alarm.
     */
    void stopAlarm() {
        AlarmManager alarmManager = (AlarmManager) mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(mContext.getApplicationContext(), AlertReceiver.class);

        // Rebuilt with the same request code and AlertReceiver target as in triggerAlarm so
        // AlarmManager.cancel matches the scheduled alarm; FLAG_CANCEL_CURRENT drops any previous
        // instance before creating this one.
        PendingIntent broadcast = PendingIntent.getBroadcast(
                mContext.getApplicationContext(),
                REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(broadcast);
    }

    /**
     * Milliseconds from now until the reminder time stored in the preferences.
     */
    long getNextTriggerTimestamp() {
        String defaultValue = "10:00";
        String reminder = mSharedPreferences.getString("timeForReminder", defaultValue);

        cldr = Calendar.getInstance();
        now = new Date();

        int hh = cldr.get(Calendar.HOUR_OF_DAY);
        int mm = cldr.get(Calendar.MINUTE);
        int ss = cldr.get(Calendar.SECOND);

        Log.d("current time", "" + hh + ":" + mm + ":" + ss);

        // Expects "HH:MM". The minute offset is reduced by one because the seconds term below adds
        // the rest of the current minute.
        String[] arrOfStr = reminder.split(":");
        double minute = 0;
        double seconds = 0;
        double hours = (Double.parseDouble(arrOfStr[0]) - hh);

        // A gap above one hour borrows from the hour when needed: reminder 10:00 at 08:30:15 gives
        // hours 2, then minute 0+60-30-1 = 29 and hours 1, plus seconds 45, so 3600+1740+45 = 5385
        // s. A gap of one hour or less keeps a possibly negative minute term: 11:10 at 10:50:00
        // gives 3600 - 41*60 + 60 = 1200 s.
        if(hours > 1){
            if((Double.parseDouble(arrOfStr[1])) < mm){
               minute = (Double.parseDouble(arrOfStr[1]) + 60) - mm - 1;
               hours = hours - 1;
            }else {
                minute = Double.parseDouble(arrOfStr[1]) - mm - 1;
            }
        }else {
            minute = Double.parseDouble(arrOfStr[1]) - mm - 1;
        }

        seconds = (60 - ss);

        long milliSecond = (long) (((hours * 60 * 60) + (minute * 60) + seconds) * 1000);


        Log.d("alarm seconds", "" + milliSecond);


        return milliSecond;
    }

}
