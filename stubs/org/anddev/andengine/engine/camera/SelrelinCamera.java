// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's camera sized by resolution.
package org.anddev.andengine.engine.camera;

import android.content.Context;

/**
 * Sized from CameraHelper.findVirtualResolution: XLARGE 1280x800, HDPI 800x480, MDPI 480x320,
 * LDPI 320x240.
 */
public class SelrelinCamera extends Camera {
	private final Resolution mResolution;

	public SelrelinCamera(final int pX, final int pY, final Context pContext) {
		this(pX, pY, CameraHelper.findVirtualResolution(pContext));
	}

	private SelrelinCamera(final int pX, final int pY, final Resolution pResolution) {
		super(pX, pY, pResolution.getWidth(), pResolution.getHeight());
		mResolution = pResolution;
	}

	public Resolution getResolution() {
		return mResolution;
	}
}
