/*
 * Stand-in for the native library "Handler" that NativeWrapper loads (the app's own key store,
 * not shipped here). It holds no keys: First, Second and Third hand back the values of the
 * environment variables VPN_KEY_FIRST, VPN_KEY_SECOND and VPN_KEY_THIRD, which the build makes
 * for each run and the backend stand-in reads too. Built by the pom with gcc.
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_value(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_fenlelin_telegramPro_data_access_NativeWrapper_First(JNIEnv *env, jobject self) {
    return env_value(env, "VPN_KEY_FIRST");
}

JNIEXPORT jstring JNICALL Java_com_fenlelin_telegramPro_data_access_NativeWrapper_Second(JNIEnv *env, jobject self) {
    return env_value(env, "VPN_KEY_SECOND");
}

JNIEXPORT jstring JNICALL Java_com_fenlelin_telegramPro_data_access_NativeWrapper_Third(JNIEnv *env, jobject self) {
    return env_value(env, "VPN_KEY_THIRD");
}
