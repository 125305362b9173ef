/* Stand-in for the app's native library "keys" (libkeys.so), which is not in the tree.
 * Utilities.getKey1()/getKey2() give the API key and token headers; their real values are
 * unknown and none is written here: both return empty strings. tools/android-prepare.sh
 * builds this file with the machine's gcc into target/native/libkeys.so. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_fenreza_android_utilities_Utilities_getKey1(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_fenreza_android_utilities_Utilities_getKey2(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
