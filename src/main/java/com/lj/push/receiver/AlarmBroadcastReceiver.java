/*
 * Restarts the background push service when the custom alarm broadcast arrives. It passes on the
 * name of the action that first led to startup, and falls back to the alarm action itself.
 */
package com.lj.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lj.push.Bootstrap;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = AlarmBroadcastReceiver.class.getSimpleName();	
	public static final String ACTION_CUSTOM_ALARM = "heydota.alarm.action";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent.getAction()).equals(ACTION_CUSTOM_ALARM)) {
			String previousAction = intent.getStringExtra("heydota_startup_action_name");
			// A missing or empty extra means no earlier action was recorded, so the alarm's own
			// action is passed on.
			if (previousAction == null || previousAction.length() == 0) {
				previousAction = intent.getAction();
			}
			Log.v(LOG_TAG, "------------startAlwaysOnService---------------");
			Log.v(LOG_TAG, "previousAction = " + previousAction);
			Bootstrap.startAlwaysOnService(context, previousAction);
		}
	}	
}
