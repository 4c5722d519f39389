/*
 * Runs a background service whose daemon timer walks the shared ThisApp.pushInfos list every
 * minute and posts a notification for each due entry. Daily entries match the clock time every
 * day. Set-date, exit-delay and delay-date entries are one-shot: once shown they are closed in
 * memory and persisted, so they do not fire again. The exit-based kinds measure from the
 * "lastExitTime" long in the same preferences file, and stay silent while it is 0. A static
 * isRunning flag makes repeated start commands create the timer only once, and onDestroy clears
 * the flag and cancels the timer.
 */
package com.lj.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.lj.push.Constants;
import com.lj.push.ThisApp;
import com.lj.push.bean.PushInfo;
import com.ralvabex.heydota.UC.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lua.AppActivity;

public class AlwaysOnService extends Service {
	private static String LOG_TAG = AlwaysOnService.class.getSimpleName();

	private NotificationManager mNM;
	private SharedPreferences sp;
	private Timer timer;
	/**
	 * A single id for every notification means each new one replaces the one shown before.
	 */
	private static int NOTIFICATION_ID = R.string.app_name;

	/**
	 * Static, so it outlives the service instance; the flag is only cleared by onDestroy.
	 */
	public static boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(LOG_TAG, "-----------------onStartCommand-----------------");
		// Only the first start command after creation or after onDestroy sets up the preferences,
		// manager and timer; later ones only log.
		if (!isRunning) {
			sp = this.getSharedPreferences("org.heydota.SP",
					Context.MODE_PRIVATE);
			mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			
			// check the push list once a minute
			timer = new Timer(true);
			// The first check runs after 1 s, then every 60 s. The daily check allows ±30 s, a
			// window as wide as one period. One-shot entries, closed once shown, are also taken up
			// to 90 s late, as a tick may come a little more than 60 s after the one before.
			timer.schedule(task, 1000,1000*60);
			isRunning = true;
			Log.v(LOG_TAG,
					"-----------------start backgroundService-----------------");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.v(LOG_TAG, "-----------------service onDestroy-----------------");
		isRunning = false;
		// The timer is null if the service is destroyed without onStartCommand having run.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the timer's own thread, not the main thread, so checkPushInfos and the list it edits
	 * are touched off the UI thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			checkPushInfos();
		}
	};

	private void showNotification(int iconId, String notifyType, String title,
			String content) {
		CharSequence tickerText = null;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(iconId, tickerText, when);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, AppActivity.class), 0);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// A prompt type matching none of the three constants leaves defaults at 0, so the
		// notification has no sound or vibration.
		if (Constants.NotifyType.BELL.equals(notifyType)) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (Constants.NotifyType.SHAKE.equals(notifyType)) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		} else if (Constants.NotifyType.BELL_AND_SHAKE.equals(notifyType)) {
			notification.defaults = Notification.DEFAULT_ALL;
		}
		notification.setLatestEventInfo(this, title, content, contentIntent);
		mNM.notify(NOTIFICATION_ID, notification);
	}

	private void checkPushInfos() {
		// Storage is read only when the list is missing or empty; otherwise the in-memory list is
		// used, with any closed flags already set on it.
		if(ThisApp.pushInfos == null || ThisApp.pushInfos.size() ==0){
			ThisApp.pushInfos = ThisApp.readPushInfo();
		}
		if (ThisApp.pushInfos != null) {
			Log.v(LOG_TAG,
					"-------------------pushInfos.size()="
							+ ThisApp.pushInfos.size()
							+ "-------------------------");
			for (int i = 0; i < ThisApp.pushInfos.size(); i++) {
				PushInfo pushInfo = ThisApp.pushInfos.get(i);
				String pushType = pushInfo.getPushType();
				String time = pushInfo.getTime();
				String title = pushInfo.getTitle();
				String content = pushInfo.getContent();
				String promptType = pushInfo.getPromptType();
				// Closed or switched-off entries are skipped before the kind is checked, for all
				// four kinds.
				if (Constants.IsClosed.CLOSED.equals(pushInfo.getIsClosed())
						|| Constants.Switch.OFF.equals(pushInfo.getSwitch())) {
					Log.v(LOG_TAG,"-------------------continue-------------------------");
					continue;
				}

				// Daily entries keep no closed flag, so they fire on every tick inside the window,
				// day after day.
				if (Constants.PushType.DAILY_TIMING_CYCLE.equals(pushType)) {
					Log.v(LOG_TAG,
							"-------------------每日定时推送-------------------------");
					if (arriveCycleTime(time)) {
						showNotification(R.drawable.iconuc, promptType, title,
								content);
					}
				} else if (Constants.PushType.ARRIVE_SET_DATE.equals(pushType)) {
					Log.v(LOG_TAG,
							"-------------------设定日期推送-------------------------");

					// Marking closed in memory and in preferences (key such as "7_IsClosed" for id
					// "7") before showing keeps the entry from firing again on later ticks or
					// after a reload.
					if (Constants.IsClosed.OPEN.equals(pushInfo.getIsClosed())) {
						if(arriveSetTime(time)){
							ThisApp.pushInfos.get(i).setIsClosed(Constants.IsClosed.CLOSED);
							Log.v(LOG_TAG, "ThisApp.pushInfos.get(i).setIsClosed = " + ThisApp.pushInfos.get(i).getIsClosed());
							sp.edit().putString(pushInfo.getPushID()+"_"+"IsClosed",Constants.IsClosed.CLOSED).commit();
							showNotification(R.drawable.iconuc, promptType, title,
									content);
						}
					}
				} else if(Constants.PushType.EXIT_TIME_DELAY.equals(pushType)){
					Log.v(LOG_TAG,
					"-------------------退出延时推送-------------------------");
					if (Constants.IsClosed.OPEN.equals(pushInfo.getIsClosed())) {
						if(arriveExitTime(time)){
							ThisApp.pushInfos.get(i).setIsClosed(Constants.IsClosed.CLOSED);
							Log.v(LOG_TAG, "ThisApp.pushInfos.get(i).setIsClosed = " + ThisApp.pushInfos.get(i).getIsClosed());
							sp.edit().putString(pushInfo.getPushID()+"_"+"IsClosed",Constants.IsClosed.CLOSED).commit();
							showNotification(R.drawable.iconuc, promptType, title,
									content);
						}
					}
				}else if(Constants.PushType.DELAY_DATE.equals(pushType)){
					Log.v(LOG_TAG,
							"-------------------延时日期推送-------------------------");
					if (Constants.IsClosed.OPEN.equals(pushInfo.getIsClosed())) {
						if(arriveDelayDate(time)){
							ThisApp.pushInfos.get(i).setIsClosed(Constants.IsClosed.CLOSED);
							Log.v(LOG_TAG, "ThisApp.pushInfos.get(i).setIsClosed = " + ThisApp.pushInfos.get(i).getIsClosed());
							sp.edit().putString(pushInfo.getPushID()+"_"+"IsClosed",Constants.IsClosed.CLOSED).commit();
							showNotification(R.drawable.iconuc, promptType, title,
									content);
						}
					}
				}

			}
			Log.v(LOG_TAG, "Count: at time:" + System.currentTimeMillis());

		}
	}

	/**
	 * Formats now as "HH:mm:ss" and parses both strings with the same format, so the date drops
	 * out and only time of day is compared. Example: target "20:00:00", now 19:59:40 gives 20 000
	 * ms, so it is true. There is no wrap at midnight: target "23:59:50" against 00:00:10 differs
	 * by 86 380 000 ms and is false. A parse error is printed and yields false.
	 */
	public boolean arriveCycleTime(String time) {
		SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Date currentTime = c.getTime();
		String formatTime = ft.format(currentTime);
		try {
			long timeMillis = ft.parse(time).getTime();
			long currTime = ft.parse(formatTime).getTime();
			if (Math.abs(currTime - timeMillis) <= 30000) {
				Log.v(LOG_TAG,
						"----------------到达每天定时推送时间-----------------");
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fires from 30 s early to 90 s late. Example: now is 75 s past the target, so late = 75 000
	 * and it is true. If no tick lands in that window the entry stays open but is never shown,
	 * since later ticks are only later.
	 */
	public boolean arriveSetTime(String time) {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long timeMillis = ft.parse(time).getTime();
			long late = System.currentTimeMillis() - timeMillis;
			if (late >= -30000 && late <= 90000) {
				Log.v(LOG_TAG,
						"----------------到达设定日期推送时间-----------------");
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean arriveExitTime(String time){
		boolean isArriveExitTime = false;
		// 0 is the default when no exit time was stored, and then nothing fires.
		long  lastExitTime = sp.getLong("lastExitTime", 0);
		if(lastExitTime != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lastExitTime);
			// Expects three colon-separated integers added to the exit time. Example: exit at
			// 10:00:00 with "1:30:0" gives a target of 11:30:00.
			String[] split = time.split(":");
			calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
			calendar.add(Calendar.MINUTE, Integer.parseInt(split[1]));
			calendar.add(Calendar.SECOND, Integer.parseInt(split[2]));
			long late = System.currentTimeMillis() - calendar.getTimeInMillis();
			if (late >= -30000 && late <= 90000) {
				Log.v(LOG_TAG,
				"----------------到达延时推送推送时间-----------------");
				isArriveExitTime =true;
			}
		}
		return isArriveExitTime;
		
	}
	
	public boolean arriveDelayDate(String time){
		boolean isArriveDelayDate =false;
		
		long lastExitTimeMillis = sp.getLong("lastExitTime", 0);
		if(lastExitTimeMillis != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lastExitTimeMillis);
			// Expects "days HH:mm:ss". The days are added to the exit date, but the clock fields
			// are set, not added. Example: exit at 22:15 on day D with "1 09:00:00" gives D+1 at
			// 09:00:00.
			String[] split = time.split(" ");
			calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(split[0]));
			String[] timeFields = split[1].split(":");
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeFields[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(timeFields[1]));
			calendar.set(Calendar.SECOND, Integer.parseInt(timeFields[2]));
			long late = System.currentTimeMillis() - calendar.getTimeInMillis();
			if (late >= -30000 && late <= 90000) {
				isArriveDelayDate = true;
			}
		}
		return isArriveDelayDate;
	}
}
