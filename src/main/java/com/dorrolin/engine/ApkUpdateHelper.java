/*
 * Checks on a worker thread whether the update server offers a newer APK than the installed one,
 * then reports back on the UI thread. The worker fetches update.properties from the update_url
 * resource and compares apk_version with the installed versionCode. It passes the same Properties
 * to UpdateHelper.SetServerConfig, where the resource update reads them later. On the UI thread it
 * shows a download dialog when the APK is newer, then calls GameApp.onApkUpdateEnd with the state.
 */
package com.dorrolin.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorrolin.areal.base.R;
import com.dorrolin.pfsupdate.UpdateHelper;
import com.dorrolin.pfsupdate.Utils;

import java.net.URL;
import java.util.Properties;

/**
 * Asks the update server whether a newer APK is out, and hands GameApp.onApkUpdateEnd the
 * answer: 1 a newer one exists, 0 none, -1 the check failed.
 */
public class ApkUpdateHelper {

    private static final String TAG = "ApkUpdateHelper";

    private final GameApp mApp;

    public ApkUpdateHelper(GameApp app) {
        mApp = app;
    }

    public void startApkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless every step in the try completes, so any exception reports a
                // failure, including a missing apk_version, whose "" default fails parseInt.
                int state = -1;
                String apkUrl = null;
                try {
                    Properties update = Utils.loadConfig(new URL(mApp.getString(R.string.update_url) + "update.properties"));
                    int newest = Integer.parseInt(update.getProperty("apk_version", "").trim());
                    int installed = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionCode;
                    apkUrl = update.getProperty("apk_url");
                    // Reached only when both versions have parsed, so a failed check leaves the
                    // previously stored server config in place.
                    UpdateHelper.SetServerConfig(update);
                    // Strictly greater, so equal versions give 0: server 12 against installed 12
                    // offers no update.
                    state = newest > installed ? 1 : 0;
                } catch (Exception e) {
                    Log.e(TAG, "APK check failed", e);
                }
                Log.i(TAG, "APK check: " + state);
                // Copied into finals so that the UI-thread runnable can capture them.
                final int result = state;
                final String url = apkUrl;
                mApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog opens before onApkUpdateEnd is called, and the call is made
                        // whatever the result is.
                        if (result == 1) {
                            showNewVersionDialog(url);
                        }
                        mApp.onApkUpdateEnd(result);
                    }
                });
            }
        }).start();
    }

    private void showNewVersionDialog(final String apkUrl) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mApp);
        dialog.setMessage(R.string.update_new_version);
        dialog.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
            }
        });
        // The dialog can't be cancelled, so back or an outside tap won't dismiss it, and its only
        // button opens apkUrl in a viewer.
        dialog.setCancelable(false);
        dialog.create().show();
    }
}
