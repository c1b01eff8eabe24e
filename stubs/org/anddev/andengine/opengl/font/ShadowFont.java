// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's font with a drop shadow (measured as its Font).
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class ShadowFont extends Font {

	public ShadowFont(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor, final int pShadowSize, final int pShadowColor) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
	}
}
