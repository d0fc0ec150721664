package com.dorrolin.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While the game is resumed, watches for the Home key, which takes the game off the screen,
 * and saves the analytics then.
 */
public class HomeWatcher {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static BroadcastReceiver s_receiver = null;

    public static void RegisterReceiver(Context context) {
        s_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
                    PlayerAnalyzer.saveStats();
                }
            }
        };
        context.registerReceiver(s_receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void UnRegisterReceiver(Context context) {
        if (s_receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(s_receiver);
        } catch (IllegalArgumentException e) {
            // It was not registered with this context.
        }
        s_receiver = null;
    }
}
