/*
 * Robolectric tests that run GameApp through Host and check what the player and Android see at
 * each stage of launch and play. Before each test, Host.reset clears the static state that would
 * otherwise carry over within the shared sandbox. A local HTTP server then serves the
 * stubs/update-server folder, so the APK check and the resource update read real files. Tests that
 * need the engine wait with Host.untilGameStarted, which polls the log for the Cocos2dxActivity
 * init message. Results handed to the GL thread are waited on with Host.drainGLThread.
 */
package com.dorrolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrolin.engine.photo.ImagePicker;
import com.dorrolin.engine.photo.PhotoHelper;
import com.dorrolin.pfsupdate.Utils;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxVideoView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /**
     * Started anew for each test and stopped without delay in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any launch, because GameApp and its helpers keep statics such as
        // sHasLaunched and the assets folder that would otherwise come from the previous test.
        Host.reset();
        server = UpdateServer.start(RuntimeEnvironment.getApplication(), new File("stubs/update-server"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void launchStartsTheGameInExternalStorageAndASecondLaunchFinishesAtOnce() throws Exception {
        // launch(true) grants both permission prompts, so the game data goes under the external
        // files folder.
        GameApp app = Host.launch(true).get();
        Host.untilGameStarted();
        assertTrue(new File(app.getExternalFilesDir(null), "gamedata/main.lua").exists());

        // A second activity finishes itself, while the first one keeps running and stays the app
        // that GameApp.getApp() returns.
        GameApp second = Robolectric.buildActivity(GameApp.class).setup().get();
        assertTrue(second.isFinishing());
        assertFalse(app.isFinishing());
        assertSame(app, GameApp.getApp());
    }

    @Test
    public void deniedPermissionsStillStartTheGameInInternalStorage() throws Exception {
        // Denying both prompts still lets the game start, with the data folder falling back to
        // files/gamedata.
        GameApp app = Host.launch(false).get();
        Host.untilGameStarted();
        assertEquals(app.getFilesDir() + "/gamedata", GameApp.getAssetsOutDir());
        assertTrue(new File(app.getFilesDir(), "gamedata/main.lua").exists());
    }

    @Test
    public void splashShowsForOneSecondThenTheLogoVideo() {
        ViewGroup frame = Host.frame(Host.launch(true).get());
        assertTrue(((ImageView) frame.getChildAt(0)).getDrawable() != null);
        // After 999 ms the splash is still showing. One more millisecond reaches one second, and
        // the video replaces the splash as the frame's only child.
        Host.idle(999);
        assertTrue(frame.getChildAt(0) instanceof ImageView);
        Host.idle(1);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxVideoView);
    }

    @Test
    public void firstStartIsRecordedAndALaterStartIsNotFirstPlay() throws Exception {
        GameApp app = Host.launch(true).get();
        // The analyze file in the internal files folder records the first play and the app
        // version.
        Properties analyze = Utils.loadConfig(app.getFilesDir() + "/analyze");
        assertEquals("true", analyze.getProperty("played"));
        assertEquals("1.0.1", analyze.getProperty("version"));
        assertTrue(UMengRecorder.calls.contains("track android_one_insfplay_click_gameicon"));

        // The reset clears the recorder and the launch flag but not the analyze file, so this
        // start reads that file and counts as a later play.
        Host.reset();
        Robolectric.buildActivity(GameApp.class).setup();
        assertTrue(UMengRecorder.calls.contains("track android_one_play_click_gameicon"));
        assertFalse(UMengRecorder.calls.toString().contains("insfplay"));
    }

    @Test
    public void sdkInitFailureDialogRetriesTheInit() {
        GameApp app = Host.launch(true).get();
        // Lets the one-second splash pass before the SDK failure is reported.
        Host.idle(1000);
        app.onSDKInitFail();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button retries the init, after which the frame's topmost child is an
        // ImageView again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertTrue(Host.frame(app).getChildAt(Host.frame(app).getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void backBeforeTheEngineShowsTheExitDialogAndContinueKeepsTheGame() {
        // Built without answering the permission prompts, so the engine has not started and the
        // back key opens GameApp's own dialog.
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        app.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        // The negative button is the choice to continue, so the dialog closes and the activity
        // keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(app.isFinishing());
    }

    @Test
    public void backAfterTheEngineGoesToTheRendererAsKey4() throws Exception {
        GameApp app = Host.launch(true).get();
        Host.untilGameStarted();
        app.onBackPressed();
        // The key goes to the renderer on the GL thread, so that thread has to be drained before
        // the log is checked. 4 is Android's KEYCODE_BACK.
        Host.drainGLThread(app);
        assertTrue(Host.logged("Cocos2dxRenderer", "handleKeyDown 4"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void interruptedLogoIsSkippedNotificationsClearedAndAnalyticsSavedOnDestroy() throws Exception {
        ActivityController<GameApp> controller = Host.launch(true);
        Host.idle(1000);
        NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        controller.pause().stop();
        // A notification posted while the game was running is gone once the activity stops.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Five seconds pass while the activity is stopped. After the restart the logo video never
        // logs completion, yet the game still starts.
        Host.idle(5000);
        controller.restart().resume();
        Host.untilGameStarted();
        assertFalse(Host.logged("Cocos2dxVideoView", "completed"));

        // Cleared so that only the calls made by destroy remain, and these must include
        // onKillProcess.
        UMengRecorder.calls.clear();
        controller.pause().stop().destroy();
        assertTrue(UMengRecorder.calls.contains("onKillProcess"));
    }

    @Test
    public void homeKeyWhileResumedSavesTheAnalytics() {
        ActivityController<GameApp> controller = Host.launch(true);
        // The extra carries the "reason" key and "homekey" value that HomeWatcher checks.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        UMengRecorder.calls.clear();
        controller.get().sendBroadcast(home);
        Host.idle(0);
        // A Home press while resumed makes exactly one recorded analytics call.
        assertEquals(1, UMengRecorder.calls.size());

        // After a pause the same broadcast adds no call, because the receiver is registered only
        // while the activity is resumed.
        controller.pause();
        controller.get().sendBroadcast(home);
        Host.idle(0);
        assertEquals(1, UMengRecorder.calls.size());
    }

    @Test
    public void setScreenBrightnessSetsTheWindowsBrightness() {
        GameApp app = Host.launch(true).get();
        GameApp.setScreenBrightness(0.25f);
        assertEquals(0.25f, app.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void expansionFileIsTheMainObbOfThePackage() throws Exception {
        GameApp app = Host.launch(true).get();
        File obbs = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        obbs.mkdirs();
        // A patch obb is not the expansion file, so the path comes back empty.
        new File(obbs, "patch.1." + app.getPackageName() + ".obb").createNewFile();
        assertEquals("", GameApp.getExpansionFilePath());

        // The reset clears m_obbDir before the second lookup, which finds the main obb and returns
        // its absolute path.
        Host.reset();
        File main = new File(obbs, "main.1." + app.getPackageName() + ".obb");
        main.createNewFile();
        assertEquals(main.getAbsolutePath(), GameApp.getExpansionFilePath());
    }

    @Test
    public void purchaseReachesTheEngine() throws Exception {
        Host.launch(true);
        Host.untilGameStarted();
        // Whether the purchase reached the engine is read from the Analyze log tag.
        GameApp.OnPlatformBuyComplet("order-1");
        assertTrue(Host.logged("Analyze", "OnPlatformBuyComplet"));
    }

    @Test
    public void photoAndPickedImageReachTheEngineAsPngPathsAndCancelAsEmpty() throws Exception {
        GameApp app = Host.launch(true).get();
        Host.untilGameStarted();
        ShadowActivity activity = shadowOf(app);

        PhotoHelper.takePhoto();
        Intent camera = activity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries its picture in the "data" extra, which is where PhotoHelper
        // reads it.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        activity.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        PhotoHelper.takePhoto();
        // A cancelled shot still reaches the engine, with an empty path.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        ImagePicker.pickImage();
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An existing asset file, so the content resolver can open it and BitmapFactory can decode
        // it.
        Uri picked = Uri.fromFile(new File("src/main/assets/splash.png").getAbsoluteFile());
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Both helpers pass their results to the GL thread, and draining it makes sure every log
        // message has been written.
        Host.drainGLThread(app);

        String folder = GameApp.getAssetsOutDir();
        // The log follows the order of the results: first the saved photo's path, then the empty
        // path from the cancel.
        assertEquals("[onPhotoTaken:" + folder + "/photo.png, onPhotoTaken:]", messages("PhotoHelper"));
        assertEquals("[onImagePicked:" + folder + "/picked.png]", messages("ImagePicker"));
        assertTrue(new File(folder, "photo.png").length() > 0);
        assertTrue(new File(folder, "picked.png").length() > 0);
    }

    private static String messages(String tag) {
        // Joins one tag's messages in log order as a list string, for example "[a, b]".
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList().toString();
    }
}
