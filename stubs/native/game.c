/* Stand-in for the game's native library libgame, the engine's native side (see stub.h). */
#include "stub.h"

STUB_LIBRARY("game")

static void print_string(JNIEnv *env, jstring text)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    fprintf(stderr, " \"%s\"", chars ? chars : "(null)");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_dorrolin_engine_JniProxy_release(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "libgame: JniProxy.release\n");
}

JNIEXPORT void JNICALL Java_com_dorrolin_engine_JniProxy_onBuyFinished(JNIEnv *env, jclass cls,
        jint code, jstring order, jstring extra)
{
    fprintf(stderr, "libgame: JniProxy.onBuyFinished %d", code);
    print_string(env, order);
    print_string(env, extra);
    fprintf(stderr, "\n");
}

JNIEXPORT void JNICALL Java_com_dorrolin_engine_voice_IFlyTekManager_onRecognize(JNIEnv *env,
        jclass cls, jstring path, jstring text, jint code)
{
    fprintf(stderr, "libgame: IFlyTekManager.onRecognize");
    print_string(env, path);
    print_string(env, text);
    fprintf(stderr, " %d\n", code);
}

JNIEXPORT void JNICALL Java_com_dorrolin_engine_photo_PhotoHelper_onPhotoTaken(JNIEnv *env,
        jclass cls, jstring path)
{
    fprintf(stderr, "libgame: PhotoHelper.onPhotoTaken");
    print_string(env, path);
    fprintf(stderr, "\n");
}

JNIEXPORT void JNICALL Java_com_dorrolin_engine_photo_ImagePicker_onImagePicked(JNIEnv *env,
        jclass cls, jstring path)
{
    fprintf(stderr, "libgame: ImagePicker.onImagePicked");
    print_string(env, path);
    fprintf(stderr, "\n");
}
