/*
 * Sends analytics calls on to UMengAnalyzer, but only while one static switch is on, and keeps a
 * map of event IDs already handled so that the one-time methods send each ID at most once while
 * the class stays loaded. setAnalyzerEnable(true) must come before initSDK and any record call,
 * because each of those returns at once while the switch is off. The trackType overloads gate and
 * dedup the same way but only forward for LEDO_ONLY. The TilEnterScene variants add a second gate
 * set through setHasEnterGameSceneCurInstall. IsEventRecorded and SetEventRecord let callers read
 * or fill the shared map directly.
 */
package com.dorrolin.engine;

import android.content.Context;

import com.dorrolin.engine.analyzer.UMengAnalyzer;

import java.util.HashMap;

/**
 * All state is static, so the switch, the scene flag and the dedup map are shared by every caller
 * in the process, and no method here locks around them.
 */
public class PlayerAnalyzer {

	/**
	 * Only LEDO_ONLY causes a trackType overload to forward to UMengAnalyzer. OTHER_ONLY, or any
	 * other value, still marks a one-time event as recorded but sends nothing from here.
	 */
	public static final int LEDO_ONLY = 1;
	public static final int OTHER_ONLY = 2;

	/**
	 * Off by default, so until setAnalyzerEnable(true) every gated method returns without
	 * forwarding or marking anything. Switching it off later does not clear the map, so IDs marked
	 * earlier stay marked.
	 */
	private static boolean s_analyzer_enable = false;
	/**
	 * Keys are event IDs already taken by a one-time method or by SetEventRecord. Only whether a
	 * key is present matters, because every lookup compares get() with null and the stored Boolean
	 * is never read. All one-time methods share this one map, so an ID sent through
	 * RecordEventOneTimeOnePlay also blocks the same ID in RecordEventOneTimeOneInstall. Nothing
	 * here ever removes an entry.
	 */
	private static HashMap<String, Boolean> s_mapEventTAGCurPlayed = new HashMap<String, Boolean>();

	/**
	 * Read only by the TilEnterScene methods, and once it is true they drop every event. It starts
	 * false, so those methods record until the setter is called with true.
	 */
	private static boolean s_bHasEnterGameSceneCurInstall = false;

	public static void setAnalyzerEnable(boolean bEnable){
		s_analyzer_enable = bEnable;
	}
	
	/**
	 * Forwarded without checking the switch, unlike the other calls, so UMengAnalyzer receives
	 * this flag even while analytics is off.
	 */
	public static void setFristPlayGameCurInstall(boolean bFirstPlayGameCurInstall) {
		UMengAnalyzer.setFristPlayGameCurInstall(bFirstPlayGameCurInstall);
	}

	public static void setHasEnterGameSceneCurInstall(boolean bHasEnterGameSceneCurInstall) {
		s_bHasEnterGameSceneCurInstall = bHasEnterGameSceneCurInstall;
		// Only true is passed on to GameApp. Passing false resets the local flag alone and does
		// not tell GameApp anything.
		if (bHasEnterGameSceneCurInstall)
			GameApp.getApp().setHasEnterGameSceneCurInstall();
	}

	/**
	 * Each family repeats the same stages under a different prefix. The string values, not the
	 * field names, become the map keys and what UMengAnalyzer receives, so renaming a value splits
	 * its history.
	 */
	public static final String c_eTAG_one_ins_startLogo = "android_one_ins_startlogo";
	public static final String c_eTAG_one_ins_endLogo = "android_one_ins_endlogo";
	public static final String c_eTAG_one_ins_startCG = "android_one_ins_startcg";
	public static final String c_eTAG_one_ins_endCG = "android_one_ins_endcg";
	public static final String c_eTAG_one_ins_enterPlayerSelectUI = "android_one_ins_enter_playerselectui";
	public static final String c_eTAG_one_ins_successCreatePlayer = "android_one_ins_success_createplayer";
	public static final String c_eTAG_one_ins_clickEnterGameScene = "android_one_ins_click_entergamescene";
	public static final String c_eTAG_one_ins_successEnterGameScene = "android_one_ins_success_entergamescene";

