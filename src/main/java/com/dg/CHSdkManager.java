/*
 * Bridges a Unity game to a native SDK object through static state: Unity calls these static
 * methods, and most of them forward to sdkInstance, usually posted to the activity's UI thread.
 * SDK callbacks travel back as comma-joined strings sent with UnitySendMessage. SetSdkHelper must
 * run first because the other methods dereference activity. InitChSdk then builds the callback
 * object, shares it with sdkHelper and posts creation of LocalSDKInstance, so sdkInstance stays
 * null until that runnable has run. ChUserLogin records the Unity object and method names that the
 * callbacks use as their target.
 */
package com.dg;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dg.dgsdk.core.ISDKInstance;
import com.dg.dgsdk.core.LocalSDKInstance;
import com.unity3d.player.UnityPlayer;

import dalvik.system.DexClassLoader;

import java.util.HashMap;

public class CHSdkManager {
	/**
	 * Set by SetSdkHelper; used for runOnUiThread and package-info lookups, so it must be non-null
	 * before any method that touches it.
	 */
	static Activity activity;
	/**
	 * Assigned on the UI thread by InitChSdk; methods that call it without a null check require
	 * that runnable to have run already.
	 */
	public static ISDKInstance sdkInstance;
	private static DCSdkManager dcManager;
	
	 static SdkHelper sdkHelper;
	public static DexClassLoader mDex;
	public static boolean isDownloaded = false;
	public static String downLoadedDir = "";
	/**
	 * Must be called before InitChSdk and every method that posts to activity.
	 */
	public static void SetSdkHelper(SdkHelper s,Activity a)
	{
		sdkHelper = s;
		activity = a;
	}
	
	/**
	 * While no manager is stored, DCBrightness does nothing.
	 */
	public static void InitDcSdk(DCSdkManager manager){
		dcManager = manager;
	}
	
	private static final Object obj = new Object();
	/**
	 * Each call builds a new callback object and a new LocalSDKInstance, replacing the previous
	 * one.
	 */
	public static synchronized void InitChSdk(){
		SdkInterface sdkInterface = new SdkInterface(){

			@Override
			public void onLoginResult(long DeviceID, String DeviceNo,
					String UserID, String UserName, int SourceID,
					String StrKey) {

				// the token is not written to the log
				System.out.println("---- onLoginResult params="+DeviceID+","+DeviceNo+","+UserID+","+UserName+","+SourceID+",***");
				// Fields are joined in the order DeviceID, DeviceNo, UserID, UserName, SourceID,
				// StrKey, so a comma inside any value shifts the fields the receiver splits out;
				// the target names come from the last ChUserLogin call.
				UnityPlayer.UnitySendMessage(uniObjectName, functionName, DeviceID+","+DeviceNo+","+UserID+","+UserName+","+SourceID+","+StrKey);
			}

			@Override
			public void OnLogoutResult(String UserID, String UserName) {
				// The remaining callbacks use fixed method names but the same object name stored
				// by ChUserLogin.
				UnityPlayer.UnitySendMessage(uniObjectName, "OnLogoutResult", UserID+","+UserName);
			}

			@Override
			public void OnSwitchUserResult(String UserID, String UserName) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnSwitchUserResult", UserID+","+UserName);
			}

			@Override
			public void OnUCShareResult(String ret) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnUCShareResult", ret);
			}
			
