/*
 * Stand-in for the channel SDK (sign-in, billing, share, user centre): a plain in-memory SDK on this machine.
 * It answers through the SdkInterface it is made with, logs what it is handed under the tag "DGSDK",
 * and pays nothing: a pay order stays unpaid. Its server is the setting dgsdk.server (default http://localhost:8080).
 */
package com.dg.dgsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dg.SDKConst;
import com.dg.SdkInterface;
import com.dg.uc.manager.WebActivity;

import java.util.UUID;

public class LocalSDKInstance implements ISDKInstance {
	private static final String TAG = "DGSDK";

	private final Activity activity;
	private final SdkInterface sdkInterface;
	private final String server = System.getProperty("dgsdk.server", "http://localhost:8080");
	private String platForm;
	private String loginType;
	private long lastUserId = 10000;
	private long userId;
	private String userName;
	private String token;
	private String serverNo;
	private String roleId;

	public LocalSDKInstance(Activity activity, SdkInterface sdkInterface) {
		this.activity = activity;
		this.sdkInterface = sdkInterface;
	}

	private static void log(String call, Object... values) {
		Log.i(TAG, call + " " + TextUtils.join(",", values));
	}

	public void CH_SetPlatFormStr(String pstr) {
		platForm = pstr;
	}

	public String GetPlatFormStr() {
		return platForm;
	}

	public int GetSourceID() {
		try {
			return Integer.parseInt(platForm);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void CH_UserLogin() {
		login("CH");
	}

	public void UC_Login(SDKConst.LoginType type) {
		login(type.name());
	}

	private void signIn(String type) {
		loginType = type;
		userId = ++lastUserId;
		userName = type + "_" + userId;
		token = UUID.randomUUID().toString();
	}

	private void login(String type) {
		signIn(type);
		String deviceNo = Build.FINGERPRINT;
		sdkInterface.onLoginResult(deviceNo.hashCode() & 0xffffffffL, deviceNo, "" + userId, userName, GetSourceID(), token);
	}

	public void CH_UserLogout() {
		sdkInterface.OnLogoutResult("" + userId, userName);
		userId = 0;
		userName = token = null;
	}

	public void CH_UserLogout1() {
		signIn(loginType);
		sdkInterface.OnSwitchUserResult("" + userId, userName);
	}

	public void CH_EnterGame(String serverNo, String serverName, String roleId, String roleName, int levelId,
			String vocation, String guild, String vipId, String scoreNow, String factionName) {
		this.serverNo = serverNo;
		this.roleId = roleId;
		log("CH_EnterGame", serverNo, serverName, roleId, roleName, levelId, vocation, guild, vipId, scoreNow, factionName);
	}

	public void CH_UserUpLevel(int levelId) {
		log("CH_UserUpLevel", levelId);
	}

	public void CH_UserInfoBind(String info) {
		log("CH_UserInfoBind", info);
	}

	public void CH_PayAction(String activityId, String extraInfo, int payPoint, String activityName,
			int isShowOnlinePay, int levelNeed) {
		log("CH_PayAction (order left unpaid)", activityId, extraInfo, payPoint, activityName, isShowOnlinePay, levelNeed);
	}

	public void UC_Share(int platform, String title, String imageurl, String description, String posturl) {
		log("UC_Share", platform, title, imageurl, description, posturl);
		sdkInterface.OnUCShareResult(platform + "," + title + "," + posturl);
	}

	public void UC_Invite(int platform, String title, String description) {
		log("UC_Invite", platform, title, description);
		sdkInterface.OnUCInviteResult(platform + "," + title);
	}

	/** the user page */
	public void UC_ShowCenter() {
		UC_OpenUrlBYSDK(0);
	}

	/** type 1: the role's page; others: the user page */
	public void UC_OpenUrlBYSDK(int type) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("BaseURL", server + "/uc");
		if (type == 1) {
			intent.putExtra("SvrRoleId", Long.parseLong(serverNo + roleId));
			intent.putExtra("RoleId", Long.parseLong(roleId));
			intent.putExtra("SvrNo", serverNo);
			intent.putExtra("Sign", token);
		} else {
			intent.putExtra("UserId", userId);
		}
		activity.startActivity(intent);
	}

	public void UC_SetNotification(int type, String notificationTime, String notificationTitle, String notificationMessage) {
		log("UC_SetNotification", type, notificationTime, notificationTitle, notificationMessage);
	}

	public void SYS_ReportConnectionLose(String exception_stack, String exception_other_args) {
		log("SYS_ReportConnectionLose", exception_stack, exception_other_args);
	}

	public String SYS_GetHotPatchUrl() {
		return server + "/hotpatch/" + platForm;
	}
}
