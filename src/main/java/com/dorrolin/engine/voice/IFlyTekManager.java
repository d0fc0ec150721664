/*
 * Runs offline speech-to-text on recorded PCM files with the iFlytek SDK and returns the text to
 * native engine code. Init must store the GameApp before initIFlyTek creates the SDK utility and
 * recognizer, since both that call and every callback use app. startVoiceRecognize reads
 * talkray/<name>.pcm under the assets output directory, cuts it into roughly ten chunks, and
 * writeAudio feeds them from a background thread; mRecognizerListener gathers partial text in
 * strResult and posts onRecognize to the GL thread. strResult and pcmFileName are shared statics
 * reset by each start, so overlapping recognitions overwrite each other's result and file name.
 */
package com.dorrolin.engine.voice;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.dorrolin.engine.GameApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Feeds recorded PCM files to the iFlytek recognizer and hands the text to the engine through
 * onRecognize on the GL thread. The codes are 0 for a result, -1 for a recognizer error and -2 for
 * an empty or unreadable file.
 */
public class IFlyTekManager {

    /**
     * Returned as-is by getIFlyTekVersion.
     */
    public static final int IFLYTEK_SDK_VERSION = 20150103;

    public static GameApp app;

    public static String TAG = "condorvoice";
    
    //默认的语音识别类
    public static SpeechRecognizer mSpeechRecognizer = null;

    public static String myUserId = "";


    public static String pcmFileName = "";

    /**
     * Stays null until the first startVoiceRecognize fills it from GameApp.getAssetsOutDir().
     */
    public static String audioFileDirectory = null;

    /**
     * Rebuilt as the full .pcm path on every startVoiceRecognize.
     */
    public static String pcmFilePath = audioFileDirectory + "/";

    /**
     * Accumulates partial results of the current recognition; cleared at the start of each one.
     */
    public static String strResult = "";
    
    public static void Init(GameApp gameapp) {
        app = gameapp;
    }
    
    /**
     * Requires mSpeechRecognizer to exist, which initIFlyTek ensures by calling getRecognizer
     * first; the 16000 sample rate must match the recorded PCM files.
     */
    public static void setParam() {
        // 清空
        mSpeechRecognizer.setParameter("params", null);
        // 设置听写引擎
        mSpeechRecognizer.setParameter("domain", "iat");
        // 语种
        mSpeechRecognizer.setParameter("language", "zh_cn");
        // 设置方言
        mSpeechRecognizer.setParameter("accent", "mandarin");
        //设置返回结果的格式
        mSpeechRecognizer.setParameter("result_type","plain");
        // 音频源为外部写入的数据
        mSpeechRecognizer.setParameter("audio_source", "-1");
        // 采样率
        mSpeechRecognizer.setParameter("sample_rate", "16000");
    }

