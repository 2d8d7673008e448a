package com.dg;

/** Channel numbers: the platform string that the game passes to setTencentPlatForm. */
public class SDKConst {
	public static final int CHANNEL_MMFEE_MM = 101;
	public static final int CHANNEL_MMFEE_GAME = 102;
	public static final int CHANNEL_TC_MSDK_MEIJIE_QQ = 201;
	public static final int CHANNEL_TC_MSDK_MEIJIE_WX = 202;

	public enum LoginType { QQ, WEIXIN }
}
