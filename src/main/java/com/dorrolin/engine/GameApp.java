/*
 * Activity for a Cocos2d-x game that takes the app from process start to a running engine.
 * onCreate lets only one instance start up and sets up the helper modules and analytics. It then
 * calls initializeSDK, which leads to onSDKInitSuccess. That method asks for the storage and
 * phone-state permissions, then shows a splash image and, in onSplashEnd, a logo video. onLogoEnd
 * starts the resource and APK update. The game starts only when both the video stage (onPVEnd) and
 * the update (onUpdateEnd) are done, and whichever finishes second calls startGame to load the
 * native libraries and init the engine.
 */
package com.dorrolin.engine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorrolin.areal.base.R;
import com.dorrolin.engine.photo.ImagePicker;
import com.dorrolin.engine.photo.PhotoHelper;
import com.dorrolin.engine.sms.SMSHelper;
import com.dorrolin.engine.voice.IFlyTekManager;
import com.dorrolin.engine.voice.TalkRayManager;
import com.dorrolin.pfsupdate.UpdateGlobalFunction;
import com.dorrolin.pfsupdate.UpdateHelper;
import com.dorrolin.pfsupdate.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxVideoView;
import org.json.JSONObject;

/**
 * Relies on inherited sContext, mFrameLayout, mGLSurfaceView, finishInit, sHasLaunched and
 * needFinish; getApp casts sContext back to this type.
 */
public class GameApp extends Cocos2dxActivity{
	static final String TAG = "GameApp";

    /**
     * When false, onSplashEnd still creates and sizes the video view but skips playback and goes
     * straight to onLogoEnd.
     */
    public static boolean sHasLogoVideo = true;
    
	/**
	 * When false, onLogoEnd never starts an update and marks the update stage finished itself, and
	 * onEngineInitFinish does not notify UpdateHelper.
	 */
	private static boolean sUpdateEnabled = true;

	/**
	 * Once true it stays true, because getAssetsOutDir ORs it with the small-package test and
	 * asset output then goes to internal storage; s_smallPackageFlag is also passed to the
	 * UpdateHelper constructor.
	 */
	protected static boolean s_forceInternalFlag = false;
    protected static boolean s_smallPackageFlag = false;
    protected static String s_pvHint = null;

    static {
        // Runs once when the class loads, before any lifecycle method, so this native code is in
        // memory before UpdateHelper is used; the game libraries wait for loadGameSo.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("updateengine");
    }

    protected boolean delayInitSDk = true;
    /**
     * Hook for subclasses; the default succeeds at once. Startup goes on only through
     * onSDKInitSuccess, or through onSDKInitFail, whose dialog calls this method again.
     */
    protected void initializeSDK()
    {
        onSDKInitSuccess();
    }

    private ImageView m_splashView = null;
    private Cocos2dxVideoView mVideoView = null;
    private ApkUpdateHelper mApkUpdateHelper = null;
    private UpdateHelper mUpdateHelper = null;

