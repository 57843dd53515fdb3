/*
 * Checks the reminder notifications that go through AlarmReceiver. The started app schedules a
 * repeating alarm, and the alarm action, boot completed and time-tick broadcasts can each post a
 * notification that opens GameActivity. Before each test, reflection sets the receiver's private
 * static isShowNotification flag to false. clockAt shifts the default time zone so ticks land at a
 * chosen local time, and restoreZone puts the zone back afterwards.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.receiver.AlarmReceiver;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminder notifications from the started app's alarm and broadcasts. */
public class ReminderTest extends GameTestSupport {

    private Application app;
    private NotificationManager notifications;
    /**
     * Saved when the test object is created, so the zone changes clockAt makes can be undone after
     * each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void firstBroadcastNotYetSeen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The flag is private and static, so it carries over between tests in one JVM. Setting it
        // to false makes each test start as if no broadcast had been handled yet.
        Field seen = AlarmReceiver.class.getDeclaredField("isShowNotification");
        seen.setAccessible(true);
        seen.setBoolean(null, false);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private int posted() {
        return shadowOf(notifications).getAllNotifications().size();
    }

    /** Moves the clock's zone so that it is now hour:minute there. */
    private static void clockAt(int hour, int minute) throws InterruptedException {
        // Waits out the last two seconds of a minute, so the minute read below does not roll over
        // before the broadcast is handled.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            Thread.sleep(100);
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Gives the offset from UTC in minutes, kept within 0 to 1439 by adding 1440 before the
        // modulo. For example, a target of 9:30 at 23:10 UTC gives (570 − 1390 + 1440) % 1440 =
        // 620, which is GMT+10:20.
        int offset = ((hour * 60 + minute) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    @Test
    public void theStartedAppsAlarmAndBroadcastsPostTheReminder() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm wakes the device on elapsed time and repeats every 20 minutes, and its pending
        // intent carries ALARM_NAME.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(20 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.ALARM_NAME, shadowOf(alarm.operation).getSavedIntent().getAction());

        // Broadcasting ALARM_NAME through the app reaches the receiver. waitFor allows for posting
        // that happens off the main thread.
        app.sendBroadcast(new Intent(AlarmReceiver.ALARM_NAME));
        waitFor(() -> posted() == 1);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.push_title), shadowOf(reminder).getContentTitle().toString());
        assertEquals(app.getString(R.string.push_content), shadowOf(reminder).getContentText().toString());
        assertEquals(GameActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // A channel must exist for the notification's channel id.
        assertTrue(notifications.getNotificationChannel(reminder.getChannelId()) != null);

        // The notifications are cleared so that the boot broadcast's count starts from zero.
        notifications.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> posted() == 1);
    }

    @Test
    public void timeTicksPostAtTheFourHoursOnly() throws Exception {
        // The first broadcast after the reset posts at 9:30, which is off the hour. A later tick
        // at 9:30 posts nothing, while ticks at 8:00, 12:00, 17:00 and 21:00 each post one.
        clockAt(9, 30);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> posted() == 1);
        notifications.cancelAll();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // The sleep gives any background work time to post before zero is asserted.
        Thread.sleep(200);
        assertEquals(0, posted());

        for (int hour : new int[] {8, 12, 17, 21}) {
            clockAt(hour, 0);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            waitFor(() -> posted() == 1);
            notifications.cancelAll();
        }
    }

    @Test
    public void anIntentWithNoActionIsIgnored() throws Exception {
        // An intent without an action posts nothing, even though the flag was reset to false.
        new AlarmReceiver().onReceive(app, new Intent());
        Thread.sleep(200);
        assertEquals(0, posted());
    }

    @Test
    public void unregisteringTwiceIsHarmless() {
        // The started app registers exactly one time-tick receiver. The second unregister must not
        // throw, and no receiver is left afterwards.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        AlarmReceiver.destoryRegisterReceiver(app);
        AlarmReceiver.destoryRegisterReceiver(app);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size() > 0);
    }
}
