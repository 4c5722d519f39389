/*
 * Robolectric tests that calls through CppHelper and JNITool produce their log lines and their
 * toast.
 */
package com.zl.tool;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JniTest {

	@Before
	public void startTheGame() {
		// Creating the activity loads the native library in its static block and sets
		// AppActivity.context, which JNITool's toast needs.
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	@Test
	public void cppHelperCallsReachTheNativeLibrary() {
		CppHelper.callCppLoginMeg("alice", "k1");
		CppHelper.callCppTopUpMeg("bob", "k2");
		// Each call is expected to log "name=<name> key=<key>" under its own tag.
		assertEquals("name=alice key=k1", ShadowLog.getLogsForTag("login").get(0).msg);
		assertEquals("name=bob key=k2", ShadowLog.getLogsForTag("top-up").get(0).msg);
	}

	@Test
	public void cToJaveShowsItsToast() {
		JNITool.cToJave();
		assertEquals("结束", ShadowToast.getTextOfLatestToast());
	}
}