	/**
	 * beforeSdkInit and sdkInitSuccess use different strings from startSDKInit and successSDKInit.
	 * They are therefore separate events with separate dedup entries.
	 */
	public static final String c_eTAG_one_ins_beforeSdkInit = "android_one_ins_before_sdk_init";
	public static final String c_eTAG_one_ins_startSDKInit = "android_one_ins_startsdkinit";
	public static final String c_eTAG_one_ins_successSDKInit = "android_one_ins_successsdkinit";
	public static final String c_eTAG_one_ins_sdkInitForceClose = "android_one_ins_sdk_force_close";
	public static final String c_eTAG_one_ins_successLogin = "android_one_ins_successlogin";
	public static final String c_eTAG_one_ins_sdkInitSuccess = "android_one_ins_sdk_init_success";

	public static final String c_eTAG_one_ins_startUpdate = "android_one_ins_startupdate";
	public static final String c_eTAG_one_ins_clickGameIcon = "android_one_ins_click_gameicon";
	public static final String c_eTAG_one_ins_apkUpdateCheckSuccess = "android_one_ins_apk_check_success";
	public static final String c_eTAG_one_ins_apkUpdateStart = "android_one_ins_apk_update_start";
	public static final String c_eTAG_one_ins_downloadEndUpdate = "android_one_ins_downloadendupdate";
	public static final String c_eTAG_one_ins_newVersionUpdate = "android_one_ins_newversionupdate";
	public static final String c_eTAG_one_ins_endUpdate = "android_one_ins_endupdate";
	public static final String c_eTAG_one_ins_successEnterGameServer = "android_one_ins_success_entergameserver";
	public static final String c_eTAG_one_ins_clickEnterGameServer = "android_one_ins_click_entergameserver";

	/**
	 * The _java and _cpp suffixes are part of the string, so the two start points of game init
	 * count as distinct events and are deduplicated separately.
	 */
	public static final String c_eTAG_one_ins_startGameInit_java = "android_one_ins_startgameinit_java";
	public static final String c_eTAG_one_ins_endGameInit_cpp = "android_one_ins_endgameinit_cpp";
	public static final String c_eTAG_one_ins_startGameInit_cpp = "android_one_ins_startgameinit_cpp";
	public static final String c_eTAG_one_ins_endLoadGameSo_java = "android_one_ins_endloadgameso_java";

	/**
	 * The multi_play family has two stages the one_ins family lacks, retryUpdate and failUpdate.
	 */
	public static final String c_eTAG_multi_play_startLogo = "android_multi_play_startlogo";
	public static final String c_eTAG_multi_play_endLogo = "android_multi_play_endlogo";
	public static final String c_eTAG_multi_play_startCG = "android_multi_play_startcg";
	public static final String c_eTAG_multi_play_endCG = "android_multi_play_endcg";
	public static final String c_eTAG_multi_play_enterPlayerSelectUI = "android_multi_play_enter_playerselectui";
	public static final String c_eTAG_multi_play_successCreatePlayer = "android_multi_play_success_createplayer";
	public static final String c_eTAG_multi_play_clickEnterGameScene = "android_multi_play_click_entergamescene";
	public static final String c_eTAG_multi_play_successEnterGameScene = "android_multi_play_success_entergamescene";

	public static final String c_eTAG_multi_play_beforeSdkInit = "android_multi_play_before_sdk_init";
	public static final String c_eTAG_multi_play_startSDKInit = "android_multi_play_startsdkinit";
	public static final String c_eTAG_multi_play_successSDKInit = "android_multi_play_successsdkinit";
	public static final String c_eTAG_multi_play_sdkInitForceClose = "android_multi_play_sdk_force_close";
	public static final String c_eTAG_multi_play_successLogin = "android_multi_play_successlogin";
	public static final String c_eTAG_multi_play_sdkInitSuccess = "android_multi_play_sdk_init_success";

