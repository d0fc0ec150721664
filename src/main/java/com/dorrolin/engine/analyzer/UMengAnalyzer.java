/*
 * Thin static wrapper over the UMeng analytics SDK that the game calls to report sessions, errors
 * and custom events, with every call doing nothing while enabled is false. initSDK must run first;
 * onResume, onPause and onKillProcess follow the activity life cycle. The Record* methods decide
 * whether an event may be sent now, using either the first-play flag set through
 * setFristPlayGameCurInstall, a properties file on disk, or PlayerAnalyzer's per-tag record. The
 * JSON methods take a recordtimetype of one_fplay_oneins, one_oneplay or multi_oneplay plus an
 * eventtag, and send the remaining non-empty string fields as event properties.
 */
package com.dorrolin.engine.analyzer;

import android.content.Context;

import com.dorrolin.engine.GameApp;
import com.dorrolin.engine.PlayerAnalyzer;
import com.dorrolin.pfsupdate.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UMengAnalyzer {
    
    /**
     * Global switch checked at the top of each reporting method, so clearing it turns every call
     * here into a no-op.
     */
    public static boolean enabled = true;
    //用来记录当前是不是首次在安装后进行游戏
    private static boolean s_bFirstPlayGameCurInstall = false;
    
    //////////////////////记录事件使用的一些字段/////////////
    private static final String _recordkey_recordtimetype = "recordtimetype";   //标签次数的字段"recordtimetype"
    /**
     * JSON key holding the event id that is passed to the SDK as the event name.
     */
    private static final String _recordkey_eventtag = "eventtag";  //标签的key字段"eventtag"
    /**
     * JSON key holding the integer value sent with RecordEventWithPropertyAndData.
     */
    private static final String _recordkey_eventnumdata = "eventnumdata";  //次数数据的key字段"eventnumdata"
    
    private static final String _recordvalue_one_fplay_oneins= "one_fplay_oneins";  //记录次数的类型值：每次安装只在首次游戏运行时记录一次
    private static final String _recordvalue_one_oneplay= "one_oneplay";     //记录次数的类型值：每次安装只在游戏运行时记录一次
    private static final String _recordvalue_multi_oneplay= "multi_oneplay";    //记录次数的类型值：每次安装在游戏运行时记录多次
    //////////////////////记录事件使用的一些字段///end//////////
    
    //设置是否是首次安装后运行游戏
    public static void setFristPlayGameCurInstall(boolean bFirst)
    {
    	// Must be set before the Record* calls, since they read the flag at call time rather than
    	// caching it.
    	s_bFirstPlayGameCurInstall = bFirst;
    }
    
	/**
	 * Initialises the SDK on the application context with the phone device type and switches
	 * reporting to the game scenario.
	 */
	public static void initSDK() {
		if (enabled) {
			UMConfigure.setLogEnabled(true);
			UMConfigure.init(GameApp.getApp(), UMConfigure.DEVICE_TYPE_PHONE, "");
			MobclickAgent.setScenarioType(GameApp.getApp(),MobclickAgent.EScenarioType.E_DUM_GAME);
		}
	}

    public static void onResume(Context context) {
    	if (enabled) {
			// A null context is skipped instead of being passed to the SDK.
			if (context != null) {
				MobclickAgent.onResume(context);
			}
    	}
    }

    public static void onPause(Context context) {
    	if (enabled) {
			if (context != null) {
				MobclickAgent.onPause(context);
			}
    	}
    }
    
	public static void onKillProcess(Context context) {
		if (enabled) {
			if (context != null) {
				MobclickAgent.onKillProcess(context);
			}
		}
	}
    
    //安装后只在首次游戏时记录一次
    public static void RecordEventOneTimeAtFirstPlayOneInstall(String strEventID)
    {
    	if (enabled) {
			// No per-event check is made here, so every call sends the event while the flag is
			// true.
			if (s_bFirstPlayGameCurInstall == true) {
				UMADplus.track(GameApp.getApp(), strEventID, null);
			}
    	}
    }
    
    //启动后记录一次
    public static void RecordEventOneTimeOnePlay(String strEventID)
    {
    	if (enabled) {
			// Same body as RecordEventMultiTimeOnePlay; any once-per-run limit must come from the
			// caller.
			UMADplus.track(GameApp.getApp(), strEventID, null);
    	}
    }
    
    //启动后记录多次
    public static void RecordEventMultiTimeOnePlay(String strEventID)
    {
    	if (enabled) {
			UMADplus.track(GameApp.getApp(), strEventID, null);
    	}
    }
    
    public static void RecordEventOneTimeOneInstall(String strEventID)
    {
    	if (enabled) {
			try {
				// The "analyze" properties file under the app's files directory holds one "yes"
				// entry per event id already sent on this install.
				Properties prop = Utils.loadConfig(GameApp.getApp()
						.getFilesDir() + "/analyze");
				if(prop!=null){
					if (!prop.containsKey(strEventID)) {
						// The id is stored and saved before tracking, so a save that throws skips
						// the event, and a successful save means later calls never send it again;
						// a null load sends nothing.
						prop.put(strEventID, "yes");
						Utils.saveConfig(GameApp.getApp().getFilesDir()
								+ "/analyze", prop);
						RecordEventOneTimeOnePlay(strEventID);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    //记录带属性的事件
    public static void RecordEventWithProperty(String strJson)
    {
    	if (enabled) {
			JSONObject jsonObject = null;
			
	        try {
	        	// Unparsable input leaves jsonObject null and the method returns without sending
	        	// anything.
	        	jsonObject = new JSONObject(strJson);  
	        } catch (JSONException e) {  
	        	e.printStackTrace();  
	        }
	        
	        //是否有效的事件记录
	        if (jsonObject != null)
	        {
	        	String par_recordtimetype = "", par_eventtag = "";
	        	
	        	try {
					// If recordtimetype is missing, getString throws before eventtag is read, so
					// both stay empty and the checks below reject the event.
					par_recordtimetype = jsonObject.getString(_recordkey_recordtimetype);  //获取记录次数的类型
					par_eventtag = jsonObject.getString(_recordkey_eventtag);  //获取事件的类型
	        	} catch (JSONException e) {  
		        	e.printStackTrace();  
	        	}
	        	
	        	try {
	        		if (par_recordtimetype == null)
	        			par_recordtimetype = "";
	        		
	        		if (par_eventtag == null)
	        			par_eventtag = "";
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	
	        	//检查类型和事件是否合法
	        	if ((par_recordtimetype.equals(_recordvalue_one_fplay_oneins) 
	        			|| par_recordtimetype.equals(_recordvalue_one_oneplay) 
	        			|| par_recordtimetype.equals(_recordvalue_multi_oneplay)) 
	        			&& par_eventtag != null && !par_eventtag.equals(""))
	        	{	
		        	Map<String, Object> infoProp = new HashMap<String, Object>();  
		        	String strKeyCur = "";
		        	String strValueCur = "";
		        	int nPropCT = 0;
		        	
		        	try {
		        		//读取所有的属性值
			        	Iterator itcurjs = jsonObject.keys();
		        		while (itcurjs.hasNext()) {
							strKeyCur = itcurjs.next().toString();
							strValueCur = "";
							if (strKeyCur != null && !strKeyCur.equals(""))
							{
								strValueCur = jsonObject.getString(strKeyCur);
							}

							if (strKeyCur != null 
									&& !strKeyCur.equals("")
									&& !strKeyCur.equals(_recordkey_recordtimetype)
									&& !strKeyCur.equals(_recordkey_eventtag)
									&& strValueCur != null
									&& !strValueCur.equals(""))
							{
								nPropCT++;
								infoProp.put(strKeyCur, strValueCur);  
							}
						}
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        	
		        	//必须至少一个属性值事件才有效
		        	if (nPropCT > 0)
		        	{
		           	 boolean bNeedTriggerEvent = false;
		           	 //记录事件
		           	 if (par_recordtimetype.equals(_recordvalue_one_fplay_oneins))
		           	 {
		           		 if (s_bFirstPlayGameCurInstall == true)
		           		 {
		           			if (!PlayerAnalyzer.IsEventRecorded(par_eventtag))
		           			{
		               			// The tag is marked before tracking, so later calls with the same
		               			// tag are skipped while PlayerAnalyzer.IsEventRecorded reports it.
		               			PlayerAnalyzer.SetEventRecord(par_eventtag);
		               			bNeedTriggerEvent = true;
		           			}
		           		 }
		           		 
		           	 }
		           	 else if (par_recordtimetype.equals(_recordvalue_one_oneplay))
		           	 {
		           		if (!PlayerAnalyzer.IsEventRecorded(par_eventtag))
		           		{
		               			PlayerAnalyzer.SetEventRecord(par_eventtag);
		               			bNeedTriggerEvent = true;
		           		}
		           		
		           	 }
		           	 else
		           	 {
		           		// multi_oneplay sends on each valid call.
		           		bNeedTriggerEvent = true;
		           		 
		           	 }
			           	
		           		if (bNeedTriggerEvent) {
		           			UMADplus.track(GameApp.getApp(), par_eventtag, infoProp);
		           		}
		           		}
	        	}
	        }
    	} 
    }
    
	public static void RecordEventWithPropertyAndData(String strJson) {
		if (enabled) {
			JSONObject jsonObject = null;

			try {
				jsonObject = new JSONObject(strJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 是否有效的事件记录
			if (jsonObject != null) {
				String par_recordtimetype = "", par_eventtag = "", par_eventnumdata = "";

				try {
					par_recordtimetype = jsonObject
							.getString(_recordkey_recordtimetype); // 获取记录次数的类型
					par_eventtag = jsonObject
							.getString(_recordkey_eventtag); // 获取事件的类型
					par_eventnumdata = jsonObject
							.getString(_recordkey_eventnumdata); // 获取次数数据值
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					if (par_recordtimetype == null)
						par_recordtimetype = "";

					if (par_eventtag == null)
						par_eventtag = "";

					if (par_eventnumdata == null)
						par_eventnumdata = "";

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 检查类型和事件是否合法
				if ((par_recordtimetype.equals(_recordvalue_one_fplay_oneins)
						|| par_recordtimetype.equals(_recordvalue_one_oneplay) || par_recordtimetype
							.equals(_recordvalue_multi_oneplay))
						&& par_eventtag != null
						&& !par_eventtag.equals("") && par_eventnumdata != null
						&& !par_eventnumdata.equals("")) {
					
					//判断数据是否合法
					int nEventNumData;
					try{
						
						// A value such as "250" is parsed to 250; anything Integer.valueOf rejects
						// ends the method without sending.
						nEventNumData = Integer.valueOf(par_eventnumdata);
						if (nEventNumData < Integer.MIN_VALUE || nEventNumData > Integer.MAX_VALUE)
						{
							return;
						}
						
						
					} catch (Exception e)
					{
		        		e.printStackTrace();
		        		return;
					}

					// Unlike RecordEventWithProperty, no property count is required, so an event
					// with only the three control keys is still sent with an empty map.
					Map<String, String> infoProp = new HashMap<String, String>();
					String strKeyCur = "";
					String strValueCur = "";

					try {
						// 读取所有的属性值
						Iterator itcurjs = jsonObject.keys();
						while (itcurjs.hasNext()) {
							strKeyCur = itcurjs.next().toString();
							strValueCur = "";
							if (strKeyCur != null && !strKeyCur.equals("")) {
								strValueCur = jsonObject
										.getString(strKeyCur);
							}

							if (strKeyCur != null
									&& !strKeyCur.equals("")
									&& !strKeyCur
											.equals(_recordkey_recordtimetype)
									&& !strKeyCur.equals(_recordkey_eventtag)
									&& !strKeyCur
											.equals(_recordkey_eventnumdata)
									&& strValueCur != null
									&& !strValueCur.equals("")) {
								infoProp.put(strKeyCur, strValueCur);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					boolean bNeedTriggerEvent = false;
					// 记录事件
					if (par_recordtimetype
							.equals(_recordvalue_one_fplay_oneins)) {
						if (s_bFirstPlayGameCurInstall == true) {
							if (!PlayerAnalyzer.IsEventRecorded(par_eventtag)) {
								PlayerAnalyzer.SetEventRecord(par_eventtag);
								bNeedTriggerEvent = true;
							}
						}

					} else if (par_recordtimetype
							.equals(_recordvalue_one_oneplay)) {
						if (!PlayerAnalyzer.IsEventRecorded(par_eventtag)) {
							PlayerAnalyzer.SetEventRecord(par_eventtag);
							bNeedTriggerEvent = true;
						}

					} else {
						bNeedTriggerEvent = true;

					}

					if (bNeedTriggerEvent) {
						// Sends the properties together with the parsed number as the event's
						// value.
						MobclickAgent.onEventValue(GameApp.getApp(), par_eventtag, infoProp, nEventNumData);
					}

				}
			}
		}
	}
    
    
    //LUA错误统计
    public static void SendLuaCrashMessage(String exceptionInformation) {
    	if (enabled) {
			// Hands the error text to the SDK's error report.
			MobclickAgent.reportError(GameApp.getApp(), exceptionInformation);
    	}
    }

    public static void SendUserDefinedMessage(String type, String logMessage) {
    	if (enabled) {
			// Sends a plain event whose id is type and whose single label is logMessage.
			MobclickAgent.onEvent(GameApp.getApp(), type, logMessage);
    	}
    }

    public static void releaseSDK() {
    	saveStas();
    }

    public static void saveStas(){
    	if (enabled) {
			// Uses the application context, so it can run when no activity context is at hand.
			MobclickAgent.onKillProcess(GameApp.getApp());
    	}
    }
    
}
