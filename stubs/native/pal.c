/* Stand-in for libPALApplicationJNI: the device SDK's event loop, run by the Java device stand-in. */
#include "roof.h"

JNIEXPORT void JNICALL Java_com_lanladex_roof_pal_PALApplicationJNI_init(JNIEnv *env, jobject self)
{
	VCALL(env, FOLDER, "start", "(" OBJ ")V", self);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_pal_PALApplicationJNI_startPALApplication(JNIEnv *env, jobject self)
{
	nlogc(env, "PAL", LOG_INFO, "event loop started");
	VCALL(env, FOLDER, "run", "(" OBJ ")V", self);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_pal_PALApplicationJNI_stopPALApplication(JNIEnv *env, jobject self)
{
	VCALL(env, FOLDER, "stop", "(" OBJ ")V", self);
}
