/*
 * Stand-in for the iFlytek cloud speech SDK, which no registry here serves: only what
 * IFlyTekManager calls. See SpeechRecognizer for what it recognizes.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int param1, int param2, Bundle extras);

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);
}
