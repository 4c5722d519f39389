/*
 * Declares two static native methods, each passing a name and key.
 */
package com.zl.tool;

public class CppHelper {
	public native static void callCppLoginMeg(String name, String key);//登陆信息
	public native static void callCppTopUpMeg(String name, String key);//充值信息

}
