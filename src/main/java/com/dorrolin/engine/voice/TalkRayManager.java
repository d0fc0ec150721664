package com.dorrolin.engine.voice;

import com.dorrolin.engine.GameApp;

/**
 * The game's voice chat (talkray). It keeps the app for the engine's later calls.
 */
public class TalkRayManager {

    public static GameApp app;

    public static void Init(GameApp gameapp) {
        app = gameapp;
    }
}
