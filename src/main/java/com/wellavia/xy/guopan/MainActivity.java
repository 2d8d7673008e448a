/*
 * After the Unity activity's own setup, hands CHSdkManager an SdkHelper with this activity, a
 * brightness manager for it, and the files folder as the download path.
 */
package com.wellavia.xy.guopan;

import android.os.Bundle;

import com.dg.CHSdkManager;
import com.dg.DCSdkManager;
import com.dg.SdkHelper;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CHSdkManager.SetSdkHelper(new SdkHelper(), this);
		CHSdkManager.InitDcSdk(new DCSdkManager(this));
		CHSdkManager.downLoadedDir = getFilesDir().getPath();
	}
}
