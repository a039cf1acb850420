/* Stand-in for libDiscoveryJNI: the device SDK's network discovery. The Java device stand-in scans the
   device folder; this side keeps the registered clients and calls them back from the discovery thread. */
#include "roof.h"
#include <pthread.h>

#define MAXC 64
#define DM(f) Java_com_lanladex_roof_discovery_DiscoveryManager_##f

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject owners[MAXC], clients[MAXC];

JNIEXPORT void JNICALL DM(init)(JNIEnv *env, jobject self, jint mode)
{
	VCALL(env, FOLDER, "start", "(" OBJ ")V", self);
	nlogc(env, "Discovery", LOG_INFO, "discovery initialised");
}

/* the event loop: each poll gives triples (callback name, Device or Host, log line), null once stopped */
JNIEXPORT void JNICALL DM(startPALApplication)(JNIEnv *env, jobject self)
{
	for (;;) {
		if ((*env)->PushLocalFrame(env, MAXC + 16) < 0)
			return;
		jobjectArray ev = CALL(Object, env, FOLDER, "poll", "(" OBJ ")[" OBJ, self);
		if (ev == NULL) {
			(*env)->PopLocalFrame(env, NULL);
			return;
		}
		jobject mine[MAXC];
		int n = 0;
		pthread_mutex_lock(&lock);
		for (int k = 0; k < MAXC; k++)
			if (clients[k] && (*env)->IsSameObject(env, owners[k], self))
				mine[n++] = (*env)->NewLocalRef(env, clients[k]);
		pthread_mutex_unlock(&lock);
		jsize len = (*env)->GetArrayLength(env, ev);
		for (jsize i = 0; i + 2 < len; i += 3) {
			jstring what = (*env)->GetObjectArrayElement(env, ev, i);
			jobject item = (*env)->GetObjectArrayElement(env, ev, i + 1);
			jstring line = (*env)->GetObjectArrayElement(env, ev, i + 2);
			nlog(env, "Discovery", LOG_INFO, line);
			const char *w = (*env)->GetStringUTFChars(env, what, NULL);
			const char *sig = w[0] == 'h' ? "(Lcom/lanladex/roof/discovery/Host;)V" : "(Lcom/lanladex/roof/discovery/Device;)V";
			for (int k = 0; k < n; k++) {
				jclass cc = (*env)->GetObjectClass(env, mine[k]);
				jmethodID m = (*env)->GetMethodID(env, cc, w, sig);
				(*env)->DeleteLocalRef(env, cc);
				if (m)
					(*env)->CallVoidMethod(env, mine[k], m, item);
				if ((*env)->ExceptionCheck(env)) {
					(*env)->ExceptionDescribe(env);
					(*env)->ExceptionClear(env);
				}
			}
			(*env)->ReleaseStringUTFChars(env, what, w);
			(*env)->DeleteLocalRef(env, what);
			(*env)->DeleteLocalRef(env, item);
			(*env)->DeleteLocalRef(env, line);
		}
		(*env)->PopLocalFrame(env, NULL);
	}
}

JNIEXPORT void JNICALL DM(stopPALApplication)(JNIEnv *env, jobject self)
{
	VCALL(env, FOLDER, "stop", "(" OBJ ")V", self);
}

JNIEXPORT jlong JNICALL DM(addClientInternal)(JNIEnv *env, jobject self, jobject client)
{
	jlong h = 0;
	pthread_mutex_lock(&lock);
	for (int k = 0; k < MAXC && !h; k++)
		if (!clients[k]) {
			owners[k] = (*env)->NewGlobalRef(env, self);
			clients[k] = (*env)->NewGlobalRef(env, client);
			h = k + 1;
		}
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT void JNICALL DM(removeClientInternal)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	if (h > 0 && h <= MAXC && clients[h - 1]) {
		(*env)->DeleteGlobalRef(env, owners[h - 1]);
		(*env)->DeleteGlobalRef(env, clients[h - 1]);
		owners[h - 1] = clients[h - 1] = NULL;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL DM(listDevices)(JNIEnv *env, jobject self)
{
	return CALL(Object, env, FOLDER, "listDevices", "()[Lcom/lanladex/roof/discovery/Device;");
}

JNIEXPORT jobjectArray JNICALL DM(listHosts)(JNIEnv *env, jobject self)
{
	return CALL(Object, env, FOLDER, "listHosts", "()[Lcom/lanladex/roof/discovery/Host;");
}
