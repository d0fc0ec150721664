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