			@Override
			public void OnUCInviteResult(String message) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnUCInviteResult",message);
			}

			@Override
			public void OnAssetsDownloadedFinishResult(boolean ret) {
				// The boolean is sent as the text "true" or "false".
				UnityPlayer.UnitySendMessage(uniObjectName, "OnAssetsDownloadedFinishResult",ret +"");
			}
		};
		
		// Without a helper, only the SDK instance receives the callback object.
		if(sdkHelper != null)sdkHelper.SetSdkInterface(sdkInterface);
		
		
	
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Creation is deferred, so a call made right after InitChSdk may still see
				// sdkInstance as null.
				sdkInstance = new LocalSDKInstance(activity, sdkInterface);
			}
		});
	}
	
	

	public static void setTencentPlatForm(String pstr)
	{
		// The call is ignored until the SDK exists or when the string is null.
		if(sdkInstance !=null && pstr!= null){
			sdkInstance.CH_SetPlatFormStr(pstr);
			System.out.println(" setTencentPlatForm      pstr="+pstr);
		}
		
	}
	protected static String uniObjectName;
	protected static String functionName;
	/**
	 * The names are stored before the login is posted, so onLoginResult can address them.
	 */
	public static void ChUserLogin(String _uniObjectName,String _functionName){
		uniObjectName = _uniObjectName;
		functionName = _functionName;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	                String pf = sdkInstance.GetPlatFormStr();
					// A null platform string means no login is attempted.
					if(pf == null) return;
					CHAppLog.e("-------------------------------------->"+pf);
					// The platform string is compared with the decimal text of each channel
					// constant: MM channels use CH_UserLogin, the QQ and WX channels use UC_Login
					// with the matching type, and any other value does nothing.
					if(pf.equals(String.valueOf(SDKConst.CHANNEL_MMFEE_MM)) || pf.equals(String.valueOf(SDKConst.CHANNEL_MMFEE_GAME))){
						sdkInstance.CH_UserLogin();
					}else if(pf.equals(String.valueOf(SDKConst.CHANNEL_TC_MSDK_MEIJIE_QQ))){
						sdkInstance.UC_Login(SDKConst.LoginType.QQ);
					}else if(pf.equals(String.valueOf(SDKConst.CHANNEL_TC_MSDK_MEIJIE_WX))){
						sdkInstance.UC_Login(SDKConst.LoginType.WEIXIN);
					}
			}
		});
	}
	
	public static void ChEnterGame(
			final String serverNo, 
			final String serverName,
            final String roleId,
            final String roleName,
            final int levelId,
            final String vocation,
            final String guild,
            final String vipId,
            final String scoreNow,
            final String factionName){
		// The call is dropped silently if the SDK has not been created yet.
		if(sdkInstance != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
		        	sdkInstance.CH_EnterGame
					(
							serverNo, serverName, roleId, roleName, 
							levelId, vocation, guild, vipId, scoreNow, 
							factionName);
				}
			});
		}
	}
	
	/**
	 * This runs on the caller's thread, not the UI thread.
	 */
	public static void ChUserUpLevel(int levelId){
		sdkInstance.CH_UserUpLevel(levelId);
	}
	
	public static void ChPayAction(
			 final String activityId,
            final String extraInfo,
            final int payPoint,
            final String activityName,
            final int isShowOnlinePay,
            final int levelNeed) {
		// This posts through UnityPlayer.currentActivity rather than the stored activity;
		// sdkInstance is read only when the runnable runs.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				sdkInstance.CH_PayAction(activityId, extraInfo, payPoint, activityName, isShowOnlinePay, levelNeed);
			}
		});
	}
	
	public static void ChUserLogout(){
		if(sdkInstance != null){
			 activity.runOnUiThread(new Runnable() {
					public void run() {
					 sdkInstance.CH_UserLogout();
					}
				});
			
		}
		
		
	}
	
	public static void ChUserInfoBind(String info){
		sdkInstance.CH_UserInfoBind(info);
	}
	
	public static void ChShowFloatView(int show){
		activity.runOnUiThread(new Runnable() {
				public void run() {
					
				}
			});
	}
	
	
	public static String GetSourceId(){
		// Concatenating with an empty string turns the numeric ID into text.
		return ""+sdkInstance.GetSourceID();
	}
	
	
	public static void UCShare(int platform,int type,String ds,String describe){
		
	}
	
	public static void DCBrightness(final int state){
		if(dcManager != null)
		{
				activity.runOnUiThread(new Runnable() {
				public void run() {
					// State 0 restores the brightness, 1 lowers it by 20, and any other value is
					// ignored.
					switch (state) {
			         case 0:
			        	 dcManager.resetBrightness();
			             break;
			         case 1:
			        	 dcManager.reduceBrightness(20);
			             break;
			         default:
			             break;
				        }
				}
				});
		}
	}
	

	public static String GetAppVersion() {
		return getVersion();
	}

	     public static String GetSDKVersion() {
	         return "1.0";
	     }

	     /**
	      * Returns 0 when the package lookup fails.
	      */
	     public static int GetAppVersionCode() {
	    	 PackageManager pm = activity.getPackageManager();
	         int vcode = 0;
	         try {
	        	 PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);  
	        	 vcode = pi.versionCode;  
		            
	         } catch (PackageManager.NameNotFoundException e) {  
	                e.printStackTrace();  
		                
	            }  
	         System.out.println(" lynSDK GetAppVersionCode ="+vcode);  
	            return vcode;    	
	     }
	     
	     private static String getVersion() {
	    	 PackageManager pm = activity.getPackageManager();
	         // Stays "0" when the package lookup fails.
	         String versionName = "0";
	         try {
	        	 PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);  
	        	 versionName = pi.versionName;  
		            
	         } catch (PackageManager.NameNotFoundException e) {  
	                e.printStackTrace();  
		                
	            }  
	            return versionName;    	
	     }
	     
	     public static void ChUserLogout1(){
	 		if(sdkInstance != null){
	 			 activity.runOnUiThread(new Runnable() {
	 					public void run() {
	 					 sdkInstance.CH_UserLogout1();
	 					}
	 				});
	 			
	 		}
	 		
	 		
	 	}
	     public static void UC_share(int platform,String title,String posturl,String imageurl,String description){
	    	         	
	 		if(sdkInstance != null){
	 			 activity.runOnUiThread(new Runnable() {
	 					public void run() {
	 						// The argument order differs from this method's: posturl is passed
	 						// last, after description.
	 						sdkInstance.UC_Share(platform, title, imageurl, description, posturl);

	 					}
	 				});
	 		}
	     }

	     public static void UC_invite(int platform,String title,String description){
	    	             
	 		if(sdkInstance != null){
	 			 activity.runOnUiThread(new Runnable() {
	 					public void run() {
	 						 sdkInstance.UC_Invite(platform, title, description);
	 					}
	 				});
	 		}
		
	     }
	     
	     public static void UC_showCenter(){
	    	 		if(sdkInstance != null){
		 			 activity.runOnUiThread(new Runnable() {
		 					public void run() {
		 						
		 						sdkInstance.UC_ShowCenter();
		 					}
		 				});
		 		} 
	     }

	     
	     public static String getDownloadDir()
	     {
	    	 return downLoadedDir;
	     }
	     
	     public static void getHttpsResponse(String url,String operate,HashMap<String,String> parms,String uniObjectName ,String functionName){	    	 
	     	if(sdkInstance == null) return;
	     	
	     }

	     public static void  AssertsDownloadedFinish()
	     {
	    	 // Requires SetSdkHelper to have stored a non-null helper.
	    	 sdkHelper.AssetsDownloadedFinishResult(true);
	     }
	     
	     public static boolean QueryAssetsIsDownloaded() {
	    	 
	 		return isDownloaded;
	 	}
	     
	     public static void ShutDown() {
	     }

	     public static String  getHotPatchUrl(String sourceid,String appver)
	     {
	    	 // Returns an empty string until the SDK exists; otherwise the URL comes from the SDK
	    	 // alone.
	    	 if(sdkInstance == null)
	    		 return "";
	    	 
	    	return sdkInstance.SYS_GetHotPatchUrl();
	     }
	     /**
	     *设置本地推送（android）
	     */
	     public static void SetNotificationInfos(int type,String notificationTime,String notificationTitle,String notificationMessage) {
	    	 if(sdkInstance != null){
	    		 sdkInstance.UC_SetNotification(type, notificationTime, notificationTitle, notificationMessage);	
	    	 }
	    	 
	     }
	     	     
	     public static void ReportConnectionLose(String exception_stack,String exception_other_args) {
	    	 if(sdkInstance != null){ 		
	    		 sdkInstance.SYS_ReportConnectionLose(exception_stack, exception_other_args);	
	    	 }	
	     }
	     
	     public static void UC_OpenUrlBYSDK(int type) {
	    	 if(sdkInstance != null){
	    		 activity.runOnUiThread(new Runnable() {
	 			@Override
	 			public void run() {
	    		 sdkInstance.UC_OpenUrlBYSDK(type);	    	 
	    		 }
	    		});
	    	 }
	     }
	     
}
