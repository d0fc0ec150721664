/*
 * Stand-in for the cocos2d-x engine's video view, which is not rebuilt here: it plays nothing,
 * and reports the video completed (event 3) once its playing time has passed, unless paused.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

public class Cocos2dxVideoView extends SurfaceView {
    public static final int EVENT_COMPLETED = 3;
    private static final long PLAYING_TIME_MS = 2000;

    public interface OnVideoEventListener {
        void onVideoEvent(int what);
    }

    private OnVideoEventListener mListener = null;
    private String mFileName = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            Log.d("Cocos2dxVideoView", "completed " + mFileName);
            if (mListener != null) {
                mListener.onVideoEvent(EVENT_COMPLETED);
            }
        }
    };

    public Cocos2dxVideoView(Context context) {
        super(context);
    }

    public void setVideoFileName(String fileName) {
        mFileName = fileName;
    }

    public void setVideoRect(int left, int top, int width, int height) {
        layout(left, top, left + width, top + height);
    }

    public void setOnCompletionListener(OnVideoEventListener listener) {
        mListener = listener;
    }

    public void start() {
        Log.d("Cocos2dxVideoView", "start " + mFileName);
        mHandler.postDelayed(mCompletion, PLAYING_TIME_MS);
    }

    /**
     * Cancels the pending completion in this stub, so a later start() waits the full 2000 ms
     * again. The engine's video view instead resumes playback from where it was paused.
     */
    public void pause() {
        mHandler.removeCallbacks(mCompletion);
    }
}
