/*
 * Robolectric tests of the keep-alive loop. They cover the alarm Bootstrap sets, the broadcast it
 * sends, AlarmBroadcastReceiver starting AlwaysOnService and setting the alarm again, and
 * PushService asking to be started again when destroyed. Services are never created here; the
 * tests read the queue of start requests that the shadow application records.
 */
package com.lj.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lj.push.receiver.AlarmBroadcastReceiver;
import com.lj.push.service.AlwaysOnService;
import com.zl.tool.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
	private Application app = RuntimeEnvironment.getApplication();
	private ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** The startup action name that the one alarm set carries. */
	private String alarmActionName() {
		// Exactly one alarm must exist, so setting the alarm again through the same PendingIntent
		// has to replace the old one rather than add a second.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		// The shadow PendingIntent keeps the intent it was made from, so the extra can be read
		// without firing the alarm.
		return shadowOf(alarm.operation).getSavedIntent().getStringExtra("heydota_startup_action_name");
	}

	private String nextStartedService() {
		// Each call removes the request it returns, so successive calls see the starts in the
		// order they were made.
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void alarmBroadcastStartsTheServiceAndSetsTheAlarmAgain() throws Exception {
		Bootstrap.startAlwaysOnService(app, "boot.action");
		assertEquals(AlwaysOnService.class.getName(), nextStartedService());

		alarms.peekNextScheduledAlarm().operation.send();
		// send() only queues the broadcast; idling the main looper delivers it to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlwaysOnService.class.getName(), nextStartedService());
		assertEquals("boot.action", alarmActionName());
	}

	@Test
	public void broadcastWithoutTheExtraPassesTheAlarmActionOn() {
		// A plain broadcast of this action reaches the receiver. With the extra absent, the test
		// expects the alarm's own action to become the startup name.
		app.sendBroadcast(new Intent(AlarmBroadcastReceiver.ACTION_CUSTOM_ALARM));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlarmBroadcastReceiver.ACTION_CUSTOM_ALARM, alarmActionName());
	}

	@Test
	public void broadcastOfAnotherActionStartsNothing() {
		// onReceive is called directly, because no receiver is registered for this action.
		new AlarmBroadcastReceiver().onReceive(app, new Intent("other.action"));
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void destroyingPushServiceStartsItAgain() {
		// The test expects PushService's onDestroy to request its own start again.
		Robolectric.buildService(PushService.class).create().destroy();
		assertEquals(PushService.class.getName(), nextStartedService());
	}
}