	public static final String c_eTAG_multi_play_startUpdate = "android_multi_play_startupdate";
	public static final String c_eTAG_multi_play_clickGameIcon = "android_multi_play_click_gameicon";
	public static final String c_eTAG_multi_play_apkUpdateStart = "android_multi_play_apk_update_start";
	public static final String c_eTAG_multi_play_downloadEndUpdate = "android_multi_play_downloadendupdate";
	public static final String c_eTAG_multi_play_apkUpdateCheckSuccess = "android_multi_play_apk_check_success";
	public static final String c_eTAG_multi_play_newVersionUpdate = "android_multi_play_newversionupdate";
	public static final String c_eTAG_multi_play_retryUpdate = "android_multi_play_retryupdate";
	public static final String c_eTAG_multi_play_failUpdate = "android_multi_play_failupdate";
	public static final String c_eTAG_multi_play_endUpdate = "android_multi_play_endupdate";
	public static final String c_eTAG_multi_play_successEnterGameServer = "android_multi_play_success_entergameserver";
	public static final String c_eTAG_multi_play_clickEnterGameServer = "android_multi_play_click_entergameserver";

	public static final String c_eTAG_multi_play_startGameInit_java = "android_multi_play_startgameinit_java";
	public static final String c_eTAG_multi_play_endGameInit_cpp = "android_multi_play_endgameinit_cpp";
	public static final String c_eTAG_multi_play_startGameInit_cpp = "android_multi_play_startgameinit_cpp";
	public static final String c_eTAG_multi_play_endLoadGameSo_java = "android_multi_play_endloadgameso_java";

	/**
	 * one_play adds apkUpdateNewVersion and apkUpdateConfirm, which no other family defines.
	 */
	public static final String c_eTAG_one_play_startLogo = "android_one_play_startlogo";
	public static final String c_eTAG_one_play_endLogo = "android_one_play_endlogo";
	public static final String c_eTAG_one_play_startCG = "android_one_play_startcg";
	public static final String c_eTAG_one_play_endCG = "android_one_play_endcg";
	public static final String c_eTAG_one_play_enterPlayerSelectUI = "android_one_play_enter_playerselectui";
	public static final String c_eTAG_one_play_successCreatePlayer = "android_one_play_success_createplayer";
	public static final String c_eTAG_one_play_clickEnterGameScene = "android_one_play_click_entergamescene";
	public static final String c_eTAG_one_play_successEnterGameScene = "android_one_play_success_entergamescene";

	public static final String c_eTAG_one_play_beforeSdkInit = "android_one_play_before_sdk_init";
	public static final String c_eTAG_one_play_startSDKInit = "android_one_play_startsdkinit";
	public static final String c_eTAG_one_play_successSDKInit = "android_one_play_successsdkinit";
	public static final String c_eTAG_one_play_sdkInitForceClose = "android_one_play_sdk_force_close";
	public static final String c_eTAG_one_play_successLogin = "android_one_play_successlogin";
	public static final String c_eTAG_one_play_sdkInitSuccess = "android_one_play_sdk_init_success";

	public static final String c_eTAG_one_play_startUpdate = "android_one_play_startupdate";
	public static final String c_eTAG_one_play_clickGameIcon = "android_one_play_click_gameicon";
	public static final String c_eTAG_one_play_apkUpdateStart = "android_one_play_apk_update_start";
	public static final String c_eTAG_one_play_downloadEndUpdate = "android_one_play_downloadendupdate";
	public static final String c_eTAG_one_play_apkUpdateCheckSuccess = "android_one_play_apk_check_success";
	public static final String c_eTAG_one_play_newVersionUpdate = "android_one_play_newversionupdate";
	public static final String c_eTAG_one_play_apkUpdateNewVersion = "android_one_play_apk_update_new_version";
	public static final String c_eTAG_one_play_apkUpdateConfirm = "android_one_play_apk_update_confirm";
	public static final String c_eTAG_one_play_endUpdate = "android_one_play_endupdate";
	public static final String c_eTAG_one_play_successEnterGameServer = "android_one_play_success_entergameserver";
	public static final String c_eTAG_one_play_clickEnterGameServer = "android_one_play_click_entergameserver";

