/*
 * Runs GameApp's update step against UpdateServer, which serves a per-test copy of
 * stubs/update-server from 127.0.0.1. Each test first changes one key of the copied
 * update.properties through serve(), which also starts the server, and then launches GameApp. It
 * then waits for the game to start, for the new-version dialog or for the failure text. Because
 * each test edits its own copy, the shared stub folder stays unchanged between tests.
 */
package com.dorrolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolin.areal.base.R;
import com.dorrolin.pfsupdate.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File served;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        served = folder.getRoot();
        // Files.copy of a folder creates only an empty folder, so only the top-level files keep
        // their content.
        for (File file : new File("stubs/update-server").listFiles()) {
            Files.copy(file.toPath(), new File(served, file.getName()).toPath());
        }
    }

    @After
    public void tearDown() {
        // server stays null if a test fails before it calls serve, for example while waiting for
        // the failure text.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Starts a new server on the port of update_url, so it must be called at most once per test: a
     * second call would try to bind the same port.
     */
    private void serve(String key, String value) throws Exception {
        Properties update = Utils.loadConfig(served + "/update.properties");
        update.setProperty(key, value);
        Utils.saveConfig(served + "/update.properties", update);
        server = UpdateServer.start(RuntimeEnvironment.getApplication(), served);
    }

    /**
     * Returns the first direct child of Host.frame that is a TextView, or null if there is none.
     * The status and failure text are expected to sit there.
     */
    private static TextView findText(GameApp app) {
        ViewGroup frame = Host.frame(app);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof TextView) {
                return (TextView) frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void firstStartDownloadsTheResourcesAndTheSameVersionDownloadsNothing() throws Exception {
        serve("res_version", "3");
        GameApp app = Host.launch(true).get();
        Host.untilGameStarted();
        File data = new File(GameApp.getAssetsOutDir());
        assertTrue(new File(data, "config.json").exists());
        assertEquals("3", Utils.loadConfig(data + "/res_version").getProperty("res_version"));

        // Once the engine reports that it has finished starting, the status text must be gone from
        // the frame.
        GameApp.onEngineInitFinish();
        Host.idle(0);
        assertNull(findText(app));

        // Deleting config.json and restarting checks that nothing is downloaded again. The local
        // res_version already equals the served 3, so the file stays missing.
        new File(data, "config.json").delete();
        Host.reset();
        Robolectric.buildActivity(GameApp.class).setup();
        Host.untilGameStarted();
        assertFalse(new File(data, "config.json").exists());
    }

    @Test
    public void newerApkShowsTheNewVersionDialogAndTheGameDoesNotStart() throws Exception {
        serve("apk_version", "2");
        GameApp app = Host.launch(true).get();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_new_version), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("http://127.0.0.1:18080/game.apk", shadowOf(app).getNextStartedActivity().getDataString());
        // Waiting 3000 ms and finding no "init" log from Cocos2dxActivity shows that the engine
        // was never brought up after the dialog.
        Host.idle(3000);
        assertFalse(Host.logged("Cocos2dxActivity", "init"));
    }

    @Test
    public void failureIsShownAndATapOnceTheServerIsUpStartsTheGame() throws Exception {
        // No server is started yet, so the update fails and the frame shows the update_failed
        // text.
        GameApp app = Host.launch(true).get();
        String failed = app.getString(R.string.update_failed);
        Host.waitFor(() -> findText(app) != null && failed.equals(findText(app).getText().toString()));

        serve("res_version", "1");
        // Tapping the failure text after the server has started retries the update, which now
        // succeeds and starts the game.
        findText(app).performClick();
        Host.untilGameStarted();
    }

    @Test
    public void gameLibraryFromTheUpdateIsCopiedToMinilibBeforeTheGameLoads() throws Exception {
        // REPLACE_EXISTING allows for a libgame.so that the copied stub folder may already hold.
        Files.copy(new File("target/native/libgame.so").toPath(), new File(served, "libgame.so").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        serve("res_files", "main.lua,libgame.so");
        GameApp app = Host.launch(true).get();
        Host.untilGameStarted();
        assertTrue(new File(app.getFilesDir(), "minilib/libgame.so").exists());
        // libfmod.so is not in res_files, so it must not appear in minilib.
        assertFalse(new File(app.getFilesDir(), "minilib/libfmod.so").exists());
    }
}
