/* Stand-in for libRemoteAccessClientJNI: the device SDK's remote access client, which the Java device
   stand-in answers on this machine's loopback only. Failed connects are reported through connectionError. */
#include "roof.h"

#define RA(f) Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_##f

static void report(JNIEnv *env, jobject self, jint code)
{
	if (code == 0 || (*env)->ExceptionCheck(env))
		return;
	jclass c = (*env)->GetObjectClass(env, self);
	jmethodID m = (*env)->GetMethodID(env, c, "connectionError", "(I)V");
	if (m)
		(*env)->CallVoidMethod(env, self, m, code);
}

JNIEXPORT void JNICALL RA(init)(JNIEnv *env, jobject self, jbyteArray blob)
{
	jclass c = (*env)->GetObjectClass(env, self);
	jfieldID f = (*env)->GetFieldID(env, c, "clientPointer", "J");
	if (f)
		(*env)->SetLongField(env, self, f, 1);
}

JNIEXPORT void JNICALL RA(disposeNative)(JNIEnv *env, jobject self)
{
	VCALL(env, FOLDER, "remoteDispose", "(" OBJ ")V", self);
}

JNIEXPORT jint JNICALL RA(connect)(JNIEnv *env, jobject self, jobject addr, jint port, jint timeout, jbyteArray info)
{
	jint r = CALL(Int, env, FOLDER, "remoteConnect", "(" OBJ "Ljava/net/InetAddress;IJ)I", self, addr, port, (jlong) 0);
	report(env, self, r);
	return r;
}

/* the relay id names the device */
JNIEXPORT jint JNICALL RA(connectRelayed)(JNIEnv *env, jobject self, jobject addr, jint port, jlong relay, jint timeout, jbyteArray info)
{
	jint r = CALL(Int, env, FOLDER, "remoteConnect", "(" OBJ "Ljava/net/InetAddress;IJ)I", self, addr, port, relay);
	report(env, self, r);
	return r;
}
