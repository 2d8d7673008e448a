/*
 * Stand-in for the channel SDK's core interface (in the shipped game, a core loaded from a downloaded dex):
 * the members that CHSdkManager calls.
 */
package com.dg.dgsdk.core;

import com.dg.SDKConst;

public interface ISDKInstance {
	void CH_SetPlatFormStr(String pstr);

	String GetPlatFormStr();

	int GetSourceID();

	void CH_UserLogin();

	void UC_Login(SDKConst.LoginType type);

	void CH_UserLogout();

	void CH_UserLogout1();

	void CH_EnterGame(String serverNo, String serverName, String roleId, String roleName, int levelId,
			String vocation, String guild, String vipId, String scoreNow, String factionName);

	void CH_UserUpLevel(int levelId);

	void CH_UserInfoBind(String info);

	void CH_PayAction(String activityId, String extraInfo, int payPoint, String activityName,
			int isShowOnlinePay, int levelNeed);

	void UC_Share(int platform, String title, String imageurl, String description, String posturl);

	void UC_Invite(int platform, String title, String description);

	void UC_ShowCenter();

	void UC_OpenUrlBYSDK(int type);

	void UC_SetNotification(int type, String notificationTime, String notificationTitle, String notificationMessage);

	void SYS_ReportConnectionLose(String exception_stack, String exception_other_args);

	String SYS_GetHotPatchUrl();
}