	public static final String c_eTAG_one_play_startGameInit_java = "android_one_play_startgameinit_java";
	public static final String c_eTAG_one_play_endGameInit_cpp = "android_one_play_endgameinit_cpp";
	public static final String c_eTAG_one_play_startGameInit_cpp = "android_one_play_startgameinit_cpp";
	public static final String c_eTAG_one_play_endLoadGameSo_java = "android_one_play_endloadgameso_java";
	

	public static final String c_eTAG_one_insfplay_startLogo = "android_one_insfplay_startlogo";
	public static final String c_eTAG_one_insfplay_endLogo = "android_one_insfplay_endlogo";
	public static final String c_eTAG_one_insfplay_startCG = "android_one_insfplay_startcg";
	public static final String c_eTAG_one_insfplay_endCG = "android_one_insfplay_endcg";
	public static final String c_eTAG_one_insfplay_enterPlayerSelectUI = "android_one_insfplay_enter_playerselectui";
	public static final String c_eTAG_one_insfplay_successCreatePlayer = "android_one_insfplay_success_createplayer";
	public static final String c_eTAG_one_insfplay_clickEnterGameScene = "android_one_insfplay_click_entergamescene";
	public static final String c_eTAG_one_insfplay_successEnterGameScene = "android_one_insfplay_success_entergamescene";

	public static final String c_eTAG_one_insfplay_beforeSdkInit = "android_one_insfplay_before_sdk_init";
	public static final String c_eTAG_one_insfplay_startSDKInit = "android_one_insfplay_startsdkinit";
	public static final String c_eTAG_one_insfplay_successSDKInit = "android_one_insfplay_successsdkinit";
	public static final String c_eTAG_one_insfplay_sdkInitForceClose = "android_one_insfplay_sdk_force_close";
	public static final String c_eTAG_one_insfplay_successLogin = "android_one_insfplay_successlogin";
	public static final String c_eTAG_one_insfplay_sdkInitSuccess = "android_one_insfplay_sdk_init_success";

	public static final String c_eTAG_one_insfplay_startUpdate = "android_one_insfplay_startupdate";
	public static final String c_eTAG_one_insfplay_clickGameIcon = "android_one_insfplay_click_gameicon";
	public static final String c_eTAG_one_insfplay_apkUpdateCheckSuccess = "android_one_insfplay_apk_check_success";
	public static final String c_eTAG_one_insfplay_apkUpdateStart = "android_one_insfplay_apk_update_start";
	public static final String c_eTAG_one_insfplay_downloadEndUpdate = "android_one_insfplay_downloadendupdate";
	public static final String c_eTAG_one_insfplay_newVersionUpdate = "android_one_insfplay_newversionupdate";
	public static final String c_eTAG_one_insfplay_endUpdate = "android_one_insfplay_endupdate";
	public static final String c_eTAG_one_insfplay_successEnterGameServer = "android_one_insfplay_success_entergameserver";
	public static final String c_eTAG_one_insfplay_clickEnterGameServer = "android_one_insfplay_click_entergameserver";

	public static final String c_eTAG_one_insfplay_startGameInit_java = "android_one_insfplay_startgameinit_java";
	public static final String c_eTAG_one_insfplay_endGameInit_cpp = "android_one_insfplay_endgameinit_cpp";
	public static final String c_eTAG_one_insfplay_startGameInit_cpp = "android_one_insfplay_startgameinit_cpp";
	public static final String c_eTAG_one_insfplay_endLoadGameSo_java = "android_one_insfplay_endloadgameso_java";