    /**
     * Instance fields, so each new activity instance checks and initialises again.
     */
    private boolean m_hasCheckFirstPlayCurInstall = false;
    private boolean m_bHasInitPlayerAnalyzerSDK = false;
    /**
     * Two-way gate for starting the game: onPVEnd sets m_videoFinish, onUpdateEnd (or onLogoEnd
     * with updates off) sets m_updateFinish, and whichever side finishes second calls startGame.
     */
    private boolean m_updateFinish = false;
    private boolean m_videoFinish = false;
    /**
     * Holds "logo" or "pv" for the video playing, or empty when none; onResume uses it to pick the
     * end handler.
     */
    private String m_currentVideo = "";

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState)
    {
    	Log.d(TAG, "onCreate");
        // Only the first instance in the process runs startup. A later instance finishes itself
        // but still calls super.onCreate, as every Activity must, and needFinish then makes every
        // other lifecycle method return early.
        if (!sHasLaunched)
        {
            sHasLaunched = true;
            needFinish = false;
        }
        else
        {
            needFinish = true;
            finish();
        }
        super.onCreate(savedInstanceState);

        if (needFinish)
        {
            return;
        }
        BitmapHelper.Init(this);

        // Runs before the click-icon events below because it tells PlayerAnalyzer whether this is
        // the first play of this install.
        checkFirstPlayGameCurInstall();
        if (!m_bHasInitPlayerAnalyzerSDK)
        {
        	m_bHasInitPlayerAnalyzerSDK = true;
        	PlayerAnalyzer.setAnalyzerEnable(true);
            Log.i("Analyze", "about to initialize SDKs");
            PlayerAnalyzer.initSDK();
        }

        Log.i("Analyze", "about to log clickGameIcon");
        PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_clickGameIcon);
        PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_clickGameIcon);
        PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_clickGameIcon);
        PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_clickGameIcon);
        PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_clickGameIcon);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From API 28 the window may draw into the display cutout on the short edges, so the game
        // fills notched screens.
        if (Build.VERSION.SDK_INT >= 28){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Hides the navigation bar at once; hideNavigationBar then adds immersive sticky mode on
        // API 19 and above.
        View v = this.getWindow().getDecorView();
        int uiOptions = v.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        v.setSystemUiVisibility(uiOptions);
        hideNavigationBar();

        DeviceInfo.Init(this);
        LocalNotification.Init(this);
        SMSHelper.Init(this);

        TalkRayManager.Init(this);

        IFlyTekManager.Init(this);

        PhotoHelper.init(this);
        ImagePicker.init(this);

        PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_beforeSdkInit);
        PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_beforeSdkInit);
        PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_beforeSdkInit);
        PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_beforeSdkInit);
        PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_beforeSdkInit);

        // getDeviceInfo returns "{}" if any lookup inside it throws, so this log line never fails.
        Log.i("Analyzer", getDeviceInfo(getApp()));

        // Older support libraries lack ContextCompat.checkSelfPermission; fall back to the platform check then.
        try {
            ContextCompat.class.getMethod("checkSelfPermission", Context.class, String.class);
        } catch (NoSuchMethodException e) {
            m_compatPermissionCheck = true;
        }

        // From here startup goes on asynchronously through the permission, splash and video
        // callbacks.
        initializeSDK();
    }

    @Override
    protected void onStart()
    {
    	Log.d(TAG, "onStart");
        super.onStart();

        if (needFinish)
        {
            return;
        }

        // Clears every notification the app has posted, both here and again in onStop.
        NotificationManager NM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NM.cancelAll();
    }

    @Override
    @TargetApi(19)
    protected void onResume()
    {
    	Log.d(TAG, "onResume");
        super.onResume();

        if (needFinish)
        {
            return;
        }

        HomeWatcher.RegisterReceiver(this);

        // onPause pauses the video, and resuming does not restart it: the current stage is ended
        // instead, so startup moves on. With no video named, nothing happens here.
        if (null != mVideoView)
        {
            if (m_currentVideo.equals("logo"))
            {
        	    onLogoEnd();
            }
            else if (m_currentVideo.equals("pv"))
            {
        	    onPVEnd();
            }
        }

        PlayerAnalyzer.onResume(getApp());
    }

    @Override
    protected void onPause()
    {
    	Log.d(TAG, "onPause");
        super.onPause();

        if (needFinish)
        {
            return;
        }

        // A video paused here is ended by onResume, not resumed.
        if (null != mVideoView)
        {
            mVideoView.pause();
        
        }

        PlayerAnalyzer.onPause(getApp());

        // Unregisters the receiver registered in onResume, keeping the two balanced across every
        // pause and resume.
        HomeWatcher.UnRegisterReceiver(this);
    }

    @Override
    protected void onStop()
    {
    	Log.d(TAG, "onStop");
        super.onStop();

        if (needFinish)
        {
            return;
        }

        NotificationManager NM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NM.cancelAll();
    }

    @Override
    protected void onRestart()
    {
    	Log.d(TAG, "onRestart");
        super.onRestart();

        if (needFinish)
        {
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
    	Log.d(TAG, "onDestroy");
        super.onDestroy();

        // PlayerAnalyzer is reached through static methods, so a duplicate instance leaves its
        // release to the instance that set it up.
        if (needFinish)
        {
            return;
        }

        PlayerAnalyzer.releaseSDK();
    }
    
    /**
     * In a normal start this runs twice. The first call, with m_permissionChecked false, only
     * starts the permission chain. The chain's last step sets the flag and calls this again, and
     * that second call records events and shows the splash.
     */
    public void onSDKInitSuccess()
    {
        // Ask for storage, then phone state, and come back here either way.
        if (!m_permissionChecked)
        {
            // Chain order: the storage request runs this runnable, which asks for phone state,
            // whose runnable re-enters this method. Each runnable is passed as both success and
            // failure task, so a denied permission does not stop startup.
            m_permissionTask = new Runnable() {
                @Override
                public void run() {
                    m_permissionTask = new Runnable() {
                        @Override
                        public void run() {
                            // Set before recursing so the next call skips this block instead of
                            // asking again.
                            GameApp.getApp().m_permissionChecked = true;
                            onSDKInitSuccess();
                        }
                    };
                    requestPermission(Manifest.permission.READ_PHONE_STATE, m_permissionTask, m_permissionTask);
                }
            };

            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, m_permissionTask, m_permissionTask);
            return;
        }

        PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_sdkInitSuccess);
        PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_sdkInitSuccess);
        PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_sdkInitSuccess);
        PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_sdkInitSuccess);
        PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_sdkInitSuccess);

        m_splashView = new ImageView(this);
        m_splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A missing or unreadable splash.png throws IOException and clears this flag; a null
        // bitmap leaves it true and shows an empty view.
        boolean isSplashExist = true;
        try
        {
            Bitmap bitmap = BitmapHelper.decodeSampleBitmapFromAssets("splash.png", dm.widthPixels, dm.heightPixels);
            if (bitmap != null)
            {
                m_splashView.setImageBitmap(bitmap);
            }
        }
        catch (IOException e)
        {
            isSplashExist = false;
        }

        // Both branches add the view and end the splash through the handler; they differ only in
        // the delay, 1000 ms with a splash image and 1 ms without.
        if (isSplashExist)
        {
            mFrameLayout.addView(m_splashView);
            Handler handlerSplash = new Handler();
            handlerSplash.postDelayed(new Runnable()
            {
                public void run()
                {
                    GameApp.getApp().onSplashEnd();
                }
            }, 1000);
        }
        else
        {
            mFrameLayout.addView(m_splashView);
            Handler handlerSplash = new Handler();
            handlerSplash.postDelayed(new Runnable()
            {
                public void run()
                {
                    GameApp.getApp().onSplashEnd();
                }
            }, 1);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way on; it retries initializeSDK, and
     * another failure shows the dialog again.
     */
    public void onSDKInitFail()
    {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
        alertDlg.setTitle("");
        alertDlg.setMessage(R.string.sdk_init_failed);
        alertDlg.setPositiveButton(R.string.game_oktext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                GameApp.getApp().initializeSDK();
            }
        });
        alertDlg.setCancelable(false);
        alertDlg.create().show();
    }

    public void onSplashEnd()
    {
        mFrameLayout.removeView(m_splashView);
        m_splashView = null;

        // Created even without a logo video, because onPVEnd removes this view and runs the
        // end-of-video gate.
        mVideoView = new Cocos2dxVideoView(this);
        mFrameLayout.addView(mVideoView);

        mVideoView.setVideoFileName("assets/logo.mp4");
        mVideoView.setZOrderOnTop(true);
        DisplayMetrics disMetrics = new DisplayMetrics();
        // Fallback size used if getRealMetrics throws.
        int width = 1600;
        int height = 900;
        try
        {
            getWindowManager().getDefaultDisplay().getRealMetrics(disMetrics);
            width = disMetrics.widthPixels;
            height = disMetrics.heightPixels;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Fit the video rectangle to 16:9.
        if (((float)width) / height > 1.7777778f)
        {
            // Integer arithmetic. On a 2340x1080 screen the ratio is about 2.17, above 16:9, so
            // height becomes 9*2340/16 = 1316 and the rect is 2340x1316. On 1440x1080 the else
            // branch gives width 16*1080/9 = 1920. Either way the rect starts at the origin and
            // can extend past the screen in one direction.
            height = 9 * width / 16;
        }
        else
        {
            width = 16 * height / 9;
        }
        mVideoView.setVideoRect(0, 0, width, height);

        if (!sHasLogoVideo)
        {
            onLogoEnd();
        }
        else
        {
            mVideoView.setOnCompletionListener(new Cocos2dxVideoView.OnVideoEventListener()
            {
                public void onVideoEvent(int what)
                {
                    // Events 2 and 3 both end the logo stage; every other event code is ignored.
                    switch (what)
                    {
                    case 3:
                    case 2:
                        {
                        	onLogoEnd();
                            break;
                        }
                    }
                }
            });

            // Set before start so that a pause and resume during playback ends the logo through
            // onResume.
            m_currentVideo = "logo";
            mVideoView.start();
        }
    }

    public void onLogoEnd()
    {
        this.getSharedPreferences("SP", MODE_PRIVATE);
        if (sUpdateEnabled)
        {
            // startUpdate creates mUpdateHelper, which onPVEnd uses as well.
            startUpdate();
            mUpdateHelper.EnableViewClickListener();
        }
        else
        {
            m_updateFinish = true;
        }

        // runOnUiThread keeps the view removal in onPVEnd on the UI thread; if already there, it
        // runs at once.
        runOnUiThread(new Runnable()
        {     
            @Override
            public void run()
            {
                onPVEnd();
            }
        });
    }

    public void onPVEnd()
    {
        // Sets m_videoFinish before testing m_updateFinish, while onUpdateEnd sets and tests in
        // the other order, so whichever side finishes last starts the game.
        mFrameLayout.removeView(mVideoView);
        mVideoView = null;

        m_videoFinish = true;
        m_currentVideo = "";

        mUpdateHelper.EnableViewClickListener();

        if (m_updateFinish)
        {
        	// copyGameSo runs right before startGame on both sides of the gate.
        	UpdateGlobalFunction.copyGameSo();
            startGame();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Once the engine has initialised, back goes to the renderer on the GL thread as
        // KEYCODE_BACK. Before that, the exit dialog is shown directly.
        if (mGLSurfaceView != null && finishInit)
        {
            this.runOnGLThread(new Runnable() {
                public void run()
                {
                    mGLSurfaceView.getCocos2dxRenderer().handleKeyDown(KeyEvent.KEYCODE_BACK);
                }
            });
        }
        else
        {
            JniProxy.showExitScreen(null, null);
        }
    }

    /**
     * The value goes to WindowManager.LayoutParams.screenBrightness, where 0 to 1 sets the level
     * and a negative value returns to the user's setting. The change is posted to the UI thread
     * because the window's attributes are changed there.
     */
    public static void setScreenBrightness(final float value)
    {
        sContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Window window = GameApp.getApp().getWindow();

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = value;
                window.setAttributes(layoutParams);
            }
        });
    }



    /**
     * Reads files/analyze once per instance; a missing "played" key means this is the first play
     * of the install, and the key is then written along with the app version. If loading throws,
     * the defaults (first play, no game scene) are reported; if only the save fails, the values
     * already read are reported.
     */
    private void checkFirstPlayGameCurInstall()
    {
        if (!m_hasCheckFirstPlayCurInstall)
        {
        	boolean bFirstPlayCurIns = true;
        	boolean bHasEnterGameSceneCurInstall = false;
        	try
            {
        		Properties prop = Utils.loadConfig(this.getFilesDir() + "/analyze");
                if (prop != null)
                {
                	String has_playedString = (String)prop.get("played");
                	if (has_playedString == null)
                	{
                		bFirstPlayCurIns = true;
                	}
                	else
                	{
                		bFirstPlayCurIns = false;
                	}
                	
                	String has_enter_gamescene_str = (String)prop.get("enter_gamescene");
                	if (has_enter_gamescene_str == null)
                	{
                		bHasEnterGameSceneCurInstall = false;
                	}
                	else
                	{
                		bHasEnterGameSceneCurInstall = true;
                	}
                }
                
                if (bFirstPlayCurIns)
                {
                    if (prop == null)
                    {
                        prop = new Properties();
                    }

                    prop.put("played", "true");
                    // Stored as versionName.versionCode from getVersionString.
                    prop.put("version", getVersionString());
                    Utils.saveConfig(this.getFilesDir() + "/analyze", prop);

                    Log.i("Analyze", "write first play file");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        	PlayerAnalyzer.setFristPlayGameCurInstall(bFirstPlayCurIns);
        	PlayerAnalyzer.setHasEnterGameSceneCurInstall(bHasEnterGameSceneCurInstall);
        	m_hasCheckFirstPlayCurInstall = true;
        }
    }

    /**
     * Marks that this install has reached the game scene. It only updates an existing analyze
     * file, which checkFirstPlayGameCurInstall writes on first play; with no file, nothing is
     * written. Once the key exists it is left alone.
     */
    public void setHasEnterGameSceneCurInstall()
    {
    	Properties prop = Utils.loadConfig(this.getFilesDir() + "/analyze");
       
    	if (prop != null)
        {
    		String has_enter_str = (String)prop.get("enter_gamescene");
        	boolean bHasEnterGameSceneCurInstall = false;
        	if (has_enter_str == null)
        	{
        		bHasEnterGameSceneCurInstall = false;
        	}
        	else
        	{
        		bHasEnterGameSceneCurInstall = true;
        	}

        	if (!bHasEnterGameSceneCurInstall)
        	{
        		prop.put("enter_gamescene", "true");
                Utils.saveConfig(this.getFilesDir() + "/analyze", prop);
                Log.i("Analyze", "write enter gamescene current install");
        	}		
        }
    }
    
    private String getVersionString()
    {
        String version = "";
        try
        {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String vName = packageInfo.versionName;
            int vCode = packageInfo.versionCode;
            version = vName + "." + vCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Update side of the gate that onPVEnd checks from the video side.
     */
    public void onUpdateEnd()
    {
        m_updateFinish = true;

        if (m_videoFinish)
        {
        	UpdateGlobalFunction.copyGameSo();
            startGame();
        }
    }

    /**
     * Static, so it needs no instance; it does nothing when updates are disabled.
     */
    public static void onEngineInitFinish()
    {
        if (sUpdateEnabled)
        {
            UpdateHelper.NotifyEngineInitFinish();
        }
    }

    // Prefer updated libraries in files/minilib over the bundled ones.
    private void loadGameSo()
    {
        File gameLib = new File(this.getFilesDir().getAbsolutePath() + "/minilib/libgame.so");

        File fmodso = new File(this.getFilesDir().getAbsolutePath() + "/minilib/libfmod.so");
        File fmodstudioso = new File(this.getFilesDir().getAbsolutePath() + "/minilib/libfmodstudio.so");

        // Each library loads from files/minilib when a file exists there, otherwise by name from
        // the bundled libraries. System.load takes a full path and System.loadLibrary a bare name.
        // libgame loads last, after libfmod and libfmodstudio.
        if (fmodso.exists())
        {
            System.load(this.getFilesDir().getAbsolutePath() + "/minilib/libfmod.so");
        }
        else
        {
            System.loadLibrary("fmod");
        }

        if (fmodstudioso.exists())
        {
            System.load(this.getFilesDir().getAbsolutePath() + "/minilib/libfmodstudio.so");
        }
        else
        {
            System.loadLibrary("fmodstudio");
        }

        if (gameLib.exists())
        {
            System.load(this.getFilesDir().getAbsolutePath() + "/minilib/libgame.so");
        }
        else
        {
            System.loadLibrary("game");
        }
    }
    /**
     * Reached only through the two-way gate. The native libraries load before super.init, which
     * sets up the Cocos2d-x view and renderer.
     */
    private void startGame()
    {
    	PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_startGameInit_java);
    	PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_startGameInit_java);
    	PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_startGameInit_java);
    	PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_startGameInit_java);
    	PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_startGameInit_java);
    	
    	loadGameSo();

    	PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_endLoadGameSo_java);
    	PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_endLoadGameSo_java);
    	PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_endLoadGameSo_java);
    	PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_endLoadGameSo_java);
    	PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_endLoadGameSo_java);

        super.init();

    }

    /**
     * Starts two updaters in turn: UpdateHelper on the frame layout, then ApkUpdateHelper.
     * onApkUpdateEnd handles an APK-check state.
     */
    public void startUpdate()
    {
        mUpdateHelper = new UpdateHelper(this, mFrameLayout, s_smallPackageFlag);
        mUpdateHelper.StartUpdate();

        PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_apkUpdateStart);
        PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_apkUpdateStart);
        PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_apkUpdateStart);
        PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_apkUpdateStart);
        PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_apkUpdateStart);

        mApkUpdateHelper = new ApkUpdateHelper(this);
        mApkUpdateHelper.startApkUpdate();
    }

    /**
     * Every state except -1 records the check-success events. Then -1 reports failure to
     * UpdateHelper, 0 moves on to the resource update through mUpdateHelper, 1 only records an
     * event, and any other value does nothing.
     */
    public void onApkUpdateEnd(final int state)
    {
        if (state != -1)
        {
            PlayerAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(PlayerAnalyzer.c_eTAG_one_insfplay_apkUpdateCheckSuccess);
            PlayerAnalyzer.RecordEventMultiTimeOnePlay(PlayerAnalyzer.c_eTAG_multi_play_apkUpdateCheckSuccess);
            PlayerAnalyzer.RecordEventOneTimeOneInstall(PlayerAnalyzer.c_eTAG_one_ins_apkUpdateCheckSuccess);
            PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_apkUpdateCheckSuccess);
            PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene(PlayerAnalyzer.c_eTAG_one_oneplay_tilscene_apkUpdateCheckSuccess);
        }

        switch (state)
        {
            case -1:
            {
            	UpdateHelper.NotifyFail();
                break;
            }
            case 0:
            {
                mUpdateHelper.PerformResourceUpdate();
                break;
            }
            case 1:
            {
                PlayerAnalyzer.RecordEventOneTimeOnePlay(PlayerAnalyzer.c_eTAG_one_play_apkUpdateNewVersion);
                break;
            }
            default:
            {

            }
        }
    }
    
    private static String m_AssetsDir = null;
    private static String m_ApkDir = null;
    private static String m_obbDir = null;

    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir and caches it after the first
     * call; a failed lookup throws RuntimeException.
     */
    public static String getApkDir()
    {
        if (m_ApkDir != null)
        {
            return m_ApkDir;
        }

        String packageName = sContext.getApplication().getPackageName();
        ApplicationInfo applicationInfo = null;
        
        final PackageManager packageManager = sContext.getPackageManager();
        try
        {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");     
        }
        
        m_ApkDir = applicationInfo.sourceDir;
        return m_ApkDir;
    }
    
    /**
     * Chooses internal files/gamedata when write permission is missing, external files are
     * unavailable or internal storage is forced, and external-files/gamedata otherwise. The first
     * result is cached, so later permission or flag changes have no effect on it.
     */
    public static String getAssetsOutDir()
    {
        if (m_AssetsDir != null)
        {
            return m_AssetsDir;
        }

        File internalDir = new File(sContext.getFilesDir() + "/gamedata");
        // For example, with s_smallPackageFlag true and files/gamedata already present, the force
        // flag turns true and stays true, even if external storage is writable.
        s_forceInternalFlag = s_forceInternalFlag || (s_smallPackageFlag && internalDir.exists());

        boolean canWrite = PermissionChecker.checkSelfPermission(sContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        if (!canWrite || (sContext.getExternalFilesDir(null) == null) || s_forceInternalFlag)
        {
            Log.d("getAssetsOutDir", sContext.getFilesDir() + "/gamedata");
            m_AssetsDir = sContext.getFilesDir() + "/gamedata";
            File assetsDir = new File(m_AssetsDir);
            if (!assetsDir.exists())
            {
                // mkdir creates one level only; the parent from getFilesDir already exists.
                assetsDir.mkdir();
            }
            return m_AssetsDir;
        }

        Log.d("getAssetsOutDir", sContext.getExternalFilesDir(null) + "/gamedata");
        m_AssetsDir = sContext.getExternalFilesDir(null) + "/gamedata";
        File assetsDir = new File(m_AssetsDir);

        if (!assetsDir.exists())
        {
            assetsDir.mkdir();
        }

        return m_AssetsDir;
    }

    /**
     * Looks in <external storage>/Android/obb/<package> for a name that starts with "main" and
     * ends with "<package>.obb", such as main.12.<package>.obb, and returns the first match in
     * listFiles order. With no match it caches and returns the empty string, so a file added later
     * is not seen.
     */
    public static String getExpansionFilePath()
    {
        if (m_obbDir != null)
        {
            return m_obbDir;
        }

        String packageName = sContext.getApplication().getPackageName();
        String baseDir = Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName;
        File base = new File(baseDir);
        if (base.exists())
        {
            File[] files = base.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    String name = file.getName();
                    if (name.startsWith("main") && name.endsWith(packageName + ".obb"))
                    {
                        m_obbDir = file.getAbsolutePath();
                        return m_obbDir;
                    }
                }
            }

            m_obbDir = "";
            return m_obbDir;
        }
        else
        {
            m_obbDir = "";
            return m_obbDir;
        }
    }

    /**
     * Casts the inherited context, so the result is valid while that context is an instance of
     * this class.
     */
    public static GameApp getApp()
    {
        return (GameApp)sContext;
    }
    
	/**
	 * Builds a JSON object with "mac" and "device_id". device_id falls back to the MAC address
	 * when empty, then to ANDROID_ID. Any exception gives "{}".
	 */
	public static String getDeviceInfo(Context context) {              
        try{                 
            JSONObject json = new JSONObject();                
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);              
         
            String device_id = tm.getDeviceId();      
            
            
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);           
            String mac = wifi.getConnectionInfo().getMacAddress();             
            json.put("mac", mac);                    
 
            if( TextUtils.isEmpty(device_id) ){          
                device_id = mac;                   
            }                   
            if( TextUtils.isEmpty(device_id) ){                     
                device_id = Settings.Secure.getString(context.getContentResolver(),                                        
                Settings.Secure.ANDROID_ID);                 
            }                   
            json.put("device_id", device_id);                  
            return json.toString();                 
        }catch(Exception e){                  
            e.printStackTrace();                
        }
        return new JSONObject().toString();      
    } 

    /**
     * Always returns false. Leave releases the native side through JniProxy, notifies
     * PlayerAnalyzer and ends the process; Continue only closes the dialog.
     */
    public static boolean showExitScreen(final String url, final String exit)
    {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
        alertDlg.setTitle("");
        alertDlg.setMessage(R.string.game_exit);
        alertDlg.setPositiveButton(R.string.game_exit_leave, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                JniProxy.release();
                PlayerAnalyzer.onKillProcess(GameApp.getApp());
                System.exit(0);
            }
        });
        alertDlg.setNegativeButton(R.string.game_exit_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        alertDlg.create().show();

        return false;
    }

    public static void exitGame()
    {
        // Ends the process from the UI thread.
        sContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                System.exit(0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both PhotoHelper and ImagePicker.
        PhotoHelper.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Set by the last step of the permission chain in onSDKInitSuccess.
     */
    private boolean m_permissionChecked = false;
    /**
     * Selects the platform-check branch in requestPermission; set in onCreate when ContextCompat
     * lacks checkSelfPermission.
     */
    private boolean m_compatPermissionCheck = false;
    /**
     * Callbacks for the one pending request; requestPermission overwrites both, so a second
     * request before the answer replaces the first one's callbacks.
     */
    private Runnable m_permissionTask = null;
    private Runnable m_permissionFailTask = null;

    public boolean checkPermission(String strPermission)
    {
        return PermissionChecker.checkSelfPermission(sContext, strPermission) == PermissionChecker.PERMISSION_GRANTED;
    }

    @TargetApi(23)
    private int compatCheckPermission(String strPermission)
    {
        // Below API 23, permissions are granted at install, so they count as granted here.
        return Build.VERSION.SDK_INT < 23 ? PermissionChecker.PERMISSION_GRANTED :
                checkSelfPermission(strPermission);
    }

    public void requestPermission(String strPermission, Runnable task)
    {
        requestPermission(strPermission, task, null);
    }

    /**
     * If the permission is already held, the task runs on the UI thread at once. Otherwise request
     * code 0 is sent, and onRequestPermissionsResult runs the task or failTask. With failTask
     * null, a denial runs nothing.
     */
    public void requestPermission(String strPermission, Runnable task, Runnable failTask)
    {
        m_permissionTask = task;
        m_permissionFailTask = failTask;
        if (m_compatPermissionCheck)
        {
            if (compatCheckPermission(strPermission) == PermissionChecker.PERMISSION_GRANTED)
                runOnUiThread(m_permissionTask);
            else // only from API 23, where the platform asks and onRequestPermissionsResult answers
                requestPermissions(new String[]{strPermission}, 0);
        }
        else
        {
            if (ContextCompat.checkSelfPermission(sContext, strPermission) != PermissionChecker.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, strPermission))
                {
                     ActivityCompat.requestPermissions(this, new String[]{strPermission},
                             0);
                }
                else
                {
                    ActivityCompat.requestPermissions(this, new String[]{strPermission},
                            0);
                }
            }
            else
            {
                runOnUiThread(m_permissionTask);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 0:
                // Only the first result is checked, since each request asks for one permission; an
                // empty array, as from a cancelled request, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    runOnUiThread(m_permissionTask);
                }
                else if (m_permissionFailTask != null)
                    runOnUiThread(m_permissionFailTask);
            break;
            default:
                break;
        }
    }

    public String getSubPlatformID()
    {
    	return getString(R.string.ld_subplat);
    }

    public static void OnPlatformBuyComplet(String order_str)
    {
    	Log.i("Analyze", "OnPlatformBuyComplet");
    	// Forwards the order string to native code with 0 as the first argument and an empty third
    	// argument.
    	JniProxy.onBuyFinished(0, order_str, "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {  
        super.onWindowFocusChanged(hasFocus);  
        hideNavigationBar();
    }
   
    /**
     * IMMERSIVE_STICKY lets a swipe show the bar briefly and hides it again. This is called from
     * onCreate and on every focus change so the flags are applied again.
     */
    @TargetApi(19)
    public void hideNavigationBar() {  
        if (Build.VERSION.SDK_INT >= 19) {
            View v = getWindow().getDecorView();
            int uiOptions = v.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility( uiOptions ); 
        }
    }  
}
