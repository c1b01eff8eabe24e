// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's virtual resolutions.
package org.anddev.andengine.engine.camera;

/**
 * Camera size (landscape) of each virtual resolution.
 */
public enum Resolution {
	XLARGE(1280, 800), HDPI(800, 480), MDPI(480, 320), LDPI(320, 240);

	private final int mWidth;
	private final int mHeight;

	private Resolution(final int pWidth, final int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
