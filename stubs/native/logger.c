/* Stand-in for libLoggerJNI: the native logging of the device SDK, reported through LoggerJNI.log. */
#include "roof.h"

JNIEXPORT void JNICALL Java_com_lanladex_roof_log_LoggerJNI_addDefaultLogger(JNIEnv *env, jclass c)
{
	nlogc(env, "Logger", LOG_INFO, "default logger added");
}
