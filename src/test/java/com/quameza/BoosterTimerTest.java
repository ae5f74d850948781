/*
 * Tests BoosterTimer's daily booster streak and the countdown BoosterScreen shows. Each test runs
 * on empty preferences in a new temporary file, and Gdx.app is a proxy that gives those
 * preferences to getPreferences, so no window is needed. The listener writes each call it gets as
 * a string, so a test can compare the whole call sequence in order. Instead of waiting for time to
 * pass, later() moves the stored timestamps back.
 */
package com.quameza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.TimeUtils;
import com.engine.screen.Stage;
import com.game.core.Prefs;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** The daily booster streak BoosterTimer keeps in the preferences, and BoosterScreen's countdown. */
public class BoosterTimerTest {

    /**
     * The tests read the periods from BoosterTimer, so the expected values follow its constants.
     */
    private static final long DAY = BoosterTimer.DAY;
    private static final long HOUR = BoosterTimer.HOUR;

    /**
     * Holds the listener calls in the order they came; the assertions compare the whole list, so
     * both order and wording count.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Delays are rounded to whole minutes, so a few milliseconds between scheduling and now make
     * no difference; a delay of 86,400,000 ms prints as 1440 min.
     */
    private final BoosterListener listener = new BoosterListener() {
        @Override
        public void scheduleNotification(int id, String msg, int day, long delay) {
            calls.add(id + " " + msg + " (day " + day + ") in " + Math.round(delay / 60000.0) + " min");
        }

        @Override
        public void scheduleNotification(int id, String msg, long delay, long repeat) {
            // The repeat period is printed in raw milliseconds.
            calls.add(id + " " + msg + " in " + Math.round(delay / 60000.0) + " min every " + repeat);
        }

        @Override
        public void onRefresh() {
            // Refreshing is recorded as "cancel"; every scheduling sequence the tests expect
            // begins with it.
            calls.add("cancel");
        }
    };

    /** Empty preferences in a new file, opened the way GameState opens them; no window is needed. */
    @Before
    public void emptyPreferences() throws IOException {
        // A new temporary directory on each run means nothing is left from an earlier test.
        File file = new File(Files.createTempDirectory("prefs").toFile(), "TreasureRun");
        Preferences preferences = new Lwjgl3Preferences(new FileHandle(file));
        // The handler returns null for every other method, so a call to an Application method with
        // a primitive return type would throw NullPointerException.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences") ? preferences : null);
        // Created only after Gdx.app is replaced, because the proxy is what answers
        // getPreferences.
        new Prefs("TreasureRun");
        BoosterTimer.logEnabled = false;
    }

