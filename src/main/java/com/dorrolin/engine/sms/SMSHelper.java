package com.dorrolin.engine.sms;

import com.dorrolin.engine.GameApp;

/**
 * The game's text messages. It keeps the app for the engine's later calls.
 */
public class SMSHelper {

    public static GameApp app;

    public static void Init(GameApp gameapp) {
        app = gameapp;
    }
}