	/**
	 * The tilscene strings are ordinary keys. Nothing here ties them to the TilEnterScene methods,
	 * so the caller decides which method receives them.
	 */
	public static final String c_eTAG_one_oneplay_tilscene_startLogo = "android_one_oneplay_tilscene_startlogo";
	public static final String c_eTAG_one_oneplay_tilscene_endLogo = "android_one_oneplay_tilscene_endlogo";
	public static final String c_eTAG_one_oneplay_tilscene_startCG = "android_one_oneplay_tilscene_startcg";
	public static final String c_eTAG_one_oneplay_tilscene_endCG = "android_one_oneplay_tilscene_endcg";
	public static final String c_eTAG_one_oneplay_tilscene_enterPlayerSelectUI = "android_one_oneplay_tilscene_enter_playerselectui";
	public static final String c_eTAG_one_oneplay_tilscene_successCreatePlayer = "android_one_oneplay_tilscene_success_createplayer";
	public static final String c_eTAG_one_oneplay_tilscene_clickEnterGameScene = "android_one_oneplay_tilscene_click_entergamescene";
	public static final String c_eTAG_one_oneplay_tilscene_successEnterGameScene = "android_one_oneplay_tilscene_success_entergamescene";

	public static final String c_eTAG_one_oneplay_tilscene_beforeSdkInit = "android_one_oneplay_tilscene_before_sdk_init";
	public static final String c_eTAG_one_oneplay_tilscene_startSDKInit = "android_one_oneplay_tilscene_startsdkinit";
	public static final String c_eTAG_one_oneplay_tilscene_successSDKInit = "android_one_oneplay_tilscene_successsdkinit";
	public static final String c_eTAG_one_oneplay_tilscene_sdkInitForceClose = "android_one_oneplay_tilscene_sdk_force_close";
	public static final String c_eTAG_one_oneplay_tilscene_successLogin = "android_one_oneplay_tilscene_successlogin";
	public static final String c_eTAG_one_oneplay_tilscene_sdkInitSuccess = "android_one_oneplay_tilscene_sdk_init_success";

	public static final String c_eTAG_one_oneplay_tilscene_startUpdate = "android_one_oneplay_tilscene_startupdate";
	public static final String c_eTAG_one_oneplay_tilscene_clickGameIcon = "android_one_oneplay_tilscene_click_gameicon";
	public static final String c_eTAG_one_oneplay_tilscene_apkUpdateCheckSuccess = "android_one_oneplay_tilscene_apk_check_success";
	public static final String c_eTAG_one_oneplay_tilscene_apkUpdateStart = "android_one_oneplay_tilscene_apk_update_start";
	public static final String c_eTAG_one_oneplay_tilscene_downloadEndUpdate = "android_one_oneplay_tilscene_downloadendupdate";
	public static final String c_eTAG_one_oneplay_tilscene_newVersionUpdate = "android_one_oneplay_tilscene_newversionupdate";
	public static final String c_eTAG_one_oneplay_tilscene_endUpdate = "android_one_oneplay_tilscene_endupdate";
	public static final String c_eTAG_one_oneplay_tilscene_successEnterGameServer = "android_one_oneplay_tilscene_success_entergameserver";
	public static final String c_eTAG_one_oneplay_tilscene_clickEnterGameServer = "android_one_oneplay_tilscene_click_entergameserver";

	public static final String c_eTAG_one_oneplay_tilscene_startGameInit_java = "android_one_oneplay_tilscene_startgameinit_java";
	public static final String c_eTAG_one_oneplay_tilscene_endGameInit_cpp = "android_one_oneplay_tilscene_endgameinit_cpp";
	public static final String c_eTAG_one_oneplay_tilscene_startGameInit_cpp = "android_one_oneplay_tilscene_startgameinit_cpp";
	public static final String c_eTAG_one_oneplay_tilscene_endLoadGameSo_java = "android_one_oneplay_tilscene_endloadgameso_java";

