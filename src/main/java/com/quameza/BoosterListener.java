/*
 * Callbacks through which the booster timer schedules notifications and asks its host to refresh.
 */
package com.quameza;

public interface BoosterListener {

	void scheduleNotification(int id, String msg, int delay1, long delay2);
	void scheduleNotification(int id, String msg, long delay, long repeat);
	void onRefresh();
}
