/*
 * Stand-in for the native game library BFG (the engine is not here).
 * It implements com.evriren.AMTRoot's natives: getAdServiceParams(n) answers the Java system property
 * "bfg.ad_params.<n>" ("" when unset); every other native writes one line of what it received to
 * android.util.Log under the tag "BFG".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void logLine(JNIEnv *env, const char *fmt, ...)
{
    char line[8192];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof(line), fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "BFG"), (*env)->NewStringUTF(env, line));
}

/* Appends text to out (of size n), cut at n. */
static void append(char *out, size_t n, const char *text)
{
    size_t used = strlen(out);
    if (used + 1 < n)
        snprintf(out + used, n - used, "%s", text);
}

static void appendString(JNIEnv *env, char *out, size_t n, jstring s)
{
    if (s == NULL) {
        append(out, n, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    append(out, n, chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void appendBytes(JNIEnv *env, char *out, size_t n, jbyteArray bytes)
{
    if (bytes == NULL) {
        append(out, n, "null");
        return;
    }
    jsize length = (*env)->GetArrayLength(env, bytes);
    char text[4096];
    if (length >= (jsize) sizeof(text))
        length = sizeof(text) - 1;
    (*env)->GetByteArrayRegion(env, bytes, 0, length, (jbyte *) text);
    text[length] = 0;
    append(out, n, text);
}

/* Strings, byte arrays, int and boolean arrays as "[a, b]". */
static void appendArray(JNIEnv *env, char *out, size_t n, jarray array, char kind)
{
    if (array == NULL) {
        append(out, n, "null");
        return;
    }
    jsize length = (*env)->GetArrayLength(env, array);
    append(out, n, "[");
    for (jsize i = 0; i < length; i++) {
        char item[32];
        if (i > 0)
            append(out, n, ", ");
        if (kind == 's') {
            appendString(env, out, n, (jstring) (*env)->GetObjectArrayElement(env, (jobjectArray) array, i));
        } else if (kind == 'b') {
            appendBytes(env, out, n, (jbyteArray) (*env)->GetObjectArrayElement(env, (jobjectArray) array, i));
        } else if (kind == 'i') {
            jint value;
            (*env)->GetIntArrayRegion(env, (jintArray) array, i, 1, &value);
            snprintf(item, sizeof(item), "%d", (int) value);
            append(out, n, item);
        } else {
            jboolean value;
            (*env)->GetBooleanArrayRegion(env, (jbooleanArray) array, i, 1, &value);
            append(out, n, value ? "true" : "false");
        }
    }
    append(out, n, "]");
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    logLine(env, "engine loaded");
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL Java_com_evriren_AMTRoot_getAdServiceParams(JNIEnv *env, jclass cls, jint type)
{
    char key[64];
    snprintf(key, sizeof(key), "bfg.ad_params.%d", (int) type);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
        (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_showMessageBox(JNIEnv *env, jclass cls, jstring title, jstring message, jint type)
{
    char line[8192] = "showMessageBox ";
    appendString(env, line, sizeof(line), title);
    append(line, sizeof(line), ": ");
    appendString(env, line, sizeof(line), message);
    logLine(env, "%s (%d)", line, (int) type);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onRequestDataSizeComplete(JNIEnv *env, jclass cls, jstring url, jint address, jint size)
{
    char line[8192] = "onRequestDataSizeComplete ";
    appendString(env, line, sizeof(line), url);
    logLine(env, "%s address=%d size=%d", line, (int) address, (int) size);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onSendComplete(JNIEnv *env, jclass cls, jbyteArray data, jint size, jint address)
{
    char line[8192] = "onSendComplete data=";
    appendBytes(env, line, sizeof(line), data);
    logLine(env, "%s size=%d address=%d", line, (int) size, (int) address);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onFacebookResult(JNIEnv *env, jclass cls, jboolean success, jlong address, jbyteArray data, jint size)
{
    char line[8192] = "";
    appendBytes(env, line, sizeof(line), data);
    logLine(env, "onFacebookResult success=%s address=%lld size=%d data=%s", success ? "true" : "false", (long long) address, (int) size, line);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAnalyticsConversionData(JNIEnv *env, jclass cls, jint type, jstring value, jlong address)
{
    char line[8192] = "";
    appendString(env, line, sizeof(line), value);
    logLine(env, "onAnalyticsConversionData type=%d address=%lld value=%s", (int) type, (long long) address, line);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAdFinished(JNIEnv *env, jclass cls, jint type, jboolean success)
{
    logLine(env, "onAdFinished type=%d success=%s", (int) type, success ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAdAvailabilityChange(JNIEnv *env, jclass cls, jint type, jboolean available)
{
    logLine(env, "onAdAvailabilityChange type=%d available=%s", (int) type, available ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onPurchaseInitializationComplete(JNIEnv *env, jclass cls)
{
    logLine(env, "onPurchaseInitializationComplete");
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onPurchaseFinish(JNIEnv *env, jclass cls, jobjectArray ids, jintArray states, jobjectArray transactions, jobjectArray receipts, jint address)
{
    char line[8192] = "onPurchaseFinish ids=";
    appendArray(env, line, sizeof(line), ids, 's');
    append(line, sizeof(line), " states=");
    appendArray(env, line, sizeof(line), states, 'i');
    append(line, sizeof(line), " transactions=");
    appendArray(env, line, sizeof(line), transactions, 's');
    append(line, sizeof(line), " receipts=");
    appendArray(env, line, sizeof(line), receipts, 'b');
    logLine(env, "%s address=%d", line, (int) address);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onPurchaseConsumed(JNIEnv *env, jclass cls, jstring token, jboolean consumed, jstring response, jint address)
{
    char line[8192] = "onPurchaseConsumed token=";
    appendString(env, line, sizeof(line), token);
    append(line, sizeof(line), " response=");
    appendString(env, line, sizeof(line), response);
    logLine(env, "%s consumed=%s address=%d", line, consumed ? "true" : "false", (int) address);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onRequestProductInfoFinish(JNIEnv *env, jclass cls, jobjectArray ids, jobjectArray titles, jobjectArray prices, jbooleanArray loaded, jint address)
{
    char line[8192] = "onRequestProductInfoFinish ids=";
    appendArray(env, line, sizeof(line), ids, 's');
    append(line, sizeof(line), " titles=");
    appendArray(env, line, sizeof(line), titles, 's');
    append(line, sizeof(line), " prices=");
    appendArray(env, line, sizeof(line), prices, 's');
    append(line, sizeof(line), " loaded=");
    appendArray(env, line, sizeof(line), loaded, 'z');
    logLine(env, "%s address=%d", line, (int) address);
}
