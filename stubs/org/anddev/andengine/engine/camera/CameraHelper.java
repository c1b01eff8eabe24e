// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's resolution finder.
package org.anddev.andengine.engine.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class CameraHelper {

	/**
	 * Picks the virtual resolution from the display: an xlarge screen or xhdpi and above is XLARGE,
	 * hdpi is HDPI, mdpi is MDPI, lower is LDPI (Robolectric's default mdpi display gives MDPI).
	 */
	public static Resolution findVirtualResolution(final Context pContext) {
		final Configuration config = pContext.getResources().getConfiguration();
		final int densityDpi = pContext.getResources().getDisplayMetrics().densityDpi;
		final int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			return Resolution.XLARGE;
		} else if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
			return Resolution.HDPI;
		} else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
			return Resolution.MDPI;
		}
		return Resolution.LDPI;
	}
}
