/*
 * Stand-in for the iFlytek cloud speech SDK, which no registry here serves, and whose cloud
 * recognition can't be had: this recognizer "hears" how much audio it was given, in bytes and
 * in seconds of 16-bit mono at the set sample rate, and answers that as its text.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class SpeechRecognizer {
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener = null;
    private long mAudioBytes = 0;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        mListener = listener;
        mAudioBytes = 0;
        return 0;
    }

    public synchronized int writeAudio(byte[] buffer, int offset, int length) {
        Log.d("SpeechRecognizer", "writeAudio " + length);
        mAudioBytes += length;
        return 0;
    }

    public synchronized void stopListening() {
        final RecognizerListener listener = mListener;
        final long bytes = mAudioBytes;
        mListener = null;
        if (listener == null) {
            return;
        }
        String rate = mParams.get("sample_rate");
        final int sampleRate = rate == null ? 16000 : Integer.parseInt(rate);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bytes == 0) {
                    listener.onError(new SpeechError("no audio was written"));
                } else {
                    listener.onResult(new RecognizerResult(String.format(Locale.US,
                            "heard %d bytes, %.2f s", bytes, bytes / 2.0 / sampleRate)), true);
                }
            }
        });
    }
}
