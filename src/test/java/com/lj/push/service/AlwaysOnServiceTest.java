/*
 * Robolectric tests of AlwaysOnService's checks. Each test fills ThisApp.pushInfos, runs the
 * service as the system would, waits past its first check, and reads the posted notifications and
 * the closed flags stored in the preferences file that AppActivity and ThisApp use. Due times are
 * formatted from now, so they match the check's clock to the second.
 */
package com.lj.push.service;

import static com.lj.push.Constants.IsClosed.CLOSED;
import static com.lj.push.Constants.IsClosed.OPEN;
import static com.lj.push.Constants.PushType.ARRIVE_SET_DATE;
import static com.lj.push.Constants.PushType.DAILY_TIMING_CYCLE;
import static com.lj.push.Constants.PushType.DELAY_DATE;
import static com.lj.push.Constants.PushType.EXIT_TIME_DELAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.lj.push.Constants;
import com.lj.push.ThisApp;
import com.lj.push.bean.PushInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlwaysOnServiceTest {
	private Application app = RuntimeEnvironment.getApplication();
	private NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private SharedPreferences sp = app.getSharedPreferences("org.heydota.SP", Context.MODE_PRIVATE);
	private long now = System.currentTimeMillis();

	private static PushInfo entry(String id, String type, String time, String promptType) {
		// Switch "1" keeps the entry on, "0" fills the user type, and OPEN marks it as not yet
		// fired.
		return new PushInfo(id, type, time, "title " + id, "content " + id, promptType, "1", "0", OPEN);
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** Starts the service as the system does, with these entries, and waits past its first check. */
	private List<Notification> check(PushInfo... entries) throws Exception {
		ThisApp.pushInfos = new ArrayList<PushInfo>(Arrays.asList(entries));
		// The flag is static and outlives earlier tests' services, so it is cleared before each
		// start.
		AlwaysOnService.isRunning = false;
		Robolectric.buildService(AlwaysOnService.class).create().startCommand(0, 1);
		// Two seconds cover the first check, which comes 1 s after the start.
		Thread.sleep(2000);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void dailyEntriesFireAtTheirTimeAndTheLastReplacesTheFirst() throws Exception {
		String due = format("HH:mm:ss", now);
		List<Notification> posted = check(entry("1", DAILY_TIMING_CYCLE, due, Constants.NotifyType.SHAKE),
				entry("2", DAILY_TIMING_CYCLE, due, Constants.NotifyType.BELL));
		// Both entries are due in the same second, yet only one notification remains, carrying
		// entry 2's text, so the later post replaces the earlier one.
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("title 2", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("content 2", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Entry 2 is BELL, so only DEFAULT_SOUND is set.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// A daily entry stays OPEN after it fires, unlike the one-off types below.
		assertEquals(OPEN, ThisApp.pushInfos.get(1).getIsClosed());
	}

	@Test
	public void setDateEntryFiresOnceAndIsStoredClosed() throws Exception {
		// A full date and time equal to now makes this one-off entry due on the first check.
		PushInfo p = entry("3", ARRIVE_SET_DATE, format("yyyy-MM-dd HH:mm:ss", now), Constants.NotifyType.SHAKE);
		List<Notification> posted = check(p);
		assertEquals(1, posted.size());
		assertEquals(Notification.DEFAULT_VIBRATE, posted.get(0).defaults);
		assertEquals(CLOSED, p.getIsClosed());
		// The flag is stored under "<PushID>_IsClosed", the key that ThisApp.readPushInfo reads
		// back.
		assertEquals(CLOSED, sp.getString("3_IsClosed", null));

		// Clearing the posted notifications means the second check's result shows only what that
		// check posts.
		nm.cancelAll();
		assertTrue(check(p).isEmpty());
	}

	@Test
	public void exitDelayEntryFiresItsOffsetAfterTheLastExit() throws Exception {
		// "1:90:0" is hours:minutes:seconds, so the offset is 1 h + 90 min = 150 min. An exit 150
		// minutes ago makes the entry due now, with minutes above 59 simply added.
		sp.edit().putLong("lastExitTime", now - (60 + 90) * 60 * 1000).commit();
		List<Notification> posted = check(entry("4", EXIT_TIME_DELAY, "1:90:0", Constants.NotifyType.BELL_AND_SHAKE));
		assertEquals(1, posted.size());
		assertEquals(Notification.DEFAULT_ALL, posted.get(0).defaults);
		assertEquals(CLOSED, sp.getString("4_IsClosed", null));
	}

	@Test
	public void delayDateEntryFiresDaysAfterTheExitDateAtItsClockTime() throws Exception {
		Calendar exit = Calendar.getInstance();
		exit.add(Calendar.DAY_OF_MONTH, -2);
		// Moving the hour by 12 gives the exit a clock time far from now. The entry can then be
		// due only if its time of day comes from the entry, not from the exit, with the 2-day
		// count landing on today.
		exit.set(Calendar.HOUR_OF_DAY, (exit.get(Calendar.HOUR_OF_DAY) + 12) % 24);
		sp.edit().putLong("lastExitTime", exit.getTimeInMillis()).commit();
		// a prompt type outside NotifyType sets no defaults
		List<Notification> posted = check(entry("5", DELAY_DATE, "2 " + format("HH:mm:ss", now), "0"));
		assertEquals(1, posted.size());
		assertEquals(0, posted.get(0).defaults);
		assertEquals(CLOSED, sp.getString("5_IsClosed", null));
	}

	@Test
	public void entriesNotDueClosedSwitchedOffOrWithNoExitStoredPostNothing() throws Exception {
		String due = format("HH:mm:ss", now);
		PushInfo closed = entry("7", DAILY_TIMING_CYCLE, due, Constants.NotifyType.BELL);
		closed.setIsClosed(CLOSED);
		PushInfo off = entry("8", DAILY_TIMING_CYCLE, due, Constants.NotifyType.BELL);
		off.setSwitch(Constants.Switch.OFF);
		// with no exit stored, an offset of the whole time since 1970 is not taken as due
		String sinceEpoch = (now / 3600000) + ":" + (now / 60000 % 60) + ":" + (now / 1000 % 60);
		// Entry 6 is due two minutes from now, 7 is closed, 8 is switched off and 9 has no stored
		// exit, so none may post.
		assertTrue(check(entry("6", DAILY_TIMING_CYCLE, format("HH:mm:ss", now + 120000), Constants.NotifyType.BELL),
				closed, off, entry("9", EXIT_TIME_DELAY, sinceEpoch, Constants.NotifyType.BELL)).isEmpty());
	}

	@Test
	public void aDestroyedServiceChecksNoMore() throws Exception {
		AlwaysOnService.isRunning = false;
		// The service is started and destroyed before any entry exists, so a post after the sleep
		// could only come from a check loop that outlived onDestroy.
		Robolectric.buildService(AlwaysOnService.class).create().startCommand(0, 1).destroy();
		ThisApp.pushInfos = new ArrayList<PushInfo>(Arrays.asList(entry("10", DAILY_TIMING_CYCLE, format("HH:mm:ss", now), Constants.NotifyType.BELL)));
		Thread.sleep(2000);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void readPushInfoReadsTheShippedListAndKeepsAStoredClosure() {
		// Robolectric clears preferences between tests, so this is the only stored flag.
		sp.edit().putString("2_IsClosed", CLOSED).commit();
		List<PushInfo> list = ThisApp.readPushInfo();
		// The shipped list holds four entries; the second is entry "2", a set-date entry whose
		// stored CLOSED must win over the OPEN default.
		assertEquals(4, list.size());
		assertEquals(OPEN, list.get(0).getIsClosed());
		assertEquals("2", list.get(1).getPushID());
		assertEquals(ARRIVE_SET_DATE, list.get(1).getPushType());
		assertEquals(CLOSED, list.get(1).getIsClosed());
	}
}
