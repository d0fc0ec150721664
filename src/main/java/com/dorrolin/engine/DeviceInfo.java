package com.dorrolin.engine;

/**
 * Facts about the device for the engine. It keeps the app for the engine's later calls.
 */
public class DeviceInfo {

    public static GameApp app;

    public static void Init(GameApp gameapp) {
        app = gameapp;
    }
}
