/*
 * Re-arms booster reminders from the saved last-play time when notifications are enabled, which
 * they are by default. Within one dayMillis of the last play, it schedules a one-shot message for
 * the next play step and a repeating reminder one period later. Otherwise it schedules only the
 * repeating reminder.
 */
package com.gw.studioz.temple.of.treasure.run.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quameza.BoosterConfig;
import com.quameza.BoosterTimer;
import com.badlogic.gdx.utils.TimeUtils;

public class BootDeviceReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("TreasureRun", 0);
		new StringBuilder(" GBAlarmCreater.BOOSTER_NOTIFICATION ").append(
				prefs.getBoolean("BOOSTER_NOTIFICATION", true));
		if (prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
			BoosterScheduler eventObj = new BoosterScheduler(context);
			long notificationTime = BoosterConfig.instance.dayMillis;
			long lastPlayed = eventObj.prefs.getLong("LastPlayedDate", TimeUtils.millis());
			// days counts whole periods since the last play. With a one-day period and a last play
			// 30 hours ago, days is 1 and notifyTime is the last play plus 48 hours, which is 18
			// hours from now. A missing LastPlayedDate defaults to now and gives 0.
			int days = (int) ((TimeUtils.millis() - lastPlayed) / eventObj.notifier.dayMillis);
			long allDaysTime = days * eventObj.notifier.dayMillis;
			long notifyTime = lastPlayed + allDaysTime + notificationTime;
			if (days <= 0) {
				int playedTimes = eventObj.prefs.getInt("Played", 0);
				int step = playedTimes + 1;
				if (eventObj.prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
					final int offset = eventObj.notifier.dayOffset;
					int day = step + offset;
					final String msg = BoosterTimer.buildNotifMessage(day);
					// When buildNotifMessage returns null, nothing is scheduled.
					if (msg != null) {
						eventObj.scheduleBoosterAfter(eventObj.notifier.notifId, msg, day, notifyTime - TimeUtils.millis());
						eventObj.scheduleBoosterRepeating(eventObj.notifier.notifIdRepeat,
								"Come and find the treasure. Missing You !!! ",
								eventObj.notifier.dayMillis + (notifyTime - TimeUtils.millis()),
								eventObj.notifier.dayMillis);
					}
				}
			} else {
				if (eventObj.prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
					eventObj.scheduleBoosterRepeating(eventObj.notifier.notifIdRepeat,
							"Come and find the treasure. Missing You !!! ", notifyTime - TimeUtils.millis(),
							eventObj.notifier.dayMillis);
				}
			}
		}
	}
}
