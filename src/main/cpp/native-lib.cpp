#include <jni.h>
#include <cstdint>
#include <cstdio>

// 64-bit FNV-1a, continued from hash over length bytes.
static uint64_t fnv1a(uint64_t hash, const uint8_t *bytes, size_t length) {
    for (size_t i = 0; i < length; i++) {
        hash ^= bytes[i];
        hash *= 0x100000001b3ULL;
    }
    return hash;
}

// The key: FNV-1a over every byte of macs followed by ctx.getPackageName(), as 16 lowercase hex digits.
extern "C" JNIEXPORT jstring JNICALL
Java_com_bo_boframework_jni_BONative_generateKey(JNIEnv *env, jobject, jbyteArray macs, jobject ctx) {
    jsize length = env->GetArrayLength(macs);
    jbyte *bytes = env->GetByteArrayElements(macs, nullptr);
    uint64_t hash = fnv1a(0xcbf29ce484222325ULL, (const uint8_t *) bytes, length);
    env->ReleaseByteArrayElements(macs, bytes, JNI_ABORT);

    jmethodID getPackageName = env->GetMethodID(env->GetObjectClass(ctx), "getPackageName", "()Ljava/lang/String;");
    jstring name = (jstring) env->CallObjectMethod(ctx, getPackageName);
    const char *chars = env->GetStringUTFChars(name, nullptr);
    hash = fnv1a(hash, (const uint8_t *) chars, env->GetStringUTFLength(name));
    env->ReleaseStringUTFChars(name, chars);

    char key[17];
    snprintf(key, sizeof key, "%016llx", (unsigned long long) hash);
    return env->NewStringUTF(key);
}
