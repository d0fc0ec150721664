/*
 * Runs the resource update behind a full-screen text view laid over the game frame, and
 * StartUpdate must run first to create that view. PerformResourceUpdate reads the config stored by
 * SetServerConfig, which is null until the APK check succeeds. When the server's res_version is
 * newer than the one recorded in the data folder, it downloads the listed files and records the
 * new version. In every successful case it then calls GameApp.onUpdateEnd on the UI thread.
 * Failures are shown through the last instance constructed, and after EnableViewClickListener a
 * tap on the failure text restarts from the APK check. NotifyEngineInitFinish removes the view.
 */
package com.dorrolin.pfsupdate;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrolin.areal.base.R;
import com.dorrolin.engine.ApkUpdateHelper;
import com.dorrolin.engine.GameApp;

import java.io.File;
import java.net.URL;
import java.util.Properties;

/**
 * The resource update: shows its state over the game, brings the resource files of the newest
 * version from the update server into the game data folder, and then hands on to
 * GameApp.onUpdateEnd.
 */
public class UpdateHelper {

    private static final String TAG = "UpdateHelper";
    private static final String VERSION_FILE = "/res_version";
    private static final String VERSION_KEY = "res_version";

    /**
     * Holds the most recently constructed helper. The static NotifyFail and NotifyEngineInitFinish
     * act on it, so one must exist before they are called.
     */
    private static UpdateHelper s_current = null;
    /**
     * Filled by SetServerConfig. If it is still null when PerformResourceUpdate reads it,
     * getProperty throws and the update is reported as failed.
     */
    private static Properties s_serverConfig = null;

    private final GameApp mApp;
    private final FrameLayout mFrameLayout;
    private TextView mView = null;
    /**
     * Changed only on the UI thread: NotifyFail sets it and a retry tap clears it.
     */
    private boolean mFailed = false;

    public UpdateHelper(GameApp app, FrameLayout frameLayout, boolean smallPackage) {
        mApp = app;
        mFrameLayout = frameLayout;
        s_current = this;
    }

    public void StartUpdate() {
        mView = new TextView(mApp);
        mView.setBackgroundColor(Color.BLACK);
        mView.setTextColor(Color.WHITE);
        mView.setGravity(Gravity.CENTER);
        mView.setText(R.string.update_checking);
        Log.i(TAG, "view: " + mView.getText());
        mFrameLayout.addView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void PerformResourceUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String server = mApp.getString(R.string.update_url);
                    Properties update = s_serverConfig;
                    // An absent res_version falls back to "", which fails parseInt and goes to the
                    // catch as a failure.
                    int newest = Integer.parseInt(update.getProperty(VERSION_KEY, "").trim());
                    String versionPath = GameApp.getAssetsOutDir() + VERSION_FILE;
                    // On the first run there is no version file, so loadConfig returns null. The
                    // empty Properties that replaces it reads as version 0, so any positive server
                    // version starts a download.
                    Properties recorded = Utils.loadConfig(versionPath);
                    if (recorded == null) {
                        recorded = new Properties();
                    }
                    if (newest > Integer.parseInt(recorded.getProperty(VERSION_KEY, "0"))) {
                        // A comma-separated list of names. Each one is fetched from update_url
                        // plus the name and written into the data folder. For example, "a.pak,
                        // b.pak" gives two downloads, with progress shown as 1/2 and then 2/2.
                        String[] files = update.getProperty("res_files", "").split(",");
                        for (int i = 0; i < files.length; i++) {
                            String name = files[i].trim();
                            showText(mApp.getString(R.string.update_downloading, i + 1, files.length));
                            Log.i(TAG, "downloading " + name);
                            Utils.copy(new URL(server + name).openStream(),
                                    new File(GameApp.getAssetsOutDir(), name));
                        }
                        // Recorded only after every file has arrived. An exception partway through
                        // skips this step, so the next run downloads the whole list again.
                        recorded.setProperty(VERSION_KEY, String.valueOf(newest));
                        Utils.saveConfig(versionPath, recorded);
                    }
                    Log.i(TAG, "resources are at version " + recorded.getProperty(VERSION_KEY, "0"));
                    // Reached both after a download and when the resources were already current.
                    mApp.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mApp.onUpdateEnd();
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "resource update failed", e);
                    NotifyFail();
                }
            }
        }).start();
    }

    /**
     * What the APK check fetched from the update server's update.properties; the resource update
     * that follows it reads the same answer.
     */
    public static void SetServerConfig(Properties update) {
        s_serverConfig = update;
    }

    /**
     * Views may only be changed on the UI thread, so text from the worker thread goes through
     * runOnUiThread.
     */
    private void showText(final String text) {
        mApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "view: " + text);
                mView.setText(text);
            }
        });
    }

    /**
     * The view tells that the update failed; a tap on it, once enabled, tries again.
     */
    public static void NotifyFail() {
        // Reads the current helper once, so the failure is shown on the helper that was current at
        // the time of the call.
        final UpdateHelper helper = s_current;
        helper.mApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.mFailed = true;
                helper.mView.setText(R.string.update_failed);
            }
        });
    }

    /**
     * Lets the view take the tap that tries a failed update again, from the APK check on.
     */
    public void EnableViewClickListener() {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless a failure is showing. The flag is cleared before the
                // check starts, so a second tap can't start another one.
                if (mFailed) {
                    mFailed = false;
                    mView.setText(R.string.update_checking);
                    // Restarts from the APK check, which stores a fresh server config through
                    // SetServerConfig when it succeeds.
                    new ApkUpdateHelper(mApp).startApkUpdate();
                }
            }
        });
    }

    public static void NotifyEngineInitFinish() {
        final UpdateHelper helper = s_current;
        helper.mApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the update overlay once the engine has finished initialising, which
                // uncovers the game.
                helper.mFrameLayout.removeView(helper.mView);
            }
        });
    }
}
