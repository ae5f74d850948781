/*
 * Tracks a daily booster reward and its countdown, keeping lasting state in Prefs: last played
 * date, played-day streak, booster due time, booster level and a collected flag. resume runs at
 * construction and on each screen resume. It advances the streak and date, then either grants an
 * overdue booster through handleElapsed or counts down to one day after the last played date.
 * handleElapsed grants the booster, calls resume again and reschedules. scheduleNotification sets
 * the next due time and asks the listener to post notifications.
 */
package com.quameza;

import com.game.core.Prefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BoosterTimer {
	public static final String BOOSTER_RECEIVED = "BOOSTER_RECEIVED";
	public static final String BOOSTER = "BOOSTER";
	public static final String BOOSTER_COLLECTED = "BOOSTER_COLLECTED";
	public static final String BOOSTER_NOTIFICATION = "BOOSTER_NOTIFICATION";
	public static final boolean BOOSTER_NOTIFICATION_DEF = true;
	public static final String SETTINGS_PLAYED = "Played";
	public static final String SETTINGS_LAST_PLAYED_DATE = "LastPlayedDate";
	public static final String ACTION_BOOSTER = "ACTION_BOOSTER";
	public static final int SECOND = 1000;
	public static final int MINUTE = 60*SECOND;
	public static final int HOUR = 60*MINUTE;
	/**
	 * Millisecond durations; DAY is 86,400,000, which fits in an int.
	 */
	public static final int DAY = 24*HOUR;
	public BoosterConfig config;
	public boolean firstInstall;
	private int boosterLevel;
	/**
	 * Absolute epoch millis when the countdown ends. BoosterScreen reads it directly, as it does
	 * currentTime and timerRunning.
	 */
	long notifyTime;
	long currentTime;
	boolean timerRunning = false;
	private BoosterListener callbackNotif;
	public String timeText = "00:00:00";
	public String hoursText;
	public String minutesText;
	public String secondsText;
	public int hours = 0;
	public int minutes = 0;
	public int seconds = 0;
	public DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS");
	private boolean dayChanged = true;
	public static boolean logEnabled = true;
	public static boolean timerLogEnabled = true;
	
	public BoosterTimer(String notifText, BoosterListener callbackNotif){
		BoosterConfig.initialize(notifText);
		this.config = BoosterConfig.instance;
		this.callbackNotif = callbackNotif;
		// On the very first run, stores now as the last played date and schedules the first
		// notification. firstInstall stays true for this instance, which blocks giveBooster.
		firstInstall = Prefs.getBoolean("firstInstall", true);
		if(firstInstall){
			log("firstInstall");
			Prefs.putBoolean("firstInstall", false);
			Prefs.putLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis()); // current time
			scheduleNotification();
			
		}
		boosterLevel = Prefs.getInt(BOOSTER);
		resume();
	}
	
	/**
	 * Rounds the time since the last played date down to whole days to find when the current
	 * booster was due, then ends the countdown one day later. Example: last played at 08:00 and
	 * now 2.5 days later gives missedDays 2, so the booster is due at 08:00 two days on and
	 * notifyTime is 08:00 three days on.
	 */
	public final void scheduleNotification(){
		
		long diff = config.dayMillis;
		long lastPlayedDate = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());
		
		// Find how many days passed since the last play so that we can determine notification date
		long missedTime = (TimeUtils.millis() - lastPlayedDate);
		int missedDays = (int) (missedTime / config.dayMillis);
		
		long boosterReceivedTime =  lastPlayedDate + missedDays*config.dayMillis;
		Prefs.putLong(BOOSTER_RECEIVED, boosterReceivedTime);
		long timeInFuture = boosterReceivedTime + diff;
		timerRunning = true;
		notifyTime = timeInFuture;
		currentTime = TimeUtils.millis();
		
		log("startTimerFuture diff " + (timeInFuture - currentTime));
		logWithTime("currentTime", currentTime);
		logWithTime("notifyTime", timeInFuture);
		
		// Call notification
		log("this.callbackNotif " + this.callbackNotif);
		if(this.callbackNotif != null){
			// Next streak day. With dayOffset 1, the message names Played + 2.
			int day = Prefs.getInt(BoosterTimer.SETTINGS_PLAYED) + 1;
			
			// Notify the listener to refresh itself
			this.refreshListener();
			
			log("is show notif " + isNotificationEnabled());
			if(isNotificationEnabled()){
				int boosterDay = day + config.dayOffset;
				
				String boosterMsg = buildNotifMessage(boosterDay);
				log("getBoosterNotifMsg " + boosterMsg);
				if (boosterMsg != null) {
					// Posts a one-shot notification after the remaining countdown, then a
					// repeating one every day starting a day after that.
					this.callbackNotif.scheduleNotification(config.notifId, boosterMsg, boosterDay, notifyTime - TimeUtils.millis());
					// Schedule repeating notifications
					this.callbackNotif.scheduleNotification(config.notifIdRepeat, config.notifText, config.dayMillis + (notifyTime - TimeUtils.millis()),config.dayMillis);
				}
			}
		}
	}
	/**
	 * Classifies the time since the last played date: two days or more resets the streak to 0, one
	 * to two days adds one, and less keeps the same day and zeroes diff.
	 */
	public final void resume(){
		
		long lastPlayedDate = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());
		long diff = TimeUtils.millis() - lastPlayedDate;
		
		logWithTime("lastPlayedDate", lastPlayedDate);
		logWithTime("currentTime", TimeUtils.millis());
		log("resume diff " + diff);
		this.dayChanged = true;
		
		// Reset if days more than 2 or Update 		
		if(diff >= (config.resetMillis)){
			log("Reset Day to zero");
			Prefs.putInt(SETTINGS_PLAYED, 0);
		}
		else if(diff >= (config.dayMillis)){
			log("Increament day by one");
			Prefs.putInt(SETTINGS_PLAYED, Prefs.getInt(SETTINGS_PLAYED) + 1);
		}
		else {
			log("Same day");
			this.dayChanged = false;
			diff = 0;
		}
		log("lastUpdatedBe " + dayChanged);
		
		// Find how many days passed so that we can update the date accordingly
		if(this.dayChanged){
			long lastPlayed = Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis());
			log("lastPlayed " + lastPlayed);
			// Moves the date forward by whole days only, keeping its time of day. Last played at
			// 10:00 and now 15:00 the next day gives diff 29 h and missingDays 1, so the new date
			// is 10:00 that next day.
			int missingDays = (int) (diff / config.dayMillis);
			
			Prefs.putLong(SETTINGS_LAST_PLAYED_DATE, lastPlayed + (config.dayMillis) * (missingDays));
			log("missingDays " + missingDays);
		}
		
		// Check if User has opened the app too late
		long boosterReceivedTime =  Prefs.getLong(BOOSTER_RECEIVED, TimeUtils.millis());
		log("Last BOOSTER_RECEIVED " + boosterReceivedTime);
		
		// A value of 0 means handleElapsed already consumed this booster. handleElapsed writes 0
		// before calling resume, which stops the two from recursing. A missing key defaults to
		// now, giving 0 elapsed.
		if(boosterReceivedTime != 0){
			long durationReceived = TimeUtils.millis() - boosterReceivedTime;
			if (durationReceived > config.dayMillis) {
				// Method to give booster to user
				this.handleElapsed(durationReceived);
				return;
			}
		}
		
		// The countdown ends one day after the stored last played date, so notifyTime equals that
		// date plus dayMillis.
		long timeInFuture = (Prefs.getLong(SETTINGS_LAST_PLAYED_DATE, TimeUtils.millis()) + config.dayMillis) - TimeUtils.millis(); // day by day basis
		
		timerRunning = true;
		log("startTimer");
		currentTime = TimeUtils.millis();
		notifyTime = currentTime + timeInFuture;
		
		log("timeInFuture " + timeInFuture);
		logWithTime("currentTime", currentTime);
		logWithTime("notifyTime", notifyTime);
	}
	
	/**
	 * Grants the overdue booster. Two days or more since it was due sets the booster to 0 and
	 * resets the streak. One to two days sets it to the streak as just updated by resume. Less
	 * than a day grants nothing. Rescheduling afterwards records a new due time.
	 */
	public final void handleElapsed(long durationReceived){
		log("onReceive " + durationReceived);
		
		Prefs.putLong(BOOSTER_RECEIVED, 0); // reset
		resume();		// start again
		resetCollected();
		
		if(durationReceived >= (config.resetMillis))
		{
			giveBooster(0);
			Prefs.putInt(SETTINGS_PLAYED, 0);
			log("where have you been?");
		}
		else if(durationReceived >= (config.dayMillis))
		{
			log("more than a day");
			giveBooster(Prefs.getInt(SETTINGS_PLAYED));
		}
		else {
			log("less than a day");
		}
		
		// Schedule notification here
		scheduleNotification();
		
		int oldBoosterCount = boosterLevel;
		boosterLevel = Prefs.getInt(BOOSTER);
		if(oldBoosterCount != boosterLevel)
			log("new booster");
		resetCollected();
	
	}
	
	private void giveBooster(int booster){
		// Does nothing during a first-install run.
		if(!firstInstall){
			log("HHHHHHHHHHHHHHHHHHHHH giveBoosterToUser " + booster);
			Prefs.putInt(BOOSTER, booster);
		}
		else {
			log("HHHHHHHHHHHHHHHHHHHHH should have given the booster but no. Its first install");
		}
	}
	
	private static void resetCollected(){
		log("resetBoosterCollected");
		Prefs.putBoolean(BOOSTER_COLLECTED, false);
	}
	
	public final int getBoosterTotal(){
		// Stored booster level plus dayOffset, so level 0 reports 1 while dayOffset is 1.
		return Prefs.getInt(BOOSTER) + config.dayOffset;
	}
	
	public final void refreshListener(){
		if(this.callbackNotif != null)
			this.callbackNotif.onRefresh();
	}
	
	public static String buildNotifMessage(int day) {
		// Days 0 to 4 get their own label; any other value, negatives included, reads Day 5+.
		return "Collect " + (day == 0 ? "Day 0" : (day == 1 ? "Day 1" : (day == 2 ? "Day 2" : (day == 3 ? "Day 3" : (day == 4 ? "Day 4" : "Day 5+"))))) + " booster";
	}
	
	public static boolean isNotificationEnabled(){
		return Prefs.getBoolean(BOOSTER_NOTIFICATION, BOOSTER_NOTIFICATION_DEF);
	}
	
	public static void log(String str){
		if(logEnabled)
			Gdx.app.log("GBAlarm", str);
	}
	private void logWithTime(String opt, long time){
		Date date = new Date(time);
		// Formats as HH:mm:ss:SSS in the default time zone.
		log(opt + " " + timeFormat.format(date));
	}
}
