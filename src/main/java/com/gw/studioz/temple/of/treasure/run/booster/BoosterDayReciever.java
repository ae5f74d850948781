/*
 * Turns a booster alarm broadcast into a status-bar notification that plays the default sound and
 * shows the text from the msg extra. Tapping it opens AndroidLauncher with the same day value and
 * the ACTION_BOOSTER action.
 */
package com.gw.studioz.temple.of.treasure.run.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quameza.BoosterConfig;
import com.gw.studioz.temple.of.treasure.run.AndroidLauncher;
import com.gw.studioz.temple.of.treasure.run.R;

public class BoosterDayReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry extras. For the repeating reminder set by BoosterScheduler, day is
		// -10.
		String msg = intent.getExtras().getString("msg");
		int day = intent.getExtras().getInt("day");
		BoosterConfig.initialize("Come and find the treasure. Missing You !!! ");
		// One id serves as both the request code and the notification id. Each new booster
		// notification therefore replaces the one shown, and FLAG_UPDATE_CURRENT refreshes the day
		// in the tap intent.
		int notificationID = BoosterConfig.instance.baseNotifId;
		NotificationCompat.Builder b = new NotificationCompat.Builder(context).setAutoCancel(true);
		// Set Sound
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_SOUND;
		b.setDefaults(defaults);
		b.setSmallIcon(R.drawable.ic_launcher);
		b.setContentTitle(context.getString(R.string.app_name));
		b.setContentText(msg);
		// Create the intent thats fired when the user clicks the notification.
		Intent intent1 = new Intent(context, AndroidLauncher.class);
		intent1.putExtra("day", day);
		intent1.setAction("ACTION_BOOSTER");
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, notificationID, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		b.setContentIntent(pendingNotificationIntent);
		NotificationManager mNotifManager;
		mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifManager.notify(notificationID, b.build());
	}
}
