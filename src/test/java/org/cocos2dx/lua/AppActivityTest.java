/*
 * Robolectric tests of the launcher activity's lifecycle effects and of the installed package's
 * declared permissions.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lj.push.service.AlwaysOnService;
import com.ralvabex.heydota.Manifest;
import com.zl.tool.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launchStartsThePushModuleAndFinishStoresTheExitTime() {
		// an intent with no action: the alarm still carries a startup action name
		ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
		// setup() runs onCreate, which must store the activity in the static context.
		assertSame(activity.get(), AppActivity.context);
		// The start requests come back in the order onCreate makes them: AlwaysOnService first,
		// then PushService.
		assertEquals(AlwaysOnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// buildActivity's default intent has no action, so ACTION_MAIN is the expected startup
		// name.
		assertEquals(Intent.ACTION_MAIN, shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent()
				.getStringExtra("heydota_startup_action_name"));

		// Taken before the activity finishes, so the stored time can be shown to come from this
		// destroy.
		long before = System.currentTimeMillis();
		activity.get().finish();
		// finish() alone does not run the lifecycle here. The controller drives pause, stop and
		// destroy, and onDestroy writes lastExitTime.
		activity.pause().stop().destroy();
		// With nothing stored, the default 0 fails this check.
		assertTrue(app.getSharedPreferences("org.heydota.SP", Context.MODE_PRIVATE).getLong("lastExitTime", 0) >= before);
	}

	@Test
	public void installedPackageDeclaresTheGetuiPermission() throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Manifest is generated from the app's manifest; the custom permission it declares must be
		// the first one the package lists.
		assertEquals(Manifest.permission.GetuiService, info.permissions[0].name);
	}
}
