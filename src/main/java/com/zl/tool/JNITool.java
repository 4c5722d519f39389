/*
 * javaToC is empty; cToJave shows a long toast through AppActivity's static context.
 */
package com.zl.tool;

import android.widget.Toast;

import org.cocos2dx.lua.AppActivity;

public class JNITool {
     
	public static void javaToC()
	{
	}
	
	public static void cToJave()
	{
		Toast.makeText(AppActivity.context, "结束", Toast.LENGTH_LONG).show();
	}
}
