/*
 * A runnable walkthrough that asserts nothing and fails only on an exception. It launches
 * AppActivity with a launcher intent, creates and starts each service the app asks for, and waits
 * past AlwaysOnService's first check. It then prints the loaded push list, the notifications,
 * toasts and alarms, and finally destroys the activity and prints the stored exit time.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lj.push.ThisApp;
import com.lj.push.bean.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: launches the game as the launcher does and plays the Android system's part
 * (creating the services that the app starts), then prints what the app did.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class, launch).setup();

		Intent started;
		// The loop drains the queue of start requests, so a service requested by another service
		// while it is being created is also run.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			System.out.println("service started: " + started.getComponent().getClassName());
			// asSubclass throws ClassCastException for a class that does not extend Service.
			Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			// The started intent is passed on, so each service sees the intent it was started
			// with.
			Robolectric.buildService(cls, started).create().startCommand(0, 1);
		}
		// AlwaysOnService's first check comes 1 s after its start
		Thread.sleep(1500);

		// pushInfos is filled by the service's check, so this loop depends on the sleep above; a
		// still-null list would throw NullPointerException.
		for (PushInfo p : ThisApp.pushInfos) {
			System.out.println("push entry " + p.getPushID() + ": type " + p.getPushType() + " at " + p.getTime() + ", " + p.getTitle());
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("notifications posted: " + shadowOf(nm).getAllNotifications().size());
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		for (Toast t : shadowOf(app).getShownToasts()) {
			// The toast text is read by reflection from the shadow's private field.
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(t), "text"));
		}
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			System.out.println("alarm: every " + a.getIntervalMs() + " ms, broadcasts " + shadowOf(a.operation).getSavedIntent().getAction()
					+ " with " + shadowOf(a.operation).getSavedIntent().getStringExtra("heydota_startup_action_name"));
		}

		// Finishing and destroying runs onDestroy, which stores lastExitTime; the line below
		// prints 0 if nothing was stored.
		activity.get().finish();
		activity.pause().stop().destroy();
		System.out.println("lastExitTime: " + app.getSharedPreferences("org.heydota.SP", Context.MODE_PRIVATE).getLong("lastExitTime", 0));
	}
}
