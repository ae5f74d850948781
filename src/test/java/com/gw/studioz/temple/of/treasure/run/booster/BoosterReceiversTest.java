/*
 * Runs the Android launcher under Robolectric and checks the alarms a BoosterTimer schedules and
 * the notifications they post when fired. Each test builds the activity and opens the saved
 * GameState. It then starts a timer, sends a boot broadcast or flips a pref, and reads the
 * scheduled alarms back from the AlarmManager shadow by their pending intents' request codes.
 * Receivers run on the main looper, so it is idled before the NotificationManager shadow is read.
 * The booster alarm uses request code NOTIF_ID + 1 and the reminder NOTIF_ID + 2, but both post
 * under NOTIF_ID, so a later notification replaces an earlier one.
 */
package com.gw.studioz.temple.of.treasure.run.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.utils.TimeUtils;
import com.game.core.Prefs;
import com.gw.studioz.temple.of.treasure.run.AndroidLauncher;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.R;
import com.gw.studioz.temple.of.treasure.run.TreasureGame;
import com.quameza.BoosterTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The booster alarms and their notifications on Android. */
@RunWith(RobolectricTestRunner.class)
public class BoosterReceiversTest {
    private static final long DAY = BoosterTimer.DAY;
    /**
     * Request codes of the two alarms' pending intents, which is how alarm() tells them apart.
     */
    private static final int BOOSTER_ID = GameState.NOTIF_ID + 1;
    private static final int REMINDER_ID = GameState.NOTIF_ID + 2;
    private AndroidLauncher launcher;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        // setup() takes the activity through its lifecycle, so the launcher's bridge is in
        // TreasureGame.services before any timer is built with it.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        alarms = shadowOf(launcher.getSystemService(AlarmManager.class));
        notifications = shadowOf(launcher.getSystemService(NotificationManager.class));
        // as the splash screen does first: open the saved state
        GameState.init();
    }

    private static BoosterTimer startBoosterTimer() {
        // what the splash screen's BoosterScreen builds, with the launcher's bridge as its listener
        return new BoosterTimer(GameState.MISSING_MSG, TreasureGame.services);
    }

    /**
     * Scans every scheduled alarm for the one whose pending intent has request code id. A second
     * match fails the test. With no match it returns null, so a caller that reads a field of the
     * result fails there.
     */
    private ScheduledAlarm alarm(int id) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                assertNull("one alarm per id", found);
                found = alarm;
            }
        }
        return found;
    }

    private static Intent sent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Trigger times come from the clock at scheduling, a little after the test read it, so they
     * are compared within 5 seconds; now + DAY against now + DAY + 30 ms passes.
     */
    private static void assertNear(long expected, long actual) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 5000);
    }

    /**
     * The receiver posts from the main thread, so the looper must be idled first. Exactly one
     * notification must then be showing, which is why a reminder fired after the booster still
     * counts one.
     */
    private Notification fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        return notifications.getNotification(GameState.NOTIF_ID);
    }

    private void boot() {
        // setPackage limits the boot broadcast to this app's receivers.
        launcher.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(launcher.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchSchedulesTheBoosterAndItsAlarmPostsTheNotification() {
        long now = TimeUtils.millis();
        startBoosterTimer();
        // A fresh timer schedules both the next-day booster and the daily reminder.
        assertEquals(2, alarms.getScheduledAlarms().size());

        ScheduledAlarm booster = alarm(BOOSTER_ID);
        assertEquals(AlarmManager.RTC_WAKEUP, booster.type);
        assertNear(now + DAY, booster.triggerAtTime);
        // An interval of 0 makes the booster a one-shot alarm, unlike the reminder.
        assertEquals(0, booster.interval);
        assertEquals("Collect Day 2 booster", sent(booster).getStringExtra("msg"));
        assertEquals(2, sent(booster).getIntExtra("day", 0));
        assertEquals(BoosterDayReciever.class.getName(), sent(booster).getComponent().getClassName());

        Notification notification = fire(booster);
        assertEquals(launcher.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Collect Day 2 booster", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_launcher, notification.icon);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals(BoosterTimer.ACTION_BOOSTER, open.getAction());
        assertEquals(2, open.getIntExtra("day", 0));
    }

    @Test
    public void dailyReminderRepeatsAndReplacesTheBoosterNotification() {
        long now = TimeUtils.millis();
        startBoosterTimer();
        ScheduledAlarm reminder = alarm(REMINDER_ID);
        // The reminder first fires a day after the booster, at now + 2 days, and then repeats
        // every DAY.
        assertNear(now + 2 * DAY, reminder.triggerAtTime);
        assertEquals(DAY, reminder.interval);
        assertEquals(-10, sent(reminder).getIntExtra("day", 0));

        // The booster's notification is posted first, so the reminder's, under the same NOTIF_ID,
        // must replace it for fire() to still see one.
        fire(alarm(BOOSTER_ID));
        Notification notification = fire(reminder);
        assertEquals(GameState.MISSING_MSG, shadowOf(notification).getContentText());
        assertEquals(-10, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("day", 0));
    }

    @Test
    public void bootReschedulesFromTheLastPlayedDay() {
        // played half a day ago, on the second day of the streak: the next booster and the reminder
        long lastPlayed = TimeUtils.millis() - DAY / 2;
        Prefs.putLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, lastPlayed);
        // A played count of 1, last played half a day ago, gives the Day 3 booster due at
        // lastPlayed + DAY asserted below.
        Prefs.putInt(BoosterTimer.SETTINGS_PLAYED, 1);
        boot();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertNear(lastPlayed + DAY, alarm(BOOSTER_ID).triggerAtTime);
        assertEquals("Collect Day 3 booster", sent(alarm(BOOSTER_ID)).getStringExtra("msg"));
        assertEquals(3, sent(alarm(BOOSTER_ID)).getIntExtra("day", 0));
        assertNear(lastPlayed + 2 * DAY, alarm(REMINDER_ID).triggerAtTime);
        assertEquals(DAY, alarm(REMINDER_ID).interval);

        // two and a half days away: only the reminder, from the next whole-day mark
        TreasureGame.services.onRefresh();
        lastPlayed = TimeUtils.millis() - 5 * DAY / 2;
        Prefs.putLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, lastPlayed);
        boot();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // At 2.5 days the booster time is past. The reminder, which runs daily from lastPlayed + 2
        // DAY, is next due at lastPlayed + 3 DAY, about half a day ahead.
        assertNear(lastPlayed + 3 * DAY, alarm(REMINDER_ID).triggerAtTime);
        assertEquals(GameState.MISSING_MSG, sent(alarm(REMINDER_ID)).getStringExtra("msg"));
    }

    @Test
    public void notificationSwitchCancelsAndRestoresTheAlarms() {
        BoosterTimer timer = startBoosterTimer();
        fire(alarm(BOOSTER_ID));

        // off, as the settings switch does: alarms cancelled, notification cleared, nothing after boot
        Prefs.putBoolean(BoosterTimer.BOOSTER_NOTIFICATION, false);
        timer.refreshListener();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
        boot();
        assertEquals(0, alarms.getScheduledAlarms().size());

        Prefs.putBoolean(BoosterTimer.BOOSTER_NOTIFICATION, true);
        // Switched back on, scheduleNotification restores both alarms. With no play recorded in
        // between, the booster is still Day 2.
        timer.scheduleNotification();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2, sent(alarm(BOOSTER_ID)).getIntExtra("day", 0));
    }
}
