/*
 * Stand-in for the game's native library, libcocos2dlua.so. The game's C++ on its engine is not
 * rebuilt: this implements only CppHelper's two natives, and reports each message (name and key)
 * through android.util.Log, as the game's C++ reports through Android's log.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *tag, jstring name, jstring key)
{
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	char msg[512];
	snprintf(msg, sizeof msg, "name=%s key=%s", n, k);
	(*env)->ReleaseStringUTFChars(env, name, n);
	(*env)->ReleaseStringUTFChars(env, key, k);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, tag),
			(*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_zl_tool_CppHelper_callCppLoginMeg(JNIEnv *env, jclass cls,
		jstring name, jstring key)
{
	report(env, "login", name, key);
}

JNIEXPORT void JNICALL Java_com_zl_tool_CppHelper_callCppTopUpMeg(JNIEnv *env, jclass cls,
		jstring name, jstring key)
{
	report(env, "top-up", name, key);
}