	/**
	 * If the switch is turned on only after this call, UMengAnalyzer is never initialised, because
	 * nothing retries it.
	 */
	public static void initSDK() {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.initSDK();
	}

	/**
	 * Gated like initSDK, so turning the switch off between init and release skips the release of
	 * an SDK that was initialised.
	 */
	public static void releaseSDK() {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.releaseSDK();
	}

	/**
	 * Lifecycle calls are dropped while the switch is off. Enabling it between onResume and
	 * onPause therefore sends UMengAnalyzer an onPause with no earlier onResume.
	 */
	public static void onPause(Context context) {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.onPause(context);
	}

	public static void onResume(Context context) {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.onResume(context);
	}

	public static void onKillProcess(Context context) {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.onKillProcess(context);
	}

	public static void saveStats() {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.saveStas();
	}

	// /// 基础事件
	public static void RecordEventOneTimeAtFirstPlayOneInstall(String strEventID) {
		// The checks run in order: switch, then empty ID, then the map. An event called while the
		// switch is off is neither forwarded nor marked, so it can still go out once the switch is
		// on.
		if (!s_analyzer_enable)
			return;
		// Null and empty IDs are dropped before the map is touched, so neither becomes a key
		// through this path. SetEventRecord makes no such check.
		if (strEventID == null || strEventID.equals(""))
			return;
		// Presence alone blocks a repeat. Example: the first call with android_one_play_startlogo
		// stores the key and forwards it, and a second call finds the key and returns.
		if (s_mapEventTAGCurPlayed.get(strEventID) != null)
			return;
		// The ID is marked before forwarding. If UMengAnalyzer fails or throws, the event still
		// counts as sent and is not retried.
		s_mapEventTAGCurPlayed.put(strEventID, true);
		UMengAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(strEventID);
	}

	public static void RecordEventOneTimeAtFirstPlayOneInstall(String strEventID, int trackType) {
		if (!s_analyzer_enable)
			return;
		if (strEventID == null || strEventID.equals(""))
			return;
		if (s_mapEventTAGCurPlayed.get(strEventID) != null)
			return;
		s_mapEventTAGCurPlayed.put(strEventID, true);
		// The ID was marked above, before trackType is tested. A call with 2 followed by a call
		// with 1 for the same ID therefore forwards nothing, and it also blocks the
		// single-argument method for that ID.
		if (trackType == LEDO_ONLY)
			UMengAnalyzer.RecordEventOneTimeAtFirstPlayOneInstall(strEventID);
	}

	/**
	 * Called directly, and also by both TilEnterScene forms, which only put the scene check in
	 * front of it.
	 */
	public static void RecordEventOneTimeOnePlay(String strEventID) {
		if (!s_analyzer_enable)
			return;
		if (strEventID == null || strEventID.equals(""))
			return;
		if (s_mapEventTAGCurPlayed.get(strEventID) != null)
			return;
		s_mapEventTAGCurPlayed.put(strEventID, true);
		UMengAnalyzer.RecordEventOneTimeOnePlay(strEventID);
	}

	public static void RecordEventOneTimeOnePlay(String strEventID, int trackType) {
		if (!s_analyzer_enable)
			return;
		if (strEventID == null || strEventID.equals(""))
			return;
		if (s_mapEventTAGCurPlayed.get(strEventID) != null)
			return;
		s_mapEventTAGCurPlayed.put(strEventID, true);
		if (trackType == LEDO_ONLY)
			UMengAnalyzer.RecordEventOneTimeOnePlay(strEventID);
	}

	/**
	 * Never reads or writes the dedup map, so repeated calls are all forwarded. Calling this also
	 * does not stop a one-time method from sending the same ID later.
	 */
	public static void RecordEventMultiTimeOnePlay(String strEventID) {
		if (!s_analyzer_enable)
			return;
		if (strEventID == null || strEventID.equals(""))
			return;
		UMengAnalyzer.RecordEventMultiTimeOnePlay(strEventID);
	}

