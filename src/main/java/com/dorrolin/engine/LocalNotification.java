package com.dorrolin.engine;

/**
 * The game's local notifications. It keeps the app for the engine's later calls.
 */
public class LocalNotification {

    public static GameApp app;

    public static void Init(GameApp gameapp) {
        app = gameapp;
    }
}
