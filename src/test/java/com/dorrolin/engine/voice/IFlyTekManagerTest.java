/*
 * Drives IFlyTekManager against the stub SpeechRecognizer, which logs each writeAudio call and
 * answers with the byte count and the seconds it heard. The test compares the joined log messages
 * with an expected string. setUp serves the update stub and waits for the game to start, so
 * results can reach the engine, and creates the talkray folder from which recordings are read.
 */
package com.dorrolin.engine.voice;

import static org.junit.Assert.assertEquals;

import com.dorrolin.engine.GameApp;
import com.dorrolin.engine.Host;
import com.dorrolin.engine.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IFlyTekManagerTest {

    private HttpServer server;
    private GameApp app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        server = UpdateServer.start(RuntimeEnvironment.getApplication(), new File("stubs/update-server"));
        app = Host.launch(true).get();
        Host.untilGameStarted();
        IFlyTekManager.initIFlyTek();
        new File(GameApp.getAssetsOutDir(), "talkray").mkdirs();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Recognizes a PCM file of that many bytes; what the recognizer took and what the engine got. */
    private String recognize(int bytes) throws Exception {
        // The file holds only zero bytes, because the stub recognizer answers with the length
        // alone.
        Files.write(new File(GameApp.getAssetsOutDir(), "talkray/voice.pcm").toPath(), new byte[bytes]);
        return recognize("voice");
    }

    private String recognize(String name) throws Exception {
        IFlyTekManager.startVoiceRecognize(name);
        // More than one log under TAG means the start line and a result have both been logged.
        // Draining the GL thread then lets the engine-side line be logged too, before the logs are
        // joined without UMLog entries.
        Host.waitFor(() -> ShadowLog.getLogsForTag(IFlyTekManager.TAG).size() > 1);
        Host.drainGLThread(app);
        return ShadowLog.getLogs().stream().filter(log -> !log.tag.equals("UMLog"))
                .map(log -> log.msg).collect(Collectors.joining("|"));
    }

    @Test
    public void recordingIsWrittenInTenChunksAndTheTextReachesTheEngine() throws Exception {
        String chunk = "writeAudio 100|";
        // 1005 bytes go in as ten 100-byte chunks plus 5, and 1005 / 2 / 16000 = 0.031 s, printed
        // as 0.03. The result line appears twice.
        assertEquals("startVoiceRecognize:voice|" + chunk.repeat(10) + "writeAudio 5|"
                + "识别结果=heard 1005 bytes, 0.03 s|识别结果=heard 1005 bytes, 0.03 s", recognize(1005));
    }

    @Test
    public void anEmptyOrMissingFileGivesMinus2AndAFileUnderTenBytesReachesTheRecognizerAsNoAudio() throws Exception {
        assertEquals("startVoiceRecognize:voice|识别结果不正确。data.length =0", recognize(0));
        ShadowLog.clear();
        assertEquals("startVoiceRecognize:missing|识别结果不正确。data.length =0", recognize("missing"));
        ShadowLog.clear();
        // With 9 bytes no writeAudio is logged, so the stub gets zero bytes and takes its error
        // path. The message then lacks the data.length part.
        assertEquals("startVoiceRecognize:voice|识别结果不正确。", recognize(9));
    }
}
