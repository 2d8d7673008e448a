/*
 * Stores the assets-download result in CHSdkManager.isDownloaded and forwards it to the
 * SdkInterface, when one is set.
 */
package com.dg;

public class SdkHelper {
	private SdkInterface sdkInterface;

	public void SetSdkInterface(SdkInterface s) {
		sdkInterface = s;
	}

	public void AssetsDownloadedFinishResult(boolean ret) {
		CHSdkManager.isDownloaded = ret;
		if (sdkInterface != null) sdkInterface.OnAssetsDownloadedFinishResult(ret);
	}
}
