/* Stand-in for libCapabilitiesJNI: the device SDK's RPC client (sign-in and the device's interfaces),
   answered by the Java device stand-in's session for the device. */
#include "roof.h"

#define CJ(f) Java_com_lanladex_roof_capabilities_CapabilitiesJNI_##f

JNIEXPORT void JNICALL CJ(disposeNative)(JNIEnv *env, jobject self)
{
	VCALL(env, SESSION, "dispose", "(" OBJ ")V", self);
}

JNIEXPORT void JNICALL CJ(init)(JNIEnv *env, jobject self, jstring account, jstring device, jint port)
{
	VCALL(env, SESSION, "init", "(" OBJ "Ljava/lang/String;Ljava/lang/String;I)V", self, account, device, port);
	if ((*env)->ExceptionCheck(env))
		return;
	jclass c = (*env)->FindClass(env, "com/lanladex/roof/capabilities/CapabilitiesJNI");
	jfieldID f = (*env)->GetFieldID(env, c, "clientPointer", "J");
	if (f)
		(*env)->SetLongField(env, self, f, 1);
}

JNIEXPORT jboolean JNICALL CJ(authenticate)(JNIEnv *env, jobject self, jstring user, jstring password)
{
	jboolean ok = CALL(Boolean, env, SESSION, "authenticate", "(" OBJ "Ljava/lang/String;Ljava/lang/String;)Z", self, user, password);
	nlogc(env, "Capabilities", ok ? LOG_INFO : LOG_WARNING, ok ? "signed in" : "sign-in refused");
	return ok;
}

JNIEXPORT jboolean JNICALL CJ(certAuthenticate)(JNIEnv *env, jobject self, jbyteArray cert, jbyteArray key)
{
	jboolean ok = CALL(Boolean, env, SESSION, "certAuthenticate", "(" OBJ "[B[B)Z", self, cert, key);
	nlogc(env, "Capabilities", ok ? LOG_INFO : LOG_WARNING, ok ? "signed in with the account certificate" : "certificate refused");
	return ok;
}

JNIEXPORT jobject JNICALL CJ(getCapabilities)(JNIEnv *env, jobject self)
{
	return CALL(Object, env, SESSION, "capabilities", "(" OBJ ")Ljava/util/List;", self);
}
