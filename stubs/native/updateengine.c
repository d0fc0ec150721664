/*
 * Stand-in for the game's native library libupdateengine (see stub.h). It is loaded with GameApp,
 * so JniProxy's natives are here: the exit dialog can be shown before the game is started.
 */
#include "stub.h"

STUB_LIBRARY("updateengine")

JNIEXPORT void JNICALL Java_com_dorrolin_engine_JniProxy_release(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "libupdateengine: JniProxy.release\n");
}

JNIEXPORT void JNICALL Java_com_dorrolin_engine_JniProxy_onBuyFinished(JNIEnv *env, jclass cls,
        jint code, jstring order, jstring extra)
{
    fprintf(stderr, "libupdateengine: JniProxy.onBuyFinished %d", code);
    print_string(env, order);
    print_string(env, extra);
    fprintf(stderr, "\n");
}
