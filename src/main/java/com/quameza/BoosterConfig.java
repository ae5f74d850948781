/*
 * Holds booster timing values in one shared instance that initialize replaces: a one-day period
 * from BoosterTimer.DAY, a two-day reset window, notification ids derived from a fixed base, and
 * the repeating notification text.
 */
package com.quameza;

public final class BoosterConfig {

	
	public int dayOffset = 1;
	public final long dayMillis;
	public final long resetMillis;
	public final int baseNotifId;
	public final int notifId;
	public final int notifIdRepeat;
	public final String notifText;
	public static BoosterConfig instance;
	
	private BoosterConfig(int dayOffset, long dayMillis, int baseNotifId, String notifText){
		this.dayOffset = 1;
		this.dayMillis = BoosterTimer.DAY;
		this.resetMillis = 2*this.dayMillis;
		this.baseNotifId = 191919;
		this.notifId = this.baseNotifId + 1;
		this.notifIdRepeat = this.baseNotifId + 2;
		this.notifText = notifText;
	}
	
	public static void initialize(String notifText){
		final long DAY = BoosterTimer.DAY;
		instance = new BoosterConfig(1, DAY, 191919, notifText);
	}
}
