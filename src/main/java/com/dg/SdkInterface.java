/*
 * Callbacks through which the SDK side reports the results of login, logout, user switch, share,
 * invite and asset download.
 */
package com.dg;

public interface SdkInterface {
	void onLoginResult(long DeviceID, String DeviceNo, String UserID,
			String UserName, int SourceID, String StrKey);

	void OnLogoutResult(String UserID, String UserName);

	void OnSwitchUserResult(String UserID, String UserName);

	void OnUCShareResult(String ret);

	void OnUCInviteResult(String message);

	void OnAssetsDownloadedFinishResult(boolean ret);
}