	public static void RecordEventMultiTimeOnePlay(String strEventID, int trackType) {
		if (!s_analyzer_enable)
			return;
		if (strEventID == null || strEventID.equals(""))
			return;
		// When trackType is not LEDO_ONLY this method has no effect at all, since there is no map
		// entry to mark.
		if (trackType == LEDO_ONLY)
			UMengAnalyzer.RecordEventMultiTimeOnePlay(strEventID);
	}

	/**
	 * The scene flag is checked before the switch. Once the flag is true the event is dropped
	 * without being marked, so if the flag is set back to false the ID can still be sent.
	 */
	public static void RecordEventOneTimeOnePlayTilEnterScene(String strEventID) {
		if (!s_bHasEnterGameSceneCurInstall)
			RecordEventOneTimeOnePlay(strEventID);
	}

	/**
	 * Puts the same scene gate in front of the trackType rules of RecordEventOneTimeOnePlay.
	 */
	public static void RecordEventOneTimeOnePlayTilEnterScene(String strEventID, int trackType) {
		if (!s_bHasEnterGameSceneCurInstall)
			RecordEventOneTimeOnePlay(strEventID, trackType);
	}

	/**
	 * The checks match the other one-time methods. Apart from the name, only the UMengAnalyzer
	 * entry point differs.
	 */
	public static void RecordEventOneTimeOneInstall(String strEventID) {
		if (!s_analyzer_enable)
			return;

		if (strEventID == null || strEventID.equals(""))
			return;
		if (s_mapEventTAGCurPlayed.get(strEventID) != null)
			return;
		s_mapEventTAGCurPlayed.put(strEventID, true);
		UMengAnalyzer.RecordEventOneTimeOneInstall(strEventID);
	}

	public static void RecordEventOneTimeOneInstall(String strEventID, int trackType) {
		if (!s_analyzer_enable)
			return;
		if (strEventID == null || strEventID.equals(""))
			return;
		if (s_mapEventTAGCurPlayed.get(strEventID) != null)
			return;
		s_mapEventTAGCurPlayed.put(strEventID, true);
		if (trackType == LEDO_ONLY)
			UMengAnalyzer.RecordEventOneTimeOneInstall(strEventID);
	}

	// /// 附属事件
	public static void RecordEventWithProperty(String strJson) {
		// Only the switch is checked. The string is passed on without any empty test or dedup, so
		// every call made while enabled reaches UMengAnalyzer.
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.RecordEventWithProperty(strJson);
	}

	public static void RecordEventWithPropertyAndData(String strJson) {
		// Same single gate as RecordEventWithProperty. Nothing here parses or validates strJson.
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.RecordEventWithPropertyAndData(strJson);
	}

	// /// LUA错误统计
	public static void SendLuaCrashMessage(String exceptionInformation){
		// The text is passed through unchanged, and only the switch can stop it.
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.SendLuaCrashMessage(exceptionInformation);
	}
	
	/**
	 * Both strings go through as given. With no dedup here, identical messages are each sent.
	 */
	public static void SendUserDefinedMessage(String type, String logMessage) {
		if (!s_analyzer_enable)
			return;
		UMengAnalyzer.SendUserDefinedMessage(type, logMessage);
	}

	/**
	 * Reads the map even while the switch is off, so it reports IDs marked earlier or set through
	 * SetEventRecord. A null ID gives false unless SetEventRecord(null) was called, because
	 * HashMap allows a null key.
	 */
	public static boolean IsEventRecorded(String strEventID) {
		return s_mapEventTAGCurPlayed.get(strEventID) != null;
	}

	/**
	 * Marks an ID without sending it and without checking the switch, so any later one-time call
	 * for that ID is dropped. Null and empty IDs are stored as given.
	 */
	public static void SetEventRecord(String strEventID) {
		s_mapEventTAGCurPlayed.put(strEventID, true);
	}

}
