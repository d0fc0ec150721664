package com.dorrolin.launcher;

import com.dorrolin.engine.Host;
import com.dorrolin.engine.UpdateServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start (not a test): does what Android and the player do. It serves the update server
 * stand-in, starts GameApp, allows both permission prompts, and runs through the splash, the
 * logo video and the update until the game is started, printing the log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = UpdateServer.start(RuntimeEnvironment.getApplication(), new File("stubs/update-server"));
        try {
            Host.launch(true);
            Host.untilGameStarted();
        } finally {
            server.stop(0);
        }
    }
}
