/* Stand-in for the device SDK's native libraries: shared helpers that forward to the Java device stand-in. */
#include <jni.h>

#define FOLDER "com/lanladex/roof/standin/DeviceFolder"
#define SESSION "com/lanladex/roof/standin/DeviceSession"
#define OBJ "Ljava/lang/Object;"

static inline jmethodID smid(JNIEnv *env, jclass *c, const char *cn, const char *m, const char *sig)
{
	*c = (*env)->FindClass(env, cn);
	return *c ? (*env)->GetStaticMethodID(env, *c, m, sig) : NULL;
}

/* calls a static method of a stand-in class; a Java exception stays pending for the caller */
#define CALL(T, env, cn, m, sig, ...) ({ jclass c_; jmethodID id_ = smid(env, &c_, cn, m, sig); \
	id_ ? (*env)->CallStatic##T##Method(env, c_, id_, ##__VA_ARGS__) : 0; })
#define VCALL(env, cn, m, sig, ...) do { jclass c_; jmethodID id_ = smid(env, &c_, cn, m, sig); \
	if (id_) (*env)->CallStaticVoidMethod(env, c_, id_, ##__VA_ARGS__); } while (0)

/* a native log line, handed to LoggerJNI.log as GLib's logging would */
static inline void nlog(JNIEnv *env, const char *domain, int level, jstring msg)
{
	if ((*env)->ExceptionCheck(env))
		return;
	jstring d = (*env)->NewStringUTF(env, domain);
	VCALL(env, "com/lanladex/roof/log/LoggerJNI", "log", "(Ljava/lang/String;ILjava/lang/String;)V", d, level, msg);
	(*env)->DeleteLocalRef(env, d);
}

static inline void nlogc(JNIEnv *env, const char *domain, int level, const char *msg)
{
	jstring m = (*env)->NewStringUTF(env, msg);
	nlog(env, domain, level, m);
	(*env)->DeleteLocalRef(env, m);
}

#define LOG_INFO (1 << 6)
#define LOG_WARNING (1 << 4)
