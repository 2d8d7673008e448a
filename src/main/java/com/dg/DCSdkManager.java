/*
 * Dims one activity's window to a 0-255 level, or hands its brightness back to the system setting.
 */
package com.dg;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class DCSdkManager {
	private Activity activity;

	public DCSdkManager(Activity a) {
		activity = a;
	}

	/** level: 0-255, as the system's brightness setting */
	public void reduceBrightness(int level) {
		// Level 20 gives 20/255f, about 0.078. The f keeps the division in floating point.
		setBrightness(level / 255f);
	}

	public void resetBrightness() {
		setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	private void setBrightness(float value) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = value;
		window.setAttributes(lp);
	}
}