    /**
     * 将文件读入为byte数组
     * 
     * @param strFilePath
     * @return
     */
    public static byte[] readFileFromPath(String strFilePath) {
        byte[] bytFileDataOut = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(strFilePath);
            // The buffer is sized by available() and filled with one read; a failure to open
            // returns null, while a failure after allocation returns the allocated array.
            bytFileDataOut = new byte[inputStream.available()];
            inputStream.read(bytFileDataOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
            {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytFileDataOut;
    }

    /**
     * 将一块大的数据按指定分块大小分成若干块数据返回
     * 
     * @param audioBuf
     * @param nLength
     * @param nSplitSize
     * @return
     */
    public static ArrayList<byte[]> splitBuffer(byte[] audioBuf, int nLength,
            int nSplitSize) {
        ArrayList<byte[]> arrBufOut = new ArrayList<byte[]>();
        // Invalid arguments give an empty list rather than an exception.
        if (nSplitSize > 0 && nLength > 0 && audioBuf != null
                && audioBuf.length >= nLength) {
            byte[] bufCur = null;
            int sIndex = 0;
            // Full chunks are taken until the rest fits in one, e.g. nLength 25 and nSplitSize 10
            // give chunks of 10, 10 and 5 bytes.
            while (sIndex < nLength) {
                int nLeft = nLength - sIndex;
                if (nSplitSize < nLeft) {
                    // 如果没到最后分割一块
                    bufCur = new byte[nSplitSize];
                    System.arraycopy(audioBuf, sIndex, bufCur, 0, nSplitSize);
                    arrBufOut.add(bufCur);
                    sIndex += nSplitSize;
                } else {
                    // 如果到了最后分一最后一块出来
                    bufCur = new byte[nLeft];
                    System.arraycopy(audioBuf, sIndex, bufCur, 0, nLeft);
                    arrBufOut.add(bufCur);
                    sIndex += nLeft;
                }

            }
        }

        return arrBufOut;
    }

    /**
     * 写入音频数据,为了模拟输入间隔我在写入每块音频后sleep一下
     * 
     * @param bufs
     */
    public static void writeAudio(final ArrayList<byte[]> bufs) {
        // Runs on its own thread so the 40 ms sleeps between chunks do not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Listening starts before the first write because audio_source is set to external
                // data.
                mSpeechRecognizer.startListening(mRecognizerListener);
                for (int i = 0; i < bufs.size(); i++) {
                    try {
                        mSpeechRecognizer.writeAudio(bufs.get(i), 0,
                                bufs.get(i).length);
                        // 每块之间间隔40毫秒
                        TimeUnit.MILLISECONDS.sleep(40);
                    } catch (InterruptedException e) {
                        // An interrupt only skips that pause; writing continues with the next
                        // chunk.
                        e.printStackTrace();
                    }
                }

                // 写入结束
                mSpeechRecognizer.stopListening();
            }
        }).start();
    }

    public static InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "mInitListener init() code = " + code);
            // Failure is only logged; the recognizer object is still kept and used.
            if (code != 0) {
                Log.d(TAG, "初始化失败,错误码：" + code);
            }

        }
    };

    /**
     * 识别结果在onResult中回调,出错时在onError中回调
     */
    public static RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(SpeechError error) {
            // Recognizer errors are reported to the engine with empty text on the GL thread.
            app.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "识别结果不正确。");
                    onRecognize(pcmFileName, "", -1);
                }
            });
        }

        @Override
        public void onEvent(int eventType, int param1, int param2, Bundle extras) {

        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            
            String text = result.getResultString();
            // Partial results arrive in order and are concatenated, so only the isLast call
            // reports the full text.
            strResult += text;
            Log.d(TAG, "识别结果=" + strResult);
            if (isLast) {
                app.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        // 将识别结果回调给Engine层
                        Log.d(TAG, "识别结果=" + strResult);
                        // Reads strResult when the Runnable runs on the GL thread, not when it was
                        // posted.
                        onRecognize(pcmFileName, strResult, 0);
                    }
                });
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }
    };

    public static SpeechRecognizer getRecognizer() {
        // Created lazily once and reused for every recognition.
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = SpeechRecognizer.createRecognizer(
                    GameApp.getApp(), mInitListener);
        }
        return mSpeechRecognizer;
    }

    public static void initIFlyTek() {
        // Must run after Init, since the SDK utility is created on the stored app.
        SpeechUtility.createUtility(app, "appid=YOUR_IFLYTEK_APPID");
        if (getRecognizer() != null) {
            setParam();
        }
    }

    /**
     * Implemented in native engine code; always called on the GL thread here.
     */
    private static native void onRecognize(String path, String text,
            int nErrorCode);

    /**
     * 识别语音文件
     * 
     * @param strFileName
     */
    public static void startVoiceRecognize(final String strFileName) {
        if (getRecognizer() != null) {
            Log.d(TAG, "startVoiceRecognize:" + strFileName);

            strResult = "";
            pcmFileName = strFileName;
            if (audioFileDirectory == null) {
                audioFileDirectory = GameApp.getAssetsOutDir() + "/talkray";
            }

            pcmFilePath = audioFileDirectory + "/" + strFileName + ".pcm";

            byte[] pcmData = readFileFromPath(pcmFilePath);
            if (pcmData == null) // a missing or unreadable file is answered as an empty one
                pcmData = new byte[0];
            if (pcmData != null) {
                if(pcmData.length > 0){
                    // A 32000-byte file gives 3200-byte chunks and ten writes, while 32005 bytes
                    // add an eleventh chunk of 5 bytes; files under 10 bytes give a split size of
                    // 0, so splitBuffer returns an empty list and listening starts and stops with
                    // no audio.
                    int nSplitSize = pcmData.length / 10;
                    ArrayList<byte[]> arrayLstAudioData = splitBuffer(pcmData,
                            pcmData.length, nSplitSize);
                    writeAudio(arrayLstAudioData);
                } else {
                    Log.d(TAG, "识别结果不正确。data.length =" + pcmData.length);
                    app.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            onRecognize(pcmFileName, "", -2);
                        }
                    });
                }
              
            }
        }

    }

    /**
     * 返回IFlyTek的SDK版本号
     * 
     * @return
     */
    public static int getIFlyTekVersion() {
        return IFLYTEK_SDK_VERSION;
    }
}
