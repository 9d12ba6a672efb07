/*
 * Tests the reminder from three directions under Robolectric: the polling NotificaitonService,
 * ReminderHelper's alarm and delay, and AlertReceiver posting the notification directly. Every
 * test writes the same preferences file the settings screen uses and reads posted notifications
 * through the shadow notification manager. Tests that compare against the current minute call
 * settledNow first, so the wall-clock minute does not change while the test runs, and they check
 * that at the end.
 */
package com.apps.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.apps.BroadcastReceiver.AlertReceiver;
import com.apps.External.ReminderHelper;
import com.apps.mydairy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file and keys that SettingActivity writes, so the code under test reads these
     * values.
     */
    private final SharedPreferences preferences = app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The helper keeps the first context it is given: a new one for this test's application. */
    @Before
    public void forgetReminderHelper() throws Exception {
        Field instance = ReminderHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Now, after waiting out the rest of the minute when fewer than 20 seconds of it are left. */
    private static Calendar settledNow() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.SECOND) >= 40) {
            // At second 45, this sleeps 16 s and wakes at about second 1 of the next minute, which
            // leaves nearly the whole minute for the test.
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            now = Calendar.getInstance();
        }
        return now;
    }

    private static String hhmm(Calendar calendar) {
        // Uses the default zone and a 24-hour clock, the form the reminder time is saved in.
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }

    private void saveReminder(boolean active, String time, String days) {
        // commit writes synchronously, so the service sees the values on its first check.
        preferences.edit().putBoolean("reminderActive", active).putString("timeForReminder", time)
                .putString("daysForReminder", days).commit();
    }

    private static void idle(int seconds) {
        // Advances only Robolectric's main-looper clock, running the tasks posted for that span;
        // the wall clock barely moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void serviceRemindsOnceInTheMinute() throws Exception {
        Calendar now = settledNow();
        // Today is always in the list; when today is Monday, the duplicate name does no harm.
        saveReminder(true, hhmm(now), "Monday, " + new SimpleDateFormat("EEEE").format(now.getTime()));
        Robolectric.buildService(NotificaitonService.class).create();
        idle(3);

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Use My Dairy", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the first notification is cleared, ten more seconds in the same minute must post
        // nothing.
        idle(10);
        assertEquals(0, notifications.size());
        // Confirms the wall clock stayed in the saved minute; otherwise the single notification
        // would prove nothing.
        assertEquals(hhmm(now), hhmm(Calendar.getInstance()));
    }

    @Test
    public void serviceIsSilentWhenInactiveOrOnOtherDays() throws Exception {
        Calendar now = settledNow();
        String today = new SimpleDateFormat("EEEE").format(now.getTime());
        List<String> otherDays = new ArrayList<>(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));
        otherDays.remove(today);
        saveReminder(false, hhmm(now), today);
        Robolectric.buildService(NotificaitonService.class).create();
        idle(5);
        // Activating the reminder while today is missing from the days must still post nothing.
        saveReminder(true, hhmm(now), String.join(", ", otherDays));
        idle(5);

        assertEquals(0, notifications.size());
        assertEquals(hhmm(now), hhmm(Calendar.getInstance()));
    }

    @Test
    public void destroyedServiceStopsChecking() throws Exception {
        Calendar now = settledNow();
        saveReminder(true, hhmm(now), new SimpleDateFormat("EEEE").format(now.getTime()));
        // Destroyed before the looper runs, so no check posts anything.
        Robolectric.buildService(NotificaitonService.class).create().destroy();
        idle(3);
        assertEquals(0, notifications.size());
    }

    /** Two hours ahead at a smaller minute: the delay keeps the hour that the minute's wrap leaves. */
    @Test
    public void reminderDelayKeepsTheHoursWhenTheMinuteWraps() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is now 10:30, so that 12:29 is later by two hours at a smaller minute.
        long minuteOfDay = System.currentTimeMillis() / 60_000 % (24 * 60);
        // The double modulo turns a negative remainder positive. For example, at 11:40 UTC the
        // minute of day is 700, and (630 − 700) becomes 1370, giving GMT+22:50, where the local
        // time is 10:30.
        long offset = ((10 * 60 + 30 - minuteOfDay) % (24 * 60) + 24 * 60) % (24 * 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        try {
            saveReminder(true, "12:29", "");
            Method delay = ReminderHelper.class.getDeclaredMethod("getNextTriggerTimestamp");
            delay.setAccessible(true);
            // The private method is called by reflection; its result is in milliseconds.
            long seconds = (long) delay.invoke(ReminderHelper.getInstance(app)) / 1000;
            // From 10:30:ss to 12:29 is 7140 - ss seconds; from 10:31:ss, 60 fewer.
            assertTrue(String.valueOf(seconds), seconds > 7020 && seconds <= 7140);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void setAlarmRemindsWhenTheNextMinuteComes() throws Exception {
        Calendar next = Calendar.getInstance();
        // At 23:59, this waits for the next day so that adding a minute stays on the same date.
        if (hhmm(next).equals("23:59")) {
            Thread.sleep((61 - next.get(Calendar.SECOND)) * 1000L);
            next = Calendar.getInstance();
        }
        next.add(Calendar.MINUTE, 1);
        saveReminder(true, hhmm(next), "");
        ReminderHelper.getInstance(app).setAlarm();

        // Polls the real clock for up to 70 s, because the alarm fires in real time, not on the
        // looper's clock.
        long deadline = System.currentTimeMillis() + 70_000;
        while (notifications.getNotification(1) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(R.string.reminder_title), notification.extras.getString(Notification.EXTRA_TITLE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // The notification must not arrive before the start of the saved minute.
        assertTrue(System.currentTimeMillis() >= next.getTimeInMillis());
    }

    @Test
    public void alertReceiverPostsTheReminder() {
        // Calls the receiver directly, with no alarm involved; it posts with id 1.
        new AlertReceiver().onReceive(app, new Intent());

        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(R.string.reminder_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.reminder_text), notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
