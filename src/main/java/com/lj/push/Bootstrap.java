/*
 * Keeps the push module alive. It starts AlwaysOnService once and schedules a wake-up broadcast
 * every minute, so on each tick AlarmBroadcastReceiver starts the service again if the system has
 * stopped it.
 */
package com.lj.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lj.push.receiver.AlarmBroadcastReceiver;
import com.lj.push.service.AlwaysOnService;

public class Bootstrap {
	// the same period as AlwaysOnService's check
	private static final long ALARM_INTERVAL = 1000 * 60;

	/**
	 * Starts AlwaysOnService and sets the repeating alarm whose broadcast makes
	 * AlarmBroadcastReceiver start it again with the same action name. The PendingIntent is
	 * updated in place, so another call replaces the alarm.
	 */
	public static void startAlwaysOnService(Context context, String action) {
		context.startService(new Intent(context, AlwaysOnService.class));

		// The intent names only an action, not a receiver class, so it reaches whichever receiver
		// is registered for ACTION_CUSTOM_ALARM. The extra's key must match the one the receiver
		// and the tests read.
		Intent alarm = new Intent(AlarmBroadcastReceiver.ACTION_CUSTOM_ALARM);
		alarm.putExtra("heydota_startup_action_name", action);
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, alarm,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. The first broadcast comes one interval (60000 ms) after
		// now, then one every 60000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ ALARM_INTERVAL, ALARM_INTERVAL, operation);
	}
}
