/*
 * The launcher activity starts the push module: AlwaysOnService with its repeating alarm, then
 * PushService. On destroy it records the exit time that AlwaysOnService's exit-based pushes count
 * from.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lj.push.Bootstrap;
import com.zl.tool.PushService;

/**
 * The game's launcher activity. The engine that draws the game is not rebuilt: this plain
 * Activity does only what the rest of the code expects of the game's activity.
 */
public class AppActivity extends Activity {
	/**
	 * The context that JNITool's toast shows on.
	 */
	public static Context context;

	static {
		// the game's native library; CppHelper's natives come from it
		System.loadLibrary("cocos2dlua");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static so that code holding no Context, such as JNITool, can show a toast on it; it
		// keeps the most recently created instance.
		context = this;

		String action = getIntent().getAction();
		// An intent with no action, such as Robolectric's default one, still gives the alarm a
		// non-empty startup action name.
		if (action == null || action.length() == 0) {
			action = Intent.ACTION_MAIN;
		}
		Bootstrap.startAlwaysOnService(this, action);
		startService(new Intent(this, PushService.class));
	}

	@Override
	protected void onDestroy() {
		// AlwaysOnService counts its exit-based pushes from this time.
		getSharedPreferences("org.heydota.SP", Context.MODE_PRIVATE).edit()
				.putLong("lastExitTime", System.currentTimeMillis()).commit();
		// The time is written with commit(), which returns only after the write, before the
		// superclass tears the activity down.
		super.onDestroy();
	}
}