    /** Moves every stored time back, as if the clock had moved on. */
    private static void later(long millis) {
        // Both stored times move back by the same amount, so they stay in step; later(DAY + HOUR)
        // makes the last play 25 hours old.
        Prefs.putLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, Prefs.getLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, 0) - millis);
        Prefs.putLong(BoosterTimer.BOOSTER_RECEIVED, Prefs.getLong(BoosterTimer.BOOSTER_RECEIVED, 0) - millis);
    }

    @Test
    public void firstLaunchStartsDayOneAndSchedulesTomorrowsNotifications() {
        // Taken before construction, so the stored last-played time must fall between this value
        // and now.
        long before = TimeUtils.millis();
        BoosterTimer timer = new BoosterTimer("Missing You", listener);
        long lastPlayed = Prefs.getLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, 0);
        assertTrue(timer.firstInstall);
        assertTrue(lastPlayed >= before && lastPlayed <= TimeUtils.millis());
        assertEquals(1, timer.getBoosterTotal());
        // Expected order: cancel, then the day-2 notice one day ahead (1440 min), then "Missing
        // You" two days ahead (2880 min), repeating every DAY.
        assertEquals(Arrays.asList("cancel", "191920 Collect Day 2 booster (day 2) in 1440 min",
                "191921 Missing You in 2880 min every " + DAY), calls);
        // A 5 ms tolerance allows for the time that passes between the calls.
        assertEquals(lastPlayed + DAY, timer.notifyTime, 5);

        // Launched again the same day: no longer a first install, nothing changes and nothing is scheduled.
        calls.clear();
        timer = new BoosterTimer("Missing You", listener);
        assertFalse(timer.firstInstall);
        assertEquals(1, timer.getBoosterTotal());
        assertEquals(lastPlayed, Prefs.getLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, 0));
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void eachNextDayRaisesTheBoosterAndTwoDaysAwayResetIt() {
        new BoosterTimer("Missing You", listener);
        // With notifications off, each launch should record only "cancel".
        Prefs.putBoolean(BoosterTimer.BOOSTER_NOTIFICATION, false);
        int[] totals = new int[3];
        // Gaps of 25 h, 25 h and 3 days: the first two each extend the streak and the third breaks
        // it.
        long[] away = {DAY + HOUR, DAY + HOUR, 3 * DAY};
        for (int i = 0; i < away.length; i++) {
            // Marks the current booster as collected, so the check below shows that the new launch
            // reset it.
            Prefs.putBoolean(BoosterTimer.BOOSTER_COLLECTED, true);
            later(away[i]);
            calls.clear();
            BoosterTimer timer = new BoosterTimer("Missing You", listener);
            totals[i] = timer.getBoosterTotal();
            // A new day's booster is there to collect; the countdown runs to the next day boundary.
            assertFalse(Prefs.getBoolean(BoosterTimer.BOOSTER_COLLECTED, true));
            assertEquals(Prefs.getLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE, 0) + DAY, timer.notifyTime, 5);
            // The countdown is never longer than one day.
            assertTrue(timer.notifyTime - TimeUtils.millis() <= DAY);
            // Notifications are off: the old ones are cancelled, no new one is scheduled.
            assertEquals(Arrays.asList("cancel"), calls);
        }
        // Trace: 1 at first launch, 2 and 3 after the 25-hour gaps, then back to 1 after three
        // days away.
        assertEquals("[2, 3, 1]", Arrays.toString(totals));
        assertEquals(0, Prefs.getInt(BoosterTimer.SETTINGS_PLAYED));
    }

    @Test
    public void countdownTicksOnceASecondAndRollsIntoTheNextDay() {
        new BoosterTimer("Missing You", listener);
        // BoosterScreen is built only after the natives are loaded and a Stage exists.
        GdxNativesLoader.load();
        new Stage(null);
        BoosterScreen screen = new BoosterScreen("Missing You", listener);
        BoosterTimer timer = screen.timer;

        // Zeroing currentTime lets the next update tick.
        timer.currentTime = 0;
        // 3,723,500 ms is 1 h 2 min 3.5 s, and the half second is dropped, which gives "01:02:03".
        timer.notifyTime = TimeUtils.millis() + 3723500;
        screen.update(0);
        assertEquals("01:02:03", timer.timeText);
        // Within the same second the text stays; while paused it does not tick at all.
        timer.notifyTime -= 60000;
        screen.update(0);
        assertEquals("01:02:03", timer.timeText);
        screen.pause();
        // Even with the tick allowed, a paused screen keeps its text.
        timer.currentTime = 0;
        screen.update(0);
        assertEquals("01:02:03", timer.timeText);

        // Playing on past the day boundary: the next day's booster is granted and a new countdown starts.
        screen.resume();
        // The last play is now more than a day old and the booster is marked collected, so
        // reaching the deadline below counts as a new day.
        Prefs.putBoolean(BoosterTimer.BOOSTER_COLLECTED, true);
        later(DAY + 1000);
        timer.notifyTime = TimeUtils.millis() - 1;
        screen.update(0);
        assertEquals(2, timer.getBoosterTotal());
        assertFalse(Prefs.getBoolean(BoosterTimer.BOOSTER_COLLECTED, true));
        // The new deadline is about a day ahead, with 2 s of slack.
        assertTrue(timer.notifyTime > TimeUtils.millis() + DAY - 2000);
        timer.currentTime = 0;
        screen.update(0);
        // The remaining time is just under 24 h; only the tens digit of the seconds is fixed,
        // because the last digit depends on elapsed time.
        assertEquals("23:59:5", timer.timeText.substring(0, 7));
    }
}
