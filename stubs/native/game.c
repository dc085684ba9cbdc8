/*
 * Stand-in for the game's native library libgame.so (the cocos2d-x game itself is not part of
 * this project). It implements each native callback that the Java side calls and reports the call
 * with its arguments through android.util.Log under the tag "game", one line a call:
 * the callback's name, then its arguments, separated by single spaces.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int len = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *line = malloc(len + 1);
    va_start(ap, fmt);
    vsnprintf(line, len + 1, fmt, ap);
    va_end(ap);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "game");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    free(line);
}

/* A malloc'd copy of the string, "null" for a null reference. */
static char *str(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return strdup("null");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static char *field(JNIEnv *env, jobject item, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, item);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    return str(env, (jstring)(*env)->GetObjectField(env, item, id));
}

static int intField(JNIEnv *env, jobject item, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, item);
    return (*env)->GetIntField(env, item, (*env)->GetFieldID(env, cls, name, "I"));
}

JNIEXPORT void JNICALL Java_org_dordevik_JNIMain_JNIEventCackback(JNIEnv *env, jclass c, jstring name, jstring msg)
{
    char *a = str(env, name), *b = str(env, msg);
    report(env, "JNIEventCackback %s %s", a, b);
    free(a); free(b);
}

JNIEXPORT void JNICALL Java_org_dordevik_JNIMain_SendSMSResultCackback(JNIEnv *env, jclass c, jstring result)
{
    char *a = str(env, result);
    report(env, "SendSMSResultCackback %s", a);
    free(a);
}

JNIEXPORT void JNICALL Java_org_dordevik_JNIMain_SelectImageFromPhoneCallback(JNIEnv *env, jclass c, jstring image, jint w, jint h)
{
    char *a = str(env, image);
    report(env, "SelectImageFromPhoneCallback %d %d %s", w, h, a);
    free(a);
}

JNIEXPORT void JNICALL Java_org_dordevik_IMEActivity_IMEActivityCackback(JNIEnv *env, jclass c, jint result, jstring value)
{
    char *a = str(env, value);
    report(env, "IMEActivityCackback %d %s", result, a);
    free(a);
}

JNIEXPORT void JNICALL Java_org_dordevik_THAvoscloud_JNISendGameMessage(JNIEnv *env, jclass c, jstring logic, jint msgID, jstring param)
{
    char *a = str(env, logic), *b = str(env, param);
    report(env, "JNISendGameMessage %s %d %s", a, msgID, b);
    free(a); free(b);
}

JNIEXPORT void JNICALL Java_org_dordevik_THBilling_prepareCheckItemCallback(JNIEnv *env, jclass c, jobject item)
{
    char *code = field(env, item, "_paymentIDCode"), *err = field(env, item, "_errorString");
    report(env, "prepareCheckItemCallback %s %d %d %s", code, intField(env, item, "_money"),
           intField(env, item, "_disable"), err);
    free(code); free(err);
}

JNIEXPORT void JNICALL Java_org_dordevik_THBilling_payItemCallback(JNIEnv *env, jclass c, jobject item, jint money,
                                                                   jstring error, jstring orderID, jstring paymentOrderID)
{
    char *code = field(env, item, "_paymentIDCode"), *a = str(env, error), *b = str(env, orderID),
         *p = str(env, paymentOrderID);
    report(env, "payItemCallback %s %d %s %s %s", code, money, b, p, a);
    free(code); free(a); free(b); free(p);
}
