/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: only what GameApp
 * uses. The engine's own thread is a single worker thread, and init() brings up a plain view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

    protected static Cocos2dxActivity sContext = null;
    public static boolean sHasLaunched = false;

    protected boolean needFinish = false;
    protected FrameLayout mFrameLayout = null;
    protected Cocos2dxGLSurfaceView mGLSurfaceView = null;
    protected boolean finishInit = false;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needFinish) {
            return;
        }
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void init() {
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView, 0);
        finishInit = true;
        Log.d(TAG, "init: the engine is up");
    }

    public void runOnGLThread(Runnable task) {
        sGLThread.execute(task);
    }
}
