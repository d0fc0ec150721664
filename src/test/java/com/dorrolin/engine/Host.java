package com.dorrolin.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import com.dorrolin.engine.analyzer.UMengAnalyzer;
import com.dorrolin.engine.voice.IFlyTekManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What Android and the player do around GameApp, for the launcher and the tests.
 */
public class Host {

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Puts back the static state that outlives a test in Robolectric's one sandbox. */
    public static void reset() throws Exception {
        Cocos2dxActivity.sHasLaunched = false;
        for (String name : new String[] {"m_AssetsDir", "m_ApkDir", "m_obbDir"}) {
            field(GameApp.class, name).set(null, null);
        }
        GameApp.s_forceInternalFlag = false;
        ((Map<?, ?>) field(PlayerAnalyzer.class, "s_mapEventTAGCurPlayed").get(null)).clear();
        field(PlayerAnalyzer.class, "s_bHasEnterGameSceneCurInstall").set(null, false);
        PlayerAnalyzer.setAnalyzerEnable(false);
        UMengAnalyzer.setFristPlayGameCurInstall(false);
        IFlyTekManager.audioFileDirectory = null;
        IFlyTekManager.mSpeechRecognizer = null;
        UMengRecorder.calls.clear();
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        ShadowLog.clear();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts GameApp and answers its storage and phone-state prompts. */
    public static ActivityController<GameApp> launch(boolean allow) {
        ActivityController<GameApp> controller = Robolectric.buildActivity(GameApp.class).setup();
        answerPermission(controller.get(), allow);
        answerPermission(controller.get(), allow);
        return controller;
    }

    /** Answers the permission prompt the way Android's permission controller does. */
    public static void answerPermission(GameApp app, boolean allow) {
        ShadowActivity.IntentForResult prompt = shadowOf(app).getNextStartedActivityForResult();
        String[] permissions = prompt.intent.getStringArrayExtra(PERMISSION_NAMES);
        if (allow) {
            shadowOf(app.getApplication()).grantPermissions(permissions);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        Intent result = new Intent().putExtra(PERMISSION_NAMES, permissions)
                .putExtra(PERMISSION_RESULTS, new int[] {answer});
        shadowOf(app).receiveResult(prompt.intent, Activity.RESULT_OK, result);
    }

    /** Runs the main looper and its clock on by that many milliseconds. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, its clock and the other threads until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            Thread.sleep(10);
        }
    }

    /** GameApp's frame layout, which holds the splash, the video, the update view and the game. */
    public static ViewGroup frame(GameApp app) {
        return (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    public static void untilGameStarted() throws InterruptedException {
        waitFor(() -> logged("Cocos2dxActivity", "init"));
    }

    /** Waits until the engine's thread has run what was handed to it. */
    public static void drainGLThread(GameApp app) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        app.runOnGLThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
