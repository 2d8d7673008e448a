package com.wellavia.xy.guopan;

import com.dg.CHSdkManager;
import com.dg.SDKConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: does Unity's part and no more. It starts MainActivity, makes the game scripts' calls
 * in a game's order and prints what the game is sent (Unity) and what the SDK is handed (DGSDK).
 * Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void play() {
		Robolectric.setupActivity(MainActivity.class);
		ShadowLog.stream = System.out;
		CHSdkManager.InitChSdk();
		CHSdkManager.setTencentPlatForm("" + SDKConst.CHANNEL_TC_MSDK_MEIJIE_QQ);
		CHSdkManager.ChUserLogin("GameRoot", "OnLoginResult");
		CHSdkManager.ChEnterGame("3", "Server 3", "1001", "Hero", 1, "mage", "", "0", "0", "red");
		CHSdkManager.ChUserUpLevel(2);
		CHSdkManager.ChPayAction("gems60", "order-1", 600, "60 gems", 1, 1);
		CHSdkManager.UC_share(1, "Come and play", "http://localhost/post", "http://localhost/img.png", "text");
		CHSdkManager.AssertsDownloadedFinish();
		System.out.println("version " + CHSdkManager.GetAppVersion() + " (" + CHSdkManager.GetAppVersionCode()
				+ "), source " + CHSdkManager.GetSourceId() + ", hot patch " + CHSdkManager.getHotPatchUrl("", ""));
		CHSdkManager.ChUserLogout();
	}
}
