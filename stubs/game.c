/* Stand-in for the native game library (libgame.so) that PSGame loads: it holds only the one
   native method that the Java side declares, and does nothing that the game would do. */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_melvaZa_UserDefinedHelper_nativeOnPickFinish(JNIEnv *env, jclass clazz, jstring filePath)
{
}
