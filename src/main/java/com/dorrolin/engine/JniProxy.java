package com.dorrolin.engine;

/**
 * The bridge between Java and the game's native code.
 */
public class JniProxy {

    /**
     * Shows GameApp's exit dialog on the UI thread; the engine calls this from its own thread.
     */
    public static void showExitScreen(final String url, final String exit) {
        GameApp.getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameApp.showExitScreen(url, exit);
            }
        });
    }

    public static native void release();

    public static native void onBuyFinished(int code, String order, String extra);
}
