/* Stand-in for the game's native library libgame, the engine's native side (see stub.h). */
#include "stub.h"

STUB_LIBRARY("game")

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
