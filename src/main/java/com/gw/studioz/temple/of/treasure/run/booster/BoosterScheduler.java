/*
 * Arms and cancels AlarmManager alarms that broadcast to BoosterDayReciever with a message and a
 * day. Each alarm is keyed by its notification id, used as the PendingIntent request code. With
 * FLAG_UPDATE_CURRENT, scheduling the same id again reuses that PendingIntent with new extras and
 * replaces the earlier alarm.
 */
package com.gw.studioz.temple.of.treasure.run.booster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quameza.BoosterConfig;
import com.badlogic.gdx.utils.TimeUtils;

public final class BoosterScheduler {
	public Context context;
	public BoosterConfig notifier;
	public SharedPreferences prefs;

	/**
	 * Sets up BoosterConfig's shared instance before reading it, and opens the private TreasureRun
	 * preferences that BootDeviceReciever also reads.
	 */
	public BoosterScheduler(Context c) {
		BoosterConfig.initialize("Come and find the treasure. Missing You !!! ");
		this.notifier = BoosterConfig.instance;
		this.context = c;
		this.prefs = context.getSharedPreferences("TreasureRun", 0);
	}

	public final void scheduleBoosterAfter(int notifID, final String msg, int day, long time) {
		new StringBuilder("createNotif4BoosterAfter msg ").append(msg).append("notificationID ").append(notifID)
				.append(" day ").append(day).append(" notifyAfterMillis ").append(time);
		final PendingIntent broadcast = createBoosterIntent(notifID, msg, day, time);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// time is a delay from now. TimeUtils.millis is wall-clock time, which is what RTC_WAKEUP
		// expects.
		alarmManager.set(AlarmManager.RTC_WAKEUP, TimeUtils.millis() + time, broadcast);
	}

	public final void scheduleBoosterRepeating(int notifID, final String msg, long time, long interval) {
		new StringBuilder("createNotif4BoosterMissing msg ").append(msg).append("notificationID ").append(notifID)
				.append(" notifyAfterMillis ").append(time);
		// Repeating reminders always carry day -10.
		final PendingIntent broadcast = createBoosterIntent(notifID, msg, -10, time);
		final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.RTC_WAKEUP, TimeUtils.millis() + time, interval, broadcast);
	}

	private PendingIntent createBoosterIntent(int notifID, final String msg, int day, long notifAtTime) {
		new StringBuilder("getIntent4BoosterMissing msg ").append(msg).append("notificationID ").append(notifID)
				.append(" day ").append(day).append(" notifyAfterMillis ").append(notifAtTime);
		Intent intent = new Intent(context, BoosterDayReciever.class);
		intent.putExtra("msg", msg);
		intent.putExtra("day", day);
		intent.setAction("ACTION_BOOSTER");
		return PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public final void cancelBooster(int notificationID) {
		// Extras do not count when PendingIntents are matched, so a blank intent with the same id
		// and action finds the alarm to cancel.
		PendingIntent broadcast = createBoosterIntent(notificationID, "", 0, 0);
		final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(broadcast);
	}

}
