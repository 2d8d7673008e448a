/*
 * Drives CHSdkManager's static calls in the order game scripts make them, then reads the results
 * back from Robolectric's captured log. Messages to the game are log lines under the tag Unity, in
 * the form "object.method: message". Values the SDK is handed are lines under the tag DGSDK, one
 * per call. Each test gets a fresh MainActivity from startGame, so CHSdkManager already has its
 * helper, brightness manager and download folder when InitChSdk runs. Logins go through login(),
 * which sets the platform first, because the platform string decides the sign-in path.
 */
package com.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dg.uc.manager.WebActivity;
import com.wellavia.xy.guopan.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game scripts' calls, made as the game makes them once MainActivity runs. */
@RunWith(RobolectricTestRunner.class)
public class CHSdkManagerTest {
	/**
	 * Built anew before each test; tests read its window attributes and the intents it started.
	 */
	private MainActivity activity;

	@Before
	public void startGame() {
		// setupActivity runs onCreate through to resume, so MainActivity's hand-over to
		// CHSdkManager happens before InitChSdk.
		activity = Robolectric.setupActivity(MainActivity.class);
		CHSdkManager.InitChSdk();
		CHSdkManager.ChUserLogin("Game", "OnLogin"); // no platform yet: nobody is signed in
	}

	/**
	 * Message texts Robolectric captured for the tag, in the order they were logged.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
		return lines;
	}

	/** the last message sent to the game */
	private static String sent() {
		List<String> sent = logs("Unity");
		// Gives null rather than throwing when nothing was sent, so a test can assert that no
		// answer came.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/** signs in on that channel: DeviceID, DeviceNo, UserID, UserName, SourceID, StrKey */
	private static String[] login(int channel) {
		// The platform string is the channel number as text, for example "201".
		CHSdkManager.setTencentPlatForm("" + channel);
		CHSdkManager.ChUserLogin("Game", "OnLogin");
		// Strips the "Game.OnLogin: " prefix of the Unity log line, leaving the six
		// comma-separated login values.
		String[] answer = sent().substring("Game.OnLogin: ".length()).split(",");
		assertEquals(6, answer.length);
		// Index 4 is SourceID, which LocalSDKInstance.GetSourceID parses from the platform string,
		// so it must echo the channel.
		assertEquals("" + channel, answer[4]);
		return answer;
	}

	@Test
	public void loginTakesTheChannelsWayAndNoOtherPlatformSignsIn() {
		// Neither a null platform nor an unknown number such as 999 may produce a login answer, so
		// sent() must still be null after both.
		CHSdkManager.setTencentPlatForm(null);
		CHSdkManager.ChUserLogin("Game", "OnLogin");
		CHSdkManager.setTencentPlatForm("999");
		CHSdkManager.ChUserLogin("Game", "OnLogin");
		assertNull(sent());

		// Channels 101 and 102 take the plain CH login, whose user names start with CH_. Channels
		// 201 and 202 sign in as QQ or WEIXIN. A name is the login type, an underscore and the
		// user id.
		assertTrue(login(SDKConst.CHANNEL_MMFEE_MM)[3].startsWith("CH_"));
		assertTrue(login(SDKConst.CHANNEL_MMFEE_GAME)[3].startsWith("CH_"));
		assertTrue(login(SDKConst.CHANNEL_TC_MSDK_MEIJIE_QQ)[3].startsWith("QQ_"));
		assertTrue(login(SDKConst.CHANNEL_TC_MSDK_MEIJIE_WX)[3].startsWith("WEIXIN_"));
	}

	@Test
	public void logoutNamesThePlayerAndSwitchSignsInTheNext() {
		String[] player = login(SDKConst.CHANNEL_TC_MSDK_MEIJIE_QQ);
		CHSdkManager.ChUserLogout();
		// player[2] is UserID and player[3] is UserName, the two values the logout answer repeats.
		assertEquals("Game.OnLogoutResult: " + player[2] + "," + player[3], sent());
		// The switch signs in again with the same login type and takes the next id from the
		// counter, so the new UserID differs from the old one.
		CHSdkManager.ChUserLogout1();
		assertTrue(sent().startsWith("Game.OnSwitchUserResult: "));
		// Splitting on ": " or "," leaves the new UserID as element 1.
		assertNotEquals(player[2], sent().split(": |,")[1]);
	}

	@Test
	public void gameValuesReachTheSdk() {
		CHSdkManager.ChEnterGame("3", "S3", "1001", "Hero", 12, "mage", "G", "vip2", "900", "red");
		CHSdkManager.ChUserUpLevel(13);
		CHSdkManager.ChUserInfoBind("phone");
		CHSdkManager.ChPayAction("act9", "extra", 600, "Gems", 1, 10);
		CHSdkManager.SetNotificationInfos(1, "20:00", "Title", "Come back");
		CHSdkManager.ReportConnectionLose("stack", "args");
		// Each DGSDK line is the call name, a space, then the arguments joined by commas in the
		// order passed. The int 13 appears as "13".
		assertEquals(Arrays.asList(
				"CH_EnterGame 3,S3,1001,Hero,12,mage,G,vip2,900,red",
				"CH_UserUpLevel 13",
				"CH_UserInfoBind phone",
				"CH_PayAction (order left unpaid) act9,extra,600,Gems,1,10",
				"UC_SetNotification 1,20:00,Title,Come back",
				"SYS_ReportConnectionLose stack,args"), logs("DGSDK"));
	}

	@Test
	public void shareAndInviteAreAnswered() {
		CHSdkManager.UC_share(2, "Title", "http://post", "http://img", "text");
		assertEquals("Game.OnUCShareResult: 2,Title,http://post", sent());
		CHSdkManager.UC_invite(1, "Come", "text");
		assertEquals("Game.OnUCInviteResult: 1,Come", sent());
	}

	/**
	 * Takes the next intent the game activity started and checks that it targets WebActivity. It
	 * then starts that page from the intent and returns the URL its WebView last loaded.
	 */
	private String pageOpened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		// The WebView is expected as the first child of the first view inside the content frame;
		// the cast fails if the layout differs.
		WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void userCentreAndRolePageOpenTheWebPage() {
		String[] player = login(SDKConst.CHANNEL_MMFEE_MM);
		CHSdkManager.ChEnterGame("3", "S3", "1001", "Hero", 12, "mage", "G", "vip2", "900", "red");
		CHSdkManager.UC_showCenter();
		// The user page carries the signed-in UserID under the SvrRoleId name.
		assertEquals("http://localhost:8080/uc?SvrRoleId=" + player[2], pageOpened());
		CHSdkManager.UC_OpenUrlBYSDK(1);
		// Type 1 joins server number and role id as text, "3" + "1001" = 31001. It signs with the
		// login's StrKey, player[5].
		assertEquals("http://localhost:8080/uc?SvrRoleId=31001&RoleId=1001&SvrNo=3&Sign=" + player[5], pageOpened());
	}

	@Test
	public void sourceIdAndHotPatchFollowThePlatform() {
		CHSdkManager.setTencentPlatForm("" + SDKConst.CHANNEL_TC_MSDK_MEIJIE_WX);
		// The source id comes back as a String holding the channel number.
		assertEquals("202", CHSdkManager.GetSourceId());
		// The hot-patch URL ends in the platform string; the "202" passed here happens to match
		// it.
		assertEquals("http://localhost:8080/hotpatch/202", CHSdkManager.getHotPatchUrl("202", "1.0.0"));
		CHSdkManager.sdkInstance = null;
		// With no SDK instance, the hot-patch URL is an empty string rather than an exception.
		assertEquals("", CHSdkManager.getHotPatchUrl("202", "1.0.0"));
	}

	private float brightness() {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void brightnessDimsResetsAndIgnoresOtherStates() {
		// State 1 dims to level 20, that is 20/255f. The small delta allows for float rounding.
		CHSdkManager.DCBrightness(1);
		assertEquals(20 / 255f, brightness(), 0.0001);
		// An unrecognised state such as 7 leaves the previous brightness in place.
		CHSdkManager.DCBrightness(7);
		assertEquals(20 / 255f, brightness(), 0.0001);
		// State 0 hands brightness back to the system, BRIGHTNESS_OVERRIDE_NONE.
		CHSdkManager.DCBrightness(0);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(), 0);
	}

	@Test
	public void versionsComeFromTheManifest() {
		assertEquals("1.0.0", CHSdkManager.GetAppVersion());
		assertEquals(1, CHSdkManager.GetAppVersionCode());
	}

	@Test
	public void downloadedAssetsAreToldAndRemembered() {
		CHSdkManager.AssertsDownloadedFinish();
		// The result reaches the game as "true". The remembered flag and MainActivity's download
		// folder can then be read back.
		assertEquals("Game.OnAssetsDownloadedFinishResult: true", sent());
		assertTrue(CHSdkManager.QueryAssetsIsDownloaded());
		assertEquals(activity.getFilesDir().getPath(), CHSdkManager.getDownloadDir());
	}
}
