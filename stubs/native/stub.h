/*
 * Stand-ins for the game's native libraries, which are not rebuilt here: each one only says on
 * stderr that it was loaded, and the engine's native methods print their names and arguments.
 */
#include <jni.h>
#include <stdio.h>

#define STUB_LIBRARY(name)                                                  \
    JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)           \
    {                                                                       \
        fprintf(stderr, "lib%s: loaded\n", name);                           \
        return JNI_VERSION_1_6;                                             \
    }

static void print_string(JNIEnv *env, jstring text)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    fprintf(stderr, " \"%s\"", chars ? chars : "(null)");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
}
